/*
 * Holds one customer's record as plain String fields: ids, names, phone numbers, two street lines,
 * plan and parents' details. No setter checks or converts what it stores, so null or empty text
 * passes through unchanged. Some fields are public and some private behind accessors, so callers
 * reach a value either through the field or through its getter.
 */
package cc.evvonix.lifecell.android.domain;

public class CustomerDetails {

	private String customerId;
	/**
	 * "No Customer Found" when the server knows no such customer.
	 */
	public String crmNo;
	private String orderId;
	public String fname;
	public String lname;
	private String customerPhoneNo;
	public String street1;
	public String street2;
	/**
	 * The plan is kept here as text, not as a Plan object, so it carries no id or amounts.
	 */
	private String plan;
	private String fatherFname;
	private String fatherLname;
	private String mothersDOb;
	public String mothersPhoneNo;
	public String fathersPhoneNo;
	public String altPhone;
	public String emailId;

	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCrmNo() {
		return crmNo;
	}
	/**
	 * The server's "No Customer Found" marker is stored like any other value, so callers must
	 * compare crmNo with it before treating it as a real number.
	 */
	public void setCrmNo(String crmNo) {
		this.crmNo = crmNo;
	}

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}
	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getCustomerPhoneNo() {
		return customerPhoneNo;
	}
	public void setCustomerPhoneNo(String customerPhoneNo) {
		this.customerPhoneNo = customerPhoneNo;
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

	public String getPlan() {
		return plan;
	}
	public void setPlan(String plan) {
		this.plan = plan;
	}

	public void setFatherFname(String fatherFname) {
		this.fatherFname = fatherFname;
	}

	public void setFatherLname(String fatherLname) {
		this.fatherLname = fatherLname;
	}

	public String getMothersDOb() {
		return mothersDOb;
	}
	public void setMothersDOb(String mothersDOb) {
		this.mothersDOb = mothersDOb;
	}

	/**
	 * mothersPhoneNo, fathersPhoneNo, altPhone and emailId have setters but no getters; being
	 * public, they are read straight from the fields.
	 */
	public void setMothersPhoneNo(String mothersPhoneNo) {
		this.mothersPhoneNo = mothersPhoneNo;
	}

	public void setFathersPhoneNo(String fathersPhoneNo) {
		this.fathersPhoneNo = fathersPhoneNo;
	}

	public void setAltPhone(String altPhone) {
		this.altPhone = altPhone;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
}
