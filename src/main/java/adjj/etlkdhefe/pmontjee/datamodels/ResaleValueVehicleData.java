package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

/**
 * One choice of the resale value form: a brand (with its vehicle type), a model, a year, a
 * variant or a km-driven range, as the stage asks.
 */
public class ResaleValueVehicleData implements Serializable {

    private String vehicleType;
    /**
     * Ids are ints and year is text; a stage that does not fill a field leaves it zero or null.
     */
    private int brandId;
    private String brandName;
    private int modelId;
    private String modelName;
    private String year;
    private int variantId;
    private String variantName;
    private String kmDriven;

    /**
     * Makes a km-driven choice: every other field stays null or zero, so only getKmDriven means
     * anything.
     */
    public ResaleValueVehicleData(String kmDriven) {
        this.kmDriven = kmDriven;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getYear() {
        return year;
    }

    public int getVariantId() {
        return variantId;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getKmDriven() {
        return kmDriven;
    }
}
