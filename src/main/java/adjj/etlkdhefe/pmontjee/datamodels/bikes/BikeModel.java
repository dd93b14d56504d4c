/*
 * A bike model of the catalogue: id, names, ex-showroom price as text, image, two flags, an image
 * gallery, colours and variants. The same type serves both the model list and the model details
 * answer. Code reading the gallery, the colours or the variants should therefore allow for null.
 */
package adjj.etlkdhefe.pmontjee.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeModel implements Serializable {

    private int id;
    private String bikeModelName;
    private String brandName;
    private String exShowroomPrice;
    private String imageUrl;
    /**
     * Stays false when not sent, so a missing value reads as not BS6 compliant.
     */
    private boolean bs6Compliant;
    private boolean discontinued;
    private String[] images;
    private List<BikeColor> colors;
    private List<BikeVariant> variants;

    public int getId() {
        return id;
    }

    public String getBikeModelName() {
        return bikeModelName;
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

    public List<BikeColor> getColors() {
        return colors;
    }

    public List<BikeVariant> getVariants() {
        return variants;
    }
}
