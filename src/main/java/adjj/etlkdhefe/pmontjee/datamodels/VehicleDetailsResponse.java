/*
 * Status code, message and VehicleDetails of a registration lookup; ExternalVehicleDetailsResponse
 * extends it, so code written for this type accepts both.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

public class VehicleDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private VehicleDetails details;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public VehicleDetails getDetails() {
        return details;
    }
}
