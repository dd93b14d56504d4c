/*
 * Answer listing the choices for one step of the resale value form, each a ResaleValueVehicleData,
 * with a status code and message.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;
import java.util.List;

public class ResaleValueVehicleDataResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<ResaleValueVehicleData> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<ResaleValueVehicleData> getData() {
        return data;
    }
}
