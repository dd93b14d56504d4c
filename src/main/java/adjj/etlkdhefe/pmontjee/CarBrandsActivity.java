/*
 * Shows a three-column grid of car brands fetched through TaskHandler, and opens a models screen
 * for the brand the user taps. onCreate wires the views and calls fetchData. fetchData's callback
 * stops the shimmer placeholder, then either hands the brands to updateUI or passes an error
 * message to showOrHideUIElements. The error box's button loops back through onRetryClicked,
 * showLoading and fetchData. Item taps and back presses share the static Glob counters; when the
 * counter reaches Glob.ad_show_position, an interstitial is shown first and its flags are polled
 * before the action goes on.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.CarsRecyclerViewAdapter;
import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarBrand;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarBrandsResponse;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.helpers.ToastHelper;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own item click listener; onCreate passes it to the adapter, so grid taps
 * arrive in onItemSelected.
 */
public class CarBrandsActivity extends AppCompatActivity implements IRecyclerViewClickListener {

    public ShimmerFrameLayout shimmerLayout;
    public RecyclerView recyclerView;
    public View errorContainer;
    public NestedScrollView contentContainer;
    public ImageView errorImage;
    public TextView txvTitle;
    public TextView txvSubTitle;

    public Button btnAction;
    public Button btnNegativeAction;

    public CarsRecyclerViewAdapter adapter;

