package cc.evvonix.lifecell.android.domain;

/**
 * One SN Gene / NIPT choice, read by Gson: the field names are the JSON keys.
 */
public class SNGeneAndNIPT {

	private int categoryId;
	/**
	 * The group the entry belongs to: "Type", "Lab" or "Product".
	 */
	private String categoryDesc;
	/**
	 * The entry's own name.
	 */
	private String subcategoryDesc;
	private boolean active;
	private String lastModifiedDate;

	public SNGeneAndNIPT() {}

	/**
	 * A placeholder entry that shows only this text and has id 0.
	 */
	public SNGeneAndNIPT(String subcategoryDesc) {
		this.subcategoryDesc = subcategoryDesc;
	}

	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}
	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public String getSubcategoryDesc() {
		return subcategoryDesc;
	}
	public void setSubcategoryDesc(String subcategoryDesc) {
		this.subcategoryDesc = subcategoryDesc;
	}

	public boolean isActive() {
		return active;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	/**
	 * Equality compares only the id.
	 */
	@Override
	public boolean equals(Object o) {
		return ((SNGeneAndNIPT)o).categoryId == categoryId;
	}

	/**
	 * The entry's name, as a spinner shows it.
	 */
	@Override
	public String toString() {
		return subcategoryDesc;
	}
}
