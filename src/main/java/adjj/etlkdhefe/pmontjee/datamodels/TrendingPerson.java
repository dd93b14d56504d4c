/*
 * One trending person, named together with the registration number of a vehicle of theirs.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

public class TrendingPerson implements Serializable {

    private String personName;
    private String registrationNo;

    public String getPersonName() {
        return personName;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }
}
