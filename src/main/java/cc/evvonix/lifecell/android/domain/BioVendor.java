package cc.evvonix.lifecell.android.domain;

public class BioVendor {

	private int bioVendorId;
	private String bioVendorCode;
	private String vendorName;
	private String vendorType;
	private boolean active;
	private String lastModifiedDate;

	public int getBioVendorId() {
		return bioVendorId;
	}
	public void setBioVendorId(int bioVendorId) {
		this.bioVendorId = bioVendorId;
	}

	public String getBioVendorCode() {
		return bioVendorCode;
	}
	public void setBioVendorCode(String bioVendorCode) {
		this.bioVendorCode = bioVendorCode;
	}

	public String getVendorName() {
		return vendorName;
	}
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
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
		return ((BioVendor)o).bioVendorId == bioVendorId;
	}

	/**
	 * The vendor name, as a spinner shows it.
	 */
	@Override
	public String toString() {
		return vendorName;
	}
}
