package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

/**
 * The price range of a vehicle in one condition: FAIR, GOOD, VERY_GOOD or EXCELLENT.
 */
public class VehicleValuationData implements Serializable {

    private String condition;
    /**
     * The low and high ends of the range are doubles, so format them before display.
     */
    private double minValue;
    private double maxValue;

    public String getCondition() {
        return condition;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }
}
