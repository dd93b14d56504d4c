/*
 * A bean whose four fields line up with the _id, registration_no, search_type and search_order
 * columns of its table. Unlike the answer types, it has a setter for every field, so code can fill
 * it field by field or change a field before saving.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

/**
 * A row of the SearchChallanHistory table; the highest search order is the latest search.
 */
public class SearchChallanHistory implements Serializable {

    private int id;
    private String registrationNo;
    private String searchType;
    /**
     * A larger value means a more recent search, so raising it above the current highest makes
     * this entry the latest.
     */
    private int searchOrder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public int getSearchOrder() {
        return searchOrder;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }
}
