/*
 * Shows the details of one vehicle registration that an earlier screen already fetched and passed
 * in through the intent, or an error panel when that fetch failed. onCreate reads the extras,
 * binds the views and calls managePageElements. That method picks one of four error layouts or
 * hands the details to handleResponse, which fills the labelled rows. Retry and back navigation
 * both bump a static click counter in Glob that decides whether an interstitial ad is shown first.
 * When it is, a timer polls the ad's static Load and close flags before the loader screen starts
 * or this screen finishes.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.VehicleDetails;
import adjj.etlkdhefe.pmontjee.datamodels.VehicleDetailsResponse;
import adjj.etlkdhefe.pmontjee.helpers.ToastHelper;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

public class VehicleDetailsActivity extends AppCompatActivity {

    /**
     * Intent extras read in onCreate. registrationNo, actionName and type are forwarded unchanged
     * to the loader screen on retry. registrationNo also feeds the toolbar title and the challan
     * search.
     */
    public String registrationNo;
    public String actionName;
    public String type;
    /**
     * Message from the earlier fetch, used as the subtitle in the "error" branch when it is
     * non-empty.
     */
    public String dataFetchStatusMessage;
    /**
     * Deserialized from the intent and possibly null. Both share methods check it and its details
     * before reading any field.
     */
    public VehicleDetailsResponse response;
    public Handler mHandler = new Handler();

    /**
     * Error panel views shared by every failure layout. Each branch of managePageElements sets the
     * image, the texts, the button label and the listener again.
     */
    public View errorContainer;
    public LinearLayout contentLayout;
    public ImageView errorImage;
    public TextView txvTitle, txvSubTitle;
    public Button btnAction;

    /**
     * One value view per VehicleDetails field. Views without a cv row of their own are always
     * shown, even when the value is missing.
     */
    public TextView txvOwnerNameValue, txvMakerModelValue, txvRegDateValue,
            txvFuelTypeValue, txvVehicleClassValue, txvRegAuthorityValue,
            txvEngineNoValue, txvChassisNoValue, txvInsuranceUptoValue,
            txvInsuranceCompanyValue, txvFitnessUptoValue, txvFuelNormsValue,
            txvOwnershipValue, txvVehicleColorValue, txvSeatCapacityValue,
            txvVehicleAgeValue, txvRegistrationNoValue, txvVehicleModelName,
            txvVehicleBrandName, txvRoadTaxPaidUptoValue, txvOwnerPopularityValue,
            txvFinancierValue, txvPuccUptoValue, txvUnloadWeightValue,
            txvBodyTypeDescValue, txvManufactureMonthYearValue, txvRCStatusValue;

    public ImageView ivVehicleImage;
    /**
     * Clickable cards: one opens the model details screen, the other starts a challan search for
     * the same registration number.
     */
    public CardView btnVehicleDetails, btnCheckChallan;
    /**
     * Selects the branch in managePageElements. Null or empty means no fetch result was handed
     * over.
     */
    public String dataFetchStatus;
    /**
     * Row containers for optional fields. handleResponse sets each to GONE when its value is
     * missing and to VISIBLE otherwise, so no row keeps a state from earlier data.
     */
    public LinearLayout cvInsuranceUpto;
    public LinearLayout cvInsuranceCompany;
    public LinearLayout cvOwnership;
    public LinearLayout cvFinancier;
    public LinearLayout cvVehicleColor;
    public LinearLayout cvSeatCapacity;
    public LinearLayout cvVehicleAge;
    public LinearLayout cvVehicleInfo;
    public LinearLayout cvRoadTaxPaidUpto;
    public LinearLayout cvOwnerPopularity;
    public LinearLayout cvChallan;
    public LinearLayout cvPuccUpto;
    public LinearLayout cvUnloadWeight;
    public LinearLayout cvBodyTypeDesc;
    public LinearLayout cvManufactureMonthYear;
    public LinearLayout cvRCStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView or the platform throws. Together
        // with the fullscreen flag it removes both the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vehicle_details);

        // Any of these extras may be absent, in which case getStringExtra yields null; later
        // checks go through Utils.isNullOrEmpty.
        registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
        actionName = getIntent().getStringExtra("ACTION");
        type = getIntent().getStringExtra("TYPE");
        dataFetchStatus = getIntent().getStringExtra("data_fetch_status");
        dataFetchStatusMessage = getIntent().getStringExtra("data_fetch_status_message");
        // getSerializableExtra returns null when the extra is missing, and managePageElements
        // handles that case.
        response = (VehicleDetailsResponse) getIntent().getSerializableExtra("VEHICLE_DETAILS_DATA");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enables the up arrow but hides the default title, because the custom action_bar_title
        // TextView below shows the registration number instead.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Tints the up arrow that setDisplayHomeAsUpEnabled put on the toolbar; SRC_ATOP keeps the
        // icon's shape and replaces its colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        TextView mTitle = toolbar.findViewById(R.id.action_bar_title);
        // Falls back to an empty title rather than passing null when no registration number
        // arrived.
        mTitle.setText(!Utils.isNullOrEmpty(registrationNo) ? registrationNo : "");

        LinearLayout nativeAd = (LinearLayout) findViewById(R.id.Nativead);
        // Loads a native ad into its own container, independent of whether vehicle data exists.
        Google_Native_banner.Load_Google_Native(this, nativeAd);


        // All views are bound before managePageElements runs, since every branch there writes to
        // the error panel or the content rows.
        errorContainer = findViewById(R.id.errorContainer);
        contentLayout = findViewById(R.id.contentLayout);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        cvInsuranceUpto = findViewById(R.id.cvInsuranceUpto);
        cvInsuranceCompany = findViewById(R.id.cvInsuranceCompany);
        cvOwnership = findViewById(R.id.cvOwnership);
        cvFinancier = findViewById(R.id.cvFinancier);
        cvVehicleColor = findViewById(R.id.cvVehicleColor);
        cvSeatCapacity = findViewById(R.id.cvSeatCapacity);
        cvVehicleAge = findViewById(R.id.cvVehicleAge);
        cvVehicleInfo = findViewById(R.id.cvVehicleInfo);
        cvRoadTaxPaidUpto = findViewById(R.id.cvRoadTaxPaidUpto);
        cvOwnerPopularity = findViewById(R.id.cvOwnerPopularity);
        btnVehicleDetails = findViewById(R.id.btnVehicleDetails);
        cvChallan = findViewById(R.id.cvChallan);
        btnCheckChallan = findViewById(R.id.btnCheckChallan);
        cvPuccUpto = findViewById(R.id.cvPuccUpto);
        cvUnloadWeight = findViewById(R.id.cvUnloadWeight);
        cvBodyTypeDesc = findViewById(R.id.cvBodyTypeDesc);
        cvManufactureMonthYear = findViewById(R.id.cvManufactureMonthYear);
        cvRCStatus = findViewById(R.id.cvRCStatus);

        txvOwnerNameValue = findViewById(R.id.ownerNameValue);
        txvMakerModelValue = findViewById(R.id.makerModelValue);
        txvRegDateValue = findViewById(R.id.regDateValue);
        txvFuelTypeValue = findViewById(R.id.fuelTypeValue);
        txvVehicleClassValue = findViewById(R.id.vehicleClassValue);
        txvRegAuthorityValue = findViewById(R.id.regAuthorityValue);
        txvEngineNoValue = findViewById(R.id.engineNoValue);
        txvChassisNoValue = findViewById(R.id.chassisNoValue);
        txvInsuranceUptoValue = findViewById(R.id.insuranceUptoValue);
        txvInsuranceCompanyValue = findViewById(R.id.insuranceCompanyValue);
        txvFitnessUptoValue = findViewById(R.id.fitnessUptoValue);
        txvFuelNormsValue = findViewById(R.id.fuelNormsValue);
        txvOwnershipValue = findViewById(R.id.ownershipValue);
        txvVehicleColorValue = findViewById(R.id.vehicleColorValue);
        txvSeatCapacityValue = findViewById(R.id.seatCapacityValue);
        txvRegistrationNoValue = findViewById(R.id.registrationNoValue);
        txvVehicleAgeValue = findViewById(R.id.vehicleAgeValue);
        txvVehicleModelName = findViewById(R.id.txvVehicleModelName);
        txvVehicleBrandName = findViewById(R.id.txvVehicleBrandName);
        txvRoadTaxPaidUptoValue = findViewById(R.id.roadTaxPaidUptoValue);
        txvOwnerPopularityValue = findViewById(R.id.ownerPopularityValue);
        txvFinancierValue = findViewById(R.id.financierValue);
        txvPuccUptoValue = findViewById(R.id.puccUptoValue);
        txvUnloadWeightValue = findViewById(R.id.unloadWeightValue);
        txvBodyTypeDescValue = findViewById(R.id.bodyTypeDescValue);
        txvManufactureMonthYearValue = findViewById(R.id.manufactureMonthYearValue);
        txvRCStatusValue = findViewById(R.id.rcStatusValue);

        ivVehicleImage = findViewById(R.id.ivVehicleImage);

        managePageElements();
    }

    /**
     * Chooses the screen state from dataFetchStatus, compared case-insensitively, so "NO_INTERNET"
     * also matches "no_internet". Any non-empty status other than the three named ones, such as
     * "success", falls to the last branch, which shows data only if response holds details.
     */
    public final void managePageElements() {

        // No status means no result was passed in, so a fetch is started at once through the
        // loader screen.
        if (Utils.isNullOrEmpty(dataFetchStatus)) {
            startSearchVehicleDetailsLoaderActivity();
        }
        else if (dataFetchStatus.equalsIgnoreCase("no_internet")) {

            // The only branch that passes false as the first argument, though with isSuccess false
            // the visible result is the same error panel as the other failures.
            showOrHideElements(false, false, getString(R.string.app_internet_msg));

            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.no_network_message));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry goes back through the loader, which rechecks the network before navigating.
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearchVehicleDetailsLoaderActivity();
                }
            });

        }
        else if (dataFetchStatus.equalsIgnoreCase("no_data_available")) {

            // An empty result is not retried; the button just leaves this screen so the user can
            // search again.
            showOrHideElements(true, false, dataFetchStatusMessage);
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found_info));
            btnAction.setText(getString(R.string.btn_go_back_search_again));
            btnAction.setVisibility(View.VISIBLE);

            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }
        else if (dataFetchStatus.equalsIgnoreCase("error")) {

            // Shows the fetch's own message when one exists, otherwise a generic text. The title
            // is the same either way.
            showOrHideElements(true, false, dataFetchStatusMessage);
            if (Utils.isNullOrEmpty(dataFetchStatusMessage)) {
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(getString(R.string.no_info));
            }
            else{
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(dataFetchStatusMessage);

            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);

            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same retry path as the no-internet case, including the shared ad counter.
                    startSearchVehicleDetailsLoaderActivity();
                }
            });
        }
        else {

            // A status that claims success but carries no details is treated like an empty result.
            if (response == null || response.getDetails() == null) {

                showOrHideElements(true, false, dataFetchStatusMessage);
                errorImage.setImageResource(R.drawable.surprised);
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(getString(R.string.no_result_found_info));
                btnAction.setText(getString(R.string.btn_go_back_search_again));
                btnAction.setVisibility(View.VISIBLE);

                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

            } else {

                // handleResponse fills every row and itself switches the content layout on.
                handleResponse(response.getDetails());
                showOrHideElements(true, true, "");
            }
        }
    }

    /**
     * Clears the status, then either shows the offline panel or moves to the loader screen. Every
     * path to the loader finishes this activity, so the loader fetches again from the three
     * forwarded extras.
     */
    public final void startSearchVehicleDetailsLoaderActivity() {

        // Cleared first, so a later managePageElements call on this instance would treat the data
        // as not yet fetched.
        dataFetchStatus = "";

        if (!Utils.isNetworkConnected(this)) {
            // When offline, no navigation happens. The error panel becomes visible but keeps
            // whatever image and texts it already shows.
            showOrHideElements(false, false, getString(R.string.app_internet_msg));
        } else  {

            // Incremented before the comparisons and shared with onBackPressed, so retries and
            // back presses count toward the same ad position. For example, if ad_show_position
            // were 3 and the counter stood at 2 after two back presses, this retry would show the
            // ad.
            Glob.click_counter++;
            if (Glob.click_counter == Glob.ad_show_position) {
                Google_Intertitial.Show_Intertitial_Ad(VehicleDetailsActivity.this);

                // A java.util.Timer runs its task on its own background thread, separate from the
                // UI thread.
                final Timer timer = new Timer();

                // Poll until the interstitial is closed, or continue at once if it did not load
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Load false means no ad is being shown, so on the very first tick the
                        // flags are reset, the timer stops and the loader opens. Load true with
                        // close false keeps polling every 5 ms and only logs.
                        if (Google_Intertitial.Load) {
                            if (Google_Intertitial.close) {
                                Log.d("AAA", "" + Google_Intertitial.close);
                                // Both flags are reset before the timer is cancelled, so the next
                                // ad display starts from false values.
                                Google_Intertitial.close = false;
                                Google_Intertitial.Load = false;
                                timer.cancel();

                                // Only the search inputs are forwarded, not the old status or
                                // data, so the loader performs a new fetch; finish removes this
                                // screen from the back stack.
                                Intent intent = new Intent(VehicleDetailsActivity.this, SearchVehicleDetailsLoaderActivity.class);
                                intent.putExtra("REGISTRATION_NO", registrationNo);
                                intent.putExtra("ACTION", actionName);
                                intent.putExtra("TYPE", type);
                                startActivity(intent);
                                finish();

                            } else {
                                Log.d("AAA", "" + Google_Intertitial.close);
                            }
                        } else {
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            timer.cancel();
                            Intent intent = new Intent(VehicleDetailsActivity.this, SearchVehicleDetailsLoaderActivity.class);
                            intent.putExtra("REGISTRATION_NO", registrationNo);
                            intent.putExtra("ACTION", actionName);
                            intent.putExtra("TYPE", type);
                            startActivity(intent);
                            finish();

                        }
                    }
                }, 0, 5L);
            } else if(Glob.click_counter == Glob.click_count) {

                // Reaching click_count navigates without an ad and then sets the counter back to
                // 0. With click_count 5, the fifth counted action restarts the cycle, and the next
                // one compares 1 again.
                Intent intent = new Intent(this, SearchVehicleDetailsLoaderActivity.class);
                intent.putExtra("REGISTRATION_NO", registrationNo);
                intent.putExtra("ACTION", actionName);
                intent.putExtra("TYPE", type);
                startActivity(intent);
                finish();

                // The counter is reset only in this branch and the matching one in onBackPressed;
                // the ad branch leaves it as it is.
                Glob.click_counter = 0 ;

            } else {
                // Any other counter value navigates straight away.
                Intent intent = new Intent(this, SearchVehicleDetailsLoaderActivity.class);
                intent.putExtra("REGISTRATION_NO", registrationNo);
                intent.putExtra("ACTION", actionName);
                intent.putExtra("TYPE", type);
                startActivity(intent);
                finish();

            }

        }
    }

    /**
     * Fills the content layout from details. It sets the cover image, writes the always-present
     * rows unchecked, and shows or hides each optional row by its value. It also wires the model,
     * challan, rate and share actions. A null argument only reveals the error panel.
     */
    public final void handleResponse(final VehicleDetails details) {

        if (details == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
        } else {

            setupCoverUi(details);

            // These rows have no container to hide, so they are written directly even when a value
            // is null or empty.
            txvOwnerNameValue.setText(details.getOwnerName());
            txvMakerModelValue.setText(details.getMakerModel());

            txvRegDateValue.setText(details.getRegistrationDate());
            txvRegistrationNoValue.setText(details.getRegistrationNo());
            txvFuelTypeValue.setText(details.getFuelType());
            txvVehicleClassValue.setText(details.getVehicleClass());
            txvRegAuthorityValue.setText(details.getRegistrationAuthority());
            txvEngineNoValue.setText(details.getEngineNo());
            txvChassisNoValue.setText(details.getChassisNo());

            // The age is derived by Utils from the registration date string; an empty or null
            // result hides the age row instead of showing a blank.
            String age = Utils.getVehicleAge(details.getRegistrationDate());

            if (Utils.isNullOrEmpty(age)) {
                cvVehicleAge.setVisibility(View.GONE);
            } else {
                cvVehicleAge.setVisibility(View.VISIBLE);
                txvVehicleAgeValue.setText(age);
            }

            // Most optional rows are tested with Utils.isNullOrEmptyOrNA. Age and ownership use
            // Utils.isNullOrEmpty instead.
            if (Utils.isNullOrEmptyOrNA(details.getInsuranceUpto())) {
                cvInsuranceUpto.setVisibility(View.GONE);
            } else {
                cvInsuranceUpto.setVisibility(View.VISIBLE);
                txvInsuranceUptoValue.setText(details.getInsuranceUpto());
            }

            if (Utils.isNullOrEmptyOrNA(details.getInsuranceCompany())) {
                cvInsuranceCompany.setVisibility(View.GONE);
            } else {
                cvInsuranceCompany.setVisibility(View.VISIBLE);
                txvInsuranceCompanyValue.setText(details.getInsuranceCompany());
            }

            txvFitnessUptoValue.setText(details.getFitnessUpto());
            txvFuelNormsValue.setText(details.getFuelNorms());

            if (Utils.isNullOrEmpty(details.getOwnership())) {
                cvOwnership.setVisibility(View.GONE);
            } else {
                cvOwnership.setVisibility(View.VISIBLE);

                // Prefers the ownership description and falls back to the raw ownership value when
                // the description is empty.
                if (Utils.isNullOrEmpty(details.getOwnershipDesc())) {
                    txvOwnershipValue.setText(details.getOwnership());
                } else {
                    txvOwnershipValue.setText(details.getOwnershipDesc());
                }
            }

            if (Utils.isNullOrEmptyOrNA(details.getFinancierName())) {
                cvFinancier.setVisibility(View.GONE);
            } else {
                cvFinancier.setVisibility(View.VISIBLE);
                txvFinancierValue.setText(details.getFinancierName());
            }

            if (Utils.isNullOrEmptyOrNA(details.getVehicleColor())) {
                cvVehicleColor.setVisibility(View.GONE);
            } else {
                cvVehicleColor.setVisibility(View.VISIBLE);
                txvVehicleColorValue.setText(details.getVehicleColor());
            }

            if (Utils.isNullOrEmptyOrNA(details.getSeatCapacity())) {
                cvSeatCapacity.setVisibility(View.GONE);
            } else {
                cvSeatCapacity.setVisibility(View.VISIBLE);
                txvSeatCapacityValue.setText(details.getSeatCapacity());
            }

            if (Utils.isNullOrEmptyOrNA(details.getRoadTaxPaidUpto())) {
                cvRoadTaxPaidUpto.setVisibility(View.GONE);
            } else {
                cvRoadTaxPaidUpto.setVisibility(View.VISIBLE);
                txvRoadTaxPaidUptoValue.setText(details.getRoadTaxPaidUpto());
            }

            if (Utils.isNullOrEmptyOrNA(details.getPucUpto())) {
                cvPuccUpto.setVisibility(View.GONE);
            } else {
                cvPuccUpto.setVisibility(View.VISIBLE);
                txvPuccUptoValue.setText(details.getPucUpto());
            }

            // A search count of 0 or 1 hides the row. A count of 5, for example, shows the row
            // with the count substituted into the format_views string.
            if (details.getSearchCount() <= 1) {
                cvOwnerPopularity.setVisibility(View.GONE);
            } else {
                cvOwnerPopularity.setVisibility(View.VISIBLE);
                txvOwnerPopularityValue.setText(getString(R.string.format_views, details.getSearchCount()));
            }

            if (Utils.isNullOrEmptyOrNA(details.getUnloadWeight())) {
                cvUnloadWeight.setVisibility(View.GONE);
            } else {
                cvUnloadWeight.setVisibility(View.VISIBLE);
                txvUnloadWeightValue.setText(details.getUnloadWeight());
            }

            if (Utils.isNullOrEmptyOrNA(details.getBodyTypeDesc())) {
                cvBodyTypeDesc.setVisibility(View.GONE);
            } else {
                cvBodyTypeDesc.setVisibility(View.VISIBLE);
                txvBodyTypeDescValue.setText(details.getBodyTypeDesc());
            }

            if (Utils.isNullOrEmptyOrNA(details.getManufactureMonthYear())) {
                cvManufactureMonthYear.setVisibility(View.GONE);
            } else {
                cvManufactureMonthYear.setVisibility(View.VISIBLE);
                txvManufactureMonthYearValue.setText(details.getManufactureMonthYear());
            }

            if (Utils.isNullOrEmptyOrNA(details.getRcStatus())) {
                cvRCStatus.setVisibility(View.GONE);
            } else {
                cvRCStatus.setVisibility(View.VISIBLE);
                txvRCStatusValue.setText(details.getRcStatus());
            }

            // The model card needs both the vehicle info object and a vehicle type. Without them
            // the card stays hidden, and its click listener is never set.
            if ((details.getVehicleInfo() == null) || Utils.isNullOrEmpty(details.getVehicleType())) {
                cvVehicleInfo.setVisibility(View.GONE);
            } else {

                cvVehicleInfo.setVisibility(View.VISIBLE);

                // Any type other than "car_models" keeps the bike placeholder, so an unknown type
                // still gets an image.
                int placeHolderId = R.drawable.ic_default_bike;
                if (details.getVehicleType().equalsIgnoreCase("car_models")) {
                    placeHolderId = R.drawable.ic_default_car;
                }

                // Glide shows the placeholder while loading and on a failed load. If building the
                // request throws, the catch loads the placeholder drawable itself into the same
                // view.
                try {
                    Glide.with(this)
                            .load(details.getVehicleInfo().getImageUrl())
                            .error(placeHolderId)
                            .placeholder(placeHolderId)
                            .into(ivVehicleImage);
                } catch (Exception e) {

                    Glide.with(this)
                            .load(placeHolderId)
                            .error(placeHolderId)
                            .placeholder(placeHolderId)
                            .into(ivVehicleImage);
                }

                txvVehicleModelName.setText(details.getVehicleInfo().getModelName());
                // The brand name is inserted into the format_brand_name string rather than shown
                // raw.
                txvVehicleBrandName.setText(getString(R.string.format_brand_name, details.getVehicleInfo().getBrandName()));

                // The listener captures the final details parameter, so it uses this response even
                // if the fields change later. "car_models" opens the car model screen with the
                // short brand and model, "bike_models" opens the bike one, and any other type does
                // nothing on click.
                btnVehicleDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (details.getVehicleType().equalsIgnoreCase("car_models")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("CAR", "CAR_MODEL " + details.getVehicleInfo().getModelName());
                            bundle.putString("content_type", "CAR_MODEL");

                            Intent intent = new Intent(VehicleDetailsActivity.this, CarModelDetailsActivity.class);
                            intent.putExtra("CAR_BRAND", details.getVehicleInfo().getShortCarBrand());
                            intent.putExtra("CAR_MODEL", details.getVehicleInfo().getCarModel());
                            startActivity(intent);
                        }
                        else if (details.getVehicleType().equalsIgnoreCase("bike_models")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("BIKE", "BIKE_MODEL " + details.getVehicleInfo().getModelName());
                            bundle.putString("content_type", "BIKE_MODEL");

                            Intent intent = new Intent(VehicleDetailsActivity.this, BikeModelDetailsActivity.class);
                            intent.putExtra("BIKE_BRAND", details.getVehicleInfo().getShortBikeBrand());
                            intent.putExtra("BIKE_MODEL", details.getVehicleInfo().getBikeModel());
                            startActivity(intent);
                        }


                    }
                });

            }

            // A global flag decides whether the challan card appears. Its search derives the
            // search type from the registration number and asks for the "SAVE" action.
            if (GlobalReferenceEngine.showSearchChallanButton) {

                cvChallan.setVisibility(View.VISIBLE);

                btnCheckChallan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unlike the retry path, this starts the challan screen without finishing
                        // this one, so back returns here.
                        Intent intent = new Intent(VehicleDetailsActivity.this, SearchResultLoaderActivity.class);
                        intent.putExtra("REGISTRATION_NO", registrationNo);
                        intent.putExtra("SEARCH_TYPE", Utils.getSearchTypeByNo(registrationNo));
                        intent.putExtra("ACTION", "SAVE");
                        startActivity(intent);

                    }
                });
            } else {
                cvChallan.setVisibility(View.GONE);
            }

            // The rate and share rows get their listeners only on this success path, so they stay
            // inactive while an error panel is shown.
            View layRating = findViewById(R.id.ll_rate_us);
            layRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateUsDialog();
                }
            });

            View layShare = findViewById(R.id.ll_share);
            layShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWhatsApp();
                }
            });

            // Reveals the filled content and hides the error panel as the last step, after every
            // row has its final visibility.
            showOrHideElements(true, true, "");
        }
    }

    /**
     * Chooses a placeholder from identifyVehicleType. With no vehicle info, only that drawable is
     * shown. Otherwise Glide loads the info's image URL and uses the same drawable while loading
     * and on failure.
     */
    public final void setupCoverUi(VehicleDetails vehicleDetails) {

        ImageView ivVehicleCoverImage = findViewById(R.id.ivVehicleCoverImage);

        if (vehicleDetails.getVehicleInfo() == null) {
            int placeHolder = vehicleDetails.identifyVehicleType();
            ivVehicleCoverImage.setImageResource(placeHolder);
        } else {
            int placeHolder = vehicleDetails.identifyVehicleType();

            Glide.with(this)
                    .load(vehicleDetails.getVehicleInfo().getImageUrl())
                    .placeholder(placeHolder)
                    .error(vehicleDetails.identifyVehicleType())
                    .into(ivVehicleCoverImage);
        }

    }

    /**
     * The content layout is shown only when both flags are true; every other combination shows the
     * error panel. For example, (true, false) and (false, false) both give the error panel.
     */
    public final void showOrHideElements(boolean isFinishLoading, boolean isSuccess, String errorMsg) {
        errorContainer.setVisibility(isFinishLoading && isSuccess ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(isFinishLoading && isSuccess ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds plain-text details from the response field rather than from the views and offers them
     * through the system chooser. Without details, only a toast appears.
     */
    public void shareTo3rdPartyApps() {

        if (response != null && response.getDetails() != null) {
            VehicleDetails details = response.getDetails();

            // The nine arguments fill the share_vehicle_detail format in this fixed order, so the
            // string resource's placeholders must match it.
            String shareBody = String.format(getString(R.string.share_vehicle_detail),
                    details.getRegistrationNo(),
                    details.getOwnerName(),
                    details.getRegistrationAuthority(),
                    details.getRegistrationDate(),
                    details.getMakerModel(),
                    details.getVehicleClass(),
                    details.getFuelType(),
                    details.getChassisNo(),
                    details.getEngineNo());

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share with"));

        } else {
            ToastHelper.showToast(VehicleDetailsActivity.this, getString(R.string.share_error), true);
        }
    }

    /**
     * Sends the same text as shareTo3rdPartyApps but targets a single fixed package, without a
     * chooser.
     */
    public final void shareToWhatsApp() {

        if (response != null && response.getDetails() != null) {
            VehicleDetails details = response.getDetails();

            String shareBody = String.format(getString(R.string.share_vehicle_detail),
                    details.getRegistrationNo(),
                    details.getOwnerName(),
                    details.getRegistrationAuthority(),
                    details.getRegistrationDate(),
                    details.getMakerModel(),
                    details.getVehicleClass(),
                    details.getFuelType(),
                    details.getChassisNo(),
                    details.getEngineNo());


            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.setPackage("com.whatsapp");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // startActivity throws ActivityNotFoundException when that package is not installed.
            // The catch turns that case into a toast instead of a crash.
            try {
                startActivity(sharingIntent);
            } catch (Exception ex){
                ToastHelper.showToast(VehicleDetailsActivity.this, "WhatsApp not installed on your device.", true);
            }

        } else {
            ToastHelper.showToast(VehicleDetailsActivity.this, getString(R.string.share_error), true);
        }
    }

    /**
     * Shows a two-button rating prompt. It is skipped while the activity is finishing, since a
     * dialog shown then would have no live window to attach to.
     */
    public void rateUsDialog() {

        if (!isFinishing()) {

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .create();
            dialog.setTitle("Loving our App?");
            dialog.setMessage("Hope we helped you out with getting accurate vehicle registration information, provided great look and feel of the app?");
            // Taps outside do not close the prompt. The dialog stays cancelable with the back key,
            // since setCancelable is left at its default.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (d != null) {
                        d.dismiss();
                    }

                }
            });

            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "RATE US 5 STAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (d != null) {
                        d.dismiss();
                    }

                    // Tries the store app's market URI first. If no activity handles it,
                    // ActivityNotFoundException leads to the web page, which starts only when
                    // resolveActivity finds a handler, so a device with neither does nothing.
                    try {
                        ToastHelper.showToast(VehicleDetailsActivity.this, getString(R.string.rating_redirect_toast_message), true);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=adjj.etlkdhefe.pmontjee")));
                    } catch (ActivityNotFoundException anfe) {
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
     * Counts toward the same static counter as retry, but finishes this activity instead of
     * opening the loader. super is not called, because every branch ends in finish.
     */
    @Override
    public void onBackPressed() {

        // Because the counter is shared, for example a retry followed by a back press counts as
        // two actions toward ad_show_position.
        Glob.click_counter++;

        if (Glob.click_counter == Glob.ad_show_position) {


            Google_Intertitial.Show_Intertitial_Ad(VehicleDetailsActivity.this);

            final Timer timer = new Timer();

            // Poll until the interstitial is closed, or finish at once if it did not load
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Same polling as in startSearchVehicleDetailsLoaderActivity: finish at once
                    // when no ad loaded, otherwise wait for the close flag.
                    if (Google_Intertitial.Load) {
                        if (Google_Intertitial.close) {
                            Log.d("AAA", "" + Google_Intertitial.close);
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            timer.cancel();

                            VehicleDetailsActivity.this.finish();

                        } else {
                            Log.d("AAA", "" + Google_Intertitial.close);
                        }
                    } else {
                        Google_Intertitial.close = false;
                        Google_Intertitial.Load = false;
                        timer.cancel();
                        VehicleDetailsActivity.this.finish();

                    }
                }
            }, 0, 5L);

        } else if(Glob.click_counter == Glob.click_count) {

            // At click_count the activity finishes without an ad and the counter goes back to 0,
            // starting a new cycle.
            this.finish();

            Glob.click_counter = 0 ;

        } else {
            this.finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the share menu; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    /**
     * The up arrow is routed through onBackPressed so it follows the same counter and ad rules.
     * The share item opens the chooser. Other items are passed to super, and the method still
     * returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_share) {
            shareTo3rdPartyApps();
            return true;
        }
        super.onOptionsItemSelected(item);
        return true;
    }
}
