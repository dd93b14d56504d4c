/*
 * Answer carrying a status code and the InitData start-up content; data stays null when absent.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

public class InitDataResponse implements Serializable {

    private int statusCode;
    private InitData data;

    public int getStatusCode() {
        return statusCode;
    }

    public InitData getData() {
        return data;
    }
}
