/*
 * Shows a list of cities as rows of city names and turns a tap on a row into the activity's
 * result. The tap handler is attached to each row's content layout on every bind. chooseFuelCity
 * packs the tapped city into an Intent, sets it as the result and finishes the activity, so the
 * list stays up only until one city is picked.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.FuelCity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FuelCityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<FuelCity> fuelCityList;

    public FuelCityListAdapter(Activity activity, List<FuelCity> fuelCityList) {
        this.activity = activity;
        this.fuelCityList = fuelCityList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_fuel_city_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // A new listener is made on each bind and captures this row's city, so a recycled row
            // never returns the city it showed before.
            FuelCity fuelCity = fuelCityList.get(holder.getAdapterPosition());
            itemViewHolder.txvCityName.setText(fuelCity.getCityName());
            itemViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseFuelCity(fuelCity);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows instead of throwing.
        return (fuelCityList == null) ? 0 : fuelCityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView txvCityName;
        public LinearLayout parentLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txvCityName = itemView.findViewById(R.id.txvCityName);
            parentLayout = itemView.findViewById(R.id.ll_content);
        }
    }

    // Returns the chosen city to the calling activity and closes it
    public final void chooseFuelCity(FuelCity fuelCity) {
        Intent intent = new Intent();
        // This putExtra call compiles only because FuelCity is Parcelable or Serializable; the
        // caller reads the city back under the key FUEL_CITY.
        intent.putExtra("FUEL_CITY", fuelCity);
        // The result code is 100, not RESULT_OK, so the receiving side has to test for 100.
        activity.setResult(100, intent);
        activity.finish();
    }
}
