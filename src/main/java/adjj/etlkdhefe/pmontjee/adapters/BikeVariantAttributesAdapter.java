/*
 * Feeds a RecyclerView with bike variant attribute groups, each drawn as a key title over one row
 * per attribute name and value. updateList stores the caller's list, and pushAds inserts
 * placeholder entries into it before the data change is signalled. getItemViewType maps a non-null
 * entry with a null key to type 2, which onCreateViewHolder inflates as the banner ad layout, and
 * other entries use type 1. Ad holders are bound with no data.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeVariantAttribute;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeVariantAttributes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BikeVariantAttributesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * updateList replaces this with the caller's list itself, not a copy, so the caller's list
     * also gains the placeholders pushAds adds.
     */
    public List<BikeVariantAttributes> attributesList = new ArrayList<>();
    public Context context;

    public BikeVariantAttributesAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is an attribute group, and type 2 or any other value gets the ad layout.
        if (viewType == 1) {
            return new BikeVariantAttributesItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bike_variant_attributes_item, parent, false));
        } else {
            return new AdViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BikeVariantAttributesItemHolder) {
            BikeVariantAttributesItemHolder itemHolder = (BikeVariantAttributesItemHolder) holder;
            // Uses the position being bound, which stays valid while other changes are pending.
            BikeVariantAttributes attributes = attributesList.get(position);
            itemHolder.txvKeyName.setText(attributes.getKey());
            populateItems(attributes.getItems(), itemHolder.layoutAttributeList);
            // Tags the row with its adapter position, which counts inserted placeholders.
            itemHolder.itemView.setTag(position);
        } else if (holder instanceof AdViewItemHolder) {
            final AdViewItemHolder itemHolder = (AdViewItemHolder) holder;
        }
    }

    /**
     * items must not be null, while null entries inside it are skipped.
     */
    public final void populateItems(List<BikeVariantAttribute> items, LinearLayout attributeLayout) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Clear rows left over from a recycled holder
        attributeLayout.removeAllViews();
        for (BikeVariantAttribute bikeVariantAttribute : items) {
            if (bikeVariantAttribute != null) {
                // Inflated without a parent, so the layout params are supplied when the row is
                // added below.
                LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.row_bike_variant_attribute_item, null, false);
                TextView txvAttrName = linearLayout.findViewById(R.id.txvAttrName);
                txvAttrName.setText(bikeVariantAttribute.getAttrName());
                TextView txvAttrValue = linearLayout.findViewById(R.id.txvAttrValue);
                txvAttrValue.setText(bikeVariantAttribute.getAttrValue());
                linearLayout.setTag(bikeVariantAttribute);
                attributeLayout.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public int getItemCount() {
        return attributesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry counts as type 1, the same as a keyed group.
        if (attributesList.get(position) != null && attributesList.get(position).getKey() == null) {
            return 2;
        } else {
            return 1;
        }
    }


    public void updateList(List<BikeVariantAttributes> list) {
        if (attributesList == null) {
            attributesList = new ArrayList<>();
        }
        this.attributesList = list;
        // pushAds runs before notifyDataSetChanged so the item count and view types already
        // include the placeholders.
        pushAds();
        notifyDataSetChanged();
    }


    public static class BikeVariantAttributesItemHolder extends RecyclerView.ViewHolder {
        public TextView txvKeyName;
        public LinearLayout layoutAttributeList;

        public BikeVariantAttributesItemHolder(View view) {
            super(view);
            txvKeyName = view.findViewById(R.id.txvKeyName);
            layoutAttributeList = view.findViewById(R.id.layoutAttributeList);
        }
    }

    public static class AdViewItemHolder extends RecyclerView.ViewHolder {
        public CardView adLayout;
        public LinearLayout layoutAdView;



        public AdViewItemHolder(View view) {
            super(view);
            adLayout = view.findViewById(R.id.adLayout);
            layoutAdView = view.findViewById(R.id.ad_card_view);
        }
    }

    public final void pushAds() {
        if (attributesList != null && attributesList.size() > 0) {
            // count and size are taken before any insert, while the size() check runs again as the
            // list grows, so a placeholder is only put before an existing item, never at the end.
            // With 7 items, placeholders go in at 3 and 6, and at i = 9 the 9-entry list stops the
            // loop. With 3 items nothing is inserted, since i = 3 is not below the size.
            int count = (attributesList.size() / 3) + 1;
            int size = attributesList.size();
            // Insert an ad placeholder at every third position
            for (int i = 1; i < (size + count) && attributesList.size() > i; i++) {
                if (i % 3 == 0) {
                    attributesList.add(i, new BikeVariantAttributes());
                }
            }
        }
    }
}
