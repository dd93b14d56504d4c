/*
 * Shows a searchable list of fuel states and cities, loaded either from a saved response or from
 * the server, with error and empty states in the same screen. onCreate builds the views, hands an
 * empty list to the adapter and wires the search box to the adapter's filter, then calls
 * managePageElements. That method picks cached data or fetchServerData; both put the result in
 * fuelStateCitiesList and call updateUI, which passes it to the adapter and uses
 * showOrHideElements to switch between list and message views. Back navigation goes through a
 * press counter held in Glob that decides when to show an interstitial ad before finishing.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.FuelStateCityListAdapter;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.datamodels.FuelCityResponse;
import adjj.etlkdhefe.pmontjee.datamodels.FuelStateCities;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.utils.PreferencesHelper;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FuelCitySearchingActivity extends AppCompatActivity {
    public EditText etSearchKeyword;
    public RecyclerView recyclerViewList;
    public FuelStateCityListAdapter adapter;
    /**
     * Starts as the empty list given to the adapter and is later replaced by the response data, so
     * the adapter only sees new data through setData in updateUI.
     */
    public List<FuelStateCities> fuelStateCitiesList;
    public View errorContainer;
    public ImageView errorImage;
    public TextView txvTitle;
    public TextView txvSubTitle;
    public Button btnAction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_fuel_city_searching);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);

        }

        // The navigation icon exists here because the up indicator was enabled on the action bar
        // above.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        mTitle.setText(R.string.activity_search_fuel_city);



        etSearchKeyword = (EditText) findViewById(R.id.etSearchKeyword);
        recyclerViewList = (RecyclerView) findViewById(R.id.recyclerViewList);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = (ImageView) findViewById(R.id.errorImageView);
        txvTitle = (TextView) findViewById(R.id.titleTextView);
        txvSubTitle = (TextView) findViewById(R.id.subtitleTextView);
        btnAction = (Button) findViewById(R.id.actionButton);


        fuelStateCitiesList = new ArrayList<>();
        recyclerViewList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerViewList.setLayoutManager(llm);
        // The adapter is attached before any data arrives so the list has an adapter from the
        // start; data reaches it later through setData.
        adapter = new FuelStateCityListAdapter(this, fuelStateCitiesList);
        recyclerViewList.setAdapter(adapter);


        etSearchKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // filter your list from your input
                String searchKeyword = etSearchKeyword.getText().toString();
                // Filters after every edit, and is skipped when a response supplied no data list.
                if (fuelStateCitiesList != null) {
                    adapter.filter(searchKeyword);
                }

            }
        });


        // Initial retry handler; each state in showOrHideElements later replaces this listener.
        findViewById(R.id.actionButton).setOnClickListener(v -> {
            managePageElements();
        });
        managePageElements();
    }

    /**
     * Offline, shows the connection error. Online, the saved response is reused only when a
     * positive last fetch time is stored, Utils.isHoursDiff(lastTime, 3) returns true and the
     * saved status is 200; any other case fetches from the server.
     */
    public final void managePageElements() {
        if (Utils.isNetworkConnected(this)) {
            long lastTime = PreferencesHelper.getFuelCitySearchingLastFetchTime();

            if (lastTime > 0 && Utils.isHoursDiff(lastTime, 3)) {
                FuelCityResponse mResponse = PreferencesHelper.getFuelCityResponse();
                if (mResponse.getStatusCode() == 200) {
                    fuelStateCitiesList = mResponse.getData();
                    updateUI();
                    return;
                }
            }
            fetchServerData();
        } else {
            showOrHideElements(false, false, false, "");
        }
    }


    /**
     * Stores the fetch time and the response before checking the status, so a failed response is
     * saved too; managePageElements then skips it because it only reuses status 200.
     */
    public final void fetchServerData() {
        TaskHandler.newInstance().fetchFuelCities(this, true, new TaskHandler.ResponseHandler<FuelCityResponse>() {
            @Override
            public void onResponse(FuelCityResponse response) {
                PreferencesHelper.setFuelCitySearchingLastFetchTime(System.currentTimeMillis());
                PreferencesHelper.setFuelCityResponse(response);
                if (response.getStatusCode() == 200) {
                    fuelStateCitiesList = response.getData();
                    updateUI();
                } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                    showOrHideElements(true,true, false, response.getStatusMessage());
                } else {
                    showOrHideElements(true,true, false, "");
                }
            }

            @Override
            public void onError(String str) {
                // Network or parsing failures report no message, so the generic error text is
                // shown.
                showOrHideElements(true,true, false, "");
            }
        });
    }


    /**
     * A non-empty list shows the list views and refreshes the adapter; a null or empty list shows
     * the empty state instead.
     */
    public final void updateUI() {
        if (fuelStateCitiesList != null && fuelStateCitiesList.size() > 0) {
            showOrHideElements(true,false, false, "");
            if (adapter != null) {
                adapter.setData(fuelStateCitiesList);
                adapter.notifyDataSetChanged();
            }
        } else {
            showOrHideElements(true,false, true, "");
        }
    }

    /**
     * The list and search box are visible only when connected, with no error and a non-empty list;
     * otherwise the error container replaces them. The message branches are checked in the order
     * offline, empty, error, so only the first matching case sets the image, texts and button
     * action; str is read only in the error case.
     */
    public final void showOrHideElements(boolean isNetworkConnected, boolean isError, boolean isListEmpty, String str) {
        if (isNetworkConnected && !isError && !isListEmpty) {
            errorContainer.setVisibility(View.GONE);
            etSearchKeyword.setVisibility(View.VISIBLE);
            recyclerViewList.setVisibility(View.VISIBLE);
        } else {
            errorContainer.setVisibility(View.VISIBLE);
            etSearchKeyword.setVisibility(View.GONE);
            recyclerViewList.setVisibility(View.GONE);
        }

        if (!isNetworkConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                managePageElements();
            });
        } else if (isListEmpty) {

            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // In the empty state the button leaves the screen, passing through the ad counter in
            // onBackPressed.
            btnAction.setOnClickListener(v -> {
                onBackPressed();
            });
        } else if (isError) {
            // A blank message falls back to the stock error subtitle so the subtitle is never left
            // empty.
            if (Utils.isNullOrEmpty(str)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(str);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                managePageElements();
            });
        }
    }


    /**
     * Each back press adds one to the shared Glob.click_counter. The ad check runs first, so if
     * ad_show_position and click_count are equal only the ad branch runs and the counter is not
     * reset here; reaching click_count finishes and resets it to 0, and any other count just
     * finishes.
     */
    @Override
    public void onBackPressed() {
        Glob.click_counter++;
        if (Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(this);
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    // If no ad was loaded, the first tick resets both flags and finishes at once;
                    // if one was loaded, ticks keep polling until the close flag is set, then
                    // reset both flags, stop the timer and finish.
                    if (Google_Intertitial.Load) {
                        if (Google_Intertitial.close) {
                            Log.d("AAA", Google_Intertitial.close + "");
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            timer.cancel();
                            finish();
                        } else {
                            Log.d("AAA", Google_Intertitial.close + "");
                        }
                    } else {
                        Google_Intertitial.close = false;
                        Google_Intertitial.Load = false;
                        timer.cancel();
                        finish();
                    }

                }
            };
            // Starts with no delay and polls every 5 milliseconds until one of the branches
            // cancels the timer.
            timer.scheduleAtFixedRate(timerTask, 0, 5);
        } else if (Glob.click_counter == Glob.click_count) {
            finish();
            Glob.click_counter = 0;
        } else {
            finish();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it counts toward the ad counter just
        // like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other items still reach the superclass, but the method reports them as handled whatever
        // the superclass returns.
        super.onOptionsItemSelected(item);
        return true;
    }
}
