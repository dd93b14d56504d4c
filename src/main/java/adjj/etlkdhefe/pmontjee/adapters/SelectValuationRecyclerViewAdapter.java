/*
 * Lists vehicle valuation choices (brand, model, year, variant or distance driven) in a
 * RecyclerView and filters them by typed text. The type string given at construction decides which
 * field of each ResaleValueVehicleData is shown when binding and matched when filtering. The
 * constructor copies the entries into originalListData, and filter rebuilds listData from that
 * copy and then redraws. A click reports a position within the current, possibly filtered,
 * listData, so the caller must read the picked item from that same list.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.ResaleValueVehicleData;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectValuationRecyclerViewAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{
    public Activity activity;
    public List <ResaleValueVehicleData> listData;
    /**
     * The full set is copied once at construction, so later changes to the caller's list are not
     * seen by filter.
     */
    public List <ResaleValueVehicleData> originalListData;
    public IRecyclerViewClickListener mListener;
    /**
     * Compared without regard to case against BRAND, MODEL, YEAR, VARIANT and KM_DRIVEN.
     */
    public String type;

    public SelectValuationRecyclerViewAdapter(Activity activity, String type, List <ResaleValueVehicleData> listData, IRecyclerViewClickListener mListener){
        this.activity = activity;
        this.type = type;
        // listData is the caller's list; filter clears and refills it in place, and the dialog
        // restores its full set when it is destroyed.
        this.listData = listData;
        this.mListener = mListener;
        originalListData = new ArrayList <>();
        if(listData != null){
            originalListData.addAll(listData);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        final View view = LayoutInflater.from(activity).inflate(R.layout.row_select_valuation_item, parent, false);
        return new ItemViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ResaleValueVehicleData data = listData.get(itemHolder.getAdapterPosition());
            if(type.equalsIgnoreCase("BRAND")){
                itemHolder.txvName.setText(data.getBrandName());
            }else if(type.equalsIgnoreCase("MODEL")){
                itemHolder.txvName.setText(data.getModelName());
            }else if(type.equalsIgnoreCase("YEAR")){
                itemHolder.txvName.setText(data.getYear());
            }else if(type.equalsIgnoreCase("VARIANT")){
                itemHolder.txvName.setText(data.getVariantName());
            }else if(type.equalsIgnoreCase("KM_DRIVEN")){
                itemHolder.txvName.setText(data.getKmDriven());
            }else{
                itemHolder.txvName.setText(data.getBrandName());
            }
            itemHolder.itemView.setTag(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount(){
        return listData == null ? 0 : listData.size();
    }

    /**
     * The search string must not be null. Blank text after trimming brings back every original
     * entry. Otherwise an entry stays if the field for the current type contains the text, so with
     * type YEAR the text 19 keeps 2019 and 1998 but drops 2021.
     */
    public void filter(String searchString){
        // names are compared in lower case, so the search text is lowered too
        searchString = searchString.trim().toLowerCase(Locale.US);
        if(listData == null){
            listData = new ArrayList <>();
        }else{
            listData.clear();
        }
        if(searchString.length() <= 0){
            listData.addAll(originalListData);
        }else{
            // Entries keep the order of originalListData. An unknown type matches nothing here, so
            // any non-blank search leaves the list empty.
            for(ResaleValueVehicleData data : originalListData){
                if(type.equalsIgnoreCase("BRAND")){
                    if(data.getBrandName().toLowerCase(Locale.US).contains(searchString)){
                        listData.add(data);
                    }
                }else if(type.equalsIgnoreCase("MODEL")){
                    if(data.getModelName().toLowerCase(Locale.US).contains(searchString)){
                        listData.add(data);
                    }
                }else if(type.equalsIgnoreCase("YEAR")){
                    if(data.getYear().toLowerCase(Locale.US).contains(searchString)){
                        listData.add(data);
                    }
                }else if(type.equalsIgnoreCase("VARIANT")){
                    if(data.getVariantName().toLowerCase(Locale.US).contains(searchString)){
                        listData.add(data);
                    }
                }else if(type.equalsIgnoreCase("KM_DRIVEN")){
                    if(data.getKmDriven().toLowerCase(Locale.US).contains(searchString)){
                        listData.add(data);
                    }
                }
            }
        }
        // Which rows exist changes as a whole after filtering, so the entire list is redrawn.
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView txvName;
        public IRecyclerViewClickListener mListener;

        public ItemViewHolder(View itemView, IRecyclerViewClickListener listener){
            super(itemView);
            txvName = itemView.findViewById(R.id.txvName);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            // The position indexes listData as it stands now, after any filtering.
            mListener.onItemSelected(getAdapterPosition());
        }
    }
}
