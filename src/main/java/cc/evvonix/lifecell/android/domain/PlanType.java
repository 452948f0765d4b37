/*
 * Holds one plan type as an int id, its name and a last-modified date kept as text. The active
 * flag is private and has only a setter. Setters store values without checks.
 */
package cc.evvonix.lifecell.android.domain;

public class PlanType {

	private int planTypeId;
	private String planTypeName;
	private String lastModifiedDate;
	private boolean active;

	public int getPlanTypeId() {
		return planTypeId;
	}
	public void setPlanTypeId(int planTypeId) {
		this.planTypeId = planTypeId;
	}

	public String getPlanTypeName() {
		return planTypeName;
	}
	public void setPlanTypeName(String planTypeName) {
		this.planTypeName = planTypeName;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
