/*
 * A car model of the catalogue, shaped like BikeModel: id, names, ex-showroom price as text,
 * image, BS6 and discontinued flags, an image gallery, colours and variants.
 * VehicleDetails.VehicleInfo carries one as carModel. The array and lists stay null when not sent,
 * so allow for null before reading them.
 */
package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarModel implements Serializable {

    private int id;
    private String carModelName;
    private String brandName;
    private String exShowroomPrice;
    private String imageUrl;
    private boolean bs6Compliant;
    /**
     * Stays false when not sent, so a missing flag reads as a model that is still sold.
     */
    private boolean discontinued;
    private String[] images;
    private List<CarColor> colors;
    private List<CarVariant> variants;

    public int getId() {
        return id;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getExShowroomPrice() {
        return exShowroomPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isBS6Compliant() {
        return bs6Compliant;
    }

    public boolean isDiscontinued() {
        return discontinued;
    }

    public String[] getImages() {
        return images;
    }

    public List<CarColor> getColors() {
        return colors;
    }

    public List<CarVariant> getVariants() {
        return variants;
    }
}
