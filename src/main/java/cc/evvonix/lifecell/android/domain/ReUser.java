/*
 * Holds the account returned for a user: the ids, names, role, branch and contact details, and
 * whether the password has expired. Callers test userId and reId for the marker values before
 * using any other field.
 */
package cc.evvonix.lifecell.android.domain;

public class ReUser {

	/**
	 * -1 (here or in reId) means a wrong user name or password, 0 an app version
	 * that is too old.
	 */
	public int userId;
	/**
	 * reId, reName and flagExpiresOn are public and have only setters, so they are read from the
	 * fields.
	 */
	public int reId;
	private String name;
	/**
	 * True when the password has expired and must be changed.
	 */
	public boolean flagExpiresOn;
	/**
	 * branchId and branchName sit beside a full Branch object. Setting one does not update the
	 * others, so they can disagree.
	 */
	private int branchId;
	private String role;
	private String branchName;
	private String phoneNo;
	private String emailId;
	public String reName;
	private Branch branch;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setReId(int reId) {
		this.reId = reId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFlagExpiresOn(boolean flagExpiresOn) {
		this.flagExpiresOn = flagExpiresOn;
	}

	public int getBranchId() {
		return branchId;
	}
	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}

	public String getBranchName() {
		return branchName;
	}
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public void setReName(String reName) {
		this.reName = reName;
	}

	public Branch getBranch() {
		return branch;
	}
	public void setBranch(Branch branch) {
		this.branch = branch;
	}
}
