package cc.evvonix.lifecell.android.domain;

public class AxisUnappropriatedFundsDTO {

	private int axisTransactionId;
	private int amount;
	private String dateOfTransaction;
	private String transactionId;
	/**
	 * True while the fund is selected on the screen.
	 */
	private boolean flagUnappropriatedFunds;

	public int getAxisTransactionId() {
		return axisTransactionId;
	}
	public void setAxisTransactionId(int axisTransactionId) {
		this.axisTransactionId = axisTransactionId;
	}

	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getDateOfTransaction() {
		return dateOfTransaction;
	}
	public void setDateOfTransaction(String dateOfTransaction) {
		this.dateOfTransaction = dateOfTransaction;
	}

	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public boolean isFlagUnappropriatedFunds() {
		return flagUnappropriatedFunds;
	}
	public void setFlagUnappropriatedFunds(boolean flagUnappropriatedFunds) {
		this.flagUnappropriatedFunds = flagUnappropriatedFunds;
	}
}
