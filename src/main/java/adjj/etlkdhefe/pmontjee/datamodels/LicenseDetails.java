/*
 * A driving licence as the server describes it, with every field kept as text. isEmptyResponse
 * decides from licenseNo alone, through Utils.isNullOrEmpty, whether the answer holds a licence.
 * The other fields can therefore be set and the answer still count as empty.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import adjj.etlkdhefe.pmontjee.utils.Utils;

import java.io.Serializable;

public class LicenseDetails implements Serializable {

    /**
     * The only field isEmptyResponse reads; the other fields never affect that check.
     */
    private String licenseNo;
    private String holderName;
    private String dob;
    private String gender;
    private String dateOfIssue;
    private String currentStatus;
    private String lastTransactionAt;
    private String validFrom;
    /**
     * Validity dates, like the other dates here, are plain strings, so comparing them needs
     * parsing in whatever format they arrive.
     */
    private String validTo;
    private String vehicleClass;
    private String rtoCode;

    /**
     * An answer without a licence number holds no licence, even when other fields came with it.
     */
    public boolean isEmptyResponse() {
        return Utils.isNullOrEmpty(licenseNo);
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public String getLastTransactionAt() {
        return lastTransactionAt;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    public String getRtoCode() {
        return rtoCode;
    }
}
