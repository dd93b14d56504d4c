package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;

public class CarColor implements Serializable {

    /**
     * The name shown for the colour, with backgroundName below as its swatch.
     */
    private String colorName;
    // A hex colour such as "FFFFFF", or two of them as "FFFFFF/000000" for a dual-tone colour.
    private String backgroundName;

    public String getColorName() {
        return colorName;
    }

    public String getBackgroundName() {
        return backgroundName;
    }
}