    /**
     * Holds the brands from the last successful response, and onItemSelected reads positions from
     * it. It is refilled in place, so it must stay in step with what the adapter shows.
     */
    public List<CarBrand> brandList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_car_brands);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Tints the up arrow that setDisplayHomeAsUpEnabled(true) enabled above, so the call
        // relies on that arrow being present.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);
        TextView title = toolbar.findViewById(R.id.action_bar_title);
        title.setText(getString(R.string.activity_car_brands));

        shimmerLayout = findViewById(R.id.shimmerLayout);
        recyclerView = findViewById(R.id.widgetsRecyclerView);
        errorContainer = findViewById(R.id.errorContainer);
        contentContainer = findViewById(R.id.contentContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction =  findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);

        // Three columns per row; with nested scrolling off, the grid moves with the enclosing
        // NestedScrollView rather than scrolling by itself.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new CarsRecyclerViewAdapter(this, "CAR_BRANDS", this);
        recyclerView.setAdapter(adapter);
        // The first fetch starts at once with no showLoading call before it, so the layout's
        // initial visibility decides what shows while it runs.
        fetchData();
        Google_Native_banner.Load_Google_Native(CarBrandsActivity.this,(LinearLayout) findViewById(R.id.Nativead));
    }

    public final void fetchData(){

        // Offline case: no request is made, and the error box gets the connection look
        // (isConnected=false); its retry button calls fetchData again.
        if(!Utils.isNetworkConnected(this)){
            ToastHelper.showToast(this, getString(R.string.no_network_message), false);
            hideLoading();
            showOrHideUIElements(false, false, "");
            return;
        }

        // Both callbacks call hideLoading first, so the shimmer stops on every outcome. For
        // example, status 404 with message "Not found" shows the error look with "Not found" as
        // the subtitle, while a null response falls back to the generic text.
        TaskHandler.newInstance().fetchCarBrands(this,
                false, new TaskHandler.ResponseHandler<CarBrandsResponse>() {
                    @Override
                    public void onError(String error) {
                        hideLoading();
                        showOrHideUIElements(true, true, error);
                    }

                    @Override
                    public void onResponse(CarBrandsResponse response) {
                        hideLoading();
                        if(response == null){
                            showOrHideUIElements(true, true, "");
                        }
                        else if(response.getStatusCode() != 200){
                            showOrHideUIElements(true, true, response.getStatusMessage());
                        }
                        else{
                            updateUI(response);
                        }
                    }
                });
    }

    public final void updateUI(final CarBrandsResponse response) {

        // Only a non-empty list replaces the brands; a null or empty data list keeps the old items
        // and shows the generic error box instead.
        if(response.getData() != null && response.getData().size() > 0){

            brandList.clear();
            brandList.addAll(response.getData());
            adapter.updateBrandList(brandList);
        }
        else {
            showOrHideUIElements(true, true, getString(R.string.error_message));
        }
    }

    @Override
    public void onItemSelected(final int i) {

        // Ignores taps on positions that are no longer valid, such as index 5 when brandList holds
        // five items (indices 0 to 4), and taps on null entries.
        if(brandList == null || brandList.size() <= 0 || i >= brandList.size() || brandList.get(i) == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("CAR", "CAR_BRAND " + brandList.get(i).getBrandName());
        bundle.putString("content_type", "CAR_BRAND");
        // This counter is shared with onBackPressed, so taps and back presses both move it toward
        // the ad position.
        Glob.click_counter++;

        if (Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(this);
            final Timer timer = new Timer();
            // Polls until the interstitial is closed (or never loaded), then opens the models screen
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // The task first runs immediately and then every 5 ms on the Timer's own
                    // thread. If Load is false, the ad counts as absent and navigation proceeds on
                    // the first run. Both exits reset the two flags and cancel the timer, so the
                    // next ad cycle starts clean and run stops firing.
                    if (Google_Intertitial.Load) {
                        if (Google_Intertitial.close) {

                            Log.d("AAA", "" + Google_Intertitial.close);
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            timer.cancel();
                            Intent intent = new Intent(CarBrandsActivity.this, CarModelsActivity.class);
                            // i is final so the task can still read brandList.get(i) when it fires
                            // later, after the ad closes.
                            intent.putExtra("BRAND", brandList.get(i));
                            startActivity(intent);
                        } else {
                            Log.d("AAA", "" + Google_Intertitial.close);
                        }
                    } else {
                        Google_Intertitial.close = false;
                        Google_Intertitial.Load = false;
                        timer.cancel();
                        Intent intent = new Intent(CarBrandsActivity.this, CarModelsActivity.class);
                        intent.putExtra("BRAND", brandList.get(i));
                        startActivity(intent);
                    }
                }
            }, 0, 5);
        } else {
            // Reaching click_count resets the counter to 0 and restarts the cycle; both branches
            // open the same screen. For example, with click_count 3 the third tap opens the models
            // screen and sets the counter back to 0.
            if (Glob.click_counter == Glob.click_count) {
                Intent intent = new Intent(this, CarModelsActivity.class);
                intent.putExtra("BRAND", brandList.get(i));
                startActivity(intent);
                Glob.click_counter = 0;
            } else {
                Intent intent = new Intent(this, CarModelsActivity.class);
                intent.putExtra("BRAND", brandList.get(i));
                startActivity(intent);
            }
        }
    }

    /**
     * Visibility rules: isConnected=false shows the error box with the connection-retry look.
     * isConnected=true with isError=true shows the error box with the generic error look.
     * isConnected=true with isError=false hides the box and shows the content.
     */
    public final void showOrHideUIElements(boolean isConnected, boolean isError, String message) {
        errorContainer.setVisibility(isConnected && !isError ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(isConnected && !isError ? View.VISIBLE : View.GONE);
        // The secondary button is hidden in every case, and the main button always gets a retry
        // listener whenever the error box is shown.
        btnNegativeAction.setVisibility(View.GONE);
        if(!isConnected){
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryClicked(v);
                }
            });
        } else if(isError){
            // A null or empty message falls back to the error_message text, so a null response or
            // an empty data list still shows readable text.
            if(Utils.isNullOrEmpty(message)){
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            }
            else{
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(message);
            }

            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryClicked(v);
                }
            });
        }
    }

    public void onRetryClicked(View view) {
        // showLoading hides the error box and grid and shows the shimmer; fetchData's callbacks
        // later undo this through hideLoading.
        showLoading();
        fetchData();
    }

    public final void showLoading() {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only stops and hides the shimmer and reveals the grid. Whether the error box or the content
     * shows is left to the showOrHideUIElements or updateUI call that follows.
     */
    public final void hideLoading() {
        shimmerLayout.stopShimmer();
        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Runs the same counter and ad cycle as onItemSelected, but its final step is finish()
        // instead of opening a screen.
        Glob.click_counter++;

        if (Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(this);
            final Timer timer = new Timer();
            // Polls until the interstitial is closed (or never loaded), then finishes
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // Mirrors the tap path: it polls while the loaded ad stays open, and finishes
                    // at once if no ad was loaded.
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
            }, 0, 5);

        } else {
            // Resets the counter at click_count, just as onItemSelected does.
            if (Glob.click_counter == Glob.click_count) {
                finish();
                Glob.click_counter = 0;
            } else {
                finish();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also advances the ad counter
        // and may show an interstitial.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other items are passed to the superclass, but true is returned whatever it reports.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the placeholder animation when the screen returns; onPause stops it so it does
        // not run while the screen is hidden.
        if(shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
    }

}
