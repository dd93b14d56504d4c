/*
 * Builds the home screen as a list of widget rows, one per entry in viewTypeList, whose value
 * picks the row's layout and holder. Category and trending rows each get a nested four-column grid
 * backed by CommonWidgetRecyclerViewAdapter, filled from the init data response. The fuel-price
 * row carries the state. Binding it wires the retry and change-city clicks. fetchFuelPrice then
 * picks a city and either serves a cached response or calls TaskHandler. updateUI and
 * showOrHideFuelPricesUiElements switch the loader, error and price views. The city picker is
 * opened with request code 121, and its result only reaches this adapter when the caller passes it
 * to onActivityResult, which reuses the holder saved during binding.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.FuelCitySearchingActivity;
import adjj.etlkdhefe.pmontjee.Glob;
import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.datamodels.FuelCity;
import adjj.etlkdhefe.pmontjee.datamodels.FuelCityResponse;
import adjj.etlkdhefe.pmontjee.datamodels.FuelPricesResponse;
import adjj.etlkdhefe.pmontjee.datamodels.FuelStateCities;
import adjj.etlkdhefe.pmontjee.datamodels.InitDataResponse;
import adjj.etlkdhefe.pmontjee.fragments.HomeScreenFragment;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.helpers.ToastHelper;
import adjj.etlkdhefe.pmontjee.utils.PreferencesHelper;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeScreenRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An activity rather than a plain Context, because the change-city click calls
     * startActivityForResult on it.
     */
    public AppCompatActivity context;
    /**
     * Widget type of each row in display order; its size is the item count and each value is
     * returned unchanged as that row's view type.
     */
    public List<Integer> viewTypeList;
    public InitDataResponse initDataResponse;

    /**
     * Holder of the most recently bound fuel-price row. It stays null until that row is bound, and
     * onActivityResult refreshes prices through it.
     */
    public FuelPriceItemViewHolder itemHolder;

    public HomeScreenRecyclerViewAdapter(AppCompatActivity context, List<Integer> viewTypeList, InitDataResponse initDataResponse) {
        this.context = context;
        this.viewTypeList = viewTypeList;
        this.initDataResponse = initDataResponse;
    }

    //1 - Top categories
    //2 - Advertisement - 1
    //3 - Bottom categories
    //4 - Fuel prices
    //5 - Advertisement - 2
    //6 - Trending celebrities
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both advertisement types share AdvertisementItemViewHolder and its layout. Any
        // unrecognised type falls back to the top-categories layout, so every int yields some
        // holder.
        if (viewType == HomeScreenFragment.TOP_CATEGORIES_WIDGET) {
            return new TopCategoryItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_top_bottom_categories, parent, false));
        } else if (viewType == HomeScreenFragment.ADVERTISEMENT_WIDGET) {
            return new AdvertisementItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_advertisement, parent, false));
        } else if (viewType == HomeScreenFragment.BOTTOM_CATEGORIES_WIDGET) {
            return new BottomCategoryItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_top_bottom_categories, parent, false));
        } else if (viewType == HomeScreenFragment.FUEL_PRICES_WIDGET) {
            return new FuelPriceItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_fuel_price, parent, false));
        } else if (viewType == HomeScreenFragment.TRENDING_PERSONS) {
            return new TrendingCelebrityItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_trending_celebrities, parent, false));
        }  else if (viewType == HomeScreenFragment.SECOND_ADVERTISEMENT_WIDGET) {
            return new AdvertisementItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_advertisement, parent, false));
        } else {
            return new TopCategoryItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_top_bottom_categories, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopCategoryItemViewHolder) {
            TopCategoryItemViewHolder itemHolder = (TopCategoryItemViewHolder) holder;
            // Four columns per grid. A fresh nested adapter is built on every bind, so a recycled
            // holder never keeps another bind's adapter.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            itemHolder.recyclerView.setLayoutManager(layoutManager);
            CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(context, "TOP_CATEGORY");
            itemHolder.recyclerView.setAdapter(adapter);
            adapter.updateTopCategories(initDataResponse.getData().getTopCategories());
        } else if (holder instanceof BottomCategoryItemViewHolder) {
            BottomCategoryItemViewHolder itemHolder = (BottomCategoryItemViewHolder) holder;
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            itemHolder.recyclerView.setLayoutManager(layoutManager);
            CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(context, "BOTTOM_CATEGORY");
            itemHolder.recyclerView.setAdapter(adapter);
        } else if (holder instanceof AdvertisementItemViewHolder) {
            // advertisement slots need no binding
        } else if (holder instanceof FuelPriceItemViewHolder) {
            FuelPriceItemViewHolder itemHolder = (FuelPriceItemViewHolder) holder;
            // Saved so that a city picked in FuelCitySearchingActivity can later be applied to
            // this same row.
            this.itemHolder = itemHolder;
            // Retry first shows the loader and then runs the whole fetch decision again, including
            // the network and cache checks.
            itemHolder.btnRetry.setOnClickListener(v -> retryFetchFuelPrice(itemHolder, v));
            itemHolder.txvChangeCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Glob.click_counter is a shared counter, and its value after this increment
                    // decides whether an interstitial comes before the city search. Example: with
                    // ad_show_position 3, the third click shows the ad, and the search opens only
                    // after the ad flow ends.
                    Glob.click_counter += 1;

                    if (Glob.click_counter == Glob.ad_show_position) {
                        Google_Intertitial.Show_Intertitial_Ad(context);
                        // Polls the ad flags at once and then every 5 ms on the timer's thread
                        // until one branch cancels it. If an ad loaded, it waits for the close
                        // flag; if not, it goes straight on. Both exits clear the two flags, so
                        // the next ad cycle starts from false.
                        final Timer timer = new Timer();
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                if (Google_Intertitial.Load) {
                                    if (Google_Intertitial.close) {
                                        Log.d("AAA", "" + Google_Intertitial.close);
                                        Google_Intertitial.close = false;
                                        Google_Intertitial.Load = false;
                                        timer.cancel();

                                        // Request code 121 is the one onActivityResult acts on.
                                        Intent intent = new Intent(context, FuelCitySearchingActivity.class);

                                        context.startActivityForResult(intent, 121);

                                    } else {
                                        Log.d("AAA", "" + Google_Intertitial.close);
                                    }
                                } else {
                                    Google_Intertitial.close = false;
                                    Google_Intertitial.Load = false;
                                    timer.cancel();

                                    Intent intent = new Intent(context, FuelCitySearchingActivity.class);

                                    context.startActivityForResult(intent, 121);

                                }
                            }

                        }, 0, 5);

                    } else if (Glob.click_counter == Glob.click_count) {
                        // Reaching click_count resets the counter to 0 and starts the cycle again.
                        // The ad branch above leaves the counter as it is.
                        Intent intent = new Intent(context, FuelCitySearchingActivity.class);

                        context.startActivityForResult(intent, 121);
                        Glob.click_counter = 0;

                    } else {

                        Intent intent = new Intent(context, FuelCitySearchingActivity.class);

                        context.startActivityForResult(intent, 121);

                    }

                }
            });
            // Prices load as soon as the row is bound, so every rebind runs the cache check or a
            // network request again.
            fetchFuelPrice(itemHolder);
        } else if (holder instanceof TrendingCelebrityItemViewHolder) {
            TrendingCelebrityItemViewHolder itemHolder = (TrendingCelebrityItemViewHolder) holder;
            // Vertical grid of four columns filled with the trending persons from the init data.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
            itemHolder.recyclerView.setLayoutManager(layoutManager);
            CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(context, "TRENDING_CELEBRITY");
            itemHolder.recyclerView.setAdapter(adapter);
            adapter.updateCelebrityTypeList(initDataResponse.getData().getTrendingPersons());
        }
    }

    /**
     * Puts the row into its loading state before fetching again: loader shown, no-internet layout
     * and prices hidden.
     */
    private void retryFetchFuelPrice(FuelPriceItemViewHolder itemHolder, View v) {
        showOrHideFuelPricesUiElements(itemHolder, true, false, true, "");
        fetchFuelPrice(itemHolder);
    }

    /**
     * Checks, in order, for no network, no city, a usable cache and otherwise calls the network.
     * The network check comes first, so no city lookup or preference read happens while offline.
     */
    public void fetchFuelPrice(FuelPriceItemViewHolder itemHolder) {
        if (!Utils.isNetworkConnected(context)) {
            // Passing isConnected as false shows the no-internet layout with the internet message
            // and hides both the loader and the prices.
            showOrHideFuelPricesUiElements(itemHolder, false, false, false, context.getString(R.string.app_internet_msg));
            return;
        }

        FuelCity fuelCity = getSelectedFuelCity();
        if (fuelCity == null) {
            showOrHideFuelPricesUiElements(itemHolder, true, true, false, context.getString(R.string.error_message));
            return;
        }

        // The cache is used only if a server time was recorded (it is set only in onResponse
        // below) and Utils.isHoursDiff with 2 reports true for it. The stored response must also
        // have status 200 and data, and its city must match the selected one ignoring case. Every
        // other case goes to the network.
        final long lastConnectionTime = PreferencesHelper.getLastConnectionTimeToServer();
        if (lastConnectionTime > 0 && Utils.isHoursDiff(lastConnectionTime, 2)) {
            FuelPricesResponse response = PreferencesHelper.getFuelPricesResponse();
            if (response != null && response.getStatusCode() == 200 && response.getData() != null) {
                if (response.getData().getCity().equalsIgnoreCase(fuelCity.getCityName())) {
                    updateUI(itemHolder, response);
                } else {
                    fetchFuelPrice(itemHolder, fuelCity);

                }
            } else {
                fetchFuelPrice(itemHolder, fuelCity);

            }
        } else {
            fetchFuelPrice(itemHolder, fuelCity);
        }

    }

    /**
     * Returns the saved city. Otherwise it shuffles the states from the bundled popular-cities
     * JSON and takes the first city of the first state, saving it so later calls return the same
     * city until it changes. Returns null when the JSON has no states or the chosen state has no
     * cities.
     */
    public FuelCity getSelectedFuelCity() {

        FuelCity fuelCity = PreferencesHelper.getSelectedFuelCity();
        if (fuelCity != null) return fuelCity;

        FuelCityResponse fuelCityResponse = new Gson().fromJson(Utils.readJsonFileFromAsset(context, R.raw.popularfuelcities)
                , FuelCityResponse.class);
        List<FuelStateCities> list = fuelCityResponse.getData();
        if (list != null && list.size() > 0) {
            Collections.shuffle(list);
            FuelStateCities fuelCities = list.get(0);
            if (fuelCities != null && fuelCities.getCityList() != null && fuelCities.getCityList().size() > 0) {
                FuelCity city = fuelCities.getCityList().get(0);
                PreferencesHelper.setSelectedFuelCity(city);
                return city;
            }

        }
        return null;
    }

    /**
     * Asks TaskHandler for prices by the city's id, passed as a string. Both callbacks update the
     * same holder that was passed in.
     */
    public void fetchFuelPrice(FuelPriceItemViewHolder itemHolder, FuelCity fuelCity) {
        TaskHandler.newInstance().fetchFuelPrices(context, String.valueOf(fuelCity.getId()),
                false, new TaskHandler.ResponseHandler<FuelPricesResponse>() {
                    @Override
                    public void onError(String errorMessage) {
                        showOrHideFuelPricesUiElements(itemHolder, true, true, false, context.getString(R.string.error_message));
                    }

                    @Override
                    public void onResponse(FuelPricesResponse response) {
                        // Time and response are stored on every response, whatever its status. The
                        // cache path and updateUI each re-check for status 200 and data before
                        // using it.
                        PreferencesHelper.setLastConnectionTimeToServer(System.currentTimeMillis());
                        PreferencesHelper.setFuelPricesResponse(response);
                        updateUI(itemHolder, response);
                    }

                });
    }

    /**
     * Fills the row only for a status-200 response with data. Anything else, including null, hides
     * the prices and shows the generic error message.
     */
    public void updateUI(FuelPriceItemViewHolder itemHolder, FuelPricesResponse response) {
        if (response != null && response.getStatusCode() == 200 && response.getData() != null) {
            itemHolder.txvPetrolPrice.setText(context.getString(R.string.format_price, response.getData().getPetrol()));
            itemHolder.txvDieselPrice.setText(context.getString(R.string.format_price, response.getData().getDiesel()));

            // A null or empty diff hides its label, so a diff from an earlier bind does not stay
            // visible.
            if (Utils.isNullOrEmpty(response.getData().getPetrolPriceDiff())) {
                itemHolder.txvPetrolPriceDiff.setVisibility(View.GONE);
            } else {
                itemHolder.txvPetrolPriceDiff.setText(response.getData().getPetrolPriceDiff());
                // A diff containing "+" (a rise) gets the first colour and every other non-empty diff
                // the second.
                if (response.getData().getPetrolPriceDiff().contains("+")) {
                    itemHolder.txvPetrolPriceDiff.setTextColor(ContextCompat.getColor(context, R.color.google_login_color));
                } else {
                    itemHolder.txvPetrolPriceDiff.setTextColor(ContextCompat.getColor(context, R.color.colorTextGreen));
                }
                itemHolder.txvPetrolPriceDiff.setVisibility(View.VISIBLE);
            }

            if (Utils.isNullOrEmpty(response.getData().getDieselPriceDiff())) {
                itemHolder.txvDieselPriceDiff.setVisibility(View.GONE);
            } else {
                itemHolder.txvDieselPriceDiff.setText(response.getData().getDieselPriceDiff());
                if (response.getData().getDieselPriceDiff().contains("+")) {
                    itemHolder.txvDieselPriceDiff.setTextColor(ContextCompat.getColor(context, R.color.google_login_color));
                } else {
                    itemHolder.txvDieselPriceDiff.setTextColor(ContextCompat.getColor(context, R.color.colorTextGreen));
                }
                itemHolder.txvDieselPriceDiff.setVisibility(View.VISIBLE);
            }

            // City and state are joined through the format_fuel_city_name string.
            itemHolder.txvCityName.setText(context.getString(R.string.format_fuel_city_name, response.getData().getCity(), response.getData().getState()));

            // Connected, no error and not loading is the only combination that shows the price
            // container.
            showOrHideFuelPricesUiElements(itemHolder, true, false, false, "");
        } else {
            showOrHideFuelPricesUiElements(itemHolder, true, true, false, context.getString(R.string.error_message));
        }
    }

    /**
     * Sets three areas from three flags. The no-internet layout shows unless connected without
     * error, and the loader follows isLoading. Prices show only when connected, error-free and not
     * loading. Example: retry passes true, false, true, which hides the no-internet layout and the
     * prices and shows the loader.
     */
    public void showOrHideFuelPricesUiElements(FuelPriceItemViewHolder itemHolder, boolean isConnected,
                                                boolean error, boolean isLoading, String errorMessage) {
        itemHolder.layoutNoInternet.setVisibility(isConnected && !error ? View.GONE : View.VISIBLE);
        itemHolder.loader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        itemHolder.layoutFuelPriceContainer.setVisibility(!isConnected || error || isLoading ? View.GONE : View.VISIBLE);
        // An empty or null message falls back to the generic error text, so the error label is
        // never left blank.
        if (Utils.isNullOrEmpty(errorMessage)) {
            itemHolder.txvErrorMessage.setText(context.getString(R.string.error_message));
        } else {
            itemHolder.txvErrorMessage.setText(errorMessage);
        }
    }


    @Override
    public int getItemCount() {
        return viewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Values come back as stored, so onCreateViewHolder matches them against the
        // HomeScreenFragment constants, and unmatched ones get the fallback holder.
        return viewTypeList.get(position);
    }

    /**
     * On response received from activity
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on result code 100 together with request code 121; every other pair is
        // ignored.
        if (resultCode == 100) {
            switch (requestCode) {
                case 121:
                    if (data.hasExtra("FUEL_CITY")) {
                        FuelCity fuelCity = (FuelCity) data.getSerializableExtra("FUEL_CITY");
                        // With no fuel-price row bound yet, the chosen city is not saved and only
                        // a toast appears. Otherwise the city is saved first, so fetchFuelPrice
                        // reads it through getSelectedFuelCity. A different city name then misses
                        // the cache and goes to the network.
                        if (itemHolder != null) {
                            PreferencesHelper.setSelectedFuelCity(fuelCity);
                            showOrHideFuelPricesUiElements(itemHolder, true, false, true, "");
                            fetchFuelPrice(itemHolder);
                        } else {
                            ToastHelper.showToast(context, context.getString(R.string.error_message), false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Holds the ad container views. onBindViewHolder leaves them untouched.
     */
    public static class AdvertisementItemViewHolder extends RecyclerView.ViewHolder {
        public CardView betweenAdContainer;
        public FrameLayout betweenAd;

        public AdvertisementItemViewHolder(@NonNull View itemView) {
            super(itemView);
            betweenAdContainer = itemView.findViewById(R.id.betweenAdContainer);
            betweenAd = itemView.findViewById(R.id.betweenAd);
        }
    }

    /**
     * Each category and trending holder only looks up the nested RecyclerView that
     * onBindViewHolder configures.
     */
    public static class TopCategoryItemViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;


        public TopCategoryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public static class BottomCategoryItemViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public BottomCategoryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Looks up every view that the fuel-price methods fill or show and hide; each id must exist in
     * template_fuel_price.
     */
    public static class FuelPriceItemViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar loader;
        public LinearLayout layoutNoInternet, layoutFuelPriceContainer;
        public TextView txvPetrolPrice, txvPetrolPriceDiff, txvDieselPrice, txvDieselPriceDiff, txvCityName, txvErrorMessage;
        public TextView txvChangeCity;
        public AppCompatButton btnRetry;

        public FuelPriceItemViewHolder(@NonNull View itemView) {
            super(itemView);
            loader = itemView.findViewById(R.id.pb_loader);
            layoutFuelPriceContainer = itemView.findViewById(R.id.ll_fuel_price_container);
            layoutNoInternet = itemView.findViewById(R.id.ll_no_internet);
            txvErrorMessage = itemView.findViewById(R.id.txvErrorMessage);


            txvPetrolPrice = itemView.findViewById(R.id.tv_petrol_price);
            txvDieselPrice = itemView.findViewById(R.id.tv_diesel_price);
            txvPetrolPriceDiff = itemView.findViewById(R.id.tv_petrol_price_diff);
            txvDieselPriceDiff = itemView.findViewById(R.id.tv_diesel_price_diff);
            txvCityName = itemView.findViewById(R.id.tv_city_name);
            txvChangeCity = itemView.findViewById(R.id.txvChangeCity);
            btnRetry = itemView.findViewById(R.id.btn_retry);
        }
    }

    public static class TrendingCelebrityItemViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public TrendingCelebrityItemViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }
}
