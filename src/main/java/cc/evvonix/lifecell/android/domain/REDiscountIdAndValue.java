/*
 * Holds a discount's value and enrolment discount id as ints, a result number and a discount code
 * string. Each field is read and written through plain accessors.
 */
package cc.evvonix.lifecell.android.domain;

/**
 * Carries a discount's id, value and code plus a result number.
 */
public class REDiscountIdAndValue {

	/**
	 * All three ints default to 0, so a zero value, id or result reads the same as one that was
	 * never assigned.
	 */
	private int   discountValue;
	private int enrolmentDiscountId;
	private int result;
	private String discountCode;
	
	public int getDiscountValue() {
		return discountValue;
	}
	public void setDiscountValue(int discountValue) {
		this.discountValue = discountValue;
	}
	public int getEnrolmentDiscountId() {
		return enrolmentDiscountId;
	}
	public void setEnrolmentDiscountId(int enrolmentDiscountId) {
		this.enrolmentDiscountId = enrolmentDiscountId;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	@Override
	public String toString() {
		// Only the three int fields are rendered here, each without quotes.
		return "REDiscountIdAndValue{" +
				"discountValue=" + discountValue +
				", enrolmentDiscountId=" + enrolmentDiscountId +
				", result=" + result +
				'}';
	}
}
