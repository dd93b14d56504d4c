/*
 * Status code and the full BikeModel of a bike model details request, held in details.
 */
package adjj.etlkdhefe.pmontjee.datamodels.bikes;

import java.io.Serializable;

public class BikeModelDetailsResponse implements Serializable {

    private int statusCode;
    private BikeModel details;

    public int getStatusCode() {
        return statusCode;
    }

    public BikeModel getDetails() {
        return details;
    }
}
