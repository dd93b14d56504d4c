/*
 * Shows the result of a driving-licence lookup that arrives through Intent extras. onCreate reads
 * the lookup inputs, a status string and a serialized response, binds the views, then calls
 * managePageElements, which shows either an error panel or the details content. Retry, back
 * navigation and the challan button all go through a shared Glob.click_counter that decides
 * whether an interstitial ad is shown first. When an ad is shown, a Timer polls the static Load
 * and close flags of Google_Intertitial before it navigates. Share and rate actions build
 * ACTION_SEND or ACTION_VIEW intents from the response details.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.datamodels.LicenseDetails;
import adjj.etlkdhefe.pmontjee.datamodels.LicenseDetailsResponse;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.util.Timer;
import java.util.TimerTask;

public class LicenseDetailsActivity extends AppCompatActivity {
    /**
     * Filled from Intent extras in onCreate, and each is null when its extra is absent.
     * dataFetchStatus selects the branch in managePageElements and is cleared by
     * startSearchLicenseDetailsLoaderActivity; the other three strings are forwarded unchanged
     * when the loader is relaunched.
     */
    public String dlNo, dob, actionName, dataFetchStatus, dataFetchStatusMessage;
    /**
     * Deserialized lookup result, which can be null. The share methods check it and its details
     * again on each call instead of relying on the earlier check.
     */
    public LicenseDetailsResponse response;
    public View errorContainer;
    /**
     * contentLayout holds the whole result view. The cv* rows are the optional rows that
     * handleResponse hides when their value is null or empty.
     */
    public LinearLayout contentLayout, cvValidFrom, cvValidTo, cvVehicleClass, cvChallan, cvGender, cvRtoCode;
    public ImageView errorImage;
    public TextView txvTitle, txvSubTitle, txvLicenseNoValue, txvDobValue, txvHolderNameValue, txvDateOfIssueValue, txvCurrentStatusValue, txvLastTransactionAtValue, txvValidFromValue, txvValidToValue, txvVehicleClassValue, txvGenderValue, txvRtoCodeValue;
    public Button btnAction;
    public CardView btnCheckChallan;
    /**
     * A Handler created with no Looper binds to the thread that constructs the activity, which is
     * the main thread.
     */
    public Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; once content has been added, the
        // platform throws instead of applying the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_license_details);

        dlNo = getIntent().getStringExtra("DL_NO");
        dob = getIntent().getStringExtra("DOB");
        actionName = getIntent().getStringExtra("ACTION");
        dataFetchStatus = getIntent().getStringExtra("data_fetch_status");
        dataFetchStatusMessage = getIntent().getStringExtra("data_fetch_status_message");
        // getSerializableExtra returns null when the extra is missing, and casting null does not
        // throw, so a missing response is handled later by the null check in managePageElements.
        response = (LicenseDetailsResponse) getIntent().getSerializableExtra("LICENSE_DETAILS_DATA");
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }

        // getNavigationIcon is non-null here only because home-as-up was enabled just above on
        // this toolbar's action bar. SRC_ATOP keeps the icon's shape and replaces its colour with
        // header_color.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        TextView txtTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        // The toolbar title shows the licence number, or an empty string when none was passed.
        txtTitle.setText(!Utils.isNullOrEmpty(dlNo) ? dlNo : "");

        errorContainer = findViewById(R.id.errorContainer);
        contentLayout = findViewById(R.id.contentLayout);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        cvValidFrom = findViewById(R.id.cvValidFrom);
        cvValidTo = findViewById(R.id.cvValidTo);
        cvVehicleClass = findViewById(R.id.cvVehicleClass);
        cvChallan = findViewById(R.id.cvChallan);
        btnCheckChallan = findViewById(R.id.btnCheckChallan);

        cvGender = findViewById(R.id.cvGender);
        cvRtoCode = findViewById(R.id.cvRtoCode);

        txvLicenseNoValue = findViewById(R.id.licenseNoValue);
        txvDobValue = findViewById(R.id.dobValue);
        txvHolderNameValue = findViewById(R.id.holderNameValue);
        txvDateOfIssueValue = findViewById(R.id.dateOfIssueValue);
        txvCurrentStatusValue = findViewById(R.id.currentStatusValue);
        txvLastTransactionAtValue = findViewById(R.id.lastTransactionAtValue);
        txvValidFromValue = findViewById(R.id.validFromValue);
        txvValidToValue = findViewById(R.id.validToValue);
        txvVehicleClassValue = findViewById(R.id.vehicleClassValue);
        txvGenderValue = findViewById(R.id.genderValue);
        txvRtoCodeValue = findViewById(R.id.rtoCodeValue);

        // This runs last because every branch of managePageElements writes to the views found
        // above.
        managePageElements();
    }

    /**
     * Picks the screen state from dataFetchStatus, compared case-insensitively, so "NO_INTERNET"
     * and "no_internet" take the same branch. A null or empty status draws nothing here and goes
     * straight to the loader. Any other status, for example "success", falls through to the
     * response check, and only a non-null response with non-null details reaches the content view.
     */
    public final void managePageElements() {
        if (Utils.isNullOrEmpty(dataFetchStatus)) {
            startSearchLicenseDetailsLoaderActivity();
        } else if (dataFetchStatus.equalsIgnoreCase("no_internet")) {
            // The error panel texts, image and retry button are set only in this branch, so each
            // status branch must set all of them itself.
            showOrHideElements(true, false, getString(R.string.app_internet_msg));
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.no_network_message));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearchLicenseDetailsLoaderActivity();
                }
            });
        } else if (dataFetchStatus.equalsIgnoreCase("no_data_available")) {
            // The status message is passed along, but the subtitle shown is the fixed no-result
            // string rather than dataFetchStatusMessage.
            showOrHideElements(true, false, dataFetchStatusMessage);
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found_license_info));
            btnAction.setText(getString(R.string.btn_go_back_search_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This calls the overridden onBackPressed, so this button also advances the
                    // shared ad counter and may show an interstitial before the activity closes.
                    onBackPressed();
                }
            });
        } else if (dataFetchStatus.equalsIgnoreCase("error")) {
            showOrHideElements(true, false, dataFetchStatusMessage);
            // A message from the fetch is shown when present; a null or empty one falls back to
            // the generic no_license_info text. The title is the same in both cases.
            if (Utils.isNullOrEmpty(dataFetchStatusMessage)) {
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(getString(R.string.no_license_info));
            } else {
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(dataFetchStatusMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearchLicenseDetailsLoaderActivity();
                }
            });
        } else if (response == null || response.getDetails() == null) {
            // For an unrecognised status with no details, the error panel becomes visible, but its
            // image, texts and button keep whatever the layout or an earlier call set.
            showOrHideElements(true, false, dataFetchStatusMessage);
        } else {
            // handleResponse already ends with the same showOrHideElements(true, true, "") call,
            // so the visibility is set twice to the same state.
            handleResponse(response.getDetails());
            showOrHideElements(true, true, "");
        }
    }

    /**
     * Relaunches the loader with the same DL_NO, DOB and ACTION extras and finishes this activity,
     * so pressing back from the loader does not return to this stale result. The three counter
     * branches differ only in the ad and in the reset. With hypothetical values ad_show_position 3
     * and click_count 5, a counter moving from 4 to 5 navigates and resets to 0. If click_count
     * equalled ad_show_position, the ad branch would always win and the reset branch would never
     * run.
     */
    public final void startSearchLicenseDetailsLoaderActivity() {
        // The status is cleared before the connectivity check, so it stays empty even when the
        // offline branch returns early with the error panel shown.
        dataFetchStatus = "";

        // When offline, the error container stays shown. The loader is not started and the ad
        // counter is not touched.
        if (!Utils.isNetworkConnected(LicenseDetailsActivity.this)) {
            showOrHideElements(true, false, getString(R.string.app_internet_msg));
            return;
        }
        // Every retry, back press and challan tap increments the same Glob.click_counter
        // counter, so the ad schedule spans screens. Because the increment happens before the
        // comparison, an ad_show_position of 3 shows the ad on the third counted action. Only the
        // click_count branch resets the counter.
        if (++Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(LicenseDetailsActivity.this);
            // Poll until the interstitial is closed or failed to load, then continue
            final Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The first tick runs immediately after Show_Intertitial_Ad returns. If Load
                    // is not true yet, the else branch navigates right away without waiting for an
                    // ad.
                    if (Google_Intertitial.Load) {
                        if (Google_Intertitial.close) {
                            Log.d("AAA", "" + Google_Intertitial.close);
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            // Cancelling before navigating stops later ticks, which would
                            // otherwise start the loader again every 5 ms while close stayed true.
                            timer.cancel();
                            Intent intent = new Intent(LicenseDetailsActivity.this, SearchLicenseDetailsLoaderActivity.class);
                            intent.putExtra("DL_NO", dlNo);
                            intent.putExtra("DOB", dob);
                            intent.putExtra("ACTION", actionName);
                            startActivity(intent);
                            LicenseDetailsActivity.this.finish();
                        } else
                            Log.d("AAA", "" + Google_Intertitial.close);
                    } else {
                        Google_Intertitial.close = false;
                        Google_Intertitial.Load = false;
                        timer.cancel();
                        Intent intent = new Intent(LicenseDetailsActivity.this, SearchLicenseDetailsLoaderActivity.class);
                        intent.putExtra("DL_NO", dlNo);
                        intent.putExtra("DOB", dob);
                        intent.putExtra("ACTION", actionName);
                        startActivity(intent);
                        LicenseDetailsActivity.this.finish();
                    }
                }
            }, 0, 5);
        } else if (Glob.click_counter == Glob.click_count) {
            Intent intent = new Intent(LicenseDetailsActivity.this, SearchLicenseDetailsLoaderActivity.class);
            intent.putExtra("DL_NO", dlNo);
            intent.putExtra("DOB", dob);
            intent.putExtra("ACTION", actionName);
            startActivity(intent);
            LicenseDetailsActivity.this.finish();
            // finish() only schedules the activity to close and does not end this method, so the
            // reset still runs.
            Glob.click_counter = 0;
        } else {
            Intent intent = new Intent(LicenseDetailsActivity.this, SearchLicenseDetailsLoaderActivity.class);
            intent.putExtra("DL_NO", dlNo);
            intent.putExtra("DOB", dob);
            intent.putExtra("ACTION", actionName);
            startActivity(intent);
            LicenseDetailsActivity.this.finish();
        }
    }

    /**
     * Fields that are always present are written directly. Valid-from, valid-to, vehicle class,
     * RTO code and gender rows are hidden when their value is null or empty. For example,
     * getValidTo returning "" makes cvValidTo GONE, and its text view keeps whatever it held
     * before. Rows are set both ways, VISIBLE or GONE, so a second call with different details
     * redraws correctly.
     */
    public final void handleResponse(LicenseDetails details) {
        // Null details switch to the error panel without touching any of the value views.
        if (details == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }

        txvLicenseNoValue.setText(details.getLicenseNo());
        txvDobValue.setText(details.getDob());
        txvHolderNameValue.setText(details.getHolderName());
        txvDateOfIssueValue.setText(details.getDateOfIssue());
        txvCurrentStatusValue.setText(details.getCurrentStatus());
        txvLastTransactionAtValue.setText(details.getLastTransactionAt());
        if (Utils.isNullOrEmpty(details.getValidFrom())) {
            cvValidFrom.setVisibility(View.GONE);
        } else {
            cvValidFrom.setVisibility(View.VISIBLE);
            txvValidFromValue.setText(details.getValidFrom());
        }

        if (Utils.isNullOrEmpty(details.getValidTo())) {
            cvValidTo.setVisibility(View.GONE);
        } else {
            cvValidTo.setVisibility(View.VISIBLE);
            txvValidToValue.setText(details.getValidTo());
        }

        if (Utils.isNullOrEmpty(details.getVehicleClass())) {
            cvVehicleClass.setVisibility(View.GONE);
        } else {
            cvVehicleClass.setVisibility(View.VISIBLE);
            txvVehicleClassValue.setText(details.getVehicleClass());
        }

        if (Utils.isNullOrEmpty(details.getRtoCode())) {
            cvRtoCode.setVisibility(View.GONE);
        } else {
            cvRtoCode.setVisibility(View.VISIBLE);
            txvRtoCodeValue.setText(details.getRtoCode());
        }

        if (Utils.isNullOrEmpty(details.getGender())) {
            cvGender.setVisibility(View.GONE);
        } else {
            cvGender.setVisibility(View.VISIBLE);
            txvGenderValue.setText(details.getGender());
        }

        // The static flag is read once, when the details are bound. Changing it later does not
        // show or hide the challan row until handleResponse runs again.
        if (GlobalReferenceEngine.showSearchChallanButton) {
            cvChallan.setVisibility(View.VISIBLE);
            btnCheckChallan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The challan tap uses the same counter and ad rules as the retry path but
                    // never finishes this activity, so back from the challan search returns to
                    // these details. The licence number is sent as REGISTRATION_NO, with the
                    // search type derived from it by Utils.getSearchTypeByNo.
                    if (++Glob.click_counter == Glob.ad_show_position) {
                        Google_Intertitial.Show_Intertitial_Ad(LicenseDetailsActivity.this);
                        final Timer timer = new java.util.Timer();
                        timer.scheduleAtFixedRate(new java.util.TimerTask() {
                            @Override
                            public void run() {
                                if (Google_Intertitial.Load) {
                                    if (Google_Intertitial.close) {
                                        Log.d("AAA", "" + Google_Intertitial.close);
                                        Google_Intertitial.close = false;
                                        Google_Intertitial.Load = false;
                                        timer.cancel();
                                        Intent intent = new Intent(LicenseDetailsActivity.this, SearchResultLoaderActivity.class);
                                        intent.putExtra("REGISTRATION_NO", dlNo);
                                        intent.putExtra("SEARCH_TYPE", Utils.getSearchTypeByNo(dlNo));
                                        intent.putExtra("ACTION", "SAVE");
                                        // There is no finish() here, unlike the loader relaunch,
                                        // so this activity stays beneath the challan search.
                                        startActivity(intent);
                                    } else
                                        Log.d("AAA", "" + Google_Intertitial.close);
                                } else {
                                    Google_Intertitial.close = false;
                                    Google_Intertitial.Load = false;
                                    timer.cancel();
                                    Intent intent = new Intent(LicenseDetailsActivity.this, SearchResultLoaderActivity.class);
                                    intent.putExtra("REGISTRATION_NO", dlNo);
                                    intent.putExtra("SEARCH_TYPE", Utils.getSearchTypeByNo(dlNo));
                                    intent.putExtra("ACTION", "SAVE");
                                    startActivity(intent);
                                }
                            }
                        }, 0, 5);
                    } else if (Glob.click_counter == Glob.click_count) {
                        Intent intent = new Intent(LicenseDetailsActivity.this, SearchResultLoaderActivity.class);
                        intent.putExtra("REGISTRATION_NO", dlNo);
                        intent.putExtra("SEARCH_TYPE", Utils.getSearchTypeByNo(dlNo));
                        intent.putExtra("ACTION", "SAVE");
                        startActivity(intent);
                        Glob.click_counter = 0;
                    } else {
                        Intent intent = new Intent(LicenseDetailsActivity.this, SearchResultLoaderActivity.class);
                        intent.putExtra("REGISTRATION_NO", dlNo);
                        intent.putExtra("SEARCH_TYPE", Utils.getSearchTypeByNo(dlNo));
                        intent.putExtra("ACTION", "SAVE");
                        startActivity(intent);
                    }
                }
            });
        } else cvChallan.setVisibility(View.GONE);

        // The rate and share listeners are attached only once details have been bound, so on the
        // error panels these views have no click handling from this class.
        findViewById(R.id.ll_rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUsDialog();
            }
        });
        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWhatsApp();
            }
        });
        showOrHideElements(true, true, "");
    }

    /**
     * The two containers are shown one at a time: (true, false) shows only the error panel, (true,
     * true) shows only the content, and a false first argument hides both. The result depends only
     * on the two booleans.
     */
    public final void showOrHideElements(boolean showErrorContainer, boolean isSuccessResponse, String errorString) {
        errorContainer.setVisibility(showErrorContainer && !isSuccessResponse ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(showErrorContainer && isSuccessResponse ? View.VISIBLE : View.GONE);
    }

    public void shareTo3rdPartyApps() {
        if (response != null && response.getDetails() != null) {
            LicenseDetails details = response.getDetails();
            // Eight values are passed in this order: licence no, holder name, DOB, issue date,
            // last transaction, status, valid from and valid to. The share_license_detail format
            // must use them in that order. A null value becomes the text "null" under %s.
            String message = String.format(getString(R.string.share_license_detail),
                    details.getLicenseNo(),
                    details.getHolderName(),
                    details.getDob(),
                    details.getDateOfIssue(),
                    details.getLastTransactionAt(),
                    details.getCurrentStatus(),
                    details.getValidFrom(),
                    details.getValidTo()
            );
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            // The chooser lets the user pick any app that accepts ACTION_SEND with text/plain,
            // unlike shareToWhatsApp, which targets a single package.
            startActivity(Intent.createChooser(sendIntent, "Share with"));
        } else {
            Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
        }
    }

    public final void shareToWhatsApp() {
        if (response != null && response.getDetails() != null) {
            LicenseDetails details = response.getDetails();
            // This builds the same message as shareTo3rdPartyApps, so a change to the format
            // arguments must be made in both places.
            String message = String.format(getString(R.string.share_license_detail),
                    details.getLicenseNo(),
                    details.getHolderName(),
                    details.getDob(),
                    details.getDateOfIssue(),
                    details.getLastTransactionAt(),
                    details.getCurrentStatus(),
                    details.getValidFrom(),
                    details.getValidTo()
            );
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // setPackage restricts the intent to one installed app. If that package is absent,
            // startActivity throws ActivityNotFoundException, which the broad catch below turns
            // into a toast.
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            try {
                startActivity(sendIntent);
            } catch (Exception e) {
                Toast.makeText(this, "WhatsApp not installed on your device.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
        }
    }

    public void rateUsDialog() {
        // Skipping the dialog while the activity is finishing avoids attaching a dialog window to
        // an activity that is going away.
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(LicenseDetailsActivity.this);
            final AlertDialog dialog = builder.create();
            dialog.setTitle("Loving our App?");
            dialog.setMessage("Hope we helped you out with getting accurate driving license information, provided great look and feel of the app?");
            // This blocks dismissal only by outside touches; the back key can still cancel the
            // dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "RATE US 5 STAR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        Toast.makeText(LicenseDetailsActivity.this, getString(R.string.rating_redirect_toast_message), Toast.LENGTH_LONG).show();
                        // The market: URI opens the store app. If nothing handles it,
                        // ActivityNotFoundException leads to the web URL, which is started only
                        // when resolveActivity finds a handler, so the fallback itself cannot
                        // throw the same way. The toast appears before either attempt.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=adjj.etlkdhefe.pmontjee")));
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=adjj.etlkdhefe.pmontjee"));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * super.onBackPressed is not called, and every branch closes the activity with finish(). In
     * the ad branch the finish waits until the ad reports closed or turns out not to be loaded, so
     * the screen stays up while the ad is showing.
     */
    @Override
    public void onBackPressed() {
        if (++Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(LicenseDetailsActivity.this);
            final Timer timer = new java.util.Timer();
            timer.scheduleAtFixedRate(new java.util.TimerTask() {
                @Override
                public void run() {
                    if (Google_Intertitial.Load) {
                        if (Google_Intertitial.close) {
                            Log.d("AAA", "" + Google_Intertitial.close);
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            timer.cancel();
                            LicenseDetailsActivity.this.finish();
                        } else
                            Log.d("AAA", "" + Google_Intertitial.close);
                    } else {
                        Google_Intertitial.close = false;
                        Google_Intertitial.Load = false;
                        timer.cancel();
                        LicenseDetailsActivity.this.finish();
                    }
                }
            }, 0, 5);
        } else if (Glob.click_counter == Glob.click_count) {
            LicenseDetailsActivity.this.finish();
            // The counter resets only after a back press lands exactly on click_count, as in the
            // other two navigation paths.
            Glob.click_counter = 0;
        } else {
            LicenseDetailsActivity.this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated share_details menu supplies action_share, which onOptionsItemSelected sends
        // to the chooser-based share.
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        if (id == R.id.action_share) {
            shareTo3rdPartyApps();
        } else
            super.onOptionsItemSelected(item);
        return true;
    }
}
