/*
 * Holds the full record of one appointment: the customer's contact details, the appointment and
 * follow-up dates, the doctor and hospital, how the lead came in, notes, status and a list of
 * ReAppointmentTrans entries. Every field is filled through a plain setter that does no checks.
 */
package cc.evvonix.lifecell.android.domain;

import java.util.List;

public class ReAppointmentDetail {

	/**
	 * appointmentId, leadId, followupDate, doctorName, hospitalName and statusId are private with
	 * setters only, while the remaining fields are public and are read straight from the fields.
	 */
	private int appointmentId;
	private int leadId;
	public String customerName;
	public String phoneNo;
	public String altPhoneNo;
	public String emailId;
	public String address;
	/**
	 * Both dates are kept as text in whatever form they are given.
	 */
	public String apptDate;
	private String followupDate;
	private String doctorName;
	private String hospitalName;
	public String leadSourceDesc;
	public String mediumDesc;
	public String notes;
	private int statusId;
	public String statusDesc;
	/**
	 * The setter stores the caller's list itself, not a copy. The field is null until it is set.
	 */
	public List<ReAppointmentTrans> transList;

	public void setAppointmentId(int appointmentId) {
		this.appointmentId = appointmentId;
	}

	public void setLeadId(int leadId) {
		this.leadId = leadId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setAltPhoneNo(String altPhoneNo) {
		this.altPhoneNo = altPhoneNo;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setApptDate(String apptDate) {
		this.apptDate = apptDate;
	}

	public void setFollowupDate(String followupDate) {
		this.followupDate = followupDate;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setLeadSourceDesc(String leadSourceDesc) {
		this.leadSourceDesc = leadSourceDesc;
	}

	public void setMediumDesc(String mediumDesc) {
		this.mediumDesc = mediumDesc;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public void setTransList(List<ReAppointmentTrans> transList) {
		this.transList = transList;
	}
}
