/*
 * Carries one payment update: a name, the enrolment payment id, an integer amount and the payment
 * mode as text. All four fields are public and are set through plain setters that do no checks.
 */
package cc.evvonix.lifecell.android.domain;

public class DepositeMethodUpdation {

	public String name;
	public int enrolmentPaymentId;
	public int amount;
	public String paymentMode;

	public void setName(String name) {
		this.name = name;
	}

	public void setEnrolmentPaymentId(int enrolmentPaymentId) {
		this.enrolmentPaymentId = enrolmentPaymentId;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}
}
