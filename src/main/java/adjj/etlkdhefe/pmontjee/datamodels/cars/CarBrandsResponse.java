/*
 * Answer listing car brands with a status code and message; data stays null when absent, so check
 * it before iterating.
 */
package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarBrandsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarBrand> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<CarBrand> getData() {
        return data;
    }
}
