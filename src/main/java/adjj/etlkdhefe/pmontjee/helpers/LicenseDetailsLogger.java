package adjj.etlkdhefe.pmontjee.helpers;

import adjj.etlkdhefe.pmontjee.datamodels.LicenseDetails;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Helper class to log license information details to the logging webservice.
 * */
public class LicenseDetailsLogger
{
    /**
     * The main method that does the logging to the webservice for the provided license details. The logging only happens if logging has
     * been enabled with {@code GlobalReferenceEngine.isLogLicenseServerData} and the NETWORK is active with the license details not
     * being {@code null} or empty.
     *
     * @param activity The instance of the calling activity.
     * @param licenseDetails The license details to be logged.
     * */
    public static void logLicenseDetails(final Activity activity, final LicenseDetails licenseDetails)
    {
        // Nothing is sent and no callback runs unless all four checks pass; isEmptyResponse is
        // called only after the null check.
        if(GlobalReferenceEngine.isLogLicenseServerData && Utils.isNetworkConnected(activity) && (licenseDetails != null) &&
                !licenseDetails.isEmptyResponse())
        {
            // Exceptions thrown while building or queuing the request are ignored, so logging does
            // not break the calling flow.
            try
            {
                HashMap<String, Object> requestParams = new HashMap<>();
                requestParams.put("licenseNo", licenseDetails.getLicenseNo());
                requestParams.put("dob", licenseDetails.getDob());
                // The whole object is also sent as a JSON string, next to the number and date of
                // birth as separate fields.
                requestParams.put("details", new Gson().toJson(licenseDetails));

                // The result arrives later through these callbacks, which hold on to
                // licenseDetails until then.
                TaskHandler.newInstance().pushLicenseDetails(activity, requestParams, new TaskHandler.ResponseHandler<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        new Bundle().putString("EVENT_LOG_LICENSE_DETAILS", "Success in logging license details: " +
                                licenseDetails.getLicenseNo() + " " + licenseDetails.getDob());
                    }

                    @Override
                    public void onError(String errorCode)
                    {
                        new Bundle().putString("EVENT_LOG_LICENSE_DETAILS", "Error in logging license details: " +
                                licenseDetails.getLicenseNo() + " " + licenseDetails.getDob());
                    }
                });
            }
            catch (Exception ignored) {}
        }
    }
}
