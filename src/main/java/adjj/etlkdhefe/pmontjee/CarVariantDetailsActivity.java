/*
 * Shows one car variant's details in tabs backed by a ViewPager. onCreate reads the variant and
 * model from the Intent, sets the title and calls fetchData. fetchData stores a valid response in
 * mResponse and calls prepareTabsContent, which builds a new adapter and fresh Overview,
 * Specifications and Features fragments on every call. Back presses share the Glob.click_counter
 * cycle used by the model list screen and finish only once the Google_Intertitial flags allow it.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.TabPagerAdapter;
import adjj.etlkdhefe.pmontjee.ads.Google_Banner;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModel;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarVariant;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarVariantDetailsResponse;
import adjj.etlkdhefe.pmontjee.fragments.FeaturesTabFragment;
import adjj.etlkdhefe.pmontjee.fragments.OverviewTabFragment;
import adjj.etlkdhefe.pmontjee.fragments.SpecificationsTabFragment;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Timer;
import java.util.TimerTask;

public class CarVariantDetailsActivity extends AppCompatActivity {

    public CarVariant carVariant;
    public CarVariantDetailsResponse mResponse;

    public TabLayout tabLayout;
    public ViewPager viewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_car_variant_details);

        // carModel is needed only for the title, so it stays a local; carVariant is kept because
        // fetchData reads its id.
        carVariant = (CarVariant) getIntent().getSerializableExtra("CAR_VARIANT");
        CarModel carModel = (CarModel) getIntent().getSerializableExtra("CAR_MODEL");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        // The combined title needs both names; if either extra is missing, the generic title is
        // shown instead.
        if (carModel != null && carVariant != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.format_variant_name, carModel.getCarModelName(), carVariant.getVariantName()));
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_car_variant_details);
        }

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        // Keeps the tab strip's selection in step with swipes of the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        fetchData();

        LinearLayout adView =  findViewById(R.id.Bannerad);
        Google_Banner.Load_Google_Banner(this, adView);

    }

    /**
     * Rebuilds all tabs from scratch. With connected and success it needs mResponse and its
     * details to be non-null, which fetchData ensures by setting mResponse only on that path. Any
     * other combination shows the three tabs in their no-data state.
     */
    public final void prepareTabsContent(boolean connected, boolean success) {

        OverviewTabFragment overviewFragment = OverviewTabFragment.newInstance();
        SpecificationsTabFragment specificationsFragment = SpecificationsTabFragment.newInstance();
        FeaturesTabFragment featuresFragment = FeaturesTabFragment.newInstance();

        if (connected && success) {

            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            // Counts the optional overview tab so the offscreen limit below covers every page: 3
            // with an overview, 2 without, keeping all tab fragments alive while swiping.
            int overviewPageCount = 0;
            // The overview tab is added only when the overview is non-null and non-empty. The same
            // test is repeated below so that fragment receives flags and data only when it is part
            // of the adapter.
            if (this.mResponse.getDetails().getOverview() != null && !this.mResponse.getDetails().getOverview().isEmpty()) {
                adapter.addFragment(overviewFragment, getString(R.string.tab_overview));
                overviewPageCount ++;
            }
            adapter.addFragment(specificationsFragment, getString(R.string.tab_specification));
            adapter.addFragment(featuresFragment, getString(R.string.tab_features));

            viewPager.setOffscreenPageLimit(overviewPageCount + 2);
            viewPager.setAdapter(adapter);

            if (this.mResponse.getDetails().getOverview() != null && !this.mResponse.getDetails().getOverview().isEmpty()) {
                overviewFragment.noDataAvailable(true, true);
            }
            // Each shown fragment is marked as having data before its content is published.
            specificationsFragment.noDataAvailable(true, true);
            featuresFragment.noDataAvailable(true, true);

            if (this.mResponse.getDetails().getOverview() != null && !this.mResponse.getDetails().getOverview().isEmpty()) {
                overviewFragment.publishData(mResponse.getDetails().getOverview());
            }
            specificationsFragment.publishData(mResponse.getDetails().getSpecifications());
            featuresFragment.publishData(mResponse.getDetails().getFeatures());

        } else {

            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(overviewFragment, getString(R.string.tab_overview));
            adapter.addFragment(specificationsFragment, getString(R.string.tab_specification));
            adapter.addFragment(featuresFragment, getString(R.string.tab_features));

            // All three tabs are present on failure, so the limit is the full 3.
            viewPager.setOffscreenPageLimit(3);

            // The fragments get false for both flags even when the device was online and only the
            // request failed, so they cannot tell the two cases apart.
            overviewFragment.noDataAvailable(false, false);
            specificationsFragment.noDataAvailable(false, false);
            featuresFragment.noDataAvailable(false, false);
            // Set after the flags: a pager that is already laid out creates the fragments' views,
            // which read the flags only then, inside setAdapter.
            viewPager.setAdapter(adapter);

        }

        // Links the tabs to the pager after its adapter is set, so the tabs are created from the
        // adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        Utils.apply(CarVariantDetailsActivity.this, tabLayout);
    }

    public final void fetchData() {

        // When offline, the tabs are shown in their failure state right away and no request is
        // made.
        if (!Utils.isNetworkConnected(this)) {
            prepareTabsContent(false,false);
            return;
        }

        // A missing variant extra falls back to id "0".
        String variantId = carVariant != null ? String.valueOf(carVariant.getId()) : "0";

        TaskHandler.newInstance().fetchCarVariantDetails(CarVariantDetailsActivity.this, variantId, true, new TaskHandler.ResponseHandler<CarVariantDetailsResponse>() {
            @Override
            public void onResponse(CarVariantDetailsResponse response) {
                // Only a status-200 response with non-null details is stored; anything else,
                // including null, is handled like an error.
                if (response == null || response.getStatusCode() != 200 || response.getDetails() == null) {
                    prepareTabsContent(true,false);
                } else {
                    mResponse = response;
                    prepareTabsContent(true,true);
                }
            }

            @Override
            public void onError(String message) {
                // The error message is discarded; the tabs only show their failure state.
                prepareTabsContent(true,false);
            }
        });

    }


    /**
     * Uses the same Glob.click_counter cycle as the model list screen. On reaching
     * ad_show_position it calls Show_Intertitial_Ad and polls, finishing once close is set or Load
     * is false. On reaching click_count it finishes and resets the counter; otherwise it finishes
     * at once.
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

                                              // While Load is true and close is false, the timer
                                              // keeps running. Any other state clears both flags
                                              // so the next cycle starts from false, then stops
                                              // the timer and closes the screen.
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
        // The up arrow goes through onBackPressed, so it also advances the counter.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Unhandled items are passed to super but reported as handled regardless of its result.
        super.onOptionsItemSelected(item);
        return true;
    }
}
