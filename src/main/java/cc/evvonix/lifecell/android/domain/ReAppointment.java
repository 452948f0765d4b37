/*
 * Holds one appointment row: its id, date, customer name and phone, the lead it belongs to, a
 * status id with text and type, and an optional enrolment id. Two appointments count as equal when
 * their appointmentId values match.
 */
package cc.evvonix.lifecell.android.domain;

public class ReAppointment{
	public int appointmentId;
	public String	apptDate;
	public String customerName;
	/**
	 * Kept as a long while appointmentId and statusId are ints; an unset value reads 0.
	 */
	public long leadId;
	public String phoneNo;
	public String statusDesc;
	public int	statusId;
	public String statusType;
	/**
	 * Boxed Integer, so unlike the int ids it can stay null when no enrolment is linked.
	 */
	public Integer enrolmentId;
	
	
	public int getAppointmentId() {
		return appointmentId;
	}
	public void setAppointmentId(int appointmentId) {
		this.appointmentId = appointmentId;
	}
	public String getApptDate() {
		return apptDate;
	}
	public void setApptDate(String apptDate) {
		this.apptDate = apptDate;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public long getLeadId() {
		return leadId;
	}
	public void setLeadId(long leadId) {
		this.leadId = leadId;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public String getStatusType() {
		return statusType;
	}
	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}
	public Integer getEnrolmentId() {
		return enrolmentId;
	}
	public void setEnrolmentId(Integer enrolmentId) {
		this.enrolmentId = enrolmentId;
	}
	
	/**
	 * Casts the argument to ReAppointment and compares only appointmentId, so appointments with id
	 * 12 but different dates or statuses are equal, and list lookups such as contains or indexOf
	 * match by id alone.
	 */
	@Override
	public boolean equals(Object object){
		ReAppointment appt = (ReAppointment)object;
		return appointmentId == appt.appointmentId;
	}
	
}
