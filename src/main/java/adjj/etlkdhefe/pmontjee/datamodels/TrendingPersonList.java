package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;
import java.util.List;

/**
 * One kind of celebrity (its tag, such as "ACTORS") with its people and their vehicles.
 */
public class TrendingPersonList implements Serializable {

    private String tag;
    private String description;
    /**
     * The people of this kind, each with a registration number that can be searched.
     */
    private List<TrendingPerson> data;

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public List<TrendingPerson> getData() {
        return data;
    }
}
