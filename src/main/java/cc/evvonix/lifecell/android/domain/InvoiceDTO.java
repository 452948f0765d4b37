package cc.evvonix.lifecell.android.domain;

/**
 * A pending invoice of a tie-up hospital, read by Gson as part of HospitalDTO.
 */
public class InvoiceDTO {

	private String invoiceNo;
	private int totalAmount;
	/**
	 * Not sent by the server: true while the invoice is picked on the screen.
	 */
	private boolean select;

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
