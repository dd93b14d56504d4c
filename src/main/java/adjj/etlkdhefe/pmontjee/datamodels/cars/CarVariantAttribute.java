/*
 * One name and value pair, both text, inside a CarVariantAttributes group.
 */
package adjj.etlkdhefe.pmontjee.datamodels.cars;

import java.io.Serializable;

public class CarVariantAttribute implements Serializable {

    private String attrName;
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
