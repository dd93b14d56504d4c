/*
 * Shows trending persons in a RecyclerView as rows with a registration number and an upper-cased
 * name, with empty ad rows mixed in. updateListData keeps the caller's list, pushAds inserts
 * placeholder TrendingPerson entries into it at fixed intervals, and getItemViewType tells person
 * rows from banner rows. Tapping a person row reads the row's tag, looks up the entry at that
 * position and passes its registration number to the hosting TrendingPersonsVehiclesActivity.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.TrendingPersonsVehiclesActivity;
import adjj.etlkdhefe.pmontjee.datamodels.TrendingPerson;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrendingPersonsVehicleListAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{
    public Activity activity;
    /**
     * Stays null until updateListData runs, so getItemCount reports zero before then.
     */
    public List <TrendingPerson> personList;

    public TrendingPersonsVehicleListAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder vh;
        if(viewType == 1){
            View view = LayoutInflater.from(activity).inflate(R.layout.row_search_vehicle_history_item, parent, false);
            vh = new ItemViewHolder(view);
        }else{
            View view = LayoutInflater.from(activity).inflate(R.layout.row_banner_ad_view_item, parent, false);
            vh = new AdViewItemHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            TrendingPerson person = personList.get(holder.getAdapterPosition());
            itemHolder.txvRegNo.setText(person.getRegistrationNo());
            if(Utils.isNullOrEmpty(person.getPersonName())){
                itemHolder.txvName.setVisibility(View.GONE);
            }else{
                // Upper-casing with Locale.US keeps the result the same whatever the device
                // language.
                itemHolder.txvName.setText(person.getPersonName().toUpperCase(Locale.US));
                itemHolder.txvName.setVisibility(View.VISIBLE);
            }
            // onClick reads this tag to find the entry, so it is set again on every bind of a
            // recycled row.
            itemHolder.itemView.setTag(holder.getAdapterPosition());
        }else if(holder instanceof AdViewItemHolder){
            AdViewItemHolder adViewItemHolder = (AdViewItemHolder) holder;
        }
    }

    @Override
    public int getItemCount(){
        return personList == null ? 0 : personList.size();
    }

    @Override
    public int getItemViewType(int position){
        // Type 2 only for a non-null entry whose registration number is null, which covers the
        // placeholders from pushAds if a new TrendingPerson has none.
        return (personList.get(position) == null ||
                personList.get(position).getRegistrationNo() != null) ?
                1 : 2;
    }

    /**
     * Uses the given list itself, so pushAds adds its placeholders into the caller's list.
     */
    public void updateListData(List <TrendingPerson> list){
        if(personList == null){
            personList = new ArrayList <>();
        }
        personList = list;
        pushAds();
        notifyDataSetChanged();
    }

    /**
     * Puts an empty entry at each multiple of the interval, 4, or 8 from 30 entries up, and each
     * insert grows the list. For 40 entries the interval is 8 and limit is 6. Placeholders land at
     * 8, 16, 24, 32 and 40, and the loop ends at index 45 when the size has reached 45.
     */
    public final void pushAds(){
        if(personList != null && personList.size() > 0){
            int pushAdAfterItemCount = 4;
            if(personList.size() > 29){
                pushAdAfterItemCount = 8;
            }
            int limit = (personList.size() / pushAdAfterItemCount) + 1;
            int size = personList.size();
            for(int index = 1; index < limit + size && personList.size() > index; index++){
                if(index % pushAdAfterItemCount == 0){
                    personList.add(index, new TrendingPerson());      //add ad placeholders in the list
                }
            }
        }
    }

    public static class AdViewItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout adLayout;
        public CardView layoutAdView;

        public AdViewItemHolder(View v){
            super(v);
            adLayout = v.findViewById(R.id.adLayout);
            layoutAdView = v.findViewById(R.id.ad_card_view);
        }
    }

    /**
     * Non-static, so onClick can call the enclosing adapter's itemClickListener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView txvRegNo, txvName;

        public ItemViewHolder(View v){
            super(v);
            txvRegNo = v.findViewById(R.id.txvRegNo);
            txvName = v.findViewById(R.id.txvName);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // The position comes from the tag set in onBindViewHolder rather than from
            // getAdapterPosition.
            itemClickListener(Integer.parseInt(v.getTag().toString()));
        }
    }

    /**
     * Ignores positions past the end and null entries. The activity must be a
     * TrendingPersonsVehiclesActivity, or the cast throws ClassCastException.
     */
    public final void itemClickListener(int position){
        if(personList != null && personList.size() > 0){
            if(position < personList.size()){
                TrendingPerson person = personList.get(position);
                if(person != null){
                    ((TrendingPersonsVehiclesActivity)activity).btnSearchVehicleDetailsClickListener(person.getRegistrationNo());
                }
            }
        }
    }
}
