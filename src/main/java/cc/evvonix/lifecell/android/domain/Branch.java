/*
 * Holds three text fields, an email, a mobile number and a name, each public and each with a
 * matching getter and setter.
 */
package cc.evvonix.lifecell.android.domain;

/**
 * The center head of the user's branch, as the login answer gives it.
 */
public class Branch {

    /**
     * Since the fields are public, they can be assigned directly without the setters. All three
     * stay null until something assigns them.
     */
    public String chEmaildID;
    public String chMobileNumber;
    public String chName;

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
        // Each value is quoted, so a null field prints as 'null'.
        return "Branch{" +
                "chEmaildID='" + chEmaildID + '\'' +
                ", chMobileNumber='" + chMobileNumber + '\'' +
                ", chName='" + chName + '\'' +
                '}';
    }
}
