/*
 * Lists bike models for one brand or for one price range, and opens the details screen for the
 * model the user taps. onCreate reads the brand or price range from the launching intent, sets the
 * toolbar title, wires the list and calls fetchData. fetchData asks TaskHandler for the models and
 * passes the answer to updateUI, or to showOrHideElements on failure. Models received are kept in
 * modelList, which the adapter displays and onItemSelected indexes by position. Taps and back
 * presses both advance Glob.click_counter; when it reaches Glob.ad_show_position, an interstitial
 * is shown and a timer waits on its flags before navigating or finishing.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.BikesRecyclerViewAdapter;
import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeBrand;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeModel;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeModelsResponse;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself to the adapter as the click listener, so item taps arrive at onItemSelected with
 * the adapter position.
 */
public class BikeModelsActivity extends AppCompatActivity implements IRecyclerViewClickListener {

    /**
     * Views of the single error panel; showOrHideElements fills them for both the offline case and
     * the failed-load case.
     */
    public View errorContainer;
    public ImageView errorImage;
    public TextView txvTitle, txvSubTitle;
    public Button btnAction, btnNegativeAction;

    public RecyclerView recyclerViewList;
    public BikesRecyclerViewAdapter adapter;
    /**
     * Positions reported by the adapter are used directly as indexes into this list. updateUI
     * appends to it and then hands the whole list to the adapter.
     */
    public List<BikeModel> modelList = new ArrayList<>();

