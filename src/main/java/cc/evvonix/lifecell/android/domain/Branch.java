package cc.evvonix.lifecell.android.domain;

/**
 * Three text fields, all public and null until set. The accessors add nothing beyond direct field
 * access.
 */
public class Branch {

    public String chEmaildID;
    public String chMobileNumber;
    public String chName;

    /**
     * Accessor names mirror the field spelling, so renaming one side breaks the pairing.
     */
    public String getChEmaildID() {
        return chEmaildID;
    }
    public void setChEmaildID(String chEmaildID) {
        this.chEmaildID = chEmaildID;
    }

    public String getChMobileNumber() {
        return chMobileNumber;
    }

    public void setChMobileNumber(String chMobileNumber) {
        this.chMobileNumber = chMobileNumber;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    @Override
    public String toString() {
        return "Branch{" +
                "chEmaildID='" + chEmaildID + '\'' +
                ", chMobileNumber='" + chMobileNumber + '\'' +
                ", chName='" + chName + '\'' +
                '}';
    }
}
