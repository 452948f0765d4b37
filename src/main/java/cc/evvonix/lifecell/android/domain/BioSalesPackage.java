package cc.evvonix.lifecell.android.domain;

public class BioSalesPackage {

	private int bioPackageId;
	private String packageName;
	private String lastModifiedDate;
	public boolean active;

	public int getBioPackageId() {
		return bioPackageId;
	}
	public void setBioPackageId(int bioPackageId) {
		this.bioPackageId = bioPackageId;
	}

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
}
