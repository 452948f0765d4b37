/*
 * Collects one enrolment: ids for the enrolment and its lead, parent and baby details, address,
 * plan and sales source, hospital and doctor ids, several amounts, and three child lists of
 * ReEnrollmentPayment, ReEnrollmentDiscount and TaskTrans items. Every field is public and also
 * has a getter and setter that only read or assign it. As a result, the lists are shared by
 * reference with whoever set them. toString flattens the scalar fields and the three lists into
 * one line for logging.
 */
package cc.evvonix.lifecell.android.domain;

import java.util.List;

/**
 * One enrolment record.
 */
public class REEnrolment {

	/**
	 * enrolmentId and leadId are primitives that start at 0, so an enrolment whose ids were never
	 * assigned shows 0 rather than null.
	 */
	public int enrolmentId, leadId;
	/**
	 * Dates such as mothersDob and babysDob are plain strings and are never parsed here, so their
	 * format is whatever the caller supplied. Every one of these strings starts as null.
	 */
	public String fname, lname, mothersDob, mothersPhoneNo, fathersPhoneNo, altPhoneNo, emailId, street1, street2, babysDob;
	/**
	 * babysGender and enrolmentStatusId are int codes that default to 0. Their meanings are not
	 * defined in this class.
	 */
	public int babysGender, enrolmentStatusId;
	/**
	 * Unlike the other ids, these are Integer, so null can stand for no hospital or doctor while 0
	 * remains a separate value. Unboxing a null one into an int throws NullPointerException.
	 */
	public Integer hospitalId,doctorId;
	public int stateId;
	public String city, crmNo,referralCrmNo;
	/**
	 * planId and sourceOfSalesId default to 0 when not assigned.
	 */
	public int planId,sourceOfSalesId;
	/**
	 * The total is a long, while payoutAmount and initialAmount are int. The total can therefore
	 * exceed Integer.MAX_VALUE, but those two cannot.
	 */
	public long totalPaymentAmount;
	public String customerCode;
	public String kitBoxNo;
	public int referrerFrom,pickupCreationValue;
	/**
	 * The lists start as null rather than empty, so code that iterates them must check for null
	 * first. The setters keep the exact list passed in.
	 */
	public List<ReEnrollmentPayment> enrolmentPaymentList;
	public List<ReEnrollmentDiscount> enrolmentDiscountList;
	public String zipCode;
	/**
	 * Defaults to false until set.
	 */
	public boolean mobileVerified;
	/**
	 * Both amounts default to 0. Nothing in this class relates them to totalPaymentAmount.
	 */
	public int payoutAmount,initialAmount;

	public List<TaskTrans> taskTransList;

