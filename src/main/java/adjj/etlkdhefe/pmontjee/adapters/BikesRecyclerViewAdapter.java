/*
 * Binds one of four bike catalogues (brands, models, variants or colours) to a RecyclerView,
 * chosen once by the type string passed to the constructor. getItemViewType turns that type into
 * view type 1 to 4, or 5 for model rows whose name is null. onCreateViewHolder inflates the
 * matching row layout and holder, and uses the banner ad holder for any other number.
 * onBindViewHolder fills each holder from the list that belongs to the type. Callers must load
 * data through the update method that matches the type, because only that list is created and
 * counted.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeBrand;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeColor;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeModel;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeVariant;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BikesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Vars
    public static final String TAG = "RecyclerViewAdapter";

    // View Items
    public List<BikeBrand> brandList;
    /**
     * After updateModelList this list also holds the ad placeholders that pushAds inserts, so its
     * indices are adapter positions that count ad rows.
     */
    public List<BikeModel> modelList;
    public List<BikeVariant> variantList;
    public List<BikeColor> colorList;

    // Context
    public Activity context;

    // Type - BIKE_BRANDS, BIKE_MODELS, BIKE_VARIANTS, BIKE_COLORS
    public String type;

    // View Click Listener
    public IRecyclerViewClickListener mListener;

    /**
     * Creates only the list that matches type, compared case-insensitively. The other three stay
     * null until their own update method assigns them, and an unrecognised type creates no list at
     * all.
     */
    public BikesRecyclerViewAdapter(Activity context, String type, IRecyclerViewClickListener mListener) {
        this.context = context;
        this.type = type;
        this.mListener = mListener;
        if (type.equalsIgnoreCase("BIKE_BRANDS")) {
            brandList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("BIKE_MODELS")) {
            modelList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("BIKE_VARIANTS")) {
            variantList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("BIKE_COLORS")) {
            colorList = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The numbers come from getItemViewType: 1 brand, 2 model, 3 variant, 4 colour. Anything
        // else, in practice 5, falls to the ad layout in the final branch.
        if (viewType == 1) {
            // Brand
            View view = LayoutInflater.from(context).inflate(R.layout.row_bike_brand_item, parent, false);
            return new BikeBrandItemHolder(view, mListener);
        } else if (viewType == 2) {
            // Models
            View view = LayoutInflater.from(context).inflate(R.layout.row_bike_model_item, parent, false);
            return new BikeModelItemHolder(view, mListener);
        } else if (viewType == 3) {
            // Variants
            View view = LayoutInflater.from(context).inflate(R.layout.row_bike_variant_item, parent, false);
            return new BikeVariantItemHolder(view, mListener);
        } else if (viewType == 4) {
            // Colors
            View view = LayoutInflater.from(context).inflate(R.layout.row_bike_color_item, parent, false);
            // Colour holders get no listener, so taps on colour rows are not reported.
            return new BikeColorItemHolder(view);
        } else {
            // Reached for the ad slots that pushAds inserts into the model list.
            View view = LayoutInflater.from(context).inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false);
            return new AdViewItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class built in onCreateViewHolder, not on the type string. Each
        // branch indexes its list with getAdapterPosition(), which can differ from the position
        // argument while layout changes are pending.
        if (holder instanceof BikeBrandItemHolder) {
            BikeBrandItemHolder holder1 = (BikeBrandItemHolder) holder;
            BikeBrand model = brandList.get(holder.getAdapterPosition());
            holder1.txvBrandName.setText(model.getBrandName());
            // If building or starting the Glide request throws, the catch repeats it with the
            // bundled default drawable. A load that fails later is covered by error() instead.
            try {
                Glide.with(context).load(model.getImageUrl())
                        .error(R.drawable.ic_default_bike)
                        .placeholder(R.drawable.ic_default_bike)
                        .into(holder1.imgBrand);
            } catch (Exception e) {
                Glide.with(context).load(R.drawable.ic_default_bike)
                        .error(R.drawable.ic_default_bike)
                        .placeholder(R.drawable.ic_default_bike)
                        .into(holder1.imgBrand);
            }
            // The position is stored on the row view so it can be read back from the view alone.
            holder1.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof BikeModelItemHolder) {
            BikeModelItemHolder holder1 = (BikeModelItemHolder) holder;
            BikeModel model = modelList.get(holder.getAdapterPosition());

            // Set whether BS6 compliant or not
            if (model.isBS6Compliant()) {
                holder1.txvBS6Compliant.setVisibility(View.VISIBLE);
            } else {
                // Both branches set visibility because holders are recycled. Without GONE here, a
                // non-compliant model could keep the badge left over from an earlier row.
                holder1.txvBS6Compliant.setVisibility(View.GONE);
            }

            holder1.txvModelName.setText(model.getBikeModelName());
            // The price is passed as the format argument of the format_price string resource.
            holder1.txvModelPrice.setText(context.getString(R.string.format_price, model.getExShowroomPrice()));
            try {
                Glide.with(context).load(model.getImageUrl())
                        .error(R.drawable.ic_default_bike)
                        .placeholder(R.drawable.ic_default_bike)
                        .into(holder1.modelImage);
            } catch (Exception e) {
                Glide.with(context).load(R.drawable.ic_default_bike)
                        .error(R.drawable.ic_default_bike)
                        .placeholder(R.drawable.ic_default_bike)
                        .into(holder1.modelImage);
            }
            holder1.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof BikeVariantItemHolder) {
            BikeVariantItemHolder holder1 = (BikeVariantItemHolder) holder;
            BikeVariant variant = variantList.get(holder.getAdapterPosition());
            holder1.txvVariantName.setText(variant.getVariantName());
            holder1.txvVariantPrice.setText(context.getString(R.string.format_price, variant.getVariantPrice()));
            // An absent power, weight or displacement value is shown as the txt_na string, and
            // each field is checked separately.
            if (Utils.isNullOrEmpty(variant.getMaxPower())) {
                holder1.txvMaxPower.setText(context.getString(R.string.txt_na));
            } else {
                holder1.txvMaxPower.setText(variant.getMaxPower());
            }

            if (Utils.isNullOrEmpty(variant.getKerbWeight())) {
                holder1.txvKerbWeight.setText(context.getString(R.string.txt_na));
            } else {
                holder1.txvKerbWeight.setText(variant.getKerbWeight());
            }

            if (Utils.isNullOrEmpty(variant.getEngineDisplacement())) {
                holder1.txvEngineDisplacement.setText(context.getString(R.string.txt_na));
            } else {
                holder1.txvEngineDisplacement.setText(variant.getEngineDisplacement());
            }

            holder1.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof BikeColorItemHolder) {
            BikeColorItemHolder holder1 = (BikeColorItemHolder) holder;
            BikeColor color = colorList.get(holder.getAdapterPosition());
            holder1.txvVariantColor.setText(color.getColorName());

            // A slash in backgroundName marks a two-colour entry. Each code is stored without the
            // leading #, which is prepended here, and Color.parseColor throws
            // IllegalArgumentException on text it cannot parse.
            if (!color.getBackgroundName().contains("/")) {
                // Single color
                holder1.variantColorImage.setVisibility(View.VISIBLE);
                // The small swatch is hidden explicitly because a recycled holder may have shown
                // it for a dual-colour row.
                holder1.variantColorSmallImage.setVisibility(View.GONE);
                // The cast requires the swatch's background in the row layout to be a
                // GradientDrawable, such as a shape drawable; any other background throws
                // ClassCastException.
                GradientDrawable drawable = (GradientDrawable) holder1.variantColorImage.getBackground();
                drawable.setColor(Color.parseColor("#" + color.getBackgroundName()));
            } else {
                // Dual color
                holder1.variantColorImage.setVisibility(View.VISIBLE);
                holder1.variantColorSmallImage.setVisibility(View.VISIBLE);
                // color codes are stored in the format 000000 / 001100
                String colorCodeArr[] = color.getBackgroundName().split("/");
                GradientDrawable drawable1 = (GradientDrawable) holder1.variantColorImage.getBackground();
                // For example, "FF8800 / 112233" splits into "FF8800 " and " 112233", and trim
                // removes the spaces before parsing. Index 1 requires a non-empty part after the
                // slash.
                drawable1.setColor(Color.parseColor("#" + colorCodeArr[0].trim()));
                GradientDrawable drawable2 = (GradientDrawable) holder1.variantColorSmallImage.getBackground();
                drawable2.setColor(Color.parseColor("#" + colorCodeArr[1].trim()));
            }
            holder1.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof AdViewItemHolder) {
            // Ad rows need no data, so the banner layout is shown as inflated.
            AdViewItemHolder holder1 = (AdViewItemHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // Set the item count
        if (type.equalsIgnoreCase("BIKE_BRANDS")) {
            // Only the list for the current type is counted, so a model count includes the
            // inserted ad rows.
            return brandList.size();
        } else if (type.equalsIgnoreCase("BIKE_MODELS")) {
            return modelList.size();
        } else if (type.equalsIgnoreCase("BIKE_VARIANTS")) {
            return variantList.size();
        } else if (type.equalsIgnoreCase("BIKE_COLORS")) {
            return colorList.size();
        }
        // An unrecognised type falls back to brandList, which the constructor leaves null for such
        // a type unless updateBrandList has run.
        return brandList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (type.equalsIgnoreCase("BIKE_BRANDS")) {
            return 1;
        } else if (type.equalsIgnoreCase("BIKE_MODELS")) {
            // Placeholder models without a name are ad slots
            if (modelList.get(position) != null && modelList.get(position).getBikeModelName() == null) {
                // Only non-null models are checked; a null entry falls through to view type 2.
                return 5;
            }
            return 2;
        } else if (type.equalsIgnoreCase("BIKE_VARIANTS")) {
            return 3;
        } else if (type.equalsIgnoreCase("BIKE_COLORS")) {
            return 4;
        }
        // Unrecognised types get the brand view type, matching the fallback in getItemCount.
        return 1;
    }

    public void updateBrandList(List<BikeBrand> brandList) {
        if (this.brandList == null) {
            this.brandList = new ArrayList<>();
        }
        // The adapter keeps the caller's list object, not a copy, so later edits by the caller
        // appear only after another notify.
        this.brandList = brandList;
        notifyDataSetChanged();
    }

    public void updateModelList(List<BikeModel> modelList) {
        if (this.modelList == null) {
            this.modelList = new ArrayList<>();
        }
        // pushAds then inserts into this same object, so the caller's list gains the placeholder
        // models as well.
        this.modelList = modelList;
        // Push Ads
        pushAds();
        // A full refresh is used because pushAds changes the list's size and shifts the indices.
        notifyDataSetChanged();
    }

    public void updateVariants(List<BikeVariant> variantList) {
        if (this.variantList == null) {
            this.variantList = new ArrayList<>();
        }
        this.variantList = variantList;
        notifyDataSetChanged();
    }

    public void updateColors(List<BikeColor> colorList) {
        if (this.colorList == null) {
            this.colorList = new ArrayList<>();
        }
        this.colorList = colorList;
        notifyDataSetChanged();
    }

    /**
     * Inserts a new BikeModel at every list index that is a multiple of 4, measured in the growing
     * list. The loop runs to the original size plus limit, and the size check keeps inserts below
     * the current size, so an ad never lands at the end. Example with 10 models: limit is 3 and i
     * runs 1 to 12; placeholders go in at 4 (size 11) and 8 (size 12), and at 12 the check fails.
     * Rows end up as four models, ad, three models, ad, three models. With 4 models nothing is
     * inserted.
     */
    public final void pushAds() {
        if (modelList != null && modelList.size() > 0) {
            int limit = modelList.size() / 4 + 1;
            for (int i = 1, k = modelList.size(); i < (k + limit); i++) {
                if (modelList.size() > i) {
                    if (i % 4 == 0) {
                        // Inserting shifts later models one place right, which is why the spacing
                        // is counted in the new list and each later group has three models.
                        modelList.add(i, new BikeModel());
                    }
                }
            }
        }
    }

    // Holders

    public static class BikeModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txvBS6Compliant, txvModelName, txvModelPrice;
        public ImageView modelImage;
        public IRecyclerViewClickListener mListener;

        /**
         * The holder listens for clicks on its whole row view and forwards the position to the
         * shared listener.
         */
        public BikeModelItemHolder(View view, IRecyclerViewClickListener mListener) {
            super(view);
            txvBS6Compliant = view.findViewById(R.id.txvBS6);
            txvModelName = view.findViewById(R.id.txvModelName);
            txvModelPrice = view.findViewById(R.id.txvModelPrice);
            modelImage = view.findViewById(R.id.modelImage);
            this.mListener = mListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The reported position indexes modelList including the ad rows, not the caller's
            // original model order.
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Variant rows report taps the same way as model rows, with positions in variantList.
     */
    public static class BikeVariantItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txvVariantName, txvVariantPrice, txvMaxPower, txvKerbWeight, txvEngineDisplacement;
        public IRecyclerViewClickListener mListener;

        public BikeVariantItemHolder(View view, IRecyclerViewClickListener mListener) {
            super(view);
            txvVariantName = view.findViewById(R.id.txvVariantName);
            txvVariantPrice = view.findViewById(R.id.txvVariantPrice);
            txvMaxPower = view.findViewById(R.id.txvMaxPower);
            txvKerbWeight = view.findViewById(R.id.txvKerbWeight);
            txvEngineDisplacement = view.findViewById(R.id.txvEngineDisplacement);
            this.mListener = mListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Colour rows only display a name and one or two swatches and have no click handling.
     */
    public static class BikeColorItemHolder extends RecyclerView.ViewHolder {

        public TextView txvVariantColor;
        public ImageView variantColorImage, variantColorSmallImage;

        public BikeColorItemHolder(View view) {
            super(view);
            txvVariantColor = view.findViewById(R.id.txvVariantColor);
            variantColorImage = view.findViewById(R.id.variantColorImage);
            variantColorSmallImage = view.findViewById(R.id.variantColorSmallImage);
        }
    }

    /**
     * Brand rows report the tapped position in brandList through the shared listener.
     */
    public static class BikeBrandItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txvBrandName;
        public ImageView imgBrand;
        public IRecyclerViewClickListener mListener;

        public BikeBrandItemHolder(View view, IRecyclerViewClickListener mListener) {
            super(view);
            txvBrandName = view.findViewById(R.id.bikeBrandName);
            imgBrand = view.findViewById(R.id.bikeBrandImg);
            this.mListener = mListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Holder for the banner ad row; the adapter's binding leaves it as inflated.
     */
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
