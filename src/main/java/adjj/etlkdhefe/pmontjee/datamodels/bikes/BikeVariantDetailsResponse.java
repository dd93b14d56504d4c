/*
 * Status code and the BikeVariant of a variant details request; this is the answer whose variant
 * carries the overview list.
 */
package adjj.etlkdhefe.pmontjee.datamodels.bikes;

import java.io.Serializable;

public class BikeVariantDetailsResponse implements Serializable {

    private int statusCode;
    private BikeVariant details;

    public int getStatusCode() {
        return statusCode;
    }

    public BikeVariant getDetails() {
        return details;
    }
}
