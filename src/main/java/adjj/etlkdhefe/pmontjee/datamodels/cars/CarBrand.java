/*
 * A car maker in the catalogue: integer id, name and image address, with unset fields left null or
 * 0.
 */
package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;

public class CarBrand implements Serializable {

    private int id;
    private String brandName;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
