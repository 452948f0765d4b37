/*
 * Holds one record linking a crmNo value to a doctor vendor and a hospital vendor, each given by
 * code and name, plus a vendor source string and a boolean flag. The fields are private and
 * reached only through plain getters and setters. toString renders all seven fields for logging.
 */
package cc.evvonix.lifecell.android.domain;

public class DoctorHospitalDetails {

    /**
     * All six strings start as null, and no setter checks its argument. A record can therefore
     * carry a doctor code without a doctor name, or the other way round, and nothing here rejects
     * it.
     */
    private String crmNo;
    private String doctorVendorCode;
    private String doctorVendorName;
    private String hospitalVendorCode;
    private String hospitalVendorName;
    private String vendorSource;

    /**
     * The flag defaults to false, so a record whose flag was never set reads as false.
     */
    private boolean flagUnmatchedPayment;

    public String getCrmNo() {
        return crmNo;
    }

    public void setCrmNo(String crmNo) {
        this.crmNo = crmNo;
    }

    public String getDoctorVendorCode() {
        return doctorVendorCode;
    }

    public void setDoctorVendorCode(String doctorVendorCode) {
        this.doctorVendorCode = doctorVendorCode;
    }

    public String getDoctorVendorName() {
        return doctorVendorName;
    }

    public void setDoctorVendorName(String doctorVendorName) {
        this.doctorVendorName = doctorVendorName;
    }

    public String getHospitalVendorCode() {
        return hospitalVendorCode;
    }

    public void setHospitalVendorCode(String hospitalVendorCode) {
        this.hospitalVendorCode = hospitalVendorCode;
    }

    public String getHospitalVendorName() {
        return hospitalVendorName;
    }

    public void setHospitalVendorName(String hospitalVendorName) {
        this.hospitalVendorName = hospitalVendorName;
    }

    public String getVendorSource() {
        return vendorSource;
    }

    public void setVendorSource(String vendorSource) {
        this.vendorSource = vendorSource;
    }

    public boolean isFlagUnmatchedPayment() {
        return flagUnmatchedPayment;
    }

    public void setFlagUnmatchedPayment(boolean flagUnmatchedPayment) {
        this.flagUnmatchedPayment = flagUnmatchedPayment;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes and the flag does not, so a null code prints as
        // 'null'.
        return "DoctorHospitalDetails{" +
                "crmNo='" + crmNo + '\'' +
                ", doctorVendorCode='" + doctorVendorCode + '\'' +
                ", doctorVendorName='" + doctorVendorName + '\'' +
                ", hospitalVendorCode='" + hospitalVendorCode + '\'' +
                ", hospitalVendorName='" + hospitalVendorName + '\'' +
                ", vendorSource='" + vendorSource + '\'' +
                ", flagUnmatchedPayment=" + flagUnmatchedPayment +
                '}';
    }
}
