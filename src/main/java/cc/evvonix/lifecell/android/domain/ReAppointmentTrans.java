/*
 * Holds one appointment transaction entry as six strings: last-modified date, reName, notes,
 * status text, user name and appointment date. The fields are public and come with plain getters
 * and setters that store each value as given, with no parsing or checks.
 */
package cc.evvonix.lifecell.android.domain;

public class ReAppointmentTrans {
	
	public String lastModifiedDate;
	public String reName;
	public String transNotes;
	public String transStatusDesc;
	public String username;
	/**
	 * Kept as text like the other dates here, so any date format is whatever the caller stored.
	 */
	public String apptDate;
	
	
	
	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
	public String getReName() {
		return reName;
	}
	public void setReName(String reName) {
		this.reName = reName;
	}
	public String getTransNotes() {
		return transNotes;
	}
	public void setTransNotes(String transNotes) {
		this.transNotes = transNotes;
	}
	public String getTransStatusDesc() {
		return transStatusDesc;
	}
	public void setTransStatusDesc(String transStatusDesc) {
		this.transStatusDesc = transStatusDesc;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getApptDate() {
		return apptDate;
	}
	public void setApptDate(String apptDate) {
		this.apptDate = apptDate;
	}
	
	

}
