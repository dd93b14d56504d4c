/*
 * Lists the trending persons passed in the "DATA" intent extra in a RecyclerView beside a native
 * ad, or shows an empty layout when there are none. onCreate sets the toolbar title, then
 * initComponent builds the views and adapter that managePageElements fills, so that order matters.
 * btnSearchVehicleDetailsClickListener checks a typed vehicle number and opens
 * SearchVehicleDetailsLoaderActivity. Back presses, including the toolbar home button, advance the
 * shared Glob.click_counter, which decides whether an interstitial is shown before the screen
 * closes.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.TrendingPersonsVehicleListAdapter;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.TrendingPerson;
import adjj.etlkdhefe.pmontjee.datamodels.TrendingPersonList;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrendingPersonsVehiclesActivity extends AppCompatActivity {
    /**
     * Null when the activity is started without a "DATA" extra, and both the title and the list
     * fall back in that case.
     */
    public TrendingPersonList trendingPersonList;
    public TrendingPersonsVehicleListAdapter adapter;
    public View lytEmpty;
    public CardView cardView;
    public List<TrendingPerson> personList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trending_persons_vehicles);
        trendingPersonList = (TrendingPersonList) getIntent().getSerializableExtra("DATA");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // SRC_ATOP tints the icon's opaque pixels with header_color and keeps its transparency.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);
        TextView txvTitle = toolbar.findViewById(R.id.action_bar_title);
        if (trendingPersonList == null) {
            txvTitle.setText(R.string.app_name);
        } else {
            txvTitle.setText(trendingPersonList.getDescription());
        }

        Google_Native_banner.Load_Google_Native(this, (LinearLayout) findViewById(R.id.Nativead));
        // Must run before managePageElements, which uses the list, adapter and views created here.
        initComponent();
        managePageElements();
    }

    private void initComponent() {
        lytEmpty = findViewById(R.id.emptyLayout);
        RecyclerView rcvDetailsList = findViewById(R.id.recyclerViewList);
        cardView = findViewById(R.id.cardView);
        personList = new ArrayList<>();
        adapter = new TrendingPersonsVehicleListAdapter(this);
        rcvDetailsList.setLayoutManager(new LinearLayoutManager(this));
        // Declares that the RecyclerView's own size does not change with adapter contents, so
        // content updates need not relayout its parent.
        rcvDetailsList.setHasFixedSize(true);
        rcvDetailsList.setAdapter(adapter);
        rcvDetailsList.setNestedScrollingEnabled(false);
    }

    public final void managePageElements() {
        // Without intent data the empty layout is shown
        if (trendingPersonList != null) {
            personList.addAll(trendingPersonList.getData());
        }
        // An empty list, whether from a missing extra or a "DATA" list with no entries, shows the
        // empty layout.
        if (personList != null && personList.size() > 0) {
            showOrHideElements(true);
            adapter.updateListData(personList);
        } else {
            showOrHideElements(false);
        }
    }

    public final void showOrHideElements(boolean showRcv) {
        // The empty layout and the list card are always shown opposite each other.
        lytEmpty.setVisibility(!showRcv ? View.VISIBLE : View.GONE);
        cardView.setVisibility(showRcv ? View.VISIBLE : View.GONE);
    }

    public void btnSearchVehicleDetailsClickListener(final String searchText) {
        // Null or empty input stops here with the no_info toast, before any network check.
        if (Utils.isNullOrEmpty(searchText)) {
            ToastHelper.showToast(TrendingPersonsVehiclesActivity.this, getString(R.string.no_info), true);
        } else {
            Bundle params = new Bundle();
            params.putString("VEHICLE_NO", searchText);
            params.putString("content_type", "BUTTON");
            if (Utils.isNetworkConnected(TrendingPersonsVehiclesActivity.this)) {
                String strVehicleNo = Utils.formatString(searchText);
                // The five-character minimum applies to the formatted number, not to the raw text.
                if (!Utils.isNullOrEmpty(strVehicleNo) && strVehicleNo.length() >= 5) {
                    Intent intent = new Intent(TrendingPersonsVehiclesActivity.this, SearchVehicleDetailsLoaderActivity.class);
                    intent.putExtra("REGISTRATION_NO", strVehicleNo);
                    intent.putExtra("ACTION", "SAVE");
                    startActivity(intent);
                } else {
                    ToastHelper.showToast(TrendingPersonsVehiclesActivity.this, "Please enter the correct vehicle no!", true);
                }
            } else {
                Toast.makeText(TrendingPersonsVehiclesActivity.this, getString(R.string.app_internet_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The counter lives in Glob, so it persists between instances of this screen.
        Glob.click_counter = Glob.click_counter + 1;
        // The ad check comes first. With ad_show_position 3 and click_count 5, presses 1 and 2
        // just close and press 3 shows the ad. Press 4 then closes, press 5 closes and resets the
        // counter to 0, and the cycle repeats.
        if (Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(TrendingPersonsVehiclesActivity.this);
            final Timer timer = new Timer();
            long delay = 0;
            long intervalPeriod = 5;
            // Polls the Google_Intertitial flags every 5 milliseconds from the Timer's own thread,
            // starting at once.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Load false means no ad was ready, so the screen closes right away. Otherwise
                    // it waits until close turns true.
                    if (Google_Intertitial.Load) {
                        if (Google_Intertitial.close) {
                            Log.d("AAA", "" + Google_Intertitial.close);
                            // Both flags are reset so the next ad starts from a clean state.
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            // Cancelling stops the polling, which would otherwise call finish
                            // every 5 milliseconds.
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
            }, delay, intervalPeriod);


        } else if (Glob.click_counter == Glob.click_count) {
            finish();
            // Resetting starts a new cycle of counts for both thresholds.
            Glob.click_counter = 0;
        } else {
            finish();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // The result of super is ignored, and every item is reported as handled.
        super.onOptionsItemSelected(item);
        return true;
    }
}
