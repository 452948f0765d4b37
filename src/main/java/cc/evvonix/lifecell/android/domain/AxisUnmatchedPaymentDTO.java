package cc.evvonix.lifecell.android.domain;

/**
 * One payment row. All fields start at Java defaults, so an unset record reads as id 0, amount 0,
 * flag false and null strings.
 */
public class AxisUnmatchedPaymentDTO {

    private int enrolmentId;
    private String enrolmentPaymentId;
    private String customerName;
    /**
     * Amount is a whole int, so fractional values cannot be held here.
     */
    private int amount;
    /**
     * The date is kept as text exactly as received; nothing here parses it or checks its format.
     */
    private String dateOfPayment;
    private boolean flagUnmatchedPayment;

    public int getEnrolmentId() {
        return enrolmentId;
    }

    public void setEnrolmentId(int enrolmentId) {
        this.enrolmentId = enrolmentId;
    }

    public String getEnrolmentPaymentId() {
        return enrolmentPaymentId;
    }

    public void setEnrolmentPaymentId(String enrolmentPaymentId) {
        this.enrolmentPaymentId = enrolmentPaymentId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDateOfPayment() {
        return dateOfPayment;
    }

    public void setDateOfPayment(String dateOfPayment) {
        this.dateOfPayment = dateOfPayment;
    }

    public boolean isFlagUnmatchedPayment() {
        return flagUnmatchedPayment;
    }

    public void setFlagUnmatchedPayment(boolean flagUnmatchedPayment) {
        this.flagUnmatchedPayment = flagUnmatchedPayment;
    }

    @Override
    public String toString() {
        return "AxisUnmatchedPaymentDTO{" +
                "enrolmentId=" + enrolmentId +
                ", enrolmentPaymentId='" + enrolmentPaymentId + '\'' +
                ", customerName='" + customerName + '\'' +
                ", amount=" + amount +
                ", dateOfPayment='" + dateOfPayment + '\'' +
                ", flagUnmatchedPayment=" + flagUnmatchedPayment +
                '}';
    }
}
