/*
 * One name and value pair within a variant attribute group, both kept as text.
 */
package adjj.etlkdhefe.pmontjee.datamodels.bikes;

import java.io.Serializable;

public class BikeVariantAttribute implements Serializable {

    private String attrName;
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
