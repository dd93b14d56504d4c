/*
 * One bike variant: id, name, price and three headline specs as text, plus grouped attribute
 * lists. The three lists are BikeVariantAttributes groups, each a key with name-value items, so
 * overview, specifications and features share one shape and can be shown the same way.
 */
package adjj.etlkdhefe.pmontjee.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeVariant implements Serializable {

    private int id;
    private String variantName;
    private String variantPrice;
    /**
     * maxPower, kerbWeight and engineDisplacement come as text, so sorting or comparing them needs
     * parsing first.
     */
    private String maxPower;
    private String kerbWeight;
    private String engineDisplacement;
    // Filled only in the variant details answer.
    private List<BikeVariantAttributes> overview;
    private List<BikeVariantAttributes> specifications;
    private List<BikeVariantAttributes> features;

    public int getId() {
        return id;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getVariantPrice() {
        return variantPrice;
    }

    public String getMaxPower() {
        return maxPower;
    }

    public String getKerbWeight() {
        return kerbWeight;
    }

    public String getEngineDisplacement() {
        return engineDisplacement;
    }

    public List<BikeVariantAttributes> getOverview() {
        return overview;
    }

    public List<BikeVariantAttributes> getSpecifications() {
        return specifications;
    }

    public List<BikeVariantAttributes> getFeatures() {
        return features;
    }
}
