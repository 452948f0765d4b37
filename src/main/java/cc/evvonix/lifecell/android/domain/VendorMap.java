/*
 * Holds one link between a doctor and a hospital by their ids, with an active flag and a
 * last-modified date.
 */
package cc.evvonix.lifecell.android.domain;

/**
 * Links a doctor vendor to a hospital vendor.
 */
public class VendorMap {

	/**
	 * Identifies the link itself, apart from the two vendor ids it joins.
	 */
	private int doctorHospitalId;
	private int doctorId;
	private int hospitalId;
	private boolean active;
	private String lastModifiedDate;

	public int getDoctorHospitalId() {
		return doctorHospitalId;
	}
	public void setDoctorHospitalId(int doctorHospitalId) {
		this.doctorHospitalId = doctorHospitalId;
	}

	public int getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public int getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	/**
	 * Converts the passed flag, not the field, to 1 or 0.
	 */
	public int getActive(boolean active) {
		// For example, getActive(isActive()) gives 1 for an active link and 0 otherwise.
		if(active) {
			return 1;
		}
		return 0;
	}
}
