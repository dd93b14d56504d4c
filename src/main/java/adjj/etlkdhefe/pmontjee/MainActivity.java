/*
 * Runs the app's home screen: a fullscreen activity with a toolbar, banner and interstitial ads, a
 * bottom navigation bar and a view pager. onCreate shows a non-cancelable spinner, may start a
 * background device registration, wires the navigation bar and then calls fetchInitData. That
 * method's callback builds the pager from the home fragment plus two empty pages and dismisses the
 * spinner. Navigation selections either move the pager or start the car and bike brand screens,
 * and the page listener keeps the checked menu item in step with the pager. onResume registers the
 * activity as the GlobalReferenceEngine callback, so onConfigLoaded can show the migrate and
 * maintenance dialogs.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.ViewPagerAdapter;
import adjj.etlkdhefe.pmontjee.ads.Google_Banner;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.datamodels.InitDataResponse;
import adjj.etlkdhefe.pmontjee.fragments.EmptyFragment;
import adjj.etlkdhefe.pmontjee.fragments.HomeScreenFragment;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.helpers.ServerMaintenanceNotifier;
import adjj.etlkdhefe.pmontjee.helpers.ToastHelper;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;
import adjj.etlkdhefe.pmontjee.utils.PreferencesHelper;
import adjj.etlkdhefe.pmontjee.utils.Utils;
import adjj.etlkdhefe.pmontjee.utils.Web_Request;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivity extends AppCompatActivity implements GlobalReferenceEngine.Callback {

    /**
     * Default shared preferences; they also hold the registration counter under the key
     * Glob.app_id.
     */
    public SharedPreferences preferences;
    /**
     * Only written by Sent_to_gcm.onPostExecute, as scratch space while raising the stored
     * counter.
     */
    public int launchCount;
    /**
     * Menu item checked by the last page change; it stays null until the first onPageSelected,
     * which then unchecks item 0 instead.
     */
    public MenuItem prevMenuItem;
    /**
     * ANDROID_ID of the device, sent as the regID query parameter by Sent_to_gcm.
     */
    public String deviceId;
    public ImageView qureka;
    public Toolbar toolbar;
    public BottomNavigationView navView;
    public ProgressDialog progress;
    public ViewPager viewPager;
    /**
     * Stays null until fetchInitData succeeds, so onActivityResult checks it before forwarding.
     */
    public HomeScreenFragment homeScreenFragment;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        progress = new ProgressDialog(this);
        progress.setIndeterminate(false);
        progress.setTitle("Please Wait...");
        progress.setMessage("Loading Data...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        // Every path through fetchInitData dismisses this dialog, including no network, an error
        // callback and a bad response.
        progress.show();

        if (Glob.isOnline(this)) {
            // Register the device only on the first launches
            if (preferences.getInt(Glob.app_id, 0) <= 1) {
                // onPostExecute raises the stored count by one after each attempt, so counts 0 and
                // 1 allow two attempts across launches; once the count reaches 2 this check fails.
                Sent_to_gcm mytask = new Sent_to_gcm();
                mytask.execute();
            }
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        Google_Intertitial.Load_Google_Intertitial(MainActivity.this);
        //Load Ad
        Google_Banner.Load_Google_Banner(MainActivity.this, (LinearLayout) findViewById(R.id.Banner));

        if (GlobalReferenceEngine.catchExternalSiteLink) {
            listenExternalUrl();
        }

        qureka = findViewById(R.id.Qureka);

        navView = findViewById(R.id.bottomNavigationView);

        // The Qureka image is hidden unless Glob.game_on equals 1, but its click listener below is
        // attached either way.
        if (Glob.game_on != 1) {
            qureka.setVisibility(View.GONE);
        }
        qureka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Glob.atmegame(MainActivity.this);
            }
        });

        //AddListenerToBottomNavBar
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        setTitle(getString(R.string.app_name));
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.navigation_car_info:
                        MainActivity.this.startActivity(new Intent(MainActivity.this, CarBrandsActivity.class));
                        break;
                    case R.id.navigation_bike_info:
                        MainActivity.this.startActivity(new Intent(MainActivity.this, BikeBrandsActivity.class));
                        break;
                }
                // Only the home item is marked as selected; the others leave the home page showing.
                return item.getItemId() == R.id.navigation_home;
            }
        });

        navView.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        Utils.apply(MainActivity.this, navView, "regular");

        // The pager gets no adapter until fetchInitData succeeds. Until then it stays empty behind
        // the non-cancelable progress dialog, which a failure closes.
        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new CustomOnPageChangeListener());
        // setupViewPager passes showErrors as true, so startup failures are reported with a toast.
        setupViewPager();
    }

    /**
     * Overload of setTitle for String arguments; it writes into the toolbar's own title view
     * because the built-in title is turned off in onCreate.
     */
    public final void setTitle(String title) {
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(title);
    }

    public final void setupViewPager() {
        fetchInitData(true);
    }

    /**
     * When showErrors is true, failures are reported with a toast. A failure or a missing network
     * also closes the progress dialog, so the screen is not left blocked behind it.
     */
    public void fetchInitData(final boolean showErrors) {
        if (Utils.isNetworkConnected(this)) {
            TaskHandler.newInstance().fetchInitData(this, false, new TaskHandler.ResponseHandler<InitDataResponse>() {
                @Override
                public void onError(String error) {
                    progress.dismiss();
                    if (showErrors) {
                        ToastHelper.showToast(MainActivity.this, getString(R.string.error_message), false);
                    }
                }

                @Override
                public void onResponse(InitDataResponse response) {
                    // Success needs a non-null response, status code 200 and non-null data;
                    // anything else falls to the error branch.
                    if (response != null && response.getStatusCode() == 200 && response.getData() != null) {
                        // The response is cached only when it has top categories, but the pager is
                        // built in either case.
                        if (response.getData().getTopCategories() != null && !response.getData().getTopCategories().isEmpty()) {
                            PreferencesHelper.setInitDataResponse(response);
                        }
                        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                        homeScreenFragment = HomeScreenFragment.newInstance(response);
                        viewPagerAdapter.addFragment(homeScreenFragment);
                        // One page per bottom navigation item, so onPageSelected can use the page
                        // index as the menu index. An offscreen limit of 3 keeps all three pages
                        // alive.
                        viewPagerAdapter.addFragment(new EmptyFragment());
                        viewPagerAdapter.addFragment(new EmptyFragment());
                        viewPager.setOffscreenPageLimit(3);
                        viewPager.setAdapter(viewPagerAdapter);
                        progress.dismiss();
                    } else {
                        progress.dismiss();
                        if (showErrors) {
                            ToastHelper.showToast(MainActivity.this, getString(R.string.error_message), false);
                        }
                    }
                }
            });
        } else {
            progress.dismiss();
            if (showErrors) {
                ToastHelper.showToast(this, getString(R.string.no_network_message), false);
            }
        }
    }

    /**
     * Reads the launching intent's data URI and, only for strings starting with "http", formats it
     * with Utils.formatUrl into a bundle under "Url". Any exception is swallowed so a malformed
     * link cannot stop onCreate.
     */
    public final void listenExternalUrl() {
        try {
            // external url deep link
            if (getIntent().getData() != null) {
                String url = getIntent().getData().toString();

                if (url.length() > 0 && url.startsWith("http")) {
                    String url_path = Utils.formatUrl(url);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", url_path);
                }
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the home fragment only when it exists and the first menu item, home, is
        // checked.
        if (this.homeScreenFragment != null && navView.getMenu().getItem(0).isChecked()) {
            this.homeScreenFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigLoaded() {
        // Called through the callback set in onResume; the migrate dialog is requested on every
        // call, while the maintenance dialog is shown or hidden to match the flag.
        Log.i(MainActivity.class.getSimpleName(), "on Config loaded");
        GlobalReferenceEngine.showAppMigrateDialog(this);
        if (GlobalReferenceEngine.serverUnderMaintenance) {
            ServerMaintenanceNotifier.showDialog(this);
        } else {
            ServerMaintenanceNotifier.hideDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here, not in onCreate, makes whichever activity resumed last the receiver of
        // config callbacks.
        GlobalReferenceEngine.setCallback(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // ViewPump needs the wrapped context from attachBaseContext so that it can intercept view
        // inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public class Sent_to_gcm extends AsyncTask<Void, Void, Void> {

        public void onPreExecute() {
            super.onPreExecute();
        }

        public Void doInBackground(Void... params) {
            // The device id and app id go out as query parameters of a single request made on the
            // background thread.
            String serverURL = "http://push.example/GCM/gcm.php?&regID=" + deviceId + "&app_id=" + Glob.app_id;
            Web_Request request = new Web_Request();
            request.makeWebServiceCall(serverURL, 1);
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the request returns. For example, a stored 0 becomes 1
            // here, the next run turns it into 2, and onCreate then stops starting the task.
            launchCount = preferences.getInt(Glob.app_id, 0);
            launchCount = launchCount + 1;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(Glob.app_id, launchCount);
            editor.apply();
        }

    }

    public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // On the first selection nothing was recorded yet, so item 0, checked by default, is
            // the one cleared.
            if (prevMenuItem != null) {
                prevMenuItem.setChecked(false);
            } else {
                navView.getMenu().getItem(0).setChecked(false);
            }
            // Page i maps directly to menu item i, which lines up with the three pages added in
            // fetchInitData.
            navView.getMenu().getItem(i).setChecked(true);
            prevMenuItem = navView.getMenu().getItem(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished here; ExitActivity is started on
        // top of it.
        startActivity(new Intent(MainActivity.this, ExitActivity.class));
    }
}
