/*
 * Holds the full record of one lead: contact details, notes, the medium and source it came from,
 * its status and dates, and its list of RELeadTrans entries.
 */
package cc.evvonix.lifecell.android.domain;

import java.util.List;

public class RELeadDetail {

	/**
	 * leadId, leadStatusId and followUpDate are private and have only setters, while the other
	 * fields are public and are read directly.
	 */
	private int leadId;
	public String name;
	private int leadStatusId;
	public String leadStatusDesc;
	public String phoneNo;
	public String emailId;
	public String address;
	public String notes;
	public String mediumDesc;
	public String leadSourceDesc;
	/**
	 * setTransList stores the given list itself, not a copy, so later changes to the caller's list
	 * show here. The field stays null until it is set.
	 */
	public List<RELeadTrans> transList;
	public String appointmentDate;
	private String followUpDate;

	public void setLeadId(int leadId) {
		this.leadId = leadId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLeadStatusId(int leadStatusId) {
		this.leadStatusId = leadStatusId;
	}

	public void setLeadStatusDesc(String leadStatusDesc) {
		this.leadStatusDesc = leadStatusDesc;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setMediumDesc(String mediumDesc) {
		this.mediumDesc = mediumDesc;
	}

	public void setLeadSourceDesc(String leadSourceDesc) {
		this.leadSourceDesc = leadSourceDesc;
	}

	public void setTransList(List<RELeadTrans> transList) {
		this.transList = transList;
	}

	public void setAppointmentDate(String appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public void setFollowUpDate(String followUpDate) {
		this.followUpDate = followUpDate;
	}
}
