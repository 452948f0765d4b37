/*
 * Holds a delivery row tied to a hospital invoice: invoice id and date, hospital code and name,
 * and a payment id. The fields are public and come with plain getters and setters.
 */
package cc.evvonix.lifecell.android.domain;

/**
 * Delivery row linked to a tie-up hospital invoice.
 */
public class TieupHospitalDelivery {
	/**
	 * Kept as a string, unlike tieupPaymentId.
	 */
	public String invoiceId;
	public String hospitalCode;
	public String hospitalName;
	public String invoiceDt;
	/**
	 * An int, so it reads 0 when never set.
	 */
	public int tieupPaymentId;
	
	
	
	public String getInvoiceId() {
		return invoiceId;
	}



	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}



	public String getHospitalCode() {
		return hospitalCode;
	}



	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}



	public String getHospitalName() {
		return hospitalName;
	}



	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}



	public String getInvoiceDt() {
		return invoiceDt;
	}



	public void setInvoiceDt(String invoiceDt) {
		this.invoiceDt = invoiceDt;
	}

	
	
	
	public int getTieupPaymentId() {
		return tieupPaymentId;
	}



	public void setTieupPaymentId(int tieupPaymentId) {
		this.tieupPaymentId = tieupPaymentId;
	}



	/**
	 * Lists all five fields, with unset strings shown as "null".
	 */
	@Override
	public String toString() {
		return "TieupHospitalDelivery [invoiceId=" + invoiceId
				+ ", hospitalCode=" + hospitalCode + ", hospitalName="
				+ hospitalName + ", invoiceDt=" + invoiceDt
				+ ", tieupPaymentId=" + tieupPaymentId + "]";
	}



	
	
	
}
