/*
 * Shows bike brands in a three-column grid fetched through TaskHandler, with a shimmer placeholder
 * while loading and one shared error panel for no network, failed or empty responses. fetchData's
 * callback always calls hideLoading, then either updateUI or showOrHideUIElements, whose retry
 * button loops back through showLoading and fetchData. Tapping a brand and pressing back both
 * advance Glob.click_counter; on the matching count they show an interstitial and poll
 * Google_Intertitial's Load and close flags on a Timer before opening BikeModelsActivity or
 * finishing. brandList maps a tapped position back to the BikeBrand put in the intent.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.BikesRecyclerViewAdapter;
import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeBrand;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeBrandsResponse;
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
 * Also acts as the adapter's click listener, so grid taps arrive at onItemSelected with the tapped
 * position.
 */
public class BikeBrandsActivity extends AppCompatActivity implements IRecyclerViewClickListener {

    public ShimmerFrameLayout shimmerLayout;
    public RecyclerView recyclerView;
    public View errorContainer;
    public NestedScrollView contentContainer;
    public ImageView errorImage;
    public TextView txvTitle, txvSubTitle;
    public Button btnAction, btnNegativeAction;
    /**
     * Holds the brands given to the adapter, in the same order; onItemSelected indexes it by
     * adapter position, so the two must stay in step.
     */
    public List<BikeBrand> brandList = new ArrayList<>();

    public BikesRecyclerViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws; with the
        // fullscreen flag this hides both the window title and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bike_brands);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // getNavigationIcon only has an icon to tint because the up arrow was enabled above; the
        // title is shown by the toolbar's own TextView, since the action bar title is hidden.
        toolbar.getNavigationIcon().setColorFilter(
                getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);
        TextView title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        title.setText(getString(R.string.activity_bike_brands));

        shimmerLayout = findViewById(R.id.shimmerLayout);
        recyclerView = findViewById(R.id.widgetsRecyclerView);

        errorContainer = findViewById(R.id.errorContainer);
        contentContainer = findViewById(R.id.contentContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);


        // Three columns: for example, 10 brands fill 4 rows, the last holding one item. Nested
        // scrolling is off so the enclosing NestedScrollView scrolls the grid as a whole.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new BikesRecyclerViewAdapter(this, "BIKE_BRANDS", this);
        recyclerView.setAdapter(adapter);

        // showLoading is not called before this first fetch; the shimmer animation is started by
        // onResume.
        fetchData();
    
