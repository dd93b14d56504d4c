/*
 * One category entry of the start-up content: a name, a tag and an icon given as a string.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

public class TopBottomCategory implements Serializable {

    private String categoryName;
    private String categoryTag;
    private String icon;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryTag() {
        return categoryTag;
    }

    public String getIcon() {
        return icon;
    }
}
