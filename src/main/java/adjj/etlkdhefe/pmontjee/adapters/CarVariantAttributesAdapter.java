/*
 * Shows a car variant's specification groups in a RecyclerView. Each CarVariantAttributes row has
 * a key heading and a nested LinearLayout that populateItems fills with one name and value row per
 * attribute. updateList swaps in the caller's list, inserts ad placeholders through pushAds and
 * refreshes everything. getItemViewType sends entries with a null key to the banner ad layout
 * (view type 2) and all other entries to type 1.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarVariantAttribute;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarVariantAttributes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarVariantAttributesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Var
    public static final String TAG = "CarVariantAttributesAdapter";

    // Context
    public Context context;

    // ViewItems
    public List<CarVariantAttributes> attributesList = new ArrayList<>();

    public CarVariantAttributesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a heading plus attribute block; type 2, an ad slot from pushAds, gets the
        // shared banner layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_car_variant_attributes_item, parent, false);
            return new CarVariantAttributesItemHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false);
            return new AdViewItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarVariantAttributesItemHolder) {
            CarVariantAttributesItemHolder holder1 = (CarVariantAttributesItemHolder) holder;
            // Reads the list with the position argument, which counts the ad rows inserted by
            // pushAds.
            CarVariantAttributes attributes = attributesList.get(position);
            holder1.txvKeyName.setText(attributes.getKey());
            // Child rows are rebuilt on every bind, because a recycled holder's nested layout
            // still holds the previous group's rows.
            populateItems(attributes.getItems(), holder1.layoutAttributeList);
            holder1.itemView.setTag(position);
        } else if (holder instanceof AdViewItemHolder) {
            AdViewItemHolder holder1 = (AdViewItemHolder) holder;
        }
    }

    /**
     * Adds one inflated name and value row per non-null item, in list order; null items are
     * skipped without leaving a gap. Each row carries its item as its tag.
     */
    public final void populateItems(List<CarVariantAttribute> items, LinearLayout layoutItems) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Clear rows left over from a recycled holder
        layoutItems.removeAllViews();
        for (CarVariantAttribute item: items) {
            if (item != null) {
                // Inflating with a null root discards the row layout's own layout params, so
                // explicit ones are set below.
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.row_car_variant_attribute_item, null, false);
                TextView txvAttrName = layout.findViewById(R.id.txvAttrName);
                txvAttrName.setText(item.getAttrName());
                TextView txvAttrValue = layout.findViewById(R.id.txvAttrValue);
                txvAttrValue.setText(item.getAttrValue());
                layout.setTag(item);
                // Full width and content height, so each attribute row spans the nested layout and
                // grows with its text.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutItems.addView(layout, params);
            }
        }
    }

    @Override
    public int getItemCount() {
        return attributesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder entries without a key are ad slots
        if (attributesList.get(position) != null && attributesList.get(position).getKey() == null) {
            // A null entry is not checked for a key and stays on view type 1.
            return 2;
        }
        return 1;
    }

    public void updateList(List<CarVariantAttributes> attributesList) {
        if (this.attributesList == null) {
            this.attributesList = new ArrayList<>();
        }
        this.attributesList = attributesList;
        // pushAds inserts into the caller's own list object, because the adapter keeps that
        // reference rather than a copy.
        pushAds();
        notifyDataSetChanged();
    }

    /**
     * Inserts a new CarVariantAttributes at each index that is a multiple of 3 in the growing
     * list, and never at the end. With 7 groups, limit is 3 and i runs 1 to 9; inserts happen at 3
     * (size 8) and 6 (size 9), and at 9 the size check fails. Rows end up as three groups, ad, two
     * groups, ad, two groups.
     */
    public final void pushAds() {
        if (attributesList != null && attributesList.size() > 0) {
            int limit = attributesList.size() / 3 + 1;
            for (int i = 1, k = attributesList.size(); i < (k + limit); i++) {
                if (attributesList.size() > i) {
                    if (i % 3 == 0) {
                        attributesList.add(i, new CarVariantAttributes());
                    }
                }
            }
        }
    }

    // Holders

    public static class CarVariantAttributesItemHolder extends RecyclerView.ViewHolder {

        public TextView txvKeyName;
        public LinearLayout layoutAttributeList;

        public CarVariantAttributesItemHolder(View view) {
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
}
