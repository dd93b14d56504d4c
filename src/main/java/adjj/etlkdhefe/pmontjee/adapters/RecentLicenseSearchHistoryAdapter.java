/*
 * Shows saved licence searches in a RecyclerView, with empty ad rows mixed in. updateListData
 * keeps the caller's list, pushAds inserts placeholder entries into that same list at fixed
 * intervals, and notifyDataSetChanged redraws it. getItemViewType then splits the rows: type 1
 * inflates the history layout and binds the DL number and name, and any other type inflates the
 * banner layout and binds nothing. Clicks and long clicks on history rows pass the adapter
 * position to the two listeners given to the constructor.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.SearchLicenseHistory;
import adjj.etlkdhefe.pmontjee.utils.Utils;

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

public class RecentLicenseSearchHistoryAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{
    public Context context;
    public IRecyclerViewClickListener mListener;
    public IRecyclerViewLongClickListener mLongClickListener;
    /**
     * Starts empty so the adapter has a list before the first update; updateListData replaces it
     * with the caller's own list.
     */
    public List <SearchLicenseHistory> historyList = new ArrayList <>();

    public RecentLicenseSearchHistoryAdapter(Context context, IRecyclerViewClickListener listener, IRecyclerViewLongClickListener longClickListener){
        this.context = context;
        this.mListener = listener;
        this.mLongClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder vh;
        // Type 1 comes from getItemViewType for real entries; every other value gets the banner
        // row.
        if(viewType == 1){
            View view = LayoutInflater.from(context).inflate(R.layout.row_search_vehicle_history_item, parent, false);
            vh = new SearchLicenseHistoryItemHolder(view, mListener, mLongClickListener);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.row_banner_ad_view_item, parent, false);
            vh = new AdViewItemHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        if(holder instanceof SearchLicenseHistoryItemHolder){
            final SearchLicenseHistoryItemHolder itemHolder = (SearchLicenseHistoryItemHolder) holder;
            SearchLicenseHistory licenseData = historyList.get(holder.getAdapterPosition());
            itemHolder.txvRegNo.setText(licenseData.getDlNo());
            // A null or empty name hides the name line; VISIBLE is set again in the other branch
            // because a recycled row may arrive with it hidden.
            if(Utils.isNullOrEmpty(licenseData.getName())){
                itemHolder.txvName.setVisibility(View.GONE);
            }else{
                itemHolder.txvName.setText(licenseData.getName());
                itemHolder.txvName.setVisibility(View.VISIBLE);
            }
            itemHolder.itemView.setTag(holder.getAdapterPosition());
        }else if(holder instanceof AdViewItemHolder){
            final AdViewItemHolder itemHolder = (AdViewItemHolder) holder;
        }
    }

    @Override
    public int getItemCount(){
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public int getItemViewType(int position){
        // Type 2 only when the entry is non-null and its getDlNo() is null, which is how the
        // placeholders from pushAds become ad rows if a new SearchLicenseHistory has no DL number.
        // A null entry still gets type 1.
        return (historyList.get(position) == null ||
                historyList.get(position).getDlNo() != null) ?
                1 : 2;
    }

    /**
     * Keeps a reference to the given list rather than a copy, so the placeholders land in the
     * caller's list; a null list skips pushAds and counts as zero rows.
     */
    public void updateListData(List <SearchLicenseHistory> historyListData){
        if(historyList == null){
            historyList = new ArrayList <>();
        }
        historyList = historyListData;
        pushAds();
        notifyDataSetChanged();
    }

    /**
     * Inserts an empty entry at each index that is a multiple of the interval, which is 4, or 8
     * once the list holds 30 or more entries. Each insert shifts later items down, and the loop
     * stops when index reaches the grown size. For 10 entries, limit is 3 and placeholders go in
     * at 4 and 8. The size becomes 12 and index 12 ends the loop, giving four items, an ad, three
     * items, an ad and three items.
     */
    public final void pushAds(){
        if(historyList != null && historyList.size() > 0){
            int pushAdAfterItemCount = 4;
            if(historyList.size() > 29){
                pushAdAfterItemCount = 8;
            }
            int limit = (historyList.size() / pushAdAfterItemCount) + 1;
            int size = historyList.size();
            for(int index = 1; index < limit + size && historyList.size() > index; index++){
                if(index % pushAdAfterItemCount == 0){
                    historyList.add(index, new SearchLicenseHistory());   //add ad placeholders in the list
                }
            }
        }
    }

    /**
     * The whole row view is clickable, and it reports getAdapterPosition() rather than the tag to
     * the listeners.
     */
    public static class SearchLicenseHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        public TextView txvRegNo, txvName;
        public IRecyclerViewClickListener mListener;
        public IRecyclerViewLongClickListener mLongClickListener;

        public SearchLicenseHistoryItemHolder(View v, IRecyclerViewClickListener listener, IRecyclerViewLongClickListener longlistener){
            super(v);
            txvRegNo = v.findViewById(R.id.txvRegNo);
            txvName = v.findViewById(R.id.txvName);
            mListener = listener;
            mLongClickListener= longlistener;
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v){
            mListener.onItemSelected(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view){
            // Returning true consumes the long press, so the ordinary click does not also fire.
            mLongClickListener.onItemLongClick(getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the banner containers only; onBindViewHolder sets nothing on them.
     */
    public static class AdViewItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout adLayout;
        public CardView layoutAdView;

        public AdViewItemHolder(View v){
            super(v);
            adLayout = v.findViewById(R.id.adLayout);
            layoutAdView = v.findViewById(R.id.ad_card_view);
        }
    }
}
