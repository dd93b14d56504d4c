/*
 * A keyed group of CarVariantAttribute name and value items; CarVariant keeps three lists of these
 * groups.
 */
package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarVariantAttributes implements Serializable {

    private String key;
    private List<CarVariantAttribute> items;

    public String getKey() {
        return key;
    }

    public List<CarVariantAttribute> getItems() {
        return items;
    }
}
