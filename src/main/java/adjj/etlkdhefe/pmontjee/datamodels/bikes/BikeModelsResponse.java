/*
 * Status code and the bike models of a list request; unlike the brands answer, it carries no
 * message.
 */
package adjj.etlkdhefe.pmontjee.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeModelsResponse implements Serializable {

    private int statusCode;
    private List<BikeModel> data;

    public int getStatusCode() {
        return statusCode;
    }

    public List<BikeModel> getData() {
        return data;
    }
}
