/*
 * One vendor, a doctor or a hospital according to vendorType, with its id, name, code, city,
 * active flag and last-modified date. Vendors stand in lists, where equals finds one by id and
 * toString supplies the label shown.
 */
package cc.evvonix.lifecell.android.domain;

public class Vendor {

	private int vendorId;
	private String vendorName;
	private String vendorCode;
	/**
	 * "D" gynecologist, "P" pediatrician, "H" hospital.
	 */
	private String vendorType;
	private boolean active;
	private String cityName;
	private String lastModifiedDate;

	public int getVendorId() {
		return vendorId;
	}
	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	public String getVendorName() {
		return vendorName;
	}
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getVendorCode() {
		return vendorCode;
	}
	public void setVendorCode(String vendorCode) {
		this.vendorCode = vendorCode;
	}

	public String getVendorType() {
		return vendorType;
	}
	public void setVendorType(String vendorType) {
		this.vendorType = vendorType;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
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
		// For example, getActive(true) gives 1 and getActive(false) gives 0, whatever this
		// vendor's own flag holds. Pass isActive() to convert the stored flag.
		if(active) {
			return 1;
		}
		return 0;
	}

	/**
	 * Equality compares only the id.
	 */
	@Override
	public boolean equals(Object o) {
		// Two entries with the same vendorId therefore match in list lookups, even if their name,
		// type or city differs.
		return ((Vendor)o).vendorId == vendorId;
	}

	/**
	 * The vendor name, as a spinner shows it.
	 */
	@Override
	public String toString() {
		return vendorName;
	}
}
