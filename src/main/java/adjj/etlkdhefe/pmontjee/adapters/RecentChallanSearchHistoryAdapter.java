/*
 * Shows recent challan searches as a list mixed with ad rows. updateListData adopts the caller's
 * list, and pushAds inserts new SearchChallanHistory entries into it at fixed steps.
 * getItemViewType lays out any non-null entry with a null registration number as a banner row and
 * every other entry as a history row. Clicks and long clicks on history rows report the adapter
 * position to the listeners given to the constructor; those positions count the inserted entries
 * too.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.SearchChallanHistory;
import adjj.etlkdhefe.pmontjee.utils.Utils;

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

public class RecentChallanSearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "earchHistoryAdapter";
    /**
     * Starts empty, but updateListData replaces it with the caller's list, which pushAds then
     * changes in place.
     */
    public List<SearchChallanHistory> historyList = new ArrayList<>();
    public Context context;
    public IRecyclerViewClickListener mListener;
    public IRecyclerViewLongClickListener mLongClickListener;

    public static final int CHALLAN_HISTORY_ITEM_VIEW_TYPE = 1;
    public static final int BANNER_AD_VIEW_TYPE = 2;

    public RecentChallanSearchHistoryAdapter(Context context, IRecyclerViewClickListener listener,
                                             IRecyclerViewLongClickListener longClickListener) {
        this.context = context;
        this.mListener = listener;
        this.mLongClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the history type gets the banner layout.
        if (viewType == CHALLAN_HISTORY_ITEM_VIEW_TYPE) {
            return new SearchChallanHistoryItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_search_challan_history_item, parent, false), mListener, mLongClickListener);
        } else {
            return new AdViewItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_banner_ad_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchChallanHistoryItemHolder) {
            SearchChallanHistoryItemHolder itemHolder = (SearchChallanHistoryItemHolder) holder;
            // Reads by holder.getAdapterPosition() rather than the position argument, and stores
            // the same index as the row's tag.
            SearchChallanHistory item = historyList.get(holder.getAdapterPosition());
            // An empty search type hides the label, so a recycled row does not show the previous
            // entry's type.
            if(Utils.isNullOrEmpty(item.getSearchType())) {
                itemHolder.txvSearchType.setVisibility(View.GONE);
            }else {
                itemHolder.txvSearchType.setVisibility(View.VISIBLE);
                itemHolder.txvSearchType.setText(item.getSearchType());
            }
            itemHolder.txvRegNo.setText(item.getRegistrationNo());
            itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof AdViewItemHolder) {
            AdViewItemHolder itemHolder = (AdViewItemHolder) holder;
        }
    }



    @Override
    public int getItemCount() {
        // A null list gives zero rows, for example after updateListData(null).
        if(historyList == null) return 0;
        return historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry or one with a registration number is a history row; only a non-null entry
        // whose registration number is null is a banner row.
        return historyList.get(position) != null && historyList.get(position).getRegistrationNo() == null ? BANNER_AD_VIEW_TYPE : CHALLAN_HISTORY_ITEM_VIEW_TYPE;
    }

    public void updateListData(List<SearchChallanHistory> items) {
        if (historyList == null) historyList = new ArrayList<>();
        // The list is taken by reference, so entries that pushAds adds also appear in the caller's
        // list.
        historyList = items;
        pushAds();
        notifyDataSetChanged();
    }

    // Inserts an empty entry (shown as an ad slot) at every step-th position
    public final void pushAds() {
        // The step is 5, or 8 once the list has 30 or more entries. Each insert shifts later
        // entries, so the loop re-checks the growing size. Example: 12 entries give limit 3 and a
        // loop bound of 15. Inserts land at 5 (size 13) and 10 (size 14), and the loop stops at i
        // = 14 because the size is no longer above it, leaving 14 rows.
        if (historyList != null && historyList.size() > 0) {
            int step = 5;
            if (historyList.size() > 29) step = 8;
            int limit = ((historyList.size()) / step) + 1;
            int originalSize = historyList.size();
            for (int i = 1; i < limit + originalSize && historyList.size() > i; i++) {
                if (i % step == 0)
                    historyList.add(i, new SearchChallanHistory());
            }
        }
    }

    /**
     * Forwards taps and long presses with the current adapter position, which counts ad rows. The
     * long-click handler returns true, so the press is consumed and no click follows it.
     */
    public static class SearchChallanHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView txvSearchType, txvRegNo;
        public IRecyclerViewClickListener mListener;
        public IRecyclerViewLongClickListener mLongClickListener;

        public SearchChallanHistoryItemHolder(@NonNull View itemView, IRecyclerViewClickListener listener,
                                              IRecyclerViewLongClickListener longClickListener) {
            super(itemView);
            txvSearchType = itemView.findViewById(R.id.txvSearchType);
            txvRegNo = itemView.findViewById(R.id.txvRegNo);
            mListener = listener;
            mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            mLongClickListener.onItemLongClick(getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the banner row's views, which onBindViewHolder does not fill.
     */
    public static class AdViewItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout adLayout;
        public CardView layoutAdView;

        public AdViewItemHolder(@NonNull View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
            layoutAdView = itemView.findViewById(R.id.ad_card_view);
        }
    }
}
