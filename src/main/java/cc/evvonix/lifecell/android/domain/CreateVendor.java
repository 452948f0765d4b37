/*
 * Gathers a vendor's details into one mutable holder made of two int fields and eighteen String
 * fields, all public. Each field has a getter and setter that only read or assign it. Dates, years
 * of experience and monthly volumes are stored as text, and no parsing or range check happens
 * anywhere in this class. toString prints every field in one line for logging.
 */
package cc.evvonix.lifecell.android.domain;

/**
 * Vendor form data, held mostly as text.
 */
public class CreateVendor {

	/**
	 * Both ints are primitives and default to 0, so an unset REVendorId looks the same as an id of
	 * 0. The meaning of the numeric gendor value is not defined in this class.
	 */
	public int REVendorId,gendor;
	/**
	 * Every string starts as null. Numbers such as yrsOfExp, monthlyVol1 and monthlyVol2 are held
	 * as text, so they keep whatever was supplied, including non-numeric input, because no setter
	 * validates.
	 */
	public String vendorNameee,zipCodeVendor,phoneNoVendor,emailIdVendor,nameDoc,address,discipline,specialization,educationalQualification,
			yrsOfExp,practiceAt,hospitalAddress,DOB,anniversary,spouseName,spouseDOB,monthlyVol1,monthlyVol2;
	
	public int getREVendorId() {
		return REVendorId;
	}
	/**
	 * The parameter is named rEVendorId, which lets the bare assignment reach the REVendorId field
	 * without this. If the parameter were renamed to match the field exactly, this line would
	 * assign the parameter to itself and leave the field unchanged.
	 */
	public void setREVendorId(int rEVendorId) {
		REVendorId = rEVendorId;
	}
	public String getVendorNameee() {
		return vendorNameee;
	}
	public void setVendorNameee(String vendorNameee) {
		this.vendorNameee = vendorNameee;
	}
	public String getZipCodeVendor() {
		return zipCodeVendor;
	}
	public void setZipCodeVendor(String zipCodeVendor) {
		this.zipCodeVendor = zipCodeVendor;
	}
	public String getPhoneNoVendor() {
		return phoneNoVendor;
	}
	public void setPhoneNoVendor(String phoneNoVendor) {
		this.phoneNoVendor = phoneNoVendor;
	}
	public String getEmailIdVendor() {
		return emailIdVendor;
	}
	public void setEmailIdVendor(String emailIdVendor) {
		this.emailIdVendor = emailIdVendor;
	}
	public String getNameDoc() {
		return nameDoc;
	}
	public void setNameDoc(String nameDoc) {
		this.nameDoc = nameDoc;
	}
	public int getGendor() {
		return gendor;
	}
	public void setGendor(int gendor) {
		this.gendor = gendor;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDiscipline() {
		return discipline;
	}
	public void setDiscipline(String discipline) {
		this.discipline = discipline;
	}
	public String getSpecialization() {
		return specialization;
	}
	public void setSpecialization(String specialization) {
		this.specialization = specialization;
	}
	public String getEducationalQualification() {
		return educationalQualification;
	}
	public void setEducationalQualification(String educationalQualification) {
		this.educationalQualification = educationalQualification;
	}
	public String getYrsOfExp() {
		return yrsOfExp;
	}
	public void setYrsOfExp(String yrsOfExp) {
		this.yrsOfExp = yrsOfExp;
	}
	public String getPracticeAt() {
		return practiceAt;
	}
	public void setPracticeAt(String practiceAt) {
		this.practiceAt = practiceAt;
	}
	public String getHospitalAddress() {
		return hospitalAddress;
	}
	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
	}
	public String getDOB() {
		return DOB;
	}
	/**
	 * As in setREVendorId, the lowercase first letter of dOB is what lets this unprefixed
	 * assignment reach the DOB field.
	 */
	public void setDOB(String dOB) {
		DOB = dOB;
	}
	public String getAnniversary() {
		return anniversary;
	}
	public void setAnniversary(String anniversary) {
		this.anniversary = anniversary;
	}
	public String getSpouseName() {
		return spouseName;
	}
	public void setSpouseName(String spouseName) {
		this.spouseName = spouseName;
	}
	public String getSpouseDOB() {
		return spouseDOB;
	}
	public void setSpouseDOB(String spouseDOB) {
		this.spouseDOB = spouseDOB;
	}
	public String getMonthlyVol1() {
		return monthlyVol1;
	}
	public void setMonthlyVol1(String monthlyVol1) {
		this.monthlyVol1 = monthlyVol1;
	}
	public String getMonthlyVol2() {
		return monthlyVol2;
	}
	public void setMonthlyVol2(String monthlyVol2) {
		this.monthlyVol2 = monthlyVol2;
	}

	@Override
	public String toString() {
		// String fields are quoted and the two ints are not. The order follows the declarations
		// except that gendor is printed right after nameDoc, not after REVendorId.
		return "CreateVendor{" +
				"REVendorId=" + REVendorId +
				", vendorNameee='" + vendorNameee + '\'' +
				", zipCodeVendor='" + zipCodeVendor + '\'' +
				", phoneNoVendor='" + phoneNoVendor + '\'' +
				", emailIdVendor='" + emailIdVendor + '\'' +
				", nameDoc='" + nameDoc + '\'' +
				", gendor=" + gendor +
				", address='" + address + '\'' +
				", discipline='" + discipline + '\'' +
				", specialization='" + specialization + '\'' +
				", educationalQualification='" + educationalQualification + '\'' +
				", yrsOfExp='" + yrsOfExp + '\'' +
				", practiceAt='" + practiceAt + '\'' +
				", hospitalAddress='" + hospitalAddress + '\'' +
				", DOB='" + DOB + '\'' +
				", anniversary='" + anniversary + '\'' +
				", spouseName='" + spouseName + '\'' +
				", spouseDOB='" + spouseDOB + '\'' +
				", monthlyVol1='" + monthlyVol1 + '\'' +
				", monthlyVol2='" + monthlyVol2 + '\'' +
				'}';
	}
}
