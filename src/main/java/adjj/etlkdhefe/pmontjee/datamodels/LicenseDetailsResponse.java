/*
 * Status code, message and LicenseDetails of a licence lookup. Unlike the other answers here it
 * has a constructor, so code can build one directly. Its details may still be an empty licence,
 * which LicenseDetails.isEmptyResponse detects.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

public class LicenseDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private LicenseDetails details;

    public LicenseDetailsResponse(int statusCode, String statusMessage, LicenseDetails details) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.details = details;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public LicenseDetails getDetails() {
        return details;
    }
}