          Google_Native_banner.Load_Google_Native(this, (LinearLayout)findViewById(R.id.Nativead));
    }

    public final void fetchData() {

        // With no network, no request is made: hideLoading reveals the grid, and isConnected false
        // selects the Wi-Fi panel, whose retry button calls fetchData again.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), false);
            hideLoading();
            showOrHideUIElements(false, false, "");
            return;
        }

        TaskHandler.newInstance().fetchBikeBrands(this, false, new TaskHandler.ResponseHandler<BikeBrandsResponse>() {
            @Override
            public void onResponse(BikeBrandsResponse response) {
                // hideLoading runs first in every branch, so the shimmer stops whatever the
                // outcome.
                hideLoading();
                if (response == null) {
                    showOrHideUIElements(true, true, "");
                    return;
                }
                // Any status other than 200 shows the bug panel with the server's status message,
                // or the generic message if that is null or empty; only a 200 reaches updateUI.
                if (response.getStatusCode() != 200) {
                    showOrHideUIElements(true, true, response.getStatusMessage());
                    return;
                }
                updateUI(response);
            }

            @Override
            public void onError(String error) {
                hideLoading();
                showOrHideUIElements(true, true, error);
            }

        });
    }

    public final void updateUI(BikeBrandsResponse response) {

        // Null or empty data is shown as an error with the generic message. updateUI changes no
        // container visibility itself; after a retry the content is visible only because
        // showLoading made it so.
        if (response.getData() != null && response.getData().size() > 0) {
            // Clearing first stops a retry from appending a second copy of the brands.
            brandList.clear();
            brandList.addAll(response.getData());
            adapter.updateBrandList(brandList);
        } else {
            showOrHideUIElements(true, true, getString(R.string.error_message));
        }
    }

    @Override
    public void onItemSelected(int position) {

// Taps are ignored unless position indexes an existing, non-null brand in brandList.
if (brandList != null && brandList.size() > 0 && position < brandList.size()){
        if (brandList.get(position) != null) {
            Bundle params = new Bundle();
            params.putString("BIKE", "BIKE_BRAND " + brandList.get(position).getBrandName());
            params.putString("content_type", "BIKE_BRAND");
    
    // Glob.click_counter is shared with onBackPressed, so taps here and back presses
    // advance the same count. The interstitial is only shown on the press that makes it equal
    // Glob.ad_show_position.
    if (++Glob.click_counter == Glob.ad_show_position) {

           Google_Intertitial.Show_Intertitial_Ad(this);
// The Timer checks at once (delay 0) and then every 5 ms on its own background thread, until one
// of the branches below cancels it.
int TIMER_PERIOD = 5;
        final Timer timer = new java.util.Timer();
        // Polls until the interstitial is closed (or was never loaded), then opens the models screen
        timer.scheduleAtFixedRate(new java.util.TimerTask() {
          @Override
          public void run() {
            // If Load is false, no ad is waited for and the models screen opens on the first tick;
            // if true, each tick waits for close. Both flags are reset before opening, so the next
            // ad cycle starts from false.
            if (Google_Intertitial.Load) {
                        if (Google_Intertitial.close) {
                    Log.d("AAA", "" + Google_Intertitial.close);
                    Google_Intertitial.close = false;
                    Google_Intertitial.Load = false;
                    timer.cancel();
                    Intent intent = new Intent(BikeBrandsActivity.this, BikeModelsActivity.class);
                    intent.putExtra("BRAND", brandList.get(position));
                    startActivity(intent);
                  }
                  else
                  {
                    Log.d("AAA", "" + Google_Intertitial.close);
                  }
                } else {
                  Google_Intertitial.close = false;
                  Google_Intertitial.Load = false;
                  timer.cancel();
                    Intent intent = new Intent(BikeBrandsActivity.this, BikeModelsActivity.class);
                    intent.putExtra("BRAND", brandList.get(position));
                    startActivity(intent);
              }
          }
        }, 0, TIMER_PERIOD);
    }
        else if (Glob.click_counter == Glob.click_count) {
                    Intent intent = new Intent(BikeBrandsActivity.this, BikeModelsActivity.class);
                    intent.putExtra("BRAND", brandList.get(position));
                    startActivity(intent);
                    Glob.click_counter = 0;

        }
          else
          {
                    // Any other count opens the models screen directly, with no ad.
                    Intent intent = new Intent(BikeBrandsActivity.this, BikeModelsActivity.class);
                    intent.putExtra("BRAND", brandList.get(position));
                    startActivity(intent);
          }
        }
}
    }

    /**
     * (true, false) shows the content and hides the error panel without touching its text; (false,
     * any) shows the Wi-Fi panel; (true, true) shows the bug panel.
     */
    public final void showOrHideUIElements(boolean isConnected, boolean isError, String message) {

        errorContainer.setVisibility(isConnected && !isError ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(isConnected && !isError ? View.VISIBLE : View.GONE);

        // The second button is never used on this screen, so every call hides it.
        btnNegativeAction.setVisibility(View.GONE);

        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // setOnClickListener replaces any earlier listener, so repeated errors leave one retry
            // handler: restore the loading state, then fetch again.
            btnAction.setOnClickListener(v -> {
showLoading();
fetchData();
});
        } else if (isError) {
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
            btnAction.setOnClickListener(v -> {
showLoading();
fetchData();
});
        }
    }

    /**
     * Besides starting the shimmer, this hides the error panel and shows the content container,
     * which is what brings the grid back after a retry.
     */
    public final void showLoading() {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves both containers as they are; callers follow it with showOrHideUIElements or updateUI
     * to choose what appears.
     */
    public final void hideLoading() {
        shimmerLayout.stopShimmer();
        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        
          // Back presses share the tap counter; when the ad is shown, finish waits on the same
          // Load/close polling as onItemSelected.
          if (++Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(this);
            int TIMER_PERIOD = 5;
            final Timer timer = new java.util.Timer();
            // Polls until the interstitial is closed (or was never loaded), then finishes
            timer.scheduleAtFixedRate(new java.util.TimerTask() {
              @Override
              public void run() {
                if (Google_Intertitial.Load) {
                  if (Google_Intertitial.close) {
                    Log.d("AAA", "" + Google_Intertitial.close);
                    Google_Intertitial.close = false;
                    Google_Intertitial.Load = false;
                    timer.cancel();
                    BikeBrandsActivity.this.finish();
                  }
                  else
                  {
                    Log.d("AAA", "" + Google_Intertitial.close);
                  }
                } else {
                  Google_Intertitial.close = false;
                  Google_Intertitial.Load = false;
                  timer.cancel();
                  BikeBrandsActivity.this.finish();
                }
              }
            }, 0, TIMER_PERIOD);
          }
          else if (Glob.click_counter == Glob.click_count) {
            // Reaching click_count finishes without an ad and restarts the count from 0.
            this.finish();
                Glob.click_counter = 0;
          } else {
            this.finish();
          }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it counts toward the same ad
        // counter.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        // The result of super is discarded, so every menu item is reported as handled.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause so the placeholder animation runs only while the activity is in the
        // foreground.
        if (shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
    }
}
