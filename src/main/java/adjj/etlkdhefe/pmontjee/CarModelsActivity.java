/*
 * Lists car models for either a brand or a price range passed in the starting Intent, and opens a
 * details screen for the tapped model. onCreate reads the extras, binds the views and calls
 * fetchData. fetchData asks TaskHandler for the models and routes the result to updateUI or
 * showOrHideElements, which share modelList and the adapter. Taps and back presses both increment
 * the shared Glob.click_counter. When it reaches Glob.ad_show_position, the action waits on polled
 * Google_Intertitial flags before navigating or finishing.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.CarsRecyclerViewAdapter;
import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarBrand;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModel;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModelsResponse;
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

public class CarModelsActivity extends AppCompatActivity implements IRecyclerViewClickListener {

    public CarBrand brand;
    public String priceRange;
    public View errorContainer;
    public ImageView errorImage;
    public TextView txvTitle, txvSubTitle;
    public Button btnAction, btnNegativeAction;

    public List<CarModel> modelList = new ArrayList<>();
    public RecyclerView recyclerViewList;
    public CarsRecyclerViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_car_models);

        // Either extra may be absent; brand takes precedence over priceRange both for the title
        // below and for the request built in fetchData.
        brand = (CarBrand) getIntent().getSerializableExtra("BRAND");
        priceRange = getIntent().getStringExtra("PRICE_RANGE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        if (brand != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(brand.getBrandName());
        } else if (!Utils.isNullOrEmpty(priceRange)) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_car_models_filtered));
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_car_models));
        }

        // All views must be looked up before fetchData runs, because when offline it calls
        // showOrHideElements synchronously, and that method uses these fields.
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);
        recyclerViewList = findViewById(R.id.recyclerViewList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.setNestedScrollingEnabled(false);
        // The activity itself is passed in and implements IRecyclerViewClickListener, so row taps
        // arrive through onItemSelected.
        adapter = new CarsRecyclerViewAdapter(this, "CAR_MODELS", this);
        recyclerViewList.setAdapter(adapter);

        fetchData();

        LinearLayout adView = findViewById(R.id.Nativead);
        Google_Native_banner.Load_Google_Native(this, adView);

    }

    /**
     * Starts one load and also serves as the retry action of the error button. When offline it
     * shows the connection-error state and returns without making a request.
     */
    public final void fetchData() {

        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false,false, getString(R.string.no_network_message));
            return;
        }

        // The defaults mean no brand filter ("0") and no price filter (empty string); at most one
        // of the two is replaced below.
        String brandId = "0", filterRange = "";

        if (brand != null) {
            brandId = String.valueOf(brand.getId());
        } else if (!Utils.isNullOrEmpty(priceRange)) {
            // Turns the displayed range into a request token: " - " becomes "_", dots are dropped,
            // and remaining spaces become "_". For example "1.5 - 3 Lakh" becomes "1.5_3 Lakh",
            // then "15_3 Lakh", then "15_3_Lakh". The " - " step must come first, or the spaces
            // around the dash would each turn into "_".
            filterRange = priceRange.replaceAll(" - ", "_").replace(".", "").replaceAll(" ", "_");
        }

        TaskHandler.newInstance().fetchCarModels(CarModelsActivity.this, brandId, filterRange, true, new TaskHandler.ResponseHandler<CarModelsResponse>() {
            @Override
            public void onResponse(CarModelsResponse response) {
                updateUI(response);
            }

            @Override
            public void onError(String message) {
                // The handler's message is not shown; every failed request shows the generic error
                // text.
                showOrHideElements(true,false, getString(R.string.error_message));
            }
        });
    }

    /**
     * Switches between the list and the error panel. connected=false shows the connection error
     * and ignores message. connected with success=false shows the generic error title, with
     * message as subtitle or error_message when message is empty. connected and success only hides
     * the panel. Each error branch installs a fresh btnAction listener that calls fetchData again.
     */
    public final void showOrHideElements(boolean connected, boolean success, String message) {

        errorContainer.setVisibility(connected && success ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(connected && success ? View.VISIBLE : View.GONE);
        // The negative button is hidden in every state; nothing in this class shows it.
        btnNegativeAction.setVisibility(View.GONE);

        if (!connected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            });
        } else if (!success) {

            if (Utils.isNullOrEmpty(message)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(message);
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

    /**
     * A response counts as usable only with status 200 and a non-empty data list; anything else,
     * including null, shows the generic error.
     */
    public final void updateUI(CarModelsResponse response) {
        if (response == null || response.getStatusCode() != 200 || response.getData() == null
                || response.getData().size() <= 0) {
            showOrHideElements(true,false, getString(R.string.error_message));
            return;
        }
        // Appends to modelList, which this class never clears, then hands that list to the
        // adapter; onItemSelected indexes into the same list.
        modelList.addAll(response.getData());
        adapter.updateModelList(modelList);
        // An empty message is fine here because the success path of showOrHideElements never reads
        // it.
        showOrHideElements(true,true, "");
    }

    @Override
    public void onItemSelected(final int position) {
        // Ignores taps when the list is empty, the position is at or past its end, or the model
        // there is null.
        if (modelList == null || modelList.size() <= 0 || position >= modelList.size()
                || modelList.get(position) == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("CAR", "CAR_MODEL " + modelList.get(position).getCarModelName());
        bundle.putString("content_type", "CAR_MODEL");


        // Glob.click_counter is shared with the back-press handlers, so navigation in any
        // of these screens counts toward the next ad.
        Glob.click_counter++;
        // Each tap takes one of three paths. Reaching ad_show_position calls Show_Intertitial_Ad
        // and delays navigation; reaching click_count navigates and resets the counter to 0;
        // otherwise navigation happens at once. The ad path does not reset the counter. If
        // ad_show_position were 2 and click_count 4, taps would go: 1 direct, 2 ad path, 3 direct,
        // 4 direct plus reset. If the two values were equal, the ad path would win and no reset
        // would happen.
        if (Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(CarModelsActivity.this);
            // java.util.Timer runs run() on its own background thread and repeats it until one of
            // the branches below cancels the timer.
            final Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                                          @Override
                                          public void run() {

                                              // Load true with close false means keep polling.
                                              // Load true with close true, or Load false at any
                                              // tick, clears both flags, stops the timer and opens
                                              // the details screen, so the next use of the flags
                                              // starts from false.
                                              if (Google_Intertitial.Load) {
                                                  if (Google_Intertitial.close) {

                                                      Log.d("AAA", "" + Google_Intertitial.close);
                                                      Google_Intertitial.close = false;
                                                      Google_Intertitial.Load = false;
                                                      timer.cancel();
                                                      Intent intent = new Intent(CarModelsActivity.this, CarModelDetailsActivity.class);
                                                      // brand is null when the list came from a price
                                                      // range, so the details screen can receive a null
                                                      // CAR_BRAND.
                                                      intent.putExtra("CAR_MODEL", modelList.get(position));
                                                      intent.putExtra("CAR_BRAND", brand);
                                                      startActivity(intent);
                                                  } else {
                                                      Log.d("AAA", "" + Google_Intertitial.close);

                                                  }
                                              } else {
                                                  Google_Intertitial.close = false;
                                                  Google_Intertitial.Load = false;
                                                  timer.cancel();
                                                  Intent intent = new Intent(CarModelsActivity.this, CarModelDetailsActivity.class);
                                                  intent.putExtra("CAR_MODEL", modelList.get(position));
                                                  intent.putExtra("CAR_BRAND", brand);
                                                  startActivity(intent);

                                              }
                                          }
                                      }
                    , 0, 5);  // no initial delay, poll every 5 ms
        } else if (Glob.click_counter == Glob.click_count) {

            Intent intent = new Intent(CarModelsActivity.this, CarModelDetailsActivity.class);
            intent.putExtra("CAR_MODEL", modelList.get(position));
            intent.putExtra("CAR_BRAND", brand);
            startActivity(intent);
            // The reset comes after startActivity; the next tap counts from 1 again.
            Glob.click_counter = 0;

        } else {
            Intent intent = new Intent(CarModelsActivity.this, CarModelDetailsActivity.class);
            intent.putExtra("CAR_MODEL", modelList.get(position));
            intent.putExtra("CAR_BRAND", this.brand);
            startActivity(intent);
        }

    }


    /**
     * Uses the same counter cycle as onItemSelected, with finish() in place of opening the details
     * screen; super.onBackPressed is not called, so the screen closes through finish.
     */
    @Override
    public void onBackPressed() {

        Glob.click_counter++;
        if (Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(this);

            final Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                                          @Override
                                          public void run() {

                                              // Same flag handling as in onItemSelected: wait
                                              // while Load is true and close is false; otherwise
                                              // clear both flags, cancel the timer and finish.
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
                                      }
                    , 0, 5);  // no initial delay, poll every 5 ms
        } else if (Glob.click_counter == Glob.click_count) {

            finish();
            Glob.click_counter = 0;

        } else {
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed, so it also advances
        // Glob.click_counter.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other items are passed to super but reported as handled whatever super returns.
        super.onOptionsItemSelected(item);
        return true;
    }
}
