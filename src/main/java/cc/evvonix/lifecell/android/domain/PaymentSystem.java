package cc.evvonix.lifecell.android.domain;

public class PaymentSystem {

	private int paymentSystemId;
	private String description;
	/**
	 * The name of the reference the payment needs ("CHEQUE NO", "DD", "AUTH CODE",
	 * "OTP", ...), or null when it needs none.
	 */
	private String label;
	private String lastModifiedDate;
	public boolean active;

	public int getPaymentSystemId() {
		return paymentSystemId;
	}
	public void setPaymentSystemId(int paymentSystemId) {
		this.paymentSystemId = paymentSystemId;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * All fields but the active flag, for the log.
	 */
	public String getString() {
		return "PaymentSystem [paymentSystemId=" + paymentSystemId + ", description=" + description
				+ ", label=" + label + ", lastModifiedDate=" + lastModifiedDate + "]";
	}

	/**
	 * Equality compares only the id.
	 */
	@Override
	public boolean equals(Object o) {
		return ((PaymentSystem)o).paymentSystemId == paymentSystemId;
	}

	/**
	 * The description, as a spinner shows it.
	 */
	@Override
	public String toString() {
		return description;
	}
}
