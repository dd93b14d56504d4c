/*
 * Answer to a fuel-city request: a status code and message, with data grouping the cities under
 * their states as FuelStateCities entries.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;
import java.util.List;

public class FuelCityResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<FuelStateCities> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<FuelStateCities> getData() {
        return data;
    }
}