	public int getEnrolmentId() {
		return enrolmentId;
	}
	public void setEnrolmentId(int enrolmentId) {
		this.enrolmentId = enrolmentId;
	}
	public int getLeadId() {
		return leadId;
	}
	public void setLeadId(int leadId) {
		this.leadId = leadId;
	}
	/**
	 * Accessors are not grouped by field: setFname comes after getCity, and setLname after
	 * setMothersDob. Search by name when looking for a pair.
	 */
	public String getFname() {
		return fname;
	}
	public int getStateId() {
		return stateId;
	}
	public void setStateId(int stateId) {
		this.stateId = stateId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getLname() {
		return lname;
	}

	public String getMothersDob() {
		return mothersDob;
	}
	public void setMothersDob(String mothersDob) {
		this.mothersDob = mothersDob;
	}
	public void setLname(String lname) {
		this.lname = lname;
	}
	public String getMothersPhoneNo() {
		return mothersPhoneNo;
	}
	public void setMothersPhoneNo(String mothersPhoneNo) {
		this.mothersPhoneNo = mothersPhoneNo;
	}
	public String getFathersPhoneNo() {
		return fathersPhoneNo;
	}
	public void setFathersPhoneNo(String fathersPhoneNo) {
		this.fathersPhoneNo = fathersPhoneNo;
	}
	public String getAltPhoneNo() {
		return altPhoneNo;
	}
	public void setAltPhoneNo(String altPhoneNo) {
		this.altPhoneNo = altPhoneNo;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getStreet1() {
		return street1;
	}
	public void setStreet1(String street1) {
		this.street1 = street1;
	}
	public String getStreet2() {
		return street2;
	}
	public void setStreet2(String street2) {
		this.street2 = street2;
	}
	public String getBabysDob() {
		return babysDob;
	}
	public void setBabysDob(String babysDob) {
		this.babysDob = babysDob;
	}
	public int getBabysGender() {
		return babysGender;
	}
	public void setBabysGender(int babysGender) {
		this.babysGender = babysGender;
	}
	public int getEnrolmentStatusId() {
		return enrolmentStatusId;
	}
	public void setEnrolmentStatusId(int enrolmentStatusId) {
		this.enrolmentStatusId = enrolmentStatusId;
	}
	public Integer getHospitalId() {
		return hospitalId;
	}
	/**
	 * Accepts null to clear the hospital link, with no check on the value.
	 */
	public void setHospitalId(Integer hospitalId) {
		this.hospitalId = hospitalId;
	}
	public Integer getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}
	public String getCrmNo() {
		return crmNo;
	}
	public void setCrmNo(String crmNo) {
		this.crmNo = crmNo;
	}
	public int getPlanId() {
		return planId;
	}
	public void setPlanId(int planId) {
		this.planId = planId;
	}
	public int getSourceOfSalesId() {
		return sourceOfSalesId;
	}
	public void setSourceOfSalesId(int sourceOfSalesId) {
		this.sourceOfSalesId = sourceOfSalesId;
	}
	/**
	 * Returns the stored list itself, so changes made through the returned list are seen by this
	 * enrolment and by anyone else holding it.
	 */
	public List<ReEnrollmentPayment> getEnrolmentPaymentList() {
		return enrolmentPaymentList;
	}
	public void setEnrolmentPaymentList(List<ReEnrollmentPayment> enrolmentPaymentList) {
		this.enrolmentPaymentList = enrolmentPaymentList;
	}
	public long getTotalPaymentAmount() {
		return totalPaymentAmount;
	}
	public void setTotalPaymentAmount(long totalPaymentAmount) {
		this.totalPaymentAmount = totalPaymentAmount;
	}
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getKitBoxNo() {
		return kitBoxNo;
	}
	public void setKitBoxNo(String kitBoxNo) {
		this.kitBoxNo = kitBoxNo;
	}
	public List<ReEnrollmentDiscount> getEnrolmentDiscountList() {
		return enrolmentDiscountList;
	}
	public void setEnrolmentDiscountList(List<ReEnrollmentDiscount> enrolmentDiscountList) {
		this.enrolmentDiscountList = enrolmentDiscountList;
	}
	public List<TaskTrans> getTaskTransList() {
		return taskTransList;
	}
	public void setTaskTransList(List<TaskTrans> taskTransList) {
		this.taskTransList = taskTransList;
	}
	public String getReferralCrmNo() {
		return referralCrmNo;
	}
	public void setReferralCrmNo(String referralCrmNo) {
		this.referralCrmNo = referralCrmNo;
	}
	public int getReferrerFrom() {
		return referrerFrom;
	}
	public void setReferrerFrom(int referrerFrom) {
		this.referrerFrom = referrerFrom;
	}
	public int getPickupCreationValue() {
		return pickupCreationValue;
	}
	public void setPickupCreationValue(int pickupCreationValue) {
		this.pickupCreationValue = pickupCreationValue;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public boolean isMobileVerified() {
		return mobileVerified;
	}
	public void setMobileVerified(boolean mobileVerified) {
		this.mobileVerified = mobileVerified;
	}
	public int getPayoutAmount() {
		return payoutAmount;
	}
	public void setPayoutAmount(int payoutAmount) {
		this.payoutAmount = payoutAmount;
	}
	public int getInitialAmount() {
		return initialAmount;
	}
	public void setInitialAmount(int initialAmount) {
		this.initialAmount = initialAmount;
	}

	@Override
	public String toString() {
		// Lists are rendered through List.toString, which calls each element's toString. Long
		// payment, discount or task lists therefore make a long string, and a list that was never
		// set prints as null.
		return "REEnrolment [enrolmentId=" + enrolmentId + ", leadId=" + leadId + ", fname=" + fname + ", lname="
				+ lname + ", mothersDob=" + mothersDob + ", mothersPhoneNo=" + mothersPhoneNo + ", fathersPhoneNo="
				+ fathersPhoneNo + ", altPhoneNo=" + altPhoneNo + ", emailId=" + emailId + ", street1=" + street1
				+ ", street2=" + street2 + ", babysDob=" + babysDob + ", babysGender=" + babysGender
				+ ", enrolmentStatusId=" + enrolmentStatusId + ", hospitalId=" + hospitalId + ", doctorId=" + doctorId
				+ ", stateId=" + stateId + ", city=" + city + ", crmNo=" + crmNo + ", referralCrmNo=" + referralCrmNo
				+ ", planId=" + planId + ", sourceOfSalesId=" + sourceOfSalesId + ", totalPaymentAmount="
				+ totalPaymentAmount + ", customerCode=" + customerCode + ", kitBoxNo=" + kitBoxNo + ", referrerFrom="
				+ referrerFrom + ", pickupCreationValue=" + pickupCreationValue + ", enrolmentPaymentList="
				+ enrolmentPaymentList + ", enrolmentDiscountList=" + enrolmentDiscountList + ", taskTransList="
				+ taskTransList + "]";
	}

}
