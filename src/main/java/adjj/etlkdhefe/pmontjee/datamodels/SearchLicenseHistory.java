/*
 * A bean whose fields line up with the _id, dl_no, dob, name and search_order columns of its
 * table. Every field has a setter, so code can fill it field by field or change a field before
 * saving.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

/**
 * A row of the SearchLicenseHistory table; the highest search order is the latest search.
 */
public class SearchLicenseHistory implements Serializable {

    private int id;
    private String dlNo;
    private String dob;
    private String name;
    /**
     * An int, like the INTEGER column; raising it above the current highest makes this entry the
     * latest search.
     */
    private int searchOrder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDlNo() {
        return dlNo;
    }

    public void setDlNo(String dlNo) {
        this.dlNo = dlNo;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSearchOrder() {
        return searchOrder;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }
}
