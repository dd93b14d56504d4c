/*
 * Read-only holder of a status code and a list of CarModel entries; getData returns the stored
 * list itself, not a copy.
 */
package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarModelsResponse implements Serializable {

    private int statusCode;
    private List<CarModel> data;

    public int getStatusCode() {
        return statusCode;
    }

    public List<CarModel> getData() {
        return data;
    }
}
