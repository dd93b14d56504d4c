/*
 * Read-only holder of a status code and one CarModel's details, read through two getters with no
 * setters.
 */
package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;

public class CarModelDetailsResponse implements Serializable {

    private int statusCode;
    private CarModel details;

    public int getStatusCode() {
        return statusCode;
    }

    public CarModel getDetails() {
        return details;
    }
}
