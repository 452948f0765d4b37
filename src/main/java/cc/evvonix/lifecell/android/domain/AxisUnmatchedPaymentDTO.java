/*
 * Holds one payment record: an enrolment id, a payment id kept as text, the payer's name, a
 * whole-number amount, a date kept as text and a boolean flag. Every member is a plain getter or
 * setter, plus a toString that renders all six fields for logging.
 */
package cc.evvonix.lifecell.android.domain;

public class AxisUnmatchedPaymentDTO {

    /**
     * Primitive fields default to 0 and false, so an id or amount that was never set reads the
     * same as a real zero.
     */
    private int enrolmentId;
    private String enrolmentPaymentId;
    private String customerName;
    /**
     * Because the amount is an int, it holds whole units only. The largest value it can store is
     * Integer.MAX_VALUE.
     */
    private int amount;
    /**
     * The date is kept as an unparsed string, and no setter checks its format.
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
        // String fields are wrapped in single quotes and numbers are not. A null customer name
        // therefore prints as 'null' inside quotes.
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
