/*
 * A discount entry with an int id, a text code and an integer discount, each behind a getter and a
 * setter.
 */
package cc.evvonix.lifecell.android.domain;

public class ReEnrollmentDiscount {

	private int enrolmentDiscountId;
	private String code;
	private int discount;

	public int getEnrolmentDiscountId() {
		return enrolmentDiscountId;
	}
	public void setEnrolmentDiscountId(int enrolmentDiscountId) {
		this.enrolmentDiscountId = enrolmentDiscountId;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}

	/**
	 * Equality compares only the id.
	 */
	@Override
	public boolean equals(Object o) {
		// A discount reloaded with the same id therefore equals the old one, even if its code or
		// amount has changed.
		return ((ReEnrollmentDiscount)o).enrolmentDiscountId == enrolmentDiscountId;
	}
}
