/*
 * Plain holder for a lead transaction's status text, notes, user name and last-modified date, all
 * kept as strings exactly as set, with public fields and matching getters and setters.
 */
package cc.evvonix.lifecell.android.domain;

public class RELeadTrans {
	public String transStatusDesc;
	public String transNotes;
	public String username;
	public String lastModifiedDate;
	public String getTransStatusDesc() {
		return transStatusDesc;
	}
	public void setTransStatusDesc(String transStatusDesc) {
		this.transStatusDesc = transStatusDesc;
	}
	public String getTransNotes() {
		return transNotes;
	}
	public void setTransNotes(String transNotes) {
		this.transNotes = transNotes;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
	/**
	 * Prints all four fields, with unset ones shown as "null".
	 */
	@Override
	public String toString() {
		return "RELeadTrans [transStatusDesc=" + transStatusDesc
				+ ", transNotes=" + transNotes + ", username=" + username
				+ ", lastModifiedDate=" + lastModifiedDate + "]";
	}	


}
