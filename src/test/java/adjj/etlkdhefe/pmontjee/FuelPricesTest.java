/*
 * Tests the fuel-price row on the home screen and the city picker that feeds it. A city saved
 * through PreferencesHelper is read when MainActivity starts. fuelRow then lays out the home list
 * by hand and polls until the row's loader is hidden, and shown flattens the row's five texts into
 * one string for comparison. Within one test the row is checked after a fresh load, after a retry
 * answered from the saved prices, and after a retry while offline; colours separate falls, small
 * rises and rises of a rupee or more. The picker tests search by city and state name and return
 * the chosen city to the home screen through an activity result.
 */
package adjj.etlkdhefe.pmontjee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adjj.etlkdhefe.pmontjee.adapters.FuelStateCityListAdapter;
import adjj.etlkdhefe.pmontjee.adapters.HomeScreenRecyclerViewAdapter.FuelPriceItemViewHolder;
import adjj.etlkdhefe.pmontjee.datamodels.FuelCity;
import adjj.etlkdhefe.pmontjee.datamodels.FuelStateCities;
import adjj.etlkdhefe.pmontjee.utils.PreferencesHelper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FuelPricesTest extends AppTestSupport
{
    private static Context app()
    {
        return RuntimeEnvironment.getApplication();
    }

    private static void saveCity(int id, String name, String state)
    {
        // Gson reads this unquoted, single-quoted JSON leniently; the city is stored as the
        // selection before any screen is launched.
        PreferencesHelper.setSelectedFuelCity(new Gson().fromJson("{id:" + id + ",cityName:'" + name + "',stateName:'" + state + "'}", FuelCity.class));
    }

    private static void layout(View view)
    {
        // Gives the view an exact 480 by 4000 size and lays it out, so its rows are created and
        // bound without a real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The home screen's fuel row once it has stopped loading. */
    private static FuelPriceItemViewHolder fuelRow(MainActivity main) throws InterruptedException
    {
        waitFor(() -> {
            // The fragment and its adapter appear asynchronously, so both are null-checked on each
            // poll.
            if (main.homeScreenFragment == null || main.homeScreenFragment.mAdapter == null) return false;
            layout(main.findViewById(R.id.widgetsRecyclerView));
            FuelPriceItemViewHolder row = main.homeScreenFragment.mAdapter.itemHolder;
            // A hidden loader means loading has finished, whether it showed prices or an error.
            return row != null && row.loader.getVisibility() == View.GONE;
        });
        return main.homeScreenFragment.mAdapter.itemHolder;
    }

    private static String shown(FuelPriceItemViewHolder row)
    {
        return row.txvCityName.getText() + " " + row.txvPetrolPrice.getText() + " " + row.txvPetrolPriceDiff.getText()
                + " " + row.txvDieselPrice.getText() + " " + row.txvDieselPriceDiff.getText();
    }

    private static long priceRequests()
    {
        // Counts the requests the server recorded whose text contains "/fuel/prices".
        return server.requests.stream().filter(r -> r.contains("/fuel/prices")).count();
    }

    @Test
    public void savedCityPricesShownCachedAndOffline() throws Exception
    {
        saveCity(2, "Mumbai", "Maharashtra");
        FuelPriceItemViewHolder row = fuelRow(launch(MainActivity.class, new Intent(app(), MainActivity.class)));
        assertEquals("Mumbai, Maharashtra ₹ 103.50 -1.10 ₹ 90.03 +0.00", shown(row));
        assertEquals(View.VISIBLE, row.layoutFuelPriceContainer.getVisibility());
        // A petrol change of -1.10 is shown in green.
        assertEquals(app().getColor(R.color.colorTextGreen), row.txvPetrolPriceDiff.getCurrentTextColor()); // a fall
        assertEquals(app().getColor(R.color.google_login_color), row.txvDieselPriceDiff.getCurrentTextColor()); // no rise past a rupee

        // The count is taken as a baseline, so the retry that follows can be shown to make no new
        // request.
        long asked = priceRequests();
        row.btnRetry.performClick(); // within 2 hours: the saved answer, no new request
        assertEquals(asked, priceRequests());
        assertEquals(View.VISIBLE, row.layoutFuelPriceContainer.getVisibility());

        // Once the network is gone, retry shows the error state even though saved prices exist, so
        // the network check comes before the saved answer.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row.btnRetry.performClick();
        assertEquals(View.GONE, row.layoutFuelPriceContainer.getVisibility());
        assertEquals(app().getString(R.string.app_internet_msg), row.txvErrorMessage.getText().toString());
    }

    @Test
    public void pickingAnotherCityRefreshesRow() throws Exception
    {
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        FuelPriceItemViewHolder row = fuelRow(main);
        FuelCity first = PreferencesHelper.getSelectedFuelCity(); // first use: a city of res/raw/popularfuelcities
        assertEquals(first.getCityName() + ", " + first.getStateName(), row.txvCityName.getText().toString());

        main.navView.setSelectedItemId(R.id.navigation_car_info); // Car Info, then back to the home screen
        // The car brands screen is finished right away so that control returns to the home screen.
        follow(main, CarBrandsActivity.class).finish();

        int clicks = Glob.click_counter;
        Glob.click_counter = 0;
        // The finally block restores the counter even if the click throws.
        try {
            row.txvChangeCity.performClick();
        } finally {
            Glob.click_counter = clicks;
        }
        FuelCitySearchingActivity search = follow(main, FuelCitySearchingActivity.class);
        waitFor(() -> search.adapter.getItemCount() > 0);
        // Typing filters the state list, and the layout call binds the filtered rows.
        search.etSearchKeyword.setText("nagpur");
        layout(search.recyclerViewList);
        // Each state row holds a nested list of its cities, and the first city in the first row is
        // Nagpur.
        RecyclerView cities = search.recyclerViewList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_items);
        cities.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a city finishes the search screen with result code 100.
        assertEquals(100, shadowOf(search).getResultCode());

        // Robolectric does not pass the result back by itself, so it is handed to the main
        // activity by hand, which triggers a reload.
        shadowOf(main).receiveResult(search.getIntent(), 100, shadowOf(search).getResultIntent());
        // fuelRow waits again until the reload for Nagpur has finished.
        assertEquals("Nagpur, Maharashtra ₹ 104.07 +0.00 ₹ 90.62 +0.03", shown(fuelRow(main)));
        assertEquals("Nagpur", PreferencesHelper.getSelectedFuelCity().getCityName());
    }

    @Test
    public void riseOfARupeeOrMoreShowsRiseColour() throws Exception
    {
        saveCity(5, "Kolkata", "West Bengal");
        FuelPriceItemViewHolder row = fuelRow(launch(MainActivity.class, new Intent(app(), MainActivity.class)));
        // Rises of +1.07 and +1.06 are both at least a rupee, so both take the rise colour;
        // compare the +0.00 case, which gets the other colour.
        assertEquals("Kolkata, West Bengal ₹ 105.01 +1.07 ₹ 91.82 +1.06", shown(row));
        assertEquals(app().getColor(R.color.google_login_color), row.txvPetrolPriceDiff.getCurrentTextColor());
        assertEquals(app().getColor(R.color.google_login_color), row.txvDieselPriceDiff.getCurrentTextColor());
    }

    @Test
    public void unknownCityShowsErrorState() throws Exception
    {
        saveCity(999, "Atlantis", "Nowhere");
        FuelPriceItemViewHolder row = fuelRow(launch(MainActivity.class, new Intent(app(), MainActivity.class)));
        assertEquals(View.GONE, row.layoutFuelPriceContainer.getVisibility());
        assertEquals(View.VISIBLE, row.layoutNoInternet.getVisibility());
        // An unknown city gets the generic error message, not the no-internet one.
        assertEquals(app().getString(R.string.error_message), row.txvErrorMessage.getText().toString());
    }

    @Test
    public void searchFiltersByCityAndStateName() throws Exception
    {
        FuelCitySearchingActivity search = launch(FuelCitySearchingActivity.class, new Intent(app(), FuelCitySearchingActivity.class));
        FuelStateCityListAdapter adapter = search.adapter;
        waitFor(() -> adapter.getItemCount() > 0);
        // The full list, before any filtering: seven states in alphabetical order, each with its
        // cities.
        assertEquals("[Delhi: Delhi, Karnataka: Bengaluru Mysuru, Maharashtra: Mumbai Nagpur Pune, Tamil Nadu: Chennai, Telangana: Hyderabad,"
                + " Uttar Pradesh: Lucknow, West Bengal: Kolkata]", listed(adapter));
        // Goa is given a null city list, so the filter must cope with a state that has no cities.
        adapter.setData(new ArrayList<>(List.of(new FuelStateCities("Goa", null)))); // a state sent without cities
        search.etSearchKeyword.setText("PUN");
        // Matching on city names ignores case and keeps only the matching city under its state.
        assertEquals("[Maharashtra: Pune]", listed(adapter));
        search.etSearchKeyword.setText("karnataka");
        // Matching a state name keeps every one of that state's cities.
        assertEquals("[Karnataka: Bengaluru Mysuru]", listed(adapter));
        search.etSearchKeyword.setText("");
        // The empty keyword brings back the seven states plus Goa. The list is only counted here,
        // because listed would fail on Goa's null city list.
        assertEquals(8, adapter.getItemCount());
    }

    private static String listed(FuelStateCityListAdapter adapter)
    {
        List<String> states = new ArrayList<>();
        // Each state is written as "Name:" followed by its city names, in the adapter's current
        // filtered order.
        for (FuelStateCities state : adapter.fuelStateCitiesList) {
            StringBuilder text = new StringBuilder(state.getName() + ":");
            state.getCityList().forEach(city -> text.append(' ').append(city.getCityName()));
            states.add(text.toString());
        }
        return states.toString();
    }
}
