/*
 * One invoice of a tie-up hospital: its id, amount, balance still owed and date, all kept as
 * Strings. Amounts must be parsed before any sum or comparison.
 */
package cc.evvonix.lifecell.android.domain;

public class TieupHospitalInvoice {

	public String invoiceId;
	public String invoiceAmount;
	public String invoiceBalanceAmount;
	public String invoiceDate;

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public void setInvoiceBalanceAmount(String invoiceBalanceAmount) {
		this.invoiceBalanceAmount = invoiceBalanceAmount;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}
}
