/*
 * A named group of variant attributes: key names the group, and items holds its name-value pairs
 * in list order.
 */
package adjj.etlkdhefe.pmontjee.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeVariantAttributes implements Serializable {

    private String key;
    private List<BikeVariantAttribute> items;

    public String getKey() {
        return key;
    }

    public List<BikeVariantAttribute> getItems() {
        return items;
    }
}
