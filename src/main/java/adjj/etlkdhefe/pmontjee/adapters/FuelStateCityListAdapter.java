/*
 * Backs a searchable state-and-city picker. Each row is a state name over a nested RecyclerView of
 * its cities, and those city rows are drawn by FuelCityListAdapter, which returns the picked city
 * to the activity. fuelStateCitiesList is what is shown, while filter reads allFuelStateCitiesList
 * and refills the shown list from it. A search wraps each state's matching cities in a new
 * FuelStateCities object, so filter itself does not alter the master entries.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.FuelCity;
import adjj.etlkdhefe.pmontjee.datamodels.FuelStateCities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows one header per state, each with a nested city list. The visible list is rebuilt from
 * allFuelStateCitiesList, which keeps the full set for filtering.
 */
public class FuelStateCityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<FuelStateCities> fuelStateCitiesList;
    public List<FuelStateCities> allFuelStateCitiesList;

    public FuelStateCityListAdapter(Activity activity, List<FuelStateCities> fuelStateCitiesList) {
        this.activity = activity;
        this.fuelStateCitiesList = fuelStateCitiesList;
        // This is a separate list, so the clear() in filter, which acts on the caller's list held
        // in fuelStateCitiesList, leaves the master copy intact.
        allFuelStateCitiesList = new ArrayList<>();
        if (fuelStateCitiesList != null) {
            allFuelStateCitiesList.addAll(fuelStateCitiesList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_fuel_city_state_head_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            FuelStateCities fuelStateCities = fuelStateCitiesList.get(holder.getAdapterPosition());
            headerViewHolder.txvStateName.setText(fuelStateCities.getName());
            // Visibility is set on both paths because a holder can be recycled from a state that
            // had cities to one that has none.
            if (fuelStateCities.getCityList() != null && fuelStateCities.getCityList().size() > 0) {
                headerViewHolder.layoutItems.setVisibility(View.VISIBLE);
                // A new FuelCityListAdapter is built on each bind, so the nested list shows
                // whichever city set this state entry holds, full or filtered.
                headerViewHolder.layoutItems.setAdapter(new FuelCityListAdapter(activity, fuelStateCities.getCityList()));
            } else {
                headerViewHolder.layoutItems.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (fuelStateCitiesList == null) ? 0 : fuelStateCitiesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView txvStateName;
        public RecyclerView layoutItems;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            txvStateName = itemView.findViewById(R.id.txvStateName);
            layoutItems = itemView.findViewById(R.id.ll_items);
            // HeaderViewHolder is an inner, non-static class so it can use the adapter's activity
            // here; the default LinearLayoutManager makes each nested list vertical.
            layoutItems.setLayoutManager(new LinearLayoutManager(activity));
        }
    }

    public void setData(List<FuelStateCities> fuelStateCitiesList) {
        this.fuelStateCitiesList = fuelStateCitiesList;
        // The new list is appended to the master list rather than replacing it, so entries from
        // the constructor or from earlier setData calls stay searchable. Passing null throws,
        // since addAll rejects null.
        this.allFuelStateCitiesList.addAll(fuelStateCitiesList);
        notifyDataSetChanged();
    }

    // Keeps only cities whose city or state name contains the search text
    public void filter(String searchTXT) {
        // The call fails if searchTXT is null. Lowercased like the names below, in Locale.US.
        searchTXT = searchTXT.trim().toLowerCase(Locale.US);
        if (fuelStateCitiesList == null) {
            fuelStateCitiesList = new ArrayList<>();
        } else {
            // Clearing in place empties the list object last passed in, which the caller may also
            // hold.
            fuelStateCitiesList.clear();
        }
        if (searchTXT.length() <= 0) {
            // An empty or all-space search restores every state; for example, "   " trims to "".
            fuelStateCitiesList.addAll(allFuelStateCitiesList);
        } else {
            for (FuelStateCities fuelStateCities : allFuelStateCitiesList) {
                List<FuelCity> fuelCities = new ArrayList<>();
                // A state whose city list is null has no city to match, so it is dropped.
                if (fuelStateCities.getCityList() == null) {
                    continue;
                }
                // Trace: searching "  nor " becomes "nor". A header "East" with cities "Norfield"
                // and "Ashby" keeps only "Norfield". A city whose own stateName contains "nor" is
                // also kept, because the state test reads each city's getStateName, not the
                // header's getName.
                for (FuelCity fuelCity : fuelStateCities.getCityList()) {
                    if (fuelCity.getCityName().toLowerCase(Locale.US).contains(searchTXT)) {
                        fuelCities.add(fuelCity);
                    } else {
                        if (fuelCity.getStateName().toLowerCase(Locale.US).contains(searchTXT)) {
                            fuelCities.add(fuelCity);
                        }
                    }
                }
                if (fuelCities.size() > 0) {
                    // States with no match produce no row, and a matching state keeps its original
                    // header name over only its matching cities.
                    fuelStateCitiesList.add(new FuelStateCities(fuelStateCities.getName(), fuelCities));
                }
            }
        }
        // Redraws everything, because rows may have appeared or vanished and each state's city set
        // may have changed.
        notifyDataSetChanged();
    }
}
