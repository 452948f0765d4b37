/*
 * Holds one collection from a tie-up hospital: which hospital, the currency and amounts, how it
 * was paid, cheque and bank details, the collection date, the depositing bank, any other source of
 * the money and the invoice it settles. Every field has a getter and a setter, and none of them
 * checks a value. The cheque fields are stored whatever paymentMode says, so callers decide which
 * fields matter for each mode.
 */
package cc.evvonix.lifecell.android.domain;

public class TieupHospitalData {

	private int tieupHospitalDataId;
	private String hospitalCode;
	private String hospitalName;
	private String currency;
	/**
	 * amountInINR and amountInNumber are separate whole numbers. Nothing here derives one from the
	 * other or from currency, so the caller must fill both.
	 */
	private int amountInINR;
	private int amountInNumber;
	private String paymentMode;
	/**
	 * Dates are plain text, not parsed, so their format is whatever the caller supplies.
	 */
	private String chequeDate;
	private String chequeNo;
	private String bankName;
	private String bankBranch;
	private String collectionDate;
	private String depositingBank;
	private String sourceOfOtherCollection;
	/**
	 * One invoice number per record. Settling several invoices takes several records.
	 */
	private String invoiceNo;

	public int getTieupHospitalDataId() {
		return tieupHospitalDataId;
	}
	public void setTieupHospitalDataId(int tieupHospitalDataId) {
		this.tieupHospitalDataId = tieupHospitalDataId;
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

	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getAmountInINR() {
		return amountInINR;
	}
	public void setAmountInINR(int amountInINR) {
		this.amountInINR = amountInINR;
	}

	public int getAmountInNumber() {
		return amountInNumber;
	}
	public void setAmountInNumber(int amountInNumber) {
		this.amountInNumber = amountInNumber;
	}

	public String getPaymentMode() {
		return paymentMode;
	}
	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getChequeDate() {
		return chequeDate;
	}
	public void setChequeDate(String chequeDate) {
		this.chequeDate = chequeDate;
	}

	public String getChequeNo() {
		return chequeNo;
	}
	public void setChequeNo(String chequeNo) {
		this.chequeNo = chequeNo;
	}

	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankBranch() {
		return bankBranch;
	}
	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}

	public String getCollectionDate() {
		return collectionDate;
	}
	public void setCollectionDate(String collectionDate) {
		this.collectionDate = collectionDate;
	}

	public String getDepositingBank() {
		return depositingBank;
	}
	public void setDepositingBank(String depositingBank) {
		this.depositingBank = depositingBank;
	}

	public String getSourceOfOtherCollection() {
		return sourceOfOtherCollection;
	}
	public void setSourceOfOtherCollection(String sourceOfOtherCollection) {
		this.sourceOfOtherCollection = sourceOfOtherCollection;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}
	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}
}
