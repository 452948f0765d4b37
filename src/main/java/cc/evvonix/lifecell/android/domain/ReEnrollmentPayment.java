/*
 * Holds one payment row with ids, description, amount, reconciliation status, created date and
 * auth code, using public fields and plain getters and setters. Two payments are equal when their
 * enrolmentPaymentId values match.
 */
package cc.evvonix.lifecell.android.domain;

/**
 * A payment made against an enrolment.
 */
public class ReEnrollmentPayment {
	/**
	 * An int, so a payment built without setting it has id 0 and equals any other unset payment.
	 */
	public int enrolmentPaymentId;
	public String description;
	/**
	 * Stored as an int, so no fractional part is kept; an unset amount reads 0.
	 */
	public int amount;
	public String reconciledStatus;
	public String createdDate;
	/**
	 * Both this and paymentSystemId default to 0 when never set.
	 */
	public int markedForPickupId;
	public int paymentSystemId;
	public String authCode;
	
	
	
	
	public int getEnrolmentPaymentId() {
		return enrolmentPaymentId;
	}




	public void setEnrolmentPaymentId(int enrolmentPaymentId) {
		this.enrolmentPaymentId = enrolmentPaymentId;
	}




	public String getDescription() {
		return description;
	}




	public void setDescription(String description) {
		this.description = description;
	}




	public int getAmount() {
		return amount;
	}




	public void setAmount(int amount) {
		this.amount = amount;
	}




	public String getReconciledStatus() {
		return reconciledStatus;
	}




	public void setReconciledStatus(String reconciledStatus) {
		this.reconciledStatus = reconciledStatus;
	}




	public String getCreatedDate() {
		return createdDate;
	}




	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}


	public int getMarkedForPickupId() {
		return markedForPickupId;
	}




	public void setMarkedForPickupId(int markedForPickupId) {
		this.markedForPickupId = markedForPickupId;
	}




	public int getPaymentSystemId() {
		return paymentSystemId;
	}




	public void setPaymentSystemId(int paymentSystemId) {
		this.paymentSystemId = paymentSystemId;
	}




	public String getAuthCode() {
		return authCode;
	}




	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}




	@Override
	public String toString() {
		// Lists every field, with unset strings shown as "null".
		return "ReEnrollmentPayment [enrolmentPaymentId=" + enrolmentPaymentId
				+ ", description=" + description + ", amount=" + amount
				+ ", reconciledStatus=" + reconciledStatus + ", createdDate="
				+ createdDate + ", markedForPickupId=" + markedForPickupId
				+ ", paymentSystemId=" + paymentSystemId + ", authCode="
				+ authCode + "]";
	}
	
	/**
	 * Casts the argument to ReEnrollmentPayment and compares only the payment ids. For example,
	 * two rows with id 7 but amounts 100 and 250 are equal, so list lookups and removals match on
	 * id alone.
	 */
	@Override
	public boolean equals(Object o){
		ReEnrollmentPayment other = (ReEnrollmentPayment)o;
		
		return other.getEnrolmentPaymentId() ==  this.getEnrolmentPaymentId();
	}	
	
	

}
