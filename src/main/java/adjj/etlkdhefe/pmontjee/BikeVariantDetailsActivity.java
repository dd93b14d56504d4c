/*
 * Shows the details of one bike variant in pager tabs for overview, specifications and features.
 * onCreate reads the variant and model from the intent, sets the title, links the tab strip to the
 * pager and calls fetchData. fetchData requests the variant details from TaskHandler, stores a
 * valid answer in mResponse and calls prepareTabsContent. prepareTabsContent builds new tab
 * fragments and gives them either the data or the no-data state. Back and up advance the shared
 * Glob.click_counter and may show an interstitial before finishing.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.TabPagerAdapter;
import adjj.etlkdhefe.pmontjee.ads.Google_Banner;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeModel;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeVariant;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeVariantDetailsResponse;
import adjj.etlkdhefe.pmontjee.fragments.BikeFeaturesTabFragment;
import adjj.etlkdhefe.pmontjee.fragments.BikeOverviewTabFragment;
import adjj.etlkdhefe.pmontjee.fragments.BikeSpecificationsTabFragment;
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

public class BikeVariantDetailsActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public BikeVariant bikeVariant;
    /**
     * Assigned only just before prepareTabsContent(true, true), which is the only path that reads
     * it; on the failure paths it is left untouched.
     */
    public BikeVariantDetailsResponse mResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bike_variant_details);

        // A missing variant makes fetchData request id "0". The model is used only for the title.
        bikeVariant = (BikeVariant) getIntent().getSerializableExtra("BIKE_VARIANT");
        BikeModel bikeModel = (BikeModel) getIntent().getSerializableExtra("BIKE_MODEL");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        // The formatted title needs both objects; if either is missing, the fixed title is used.
        if (bikeModel != null && bikeVariant != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.format_variant_name, bikeModel.getBikeModelName(), bikeVariant.getVariantName()));
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_bike_variant_details);
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Moves the tab highlight as pages are swiped. setupWithViewPager later links the tabs to
        // the pager in the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        fetchData();

        Google_Banner.Load_Google_Banner(this, (LinearLayout) findViewById(R.id.Bannerad));
    }


    /**
     * Builds a new adapter and new fragments on every call. On success there are two or three
     * tabs, depending on whether overview text exists; on failure all three tabs are shown in the
     * no-data state.
     */
    public final void prepareTabsContent(boolean isNetworkConnected, boolean isDataAvailable) {
        BikeOverviewTabFragment overviewFragment = BikeOverviewTabFragment.newInstance();
        BikeSpecificationsTabFragment specificationsFragment = BikeSpecificationsTabFragment.newInstance();
        BikeFeaturesTabFragment featuresFragment = BikeFeaturesTabFragment.newInstance();

        if (isNetworkConnected && isDataAvailable) {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            // Counts the optional overview tab so the offscreen limit covers every page: 3 when
            // the overview is present, 2 when it is absent.
            int overviewPageCount = 0;

            // The overview tab is only shown when the response has overview content
            if (mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty()) {
                adapter.addFragment(overviewFragment, getString(R.string.tab_overview));
                overviewPageCount++;
            }

            adapter.addFragment(specificationsFragment, getString(R.string.tab_specification));
            adapter.addFragment(featuresFragment, getString(R.string.tab_features));

            viewPager.setOffscreenPageLimit(overviewPageCount + 2);
            viewPager.setAdapter(adapter);

            // The same overview check is repeated, so a fragment that was never added to the
            // adapter receives no flags or data.
            if (mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty()) {
                overviewFragment.noDataAvailable(true, true);
            }
            // Each fragment is flagged as connected with data before its data is published.
            specificationsFragment.noDataAvailable(true, true);
            featuresFragment.noDataAvailable(true, true);

            if (mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty()) {
                overviewFragment.publishData(mResponse.getDetails().getOverview());
            }

            // Specifications and features are published whatever their content; only the overview
            // is guarded.
            specificationsFragment.publishData(mResponse.getDetails().getSpecifications());
            featuresFragment.publishData(mResponse.getDetails().getFeatures());
        } else {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(overviewFragment, getString(R.string.tab_overview));
            adapter.addFragment(specificationsFragment, getString(R.string.tab_specification));
            adapter.addFragment(featuresFragment, getString(R.string.tab_features));

            // A limit of 3 keeps all three no-data pages alive.
            viewPager.setOffscreenPageLimit(3);

            overviewFragment.noDataAvailable(false, false);
            specificationsFragment.noDataAvailable(false, false);
            featuresFragment.noDataAvailable(false, false);
            // Set after the flags: a pager that is already laid out creates the fragments' views,
            // which read the flags only then, inside setAdapter.
            viewPager.setAdapter(adapter);
        }

        // Runs after the adapter is set on the pager, so the tabs are created from the adapter's
        // page titles.
        tabLayout.setupWithViewPager(viewPager);
        Utils.apply(this, tabLayout);
    }

    /**
     * When offline, shows all tabs in the no-data state and sends no request.
     */
    public final void fetchData() {
        if (!Utils.isNetworkConnected(this)) {
            prepareTabsContent(false, false);
            return;
        }

        String variantId = "0";
        if (bikeVariant != null) variantId = String.valueOf(bikeVariant.getId());

        TaskHandler.newInstance().fetchBikeVariantDetails(this, variantId, true, new TaskHandler.ResponseHandler<BikeVariantDetailsResponse>() {
            @Override
            public void onError(String error) {
                prepareTabsContent(true, false);
            }

            @Override
            public void onResponse(BikeVariantDetailsResponse response) {
                // A response is accepted only with status code 200 and non-null details; anything
                // else is handled like an error.
                if (response != null && response.getStatusCode() == 200 && response.getDetails() != null) {
                    mResponse = response;
                    prepareTabsContent(true, true);
                } else {
                    prepareTabsContent(true, false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Same counter rule as the other screens: the press that brings the counter to
        // ad_show_position shows the ad, and the press that brings it to click_count finishes the
        // activity and resets the counter to 0.
        if (++Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(BikeVariantDetailsActivity.this);
            // Poll until the interstitial has been closed (or failed to load) before finishing
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {

                    // Finishes at once when Load is false; otherwise keeps polling until close is
                    // true, then clears both flags and cancels the timer.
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
            // Polls immediately, then every 5 ms, on the Timer thread until cancelled.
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
        // The up button is routed through onBackPressed so it counts toward the ad; true is
        // returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        super.onOptionsItemSelected(item);
        return true;
    }
}
