/*
 * One city with fuel prices, keyed by an integer id and naming its state; with no setters, unset
 * fields stay null or 0.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

public class FuelCity implements Serializable {

    private int id;
    private String cityName;
    private String stateName;

    public int getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }
}
