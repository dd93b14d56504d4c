package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

/**
 * A saved licence answer: a row of the LicenseDetailsHistory table, data being the answer's JSON.
 */
public class LicenseDetailsDatabaseModel implements Serializable {

    /**
     * Zero until set from a table row.
     */
    private int id;
    private String dlNo;
    private String dob;
    /**
     * Only data has a getter; id, dlNo and dob are written here but never read through this class.
     */
    private String data;

    public void setId(int id) {
        this.id = id;
    }

    public void setDlNo(String dlNo) {
        this.dlNo = dlNo;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
