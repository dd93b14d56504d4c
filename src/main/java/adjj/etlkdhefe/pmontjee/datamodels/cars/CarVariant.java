/*
 * Describes one car variant: its id, its name, price, transmission, fuel and engine as text, and
 * three lists of grouped attributes. Each CarVariantAttributes group holds a key and a list of
 * CarVariantAttribute name and value pairs, so the overview, specifications and features nest two
 * levels deep.
 */
package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarVariant implements Serializable {

    private int id;
    private String variantName;
    /**
     * The price is a String, so any numeric use of it needs parsing first.
     */
    private String variantPrice;
    private String transmissionType;
    private String fuelType;
    private String engineDisplacement;
    // Filled only in the variant details answer.
    private List<CarVariantAttributes> overview;
    private List<CarVariantAttributes> specifications;
    private List<CarVariantAttributes> features;

    public int getId() {
        return id;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getVariantPrice() {
        return variantPrice;
    }

    public String getTransmissionType() {
        return transmissionType;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getEngineDisplacement() {
        return engineDisplacement;
    }

    public List<CarVariantAttributes> getOverview() {
        return overview;
    }

    public List<CarVariantAttributes> getSpecifications() {
        return specifications;
    }

    public List<CarVariantAttributes> getFeatures() {
        return features;
    }
}
