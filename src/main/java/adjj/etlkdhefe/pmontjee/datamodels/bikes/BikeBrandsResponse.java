/*
 * Answer listing bike brands with a status code and message; data stays null when absent, so check
 * it before iterating.
 */
package adjj.etlkdhefe.pmontjee.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeBrandsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<BikeBrand> data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<BikeBrand> getData() {
        return data;
    }
}
