package adjj.etlkdhefe.pmontjee.helpers;

import adjj.etlkdhefe.pmontjee.datamodels.ExternalVehicleDetailsResponse;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import com.google.gson.Gson;

/**
 * Helper class to aid in decrypting the already encrypted responses to proper POJOs.
 * */
public class ResponseJuicer
{
    /**
     * The main method to convert the encrypted response string to a proper POJO. The encrypted response will be decrypted using
     * the data access key defined in {@code GlobalReferenceEngine}. If any errors occur during the conversion
     * process, a {@code null} is returned.
     *
     * @param vehicleDetailsResponse The previously encrypted external vehicle details response in string format.
     * @return The decrypted response as a proper POJO or {@code null} in case of invalid details.
     * @see EnHandler
     * */
    public static ExternalVehicleDetailsResponse responseJuice(String vehicleDetailsResponse)
    {
        // Null or empty input returns null before any decryption is tried.
        if (Utils.isNullOrEmpty(vehicleDetailsResponse)) return null;

        //Start conversion.
        try
        {
            String dec = EnHandler.dec(vehicleDetailsResponse, GlobalReferenceEngine.dataAccessKey);
            // EnHandler.dec returns an empty string when decryption fails, so this is the failure
            // check.
            if (Utils.isNullOrEmpty(dec)) return null;

            // A malformed JSON string throws here and falls through to the null return below.
            return new Gson().fromJson(dec, ExternalVehicleDetailsResponse.class);
        }
        catch (Exception ignored) {}

        return null;
    }
}
