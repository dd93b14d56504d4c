/*
 * Shows a full-screen splash, fetches ad unit ids, links and on/off flags from a remote JSON
 * service into static Glob fields, then either shows an app-open ad or moves straight on to
 * MainActivity. The fetch runs in the ads_id task. Its doInBackground fills Glob from the first
 * object of the "Ads_id_spin" array, and its onPostExecute reads Glob.open_ads_on to pick the
 * path. When the device is offline, a dialog that cannot be cancelled waits for a tap made while
 * online before it starts the same task. Failed parses, failed ad loads, failed ad shows and
 * dismissed ads all end in nextpage.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.utils.HttpHandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Set in onAdLoaded, and set back to null once the ad is dismissed or fails to show.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Dialog process_dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, because Android throws if
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; a fetch that ends after the main screen was started opens
        // nothing, and nextpage finishes this screen, so back from the main screen leaves the app.
        if (Glob.isOnline(SplashActivity.this)) {
            // doInBackground never reads its params, so the argument has no effect.
            new ads_id().execute("");
        } else {
            final Dialog dialog = new Dialog(SplashActivity.this, R.style.TransparentBackground);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key and outside taps leave it open, and only the online
            // branch of the click handler closes it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_internet);

            RelativeLayout checkinternet = (RelativeLayout) dialog.findViewById(R.id.img_views);
            checkinternet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Connectivity is checked again at tap time, so the user can turn on a
                    // connection and tap to retry.
                    if (Glob.isOnline(SplashActivity.this)) {
                        dialog.dismiss();
                        new ads_id().execute();
                    } else {
                        // The dialog stays open until a later tap finds the device online.
                        Toast.makeText(SplashActivity.this, "Turn On Intenet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Called from several paths (load failure, ad dismissed, ad failed). It finishes this screen,
     * which onPostExecute checks, so MainActivity is started once.
     */
    public void nextpage() {
        Intent sub = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(sub);
        finish();
    }

    /**
     * Its String result is always null and onPostExecute ignores it, so all output goes through
     * the static Glob fields.
     */
    public class ads_id extends AsyncTask<String, Void, String> {

        private ads_id() {
        }

        @Override
        public String doInBackground(String... params) {

            try {
                // When the service call yields null, no Glob field changes, and onPostExecute
                // decides using whatever Glob already held.
                HttpHandler sh = new HttpHandler();
                String jsonStr = sh.makeServiceCall("http://ads-config.example/Ads_id/16_3_rto_from_scratch.php");
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // getJSONArray and getJSONObject(0) throw JSONException when the key is
                        // missing or the array is empty. A throw partway through the assignments
                        // below leaves the fields before it updated and the rest unchanged.
                        JSONArray jsonArray = jsonObject.getJSONArray("Ads_id_spin");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        Glob.admob_openad = jsonObject1.getString("Admob_open_ads");
                        Glob.admob_splash = jsonObject1.getString("Admob_splash");
                        Glob.admob_interstial_1 = jsonObject1.getString("Admob_full_1");
                        Glob.admob_interstial_2 = jsonObject1.getString("Admob_full_2");
                        Glob.admob_interstial_3 = jsonObject1.getString("Admob_full_3");
                        Glob.admob_interstial_4 = jsonObject1.getString("Admob_full_4");
                        Glob.admob_interstial_5 = jsonObject1.getString("Admob_full_5");
                        Glob.admob_banner1 = jsonObject1.getString("Admob_banner_1");
                        Glob.admob_banner2 = jsonObject1.getString("Admob_banner_2");
                        Glob.admob_banner3 = jsonObject1.getString("Admob_banner_3");
                        Glob.admob_Native1 = jsonObject1.getString("Admob_native_1");
                        Glob.admob_Native2 = jsonObject1.getString("Admob_native_2");
                        Glob.admob_Native3 = jsonObject1.getString("Admob_native_3");
                        Glob.game_link1 = jsonObject1.getString("Games_link");
                        Glob.game_link2 = jsonObject1.getString("Games_link2");
                        // getInt also throws when a value is neither a number nor a numeric
                        // string, so "1" parses to 1 but "on" throws.
                        Glob.splash_on = jsonObject1.getInt("splash_on");
                        Glob.open_ads_on = jsonObject1.getInt("OpenAds_on");
                        // These two counts become the back-press thresholds that
                        // TrendingPersonsVehiclesActivity compares Glob.click_counter against.
                        Glob.click_count = jsonObject1.getInt("ads_count");
                        Glob.ad_show_position = jsonObject1.getInt("ads_view_pos");
                        Glob.game_on = jsonObject1.getInt("games_on");

                    } catch (JSONException e) {
                        // This runs on the background thread; onPostExecute still runs afterwards
                        // and then finds this screen finishing.
                        nextpage();
                        Log.e("splashhhhh", "-ex--" + e.getMessage());
                    }
                }
            } catch (Exception t) {
                // Catches anything else thrown in the block, such as from makeServiceCall, and
                // moves on to the main screen.
                nextpage();
                Log.e("splashhhhh", "-ex1--" + t.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(String jsonStr) {
            // The main screen was already started, from a failed parse or an earlier fetch.
            if (isFinishing()) {
                return;
            }
            // Only the value 1 loads an app-open ad, and 0 or any other value skips straight to
            // the main screen.
            if (Glob.open_ads_on == 1) {
                AdRequest request = new AdRequest.Builder().build();

                // Loading is asynchronous, so the splash stays on screen until one of the
                // callbacks below calls nextpage.
                AppOpenAd.load(
                        SplashActivity.this, Glob.admob_openad, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd ad) {
                                appOpenAd = ad;
                                // Advertise loaded
                                appOpenAd.show(SplashActivity.this);
                                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Dropping the reference keeps an ad that was already
                                        // shown from being reused.
                                        appOpenAd = null;
                                        nextpage();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        appOpenAd = null;
                                        nextpage();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // With no ad to show, the user goes on without waiting.
                                nextpage();
                            }


                        });
            } else {
                nextpage();
            }
        }
    }
}
