/*
 * A vendor that has been asked for, with its name, type, code, creation and change dates, and the
 * outcome of its review.
 */
package cc.evvonix.lifecell.android.domain;

public class RequestedVendor {

	private int vendorId;
	public String vendorName;
	public String vendorType;
	private String lastModifiedDate;
	public String createdDate;
	/**
	 * Meaningful when status is 3. Nothing here clears it when the status is something else.
	 */
	public String reasonForRejection;
	/**
	 * 1 = pending, 2 = approved, 3 = rejected.
	 */
	public int status;
	public String vendorCode;

	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public void setVendorType(String vendorType) {
		this.vendorType = vendorType;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setReasonForRejection(String reasonForRejection) {
		this.reasonForRejection = reasonForRejection;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVendorCode(String vendorCode) {
		this.vendorCode = vendorCode;
	}
}
