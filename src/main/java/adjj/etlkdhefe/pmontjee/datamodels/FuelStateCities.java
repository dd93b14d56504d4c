/*
 * A state name with its list of fuel cities. The constructor stores the passed list reference
 * itself, so later changes to that list show through getCityList.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;
import java.util.List;

/**
 * A state and its cities that have fuel prices.
 */
public class FuelStateCities implements Serializable {

    private String name;
    private List<FuelCity> cityList;

    public FuelStateCities(String name, List<FuelCity> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public List<FuelCity> getCityList() {
        return cityList;
    }
}
