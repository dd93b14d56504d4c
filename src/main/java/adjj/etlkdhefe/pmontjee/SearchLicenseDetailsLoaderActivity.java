/*
 * Resolves a driving-license lookup for the license number and optional date of birth it receives,
 * then opens the details screen with the result and a fetch status. onCreate can record the search
 * in history and then calls managePageElements. On a cache hit, managePageElements goes straight
 * to showOrHideElements. On a miss it arms the loader view, whose start callback runs either
 * loadWebServerData or loadLocalSourceData. When a fetch or save fails, the two loaders can call
 * each other, with counter bounding the retries, and their results end in showOrHideElements,
 * which starts the details screen and finishes this one.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.database.LicenseDetailsTableAdapter;
import adjj.etlkdhefe.pmontjee.database.SearchLicenseHistoryTableAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.LicenseDetails;
import adjj.etlkdhefe.pmontjee.datamodels.LicenseDetailsDatabaseModel;
import adjj.etlkdhefe.pmontjee.datamodels.LicenseDetailsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.SearchLicenseHistory;
import adjj.etlkdhefe.pmontjee.handlers.LicenseScraperAsyncTask;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.helpers.LicenseDetailsLogger;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;
import adjj.etlkdhefe.pmontjee.utils.Utils;
import adjj.etlkdhefe.pmontjee.widget.CustomLoaderScreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Loader screen that resolves license details for the DL_NO/DOB extras and then hands off to
 * LicenseDetailsActivity, finishing itself, unless the user has left it first. The local database
 * is tried first, then the web server or the local source, each able to fall back to the other.
 */
public class SearchLicenseDetailsLoaderActivity extends AppCompatActivity {

    /**
     * Read from the DL_NO and DOB extras; dob may be null or empty, and the web-to-local fallbacks
     * only run when it is non-empty.
     */
    public String dlNumber, dob;
    /**
     * ACTION extra; "SAVE" in any case makes onCreate write a history row, and the value is passed
     * on unchanged to the details screen.
     */
    public String actionName;
    /**
     * Last parsed or built result, sent as LICENSE_DETAILS_DATA; it may still be null, or hold a
     * non-200 web reply such as a 404, when showOrHideElements runs.
     */
    public LicenseDetailsResponse licenseDetailsResponse;

