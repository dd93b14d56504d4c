/*
 * Fetches the vehicle details for REGISTRATION_NO while a loader animation plays. Every outcome
 * then opens VehicleDetailsActivity with a data_fetch_status extra and closes this screen. The
 * loader's start callback begins loadWebServerData. The network check or the fetch callback then
 * calls showOrHideElements, which turns the three flags into one status string.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.datamodels.VehicleDetailsResponse;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.helpers.ResponseJuicer;
import adjj.etlkdhefe.pmontjee.utils.Utils;
import adjj.etlkdhefe.pmontjee.widget.CustomLoaderScreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Loader screen that fetches the vehicle details of the REGISTRATION_NO extra and then always hands
 * off to VehicleDetailsActivity (with ACTION and TYPE passed on), finishing itself.
 */
public class SearchVehicleDetailsLoaderActivity extends AppCompatActivity {

    public String registrationNo;
    public String actionName, type;
    /**
     * Set from the decoded answer and sent on with every outcome; it is null when offline and may
     * be null after an error.
     */
    public VehicleDetailsResponse vehicleDetailsResponse;

    public CustomLoaderScreen customLoaderScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search_result_loader);

        registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
        actionName = getIntent().getStringExtra("ACTION");
        type = getIntent().getStringExtra("TYPE");

        customLoaderScreen = findViewById(R.id.customLoader);
        customLoaderScreen.setVisibility(View.VISIBLE);
        // The fetch waits for the loader screen to call start, rather than starting in onCreate.
        customLoaderScreen.setCallback(new CustomLoaderScreen.Callback() {
            @Override
            public void start() {
                loadWebServerData();
            }
        });
    }

    public void loadWebServerData() {
        if (!Utils.isNetworkConnected(SearchVehicleDetailsLoaderActivity.this)) {
            // Offline goes out as no_internet, and no request is made.
            showOrHideElements(false, false, false, "");
            return;
        }
        TaskHandler.newInstance().fetchVehicleDetails(SearchVehicleDetailsLoaderActivity.this, registrationNo, false, new TaskHandler.ResponseHandler<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The answer's data holds the whole details answer (statusCode, statusMessage,
                // details) encrypted with the data access key; null when it cannot be read.
                vehicleDetailsResponse = ResponseJuicer.responseJuice(response.optString("data"));

                // An answer that cannot be decoded is reported as an error with the no_info text.
                if (vehicleDetailsResponse == null) {
                    showOrHideElements(true, true, false, getString(R.string.no_info));
                } else if (vehicleDetailsResponse.getStatusCode() == 200 && vehicleDetailsResponse.getDetails() != null) {
                    // Only a 200 that carries details counts as data available.
                    showOrHideElements(true, false, false, "");
                } else if (vehicleDetailsResponse.getStatusCode() == 200 || vehicleDetailsResponse.getStatusCode() == 404) {
                    // A 200 with no details is treated like not found, as for licences.
                    showOrHideElements(true, false, true, "");
                } else {
                    // Any other status is reported as an error with the server's status message.
                    showOrHideElements(true, true, false, vehicleDetailsResponse.getStatusMessage());
                }
            }

            @Override
            public void onError(String message) {
                showOrHideElements(true, true, false, message);
            }
        });
    }

    /**
     * Precedence is: no internet, then not available, then error, then data available, as in
     * SearchLicenseDetailsLoaderActivity.
     */
    public final void showOrHideElements(boolean isInternetAvailable, boolean isError, boolean isNotAvailable, String errorMessage) {
        // The animation is stopped only if it was started, such as when showOrHideElements runs
        // before start.
        if (customLoaderScreen != null && customLoaderScreen.isLoadingStarted()) {
            customLoaderScreen.finishLoading();
        }

        Intent intent = new Intent(SearchVehicleDetailsLoaderActivity.this, VehicleDetailsActivity.class);
        intent.putExtra("REGISTRATION_NO", registrationNo);
        intent.putExtra("ACTION", actionName);
        intent.putExtra("TYPE", type);
        intent.putExtra("VEHICLE_DETAILS_DATA", vehicleDetailsResponse);

        // Checks run in this order. For example, a 404 arrives with isNotAvailable true and an
        // empty message, so it becomes no_data_available.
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

        // finish removes the loader, so going back from the details skips this screen.
        startActivity(intent);
        finish();
    }
}
