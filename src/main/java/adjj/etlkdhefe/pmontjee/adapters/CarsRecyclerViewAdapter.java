/*
 * Binds one of four car lists (brands, models, variants or colors) to a RecyclerView; the
 * constructor's type string fixes which one. That string decides which list the constructor
 * creates and which list getItemCount and getItemViewType read. The view type then picks the row
 * layout and holder that onBindViewHolder fills. Callers supply data through the update methods,
 * each of which stores the given list and redraws every row; for models, pushAds first inserts
 * blank entries that are shown as banner-ad rows. Brand, model and variant rows report taps to the
 * shared listener by adapter position, while color and ad rows take no taps.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarBrand;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarColor;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModel;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarVariant;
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

public class CarsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "CarsRecyclerViewAdapter";
    public Activity context;
    /**
     * Matched case-insensitively against CAR_BRANDS, CAR_MODELS, CAR_VARIANTS and CAR_COLORS. The
     * adapter's own code never reassigns it, so one adapter serves one kind of list.
     */
    public String type;
    public List<CarBrand> brandList;
    /**
     * Shared by every clickable holder; onClick passes it the row's adapter position, and for
     * models that position counts the inserted ad rows too.
     */
    public IRecyclerViewClickListener mListener;
    public List<CarModel> modelList;
    public List<CarVariant> variantList;
    public List<CarColor> colorList;

    public CarsRecyclerViewAdapter(Activity context, String type, IRecyclerViewClickListener clickListener) {
        this.context = context;
        this.type = type;
        mListener = clickListener;
        // Only the list for the matching type is created here. The other three stay null unless
        // their update method is called, which is why every count and view-type lookup tests the
        // type string first.
        if (type.equalsIgnoreCase("CAR_BRANDS")) {
            brandList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("CAR_MODELS")) {
            modelList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("CAR_VARIANTS")) {
            variantList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("CAR_COLORS")) {
            colorList = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Codes come from getItemViewType: 1 brand, 2 model, 3 variant, 4 color. Any other value,
        // which is 5 for model ad slots, gets the banner-ad layout.
        if (viewType == 1) {
            return new CarBrandItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_brand_item, parent, false), mListener);
        } else if (viewType == 2) {
            return new CarModelItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_model_item, parent, false), mListener);
        } else if (viewType == 3) {
            return new CarVariantItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_variant_item, parent, false), mListener);
        } else if (viewType == 4) {
            // Color rows are built without the listener, so tapping a swatch reports nothing.
            return new CarColorItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_color_item, parent, false));
        } else {
            return new AdViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the type string, picks the branch, and each branch reads its
        // list at holder.getAdapterPosition() rather than at the position argument.
        if (holder instanceof CarBrandItemHolder) {
            CarBrandItemHolder holder1 = (CarBrandItemHolder) holder;
            CarBrand _carBrand = brandList.get(holder.getAdapterPosition());
            holder1.txvBrandName.setText(_carBrand.getBrandName());
            // This fallback is used only if the first Glide call throws synchronously; a failed
            // download is reported through error() instead and does not reach the catch.
            Integer defaultImage = R.drawable.ic_default_car;
            try {
                // placeholder shows the default car while the URL loads, and error puts it back if
                // the load fails.
                Glide.with(context)
                        .load(_carBrand.getImageUrl())
                        .error(R.drawable.ic_default_car)
                        .placeholder(R.drawable.ic_default_car)
                        .into(holder1.imgBrand);
            } catch (Exception exp) {
                Glide.with(context)
                        .load(defaultImage)
                        .error(R.drawable.ic_default_car)
                        .placeholder(R.drawable.ic_default_car)
                        .into(holder1.imgBrand);
            }
            // The tag records the position at bind time and is not updated when rows shift without
            // a rebind.
            holder1.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof CarModelItemHolder) {
            CarModelItemHolder _itemHolder = (CarModelItemHolder) holder;
            CarModel _item = modelList.get(holder.getAdapterPosition());
            // The BS6 label is set to shown or hidden on every bind, because a recycled row may
            // still carry the previous model's visibility.
            if (_item.isBS6Compliant()) {
                _itemHolder.txvBS6Compliant.setVisibility(View.VISIBLE);
            } else {
                _itemHolder.txvBS6Compliant.setVisibility(View.GONE);
            }
            _itemHolder.txvModelName.setText(_item.getCarModelName());
            // The ex-showroom price fills the format argument of the format_price string resource.
            _itemHolder.txvModelPrice.setText(context.getString(R.string.format_price, _item.getExShowroomPrice()));
            Integer defaultImage = R.drawable.ic_default_car;
            try {
                Glide.with(context)
                        .load(_item.getImageUrl())
                        .error(R.drawable.ic_default_car)
                        .placeholder(R.drawable.ic_default_car)
                        .into(_itemHolder.modelImage);
            } catch (Exception exp) {
                Glide.with(context)
                        .load(defaultImage)
                        .error(R.drawable.ic_default_car)
                        .placeholder(R.drawable.ic_default_car)
                        .into(_itemHolder.modelImage);
            }
            _itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof CarVariantItemHolder) {
            CarVariantItemHolder _itemHolder = (CarVariantItemHolder) holder;
            CarVariant _item = variantList.get(holder.getAdapterPosition());
            _itemHolder.txvVariantName.setText(_item.getVariantName());
            _itemHolder.txvVariantPrice.setText(context.getString(R.string.format_price, _item.getVariantPrice()));
            // Each spec falls back to the txt_na string when null or empty. Each is written on
            // every bind so a recycled row drops the previous variant's text.
            if (Utils.isNullOrEmpty(_item.getTransmissionType())) {
                _itemHolder.txvTransmissionType.setText(context.getString(R.string.txt_na));
            } else {
                _itemHolder.txvTransmissionType.setText(_item.getTransmissionType());
            }
            if (Utils.isNullOrEmpty(_item.getFuelType())) {
                _itemHolder.txvFuelType.setText(context.getString(R.string.txt_na));
            } else {
                _itemHolder.txvFuelType.setText(_item.getFuelType());
            }
            if (Utils.isNullOrEmpty(_item.getEngineDisplacement())) {
                _itemHolder.txvEngineDisplacement.setText(context.getString(R.string.txt_na));
            } else {
                _itemHolder.txvEngineDisplacement.setText(_item.getEngineDisplacement());
            }
            _itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof CarColorItemHolder) {
            CarColorItemHolder _itemHolder = (CarColorItemHolder) holder;
            CarColor _item = colorList.get(holder.getAdapterPosition());
            _itemHolder.txvVariantColor.setText(_item.getColorName());
            // backgroundName holds either one hex color without the leading # or two joined by
            // '/'. For example, "FF0000 / 000000" splits into "FF0000 " and " 000000", which trim
            // and prefix to "#FF0000" for the large swatch and "#000000" for the small one.
            // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
            if (!_item.getBackgroundName().contains("/")) {
                _itemHolder.variantColorImage.setVisibility(View.VISIBLE);
                // The small swatch is hidden here and shown in the other branch, since a recycled
                // row keeps its last visibility.
                _itemHolder.variantColorSmallImage.setVisibility(View.GONE);
                // The cast needs the swatch's background to be a GradientDrawable, which is what a
                // shape drawable inflates to; any other background throws ClassCastException.
                GradientDrawable mGradientDrawable = (GradientDrawable) _itemHolder.variantColorImage.getBackground();
                mGradientDrawable.setColor(Color.parseColor("#" + _item.getBackgroundName()));
            } else {
                _itemHolder.variantColorImage.setVisibility(View.VISIBLE);
                _itemHolder.variantColorSmallImage.setVisibility(View.VISIBLE);
                // Only parts 0 and 1 are read; any further parts are ignored.
                String[] _colorBg = _item.getBackgroundName().split("/");
                GradientDrawable mGradientDrawable = (GradientDrawable) _itemHolder.variantColorImage.getBackground();
                mGradientDrawable.setColor(Color.parseColor("#" + _colorBg[0].trim()));
                GradientDrawable mGradDrawable = (GradientDrawable) _itemHolder.variantColorSmallImage.getBackground();
                mGradDrawable.setColor(Color.parseColor("#" + _colorBg[1].trim()));
            }
            _itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof AdViewItemHolder) {
        }
    }

    @Override
    public int getItemCount() {
        // This uses the same type test as the constructor, so it reads the list created there.
        // That list stays empty, giving a count of 0, until the matching update method replaces
        // it.
        if (type.equalsIgnoreCase("CAR_BRANDS")) {
            return brandList.size();
        } else if (type.equalsIgnoreCase("CAR_MODELS")) {
            return modelList.size();
        } else if (type.equalsIgnoreCase("CAR_VARIANTS")) {
            return variantList.size();
        } else if (type.equalsIgnoreCase("CAR_COLORS")) {
            return colorList.size();
        }
        return brandList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The codes returned here are the ones onCreateViewHolder maps to layouts; only the model
        // list mixes two row types in one list.
        if (type.equalsIgnoreCase("CAR_BRANDS")) {
            return 1;
        } else if (type.equalsIgnoreCase("CAR_MODELS")) {
            // A model without a name is an ad placeholder
            if (modelList.get(position) == null || modelList.get(position).getCarModelName() != null) {
                return 2;
            } else {
                // 5 marks an ad slot, which onCreateViewHolder's final else turns into an
                // AdViewItemHolder.
                return 5;
            }
        } else if (type.equalsIgnoreCase("CAR_VARIANTS")) {
            return 3;
        } else if (type.equalsIgnoreCase("CAR_COLORS")) {
            return 4;
        }
        return 1;
    }

    public void updateBrandList(List<CarBrand> brandList) {
        if (this.brandList == null) {
            this.brandList = new ArrayList<>();
        }
        // The given list is kept by reference, not copied. notifyDataSetChanged then redraws all
        // rows, because no per-item change is tracked.
        this.brandList = brandList;
        notifyDataSetChanged();
    }

    public void updateModelList(List<CarModel> modelList) {
        if (this.modelList == null) {
            this.modelList = new ArrayList<>();
        }
        this.modelList = modelList;
        // The caller's own list is stored, so pushAds inserts the ad entries into it in place and
        // the caller sees it grow. The ads go in before the notify so the new item count includes
        // them.
        pushAds();
        notifyDataSetChanged();
    }

    public void updateVariants(List<CarVariant> variantList) {
        if (this.variantList == null) {
            this.variantList = new ArrayList<>();
        }
        this.variantList = variantList;
        notifyDataSetChanged();
    }

    public void updateColors(List<CarColor> colorList) {
        if (this.colorList == null) {
            this.colorList = new ArrayList<>();
        }
        this.colorList = colorList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated row so binds skip findViewById, and registers
     * itself as the row's click handler.
     */
    public static class CarBrandItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txvBrandName;
        public ImageView imgBrand;
        public IRecyclerViewClickListener mListener;

        public CarBrandItemHolder(View itemView, IRecyclerViewClickListener clickListener) {
            super(itemView);
            txvBrandName = itemView.findViewById(R.id.carBrandName);
            imgBrand = itemView.findViewById(R.id.carBrandImg);
            mListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder's item has
            // been removed or a layout is pending, so the listener can receive -1.
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    public static class CarModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txvBS6Compliant;
        public TextView txvModelName;
        public TextView txvModelPrice;
        public ImageView modelImage;
        public IRecyclerViewClickListener mListener;

        public CarModelItemHolder(View itemView, IRecyclerViewClickListener clickListener) {
            super(itemView);
            txvBS6Compliant = itemView.findViewById(R.id.txvBS6);
            txvModelName = itemView.findViewById(R.id.txvModelName);
            txvModelPrice = itemView.findViewById(R.id.txvModelPrice);
            modelImage = itemView.findViewById(R.id.modelImage);
            mListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position includes the ad slots that pushAds inserted, so it indexes the list as
            // grown, not the list the caller first passed.
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    public static class CarVariantItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txvVariantName;
        public TextView txvVariantPrice;
        public TextView txvTransmissionType;
        public TextView txvFuelType;
        public TextView txvEngineDisplacement;
        public IRecyclerViewClickListener mListener;

        public CarVariantItemHolder(View itemView, IRecyclerViewClickListener clickListener) {
            super(itemView);
            txvVariantName = itemView.findViewById(R.id.txvVariantName);
            txvVariantPrice = itemView.findViewById(R.id.txvVariantPrice);
            txvTransmissionType = itemView.findViewById(R.id.txvTransmissionType);
            txvFuelType = itemView.findViewById(R.id.txvFuelType);
            txvEngineDisplacement = itemView.findViewById(R.id.txvEngineDisplacement);
            mListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Has no click handling, unlike the brand, model and variant holders.
     */
    public static class CarColorItemHolder extends RecyclerView.ViewHolder {

        public TextView txvVariantColor;
        public ImageView variantColorImage, variantColorSmallImage;

        public CarColorItemHolder(View itemView) {
            super(itemView);
            txvVariantColor = itemView.findViewById(R.id.txvVariantColor);
            variantColorImage = itemView.findViewById(R.id.variantColorImage);
            variantColorSmallImage = itemView.findViewById(R.id.variantColorSmallImage);
        }
    }

    /**
     * onBindViewHolder writes nothing into these views; the holder only looks them up.
     */
    public static class AdViewItemHolder extends RecyclerView.ViewHolder {

        public CardView adLayout;
        public LinearLayout layoutAdView;

        public AdViewItemHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
            layoutAdView = itemView.findViewById(R.id.ad_card_view);
        }
    }

    // Inserts an empty CarModel as an ad slot at every fourth position
    public final void pushAds() {
        // Trace for 8 models: limit = 8/4 + 1 = 3 and finalCount = 11. At i=4 an ad is inserted
        // (size becomes 9) and at i=8 another (size 10). That leaves ads at indexes 4 and 8, with
        // real models at 0-3, 5-7 and 9.
        if (modelList != null && modelList.size() > 0) {
            int limit = modelList.size() / 4 + 1;
            int finalCount = modelList.size() + limit;
            for (int i = 1; i < finalCount; i++) {
                // An ad goes in only where an entry already sits at i, so the list never ends with
                // an ad; with exactly 4 models, i=4 fails this test and no ad is added. The size
                // is re-read on each pass because every insert lengthens the list by one.
                if (modelList.size() > i) {
                    if (i % 4 == 0) {
                        // A freshly built CarModel is the marker; getItemViewType reports type 5
                        // for an entry whose model name is null.
                        CarModel vehicle = new CarModel();
                        modelList.add(i, vehicle);
                    }
                }
            }
        }
    }
}