    /**
     * Loader view whose start callback is set by startCustomLoader; showOrHideElements stops it if
     * its loading has started.
     */
    public CustomLoaderScreen customLoaderScreen;
    /**
     * Counts calls to loadLocalSourceData. Its onError, and a failed save in manipulateResponse,
     * retry the web server only while this is at most 2, which bounds the back-and-forth between
     * the two sources.
     */
    public int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_result_loader);

        dlNumber = getIntent().getStringExtra("DL_NO");
        dob = getIntent().getStringExtra("DOB");
        actionName = getIntent().getStringExtra("ACTION");

        // The null-or-empty check runs first so equalsIgnoreCase is never called on a null action.
        if (!Utils.isNullOrEmpty(actionName) && actionName.equalsIgnoreCase("SAVE")) {
            // The history insert is best effort: any exception is swallowed so the lookup still
            // goes ahead.
            try {
                SearchLicenseHistory searchLicenseHistory = new SearchLicenseHistory();
                searchLicenseHistory.setDlNo(dlNumber);
                if (!Utils.isNullOrEmpty(dob)) {
                    searchLicenseHistory.setDob(dob);
                }
                SearchLicenseHistoryTableAdapter searchHistoryTableAdapter = new SearchLicenseHistoryTableAdapter(SearchLicenseDetailsLoaderActivity.this);
                searchHistoryTableAdapter.insertSearchLicenseHistory(searchLicenseHistory, true);
            } catch (Exception ignore) {

            }
        }

        // Bound before managePageElements, because a cache miss calls startCustomLoader, which
        // uses this view.
        customLoaderScreen = findViewById(R.id.customLoader);
        managePageElements();
    }

    public final void managePageElements() {
        try {
            // The cache is read by license number only; dob plays no part in the lookup.
            LicenseDetailsTableAdapter tableAdapter = new LicenseDetailsTableAdapter(SearchLicenseDetailsLoaderActivity.this);
            LicenseDetailsDatabaseModel licenseDetailsDatabaseModel = tableAdapter.readLicenseDetails(dlNumber);
            if (licenseDetailsDatabaseModel != null && licenseDetailsDatabaseModel.getData() != null) {
                // data available in the local db
                Gson gson = new Gson();
                // Stored data is the JSON of a LicenseDetailsResponse, as written by both save
                // paths, so it parses back into the same type.
                licenseDetailsResponse = gson.fromJson(licenseDetailsDatabaseModel.getData(), LicenseDetailsResponse.class);

                Bundle analyticsBundle = new Bundle();
                if (!Utils.isNullOrEmpty(dob)) {
                    analyticsBundle.putString("VIEW_LICENSE_DETAILS", dlNumber + " " + dob + " LOCAL_DB");
                } else {
                    analyticsBundle.putString("VIEW_LICENSE_DETAILS", dlNumber + " LOCAL_DB");
                }
                analyticsBundle.putString("content_type", "LICENSE_DETAILS");

                // A cache hit reports data_available without any network call.
                showOrHideElements(true, false, false, "");
            } else {
                startCustomLoader();
            }
        } catch (Exception ignore) {
            // If the read or parse throws, the outcome depends on how far it got: an already
            // parsed response still counts as a hit, otherwise the remote load is armed.
            if (licenseDetailsResponse == null) {
                startCustomLoader();
            } else {
                showOrHideElements(true, false, false, "");
            }
        }
    }

    /**
     * Only shows the loader and sets its callback; the fetch itself begins when the view calls
     * start().
     */
    public final void startCustomLoader() {
        customLoaderScreen.setVisibility(View.VISIBLE);
        // licenseScreen equal to NEW, in any case, puts the web server first; both remaining
        // branches put the local source first.
        if (!Utils.isNullOrEmpty(GlobalReferenceEngine.licenseScreen) && GlobalReferenceEngine.licenseScreen.equalsIgnoreCase("NEW")) {
            customLoaderScreen.setCallback(new CustomLoaderScreen.Callback() {
                @Override
                public void start() {
                    loadWebServerData();
                }
            });
        } else if (!Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceInitUrl) && !Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceFinalUrl) && !Utils.isNullOrEmpty(GlobalReferenceEngine.localSourceHostUrl) && !Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceField1) && !Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceField2)) {
            customLoaderScreen.setCallback(new CustomLoaderScreen.Callback() {
                @Override
                public void start() {
                    loadLocalSourceData();
                }
            });
        } else {
            customLoaderScreen.setCallback(new CustomLoaderScreen.Callback() {
                @Override
                public void start() {
                    loadLocalSourceData();
                }
            });
        }
    }

    public void loadWebServerData() {
        // Without a network it reports no_internet at once instead of calling the server.
        if (!Utils.isNetworkConnected(SearchLicenseDetailsLoaderActivity.this)) {
            showOrHideElements(false, false, false, "");
        } else {
            TaskHandler.newInstance().fetchLicenseDetails(SearchLicenseDetailsLoaderActivity.this, dlNumber, dob, false, false, new TaskHandler.ResponseHandler<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // A parse failure leaves licenseDetailsResponse unchanged, null unless an
                    // earlier step set it, and a null value then takes the "500 Null Response"
                    // branch below.
                    try {
                        Gson gson = new Gson();
                        licenseDetailsResponse = gson.fromJson(response.toString(), LicenseDetailsResponse.class);
                    } catch (Exception ignore) {
                    }

                    String confirmationMessage;

                    if (!Utils.isNullOrEmpty(dob)) {
                        confirmationMessage = dlNumber + " " + dob + " INTERNAL_SERVER ";
                    } else {
                        confirmationMessage = dlNumber + " INTERNAL_SERVER ";
                    }

                    // Example: license AB123 with no dob and a reply of status 200 with message OK
                    // gives "AB123 INTERNAL_SERVER 200 OK".
                    if (licenseDetailsResponse == null) {
                        confirmationMessage = confirmationMessage.concat("500 ").concat("Null Response");
                    } else {
                        confirmationMessage = confirmationMessage.concat(String.valueOf(licenseDetailsResponse.getStatusCode())).concat(" ").concat(licenseDetailsResponse.getStatusMessage());
                    }

                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("VIEW_LICENSE_DETAILS", confirmationMessage);
                    analyticsBundle.putString("content_type", "LICENSE_DETAILS");

                    // Status routing: 200 with details is saved and shown; 200 without details,
                    // and 404, mean not found; any other code, or no response, falls back to the
                    // local source when dob is set and otherwise reports an error.
                    if (licenseDetailsResponse != null && licenseDetailsResponse.getStatusCode() == 200) {
                        if (licenseDetailsResponse.getDetails() == null) {
                            showOrHideElements(true, false, true, "");
                        } else {
                            try {
                                LicenseDetailsTableAdapter tableAdapter = new LicenseDetailsTableAdapter(SearchLicenseDetailsLoaderActivity.this);
                                // The raw server JSON is cached so a later managePageElements for
                                // the same license number is served locally.
                                tableAdapter.saveLicenseDetails(dlNumber, dob, response.toString());

                                SearchLicenseHistoryTableAdapter searchHistoryTableAdapter = new SearchLicenseHistoryTableAdapter(SearchLicenseDetailsLoaderActivity.this);
                                // An existing history row is reused and only its name is updated;
                                // a new row takes the dob passed in, or the one from the response
                                // when none was given.
                                SearchLicenseHistory searchLicenseHistory = searchHistoryTableAdapter.getSearchLicenseHistoryByDetails(dlNumber, true);
                                if (searchLicenseHistory == null) {
                                    searchLicenseHistory = new SearchLicenseHistory();
                                    searchLicenseHistory.setDlNo(dlNumber);
                                    if (!Utils.isNullOrEmpty(dob)) {
                                        searchLicenseHistory.setDob(dob);
                                    } else {
                                        searchLicenseHistory.setDob(licenseDetailsResponse.getDetails().getDob());
                                    }
                                }
                                searchLicenseHistory.setName(licenseDetailsResponse.getDetails().getHolderName());
                                searchHistoryTableAdapter.insertSearchLicenseHistory(searchLicenseHistory, true);

                                showOrHideElements(true, false, false, "");
                            } catch (Exception ignore) {
                                // A save failure after a good 200 reply is handled like a failed
                                // fetch: the local source with dob, an error without it.
                                if (!Utils.isNullOrEmpty(dob)) {
                                    // dob provided, fall back to the local source
                                    loadLocalSourceData();
                                } else {
                                    showOrHideElements(true, true, false, getString(R.string.no_license_info));
                                }
                            }
                        }
                    } else if (licenseDetailsResponse != null && (licenseDetailsResponse.getStatusCode() > 200 && licenseDetailsResponse.getStatusCode() < 500) && licenseDetailsResponse.getStatusCode() != 404) {
                        if (!Utils.isNullOrEmpty(dob)) {
                            // dob provided, fall back to the local source
                            loadLocalSourceData();
                        } else {
                            showOrHideElements(true, true, false, getString(R.string.no_license_info));
                        }
                    } else if (licenseDetailsResponse != null && licenseDetailsResponse.getStatusCode() == 404) {
                        showOrHideElements(true, false, true, "");
                    } else {
                        if (!Utils.isNullOrEmpty(dob)) {
                            // dob provided, fall back to the local source
                            loadLocalSourceData();
                        } else {
                            showOrHideElements(true, true, false, getString(R.string.no_license_info));
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    // Transport errors follow the same dob rule; without dob the callback's own
                    // message becomes the error text.
                    if (!Utils.isNullOrEmpty(dob)) {
                        // dob provided, fall back to the local source
                        loadLocalSourceData();
                    } else {
                        showOrHideElements(true, true, false, message);
                    }
                }
            });
        }
    }

    public void loadLocalSourceData() {
        // Incremented before the task starts, so the first local attempt sees 1 in its callbacks;
        // retries are allowed at 1 and 2, so the third local attempt that fails ends in the error
        // report.
        counter++;
        // The scraper gets the license number and dob as its two parameters; its callbacks are
        // posted to the UI thread because the handlers start fetches, stop the loader view and
        // open activities.
        new LicenseScraperAsyncTask(SearchLicenseDetailsLoaderActivity.this, "", new LicenseScraperAsyncTask.IResponseCallback() {
            @Override
            public void onResponse(LicenseDetails licenseDetails) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manipulateResponse(licenseDetails);
                    }
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (counter <= 2) {
                            loadWebServerData();
                        } else {
                            SearchLicenseDetailsLoaderActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showOrHideElements(true, true, false, getString(R.string.no_license_info));
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onNotFound() {
                // Not-found from the scraper skips the counter check and reports no_data_available
                // straight away.
                SearchLicenseDetailsLoaderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOrHideElements(true, false, true, "");
                    }
                });
            }
        }).execute(new String[]{dlNumber, dob});
    }

    public final void manipulateResponse(LicenseDetails licenseDetails) {

        String confirmationMessage;

        if (Utils.isNullOrEmpty(dob)) {
            confirmationMessage = dlNumber;
        } else {
            // Example: with dob 01-01-1990 and a non-empty result, the message reads "AB123
            // 01-01-1990 LOCAL_SOURCE 200 Success".
            confirmationMessage = dlNumber + " " + dob + " LOCAL_SOURCE ";
        }

        if (licenseDetails == null) {
            confirmationMessage = confirmationMessage.concat("500 ").concat("Null Response");
        } else {
            if (licenseDetails.isEmptyResponse()) {
                confirmationMessage = confirmationMessage.concat("404 ").concat("Info Not Found");
            } else {
                confirmationMessage = confirmationMessage.concat("200 ").concat("Success");
            }
        }

        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("VIEW_LICENSE_DETAILS", confirmationMessage);
        analyticsBundle.putString("content_type", "LICENSE_DETAILS");

        // A null result and an empty one are both reported as no_data_available, with no retry.
        if (licenseDetails == null || licenseDetails.isEmptyResponse()) {
            showOrHideElements(true, false, true, "");
        } else {
            try {
                // Logging sits in its own try so a failure there cannot block the save and display
                // below.
                LicenseDetailsLogger.logLicenseDetails(SearchLicenseDetailsLoaderActivity.this, licenseDetails);
            } catch (Exception ignore) {
            }

            try {
                // Wrapped as a 200 response so the cached JSON has the same shape the web path
                // stores and managePageElements can parse it later.
                licenseDetailsResponse = new LicenseDetailsResponse(200, "Success", licenseDetails);

                LicenseDetailsTableAdapter tableAdapter = new LicenseDetailsTableAdapter(SearchLicenseDetailsLoaderActivity.this);
                tableAdapter.saveLicenseDetails(dlNumber, dob, new Gson().toJson(licenseDetailsResponse, LicenseDetailsResponse.class));

                SearchLicenseHistoryTableAdapter searchHistoryTableAdapter = new SearchLicenseHistoryTableAdapter(SearchLicenseDetailsLoaderActivity.this);
                SearchLicenseHistory searchLicenseHistory = searchHistoryTableAdapter.getSearchLicenseHistoryByDetails(dlNumber, true);
                if (searchLicenseHistory == null) {
                    searchLicenseHistory = new SearchLicenseHistory();
                    searchLicenseHistory.setDlNo(dlNumber);
                    if (!Utils.isNullOrEmpty(dob)) {
                        searchLicenseHistory.setDob(dob);
                    } else {
                        searchLicenseHistory.setDob(licenseDetails.getDob());
                    }
                }
                searchLicenseHistory.setName(licenseDetails.getHolderName());
                searchHistoryTableAdapter.insertSearchLicenseHistory(searchLicenseHistory, true);

                // result available
                showOrHideElements(true, false, false, "");
            } catch (Exception ignore) {
                // Saving failed: try the web server while the onError bound allows it, as onError
                // does, so the two sources cannot hand a failing save back and forth for ever.
                if (counter <= 2) {
                    loadWebServerData();
                } else {
                    showOrHideElements(true, true, false, getString(R.string.no_license_info));
                }
            }
        }
    }


    /**
     * Flags are checked in the order no internet, not available, error, then data available, so a
     * false isInternetAvailable wins; for example (true, true, true, msg) gives no_data_available.
     */
    public final void showOrHideElements(boolean isInternetAvailable, boolean isError, boolean isNotAvailable, String errorMessage) {

        // Stops the loader view only if its loading has started; the cache-hit path never makes it
        // visible.
        if (customLoaderScreen != null && customLoaderScreen.isLoadingStarted()) {
            customLoaderScreen.finishLoading();
        }
        // A result that arrives after the user has left this screen, or after a first result,
        // opens nothing.
        if (isFinishing()) {
            return;
        }

        Intent intent = new Intent(SearchLicenseDetailsLoaderActivity.this, LicenseDetailsActivity.class);
        intent.putExtra("DL_NO", dlNumber);
        intent.putExtra("DOB", dob);
        intent.putExtra("ACTION", actionName);
        // LicenseDetailsResponse goes in as an extra, so it must be Serializable or Parcelable;
        // the value may be null here.
        intent.putExtra("LICENSE_DETAILS_DATA", licenseDetailsResponse);

        if (!isInternetAvailable) {
            intent.putExtra("data_fetch_status", "no_internet");
        } else if (isNotAvailable) {
            intent.putExtra("data_fetch_status", "no_data_available");
            intent.putExtra("data_fetch_status_message", errorMessage);
        } else if (isError) {
            intent.putExtra("data_fetch_status", "error");
            intent.putExtra("data_fetch_status_message", errorMessage);
        } else {
            intent.putExtra("data_fetch_status", "data_available");
        }

        startActivity(intent);
        // Finishing here is what makes the isFinishing check above drop any result that arrives
        // later.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Each back press advances the shared click counter; the interstitial is shown only when
        // it equals ad_show_position exactly.
        Glob.click_counter++;
        if (Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(SearchLicenseDetailsLoaderActivity.this);
            final Timer timer = new Timer();
            // Polls every 5 ms from time 0 on the timer's thread, finishing once the ad flags show
            // it loaded and then closed, or at once if it never loaded; both flags are reset for
            // the next ad.
            timer.scheduleAtFixedRate(new TimerTask() {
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
            }, 0, 5);
        } else {
            // The screen finishes in both cases; reaching click_count also resets the counter to
            // zero so the cycle starts again.
            if (Glob.click_counter == Glob.click_count) {
                finish();
                Glob.click_counter = 0;
            } else {
                finish();
            }
        }
    }
}
