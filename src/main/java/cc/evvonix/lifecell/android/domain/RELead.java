/*
 * Summarises one lead for a list: its id, name, status id and description, phone number, and
 * appointment and follow-up dates. All fields are public. Every date stays a String, set without
 * parsing or checks.
 */
package cc.evvonix.lifecell.android.domain;

public class RELead {

	public int leadId;
	public String name;
	public int leadStatusId;
	public String leadStatusDesc;
	public String phoneNo;
	public String appointmentDate;
	public String followUpDate;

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

	public void setAppointmentDate(String appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public void setFollowUpDate(String followUpDate) {
		this.followUpDate = followUpDate;
	}
}
