/*
 * Read-only holder of a status code and the details of one CarVariant, read through two getters.
 */
package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;

public class CarVariantDetailsResponse implements Serializable {

    private int statusCode;
    private CarVariant details;

    public int getStatusCode() {
        return statusCode;
    }

    public CarVariant getDetails() {
        return details;
    }
}
