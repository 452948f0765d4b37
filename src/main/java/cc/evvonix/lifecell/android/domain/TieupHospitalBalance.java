/*
 * Pairs a tie-up hospital's code and name with its balance due. The balance is kept as a String,
 * not a number.
 */
package cc.evvonix.lifecell.android.domain;

public class TieupHospitalBalance {

	public String hospitalCode;
	public String hospitalName;
	public String balanceDue;

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setBalanceDue(String balanceDue) {
		this.balanceDue = balanceDue;
	}
}