    /**
     * Set from the BRAND extra. When it is null, priceRange decides the title and the filter; when
     * both are missing, the request uses brand id "0" with an empty filter.
     */
    public BikeBrand brand;
    public String priceRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these calls
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bike_models);

        // Either extra may be absent, in which case the getter yields null; the title logic and
        // fetchData handle that.
        brand = (BikeBrand) getIntent().getSerializableExtra("BRAND");
        priceRange = getIntent().getStringExtra("PRICE_RANGE");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Tints the up arrow that setDisplayHomeAsUpEnabled(true) put on the toolbar.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        // The brand name wins. Without a brand, a non-empty price range gives the filtered title;
        // otherwise the generic title is used.
        if (brand != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(brand.getBrandName());
        } else {
            if (!Utils.isNullOrEmpty(priceRange)) {
                ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_bike_models_filtered));
            } else {
                ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_bike_models));
            }
        }
        
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);

        recyclerViewList = findViewById(R.id.recyclerViewList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.setNestedScrollingEnabled(false);
        // The adapter receives this activity as its listener, which is how onItemSelected gets
        // called.
        adapter = new BikesRecyclerViewAdapter(this, "BIKE_MODELS", this);
        recyclerViewList.setAdapter(adapter);

        // Must run after the error views and the list are bound, because when offline it calls
        // showOrHideElements straight away.
        fetchData();

        Google_Native_banner.Load_Google_Native(this, (LinearLayout) findViewById(R.id.Nativead));
    }

    /**
     * When offline, shows the connection panel and sends no request. The brand id takes priority,
     * and the price range is turned into a filter only when there is no brand.
     */
    public final void fetchData() {
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, getString(R.string.no_network_message));
            return;
        }

        String requestBrandId = "0";
        String filterRange = "";
        if (brand != null) requestBrandId = String.valueOf(brand.getId());
        else {
            if (!Utils.isNullOrEmpty(priceRange)) {
                // Worked example: "1.5 - 2.5 x" becomes "1.5_2.5 x", then "15_25 x", then
                // "15_25_x". The dot goes through replace, so it is matched literally; with
                // replaceAll the pattern "." would match every character.
                filterRange = priceRange.replaceAll(" - ", "_")
                        .replace(".", "")
                        .replaceAll(" ", "_");
            }
        }

        // Any error from the request is shown as the generic error, with the network treated as
        // up.
        TaskHandler.newInstance().fetchBikeModels(this, requestBrandId, filterRange, true, new TaskHandler.ResponseHandler<BikeModelsResponse>() {
            @Override
            public void onError(String error) {
                showOrHideElements(true, false, getString(R.string.error_message));
            }

            @Override
            public void onResponse(BikeModelsResponse response) {
                updateUI(response);
            }
        });
    }

    /**
     * The list is visible only when both flags are true; otherwise the error panel is shown. When
     * isNetworkConnected is false, the connection texts are used and messageToDisplay is ignored.
     * When both flags are true, only visibility changes and the panel texts stay as they were.
     */
    public final void showOrHideElements(boolean isNetworkConnected, boolean isDataAvailable, String messageToDisplay) {
        errorContainer.setVisibility((isNetworkConnected && isDataAvailable) ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility((isNetworkConnected && isDataAvailable) ? View.VISIBLE : View.GONE);
        // The negative button is hidden in every case.
        btnNegativeAction.setVisibility(View.GONE);

        if (!isNetworkConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry goes back through fetchData, which checks connectivity again.
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            });
        } else {
            if (!isDataAvailable) {
                // A null or empty message falls back to the generic error text.
                if (Utils.isNullOrEmpty(messageToDisplay)) {
                    txvTitle.setText(getString(R.string.txt_error_title));
                    txvSubTitle.setText(getString(R.string.error_message));
                } else {
                    txvTitle.setText(getString(R.string.txt_error_title));
                    txvSubTitle.setText(messageToDisplay);
                }

                errorImage.setImageResource(R.drawable.bug);
                btnAction.setText(getString(R.string.btn_try_again));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchData();
                    }
                });
            }
        }
    }

    /**
     * Success needs a non-null response, status code 200 and a non-empty data list. Any other case
     * shows the generic error. New models are added to the end of modelList before the adapter is
     * updated.
     */
    public final void updateUI(BikeModelsResponse response) {
        if (response != null && response.getStatusCode() == 200) {
            if (response.getData() != null && response.getData().size() > 0) {
                modelList.addAll(response.getData());
                adapter.updateModelList(modelList);
                showOrHideElements(true, true, "");
            } else {
                showOrHideElements(true, false, getString(R.string.error_message));
            }
        } else {
            showOrHideElements(true, false, getString(R.string.error_message));
        }
    }

    @Override
    public void onItemSelected(final int position) {
        // Ignores taps whose position is at or past the end of modelList, or that point at a null
        // entry.
        if (modelList != null && modelList.size() > 0 && position < modelList.size() && modelList.get(position) != null) {
            Bundle params = new Bundle();
            params.putString("BIKE", "BIKE_MODEL " + modelList.get(position).getBikeModelName());
            params.putString("content_type", "BIKE_MODEL");


            // The counter is incremented before both comparisons. Example with ad_show_position 2
            // and click_count 3: tap 1 gives 1 and goes straight to details; tap 2 gives 2 and
            // shows the ad; tap 3 gives 3, goes to details and resets the counter to 0.
            if (++Glob.click_counter == Glob.ad_show_position) {
                Google_Intertitial.Show_Intertitial_Ad(BikeModelsActivity.this);

                // Poll until the interstitial has been closed (or failed to load) before opening the details screen
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        // Load being false is treated as no ad showing, so navigation happens at
                        // once. When Load is true, the task keeps polling until close becomes
                        // true. This runs on the Timer's own thread, not the main thread.
                        if (Google_Intertitial.Load) {
                            if (Google_Intertitial.close) {

                                Log.d("AAA", "" + Google_Intertitial.close);

                                // Both flags are cleared and the timer cancelled before
                                // navigating, so the next ad starts from false flags and this task
                                // stops repeating.
                                Google_Intertitial.close = false;
                                Google_Intertitial.Load = false;
                                timer.cancel();

                                Intent intent = new Intent(BikeModelsActivity.this, BikeModelDetailsActivity.class);
                                // position is final, so the task opens the model that was tapped
                                // even though it runs later.
                                intent.putExtra("BIKE_MODEL", modelList.get(position));
                                intent.putExtra("BIKE_BRAND", brand);
                                startActivity(intent);


                            } else {
                                Log.d("AAA", "" + Google_Intertitial.close);
                            }
                        } else {

                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            timer.cancel();

                            Intent intent = new Intent(BikeModelsActivity.this, BikeModelDetailsActivity.class);
                            intent.putExtra("BIKE_MODEL", modelList.get(position));
                            intent.putExtra("BIKE_BRAND", brand);
                            startActivity(intent);

                        }

                    }
                };
                // Runs once immediately, then every 5 ms, until one of the branches cancels the
                // timer.
                timer.scheduleAtFixedRate(timerTask, 0, 5);
            } else if (Glob.click_counter == Glob.click_count) {

                // On reaching click_count, navigation happens directly and the counter restarts
                // from 0.
                Intent intent = new Intent(BikeModelsActivity.this, BikeModelDetailsActivity.class);
                intent.putExtra("BIKE_MODEL", modelList.get(position));
                intent.putExtra("BIKE_BRAND", brand);
                startActivity(intent);
                Glob.click_counter = 0;

            } else {
                Intent intent = new Intent(BikeModelsActivity.this, BikeModelDetailsActivity.class);
                intent.putExtra("BIKE_MODEL", modelList.get(position));
                intent.putExtra("BIKE_BRAND", brand);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onBackPressed() {

        // Uses the same shared counter and thresholds as item taps, so back presses and taps
        // together decide when the ad appears.
        if (++Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(BikeModelsActivity.this);
            // Poll until the interstitial has been closed (or failed to load) before finishing
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {

                    if (Google_Intertitial.Load) {
                        if (Google_Intertitial.close) {

                            Log.d("AAA", "" + Google_Intertitial.close);

                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            timer.cancel();


                            finish();
                        } else {
                            Log.d("AAA", "" + Google_Intertitial.close);
                        }
                    } else {

                        Google_Intertitial.close = false;
                        Google_Intertitial.Load = false;
                        timer.cancel();

                        finish();
                    }
                }
            };
            // Same schedule as in onItemSelected: starts immediately, then polls every 5 ms until
            // cancelled.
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
        // The up button goes through onBackPressed, so it also counts toward the ad. Other items
        // are passed to super, but true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        super.onOptionsItemSelected(item);
        return true;
    }
}
