/*
 * Describes one lead status by a numeric id, a description, a last-modified date kept as text and
 * an active flag. It can be built empty or from all four values at once. It compares by id and
 * prints as its description alone.
 */
package cc.evvonix.lifecell.android.domain;

public class LeadStatus {

	public long leadStatusId;
	public String leadStatusDesc;
	private String lastModifiedDate;
	public boolean active;
	
	public LeadStatus(){}
	
	public LeadStatus(long leadStatusId, String leadStatusDesc, String lastModifiedDate, boolean active) {
		this.leadStatusId = leadStatusId;
		this.leadStatusDesc = leadStatusDesc;
		this.lastModifiedDate = lastModifiedDate;
		this.active = active;
	}
	
	public long getLeadStatusId() {
		return leadStatusId;
	}
	public void setLeadStatusId(long leadStatusId) {
		this.leadStatusId = leadStatusId;
	}
	public String getLeadStatusDesc() {
		return leadStatusDesc;
	}
	public void setLeadStatusDesc(String leadStatusDesc) {
		this.leadStatusDesc = leadStatusDesc;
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
	 * Equality depends on leadStatusId alone, so two objects with the same id but different
	 * descriptions or active flags are equal. The argument is cast directly to LeadStatus.
	 */
	@Override
    public boolean equals(Object o) {
		return ((LeadStatus)o).leadStatusId == leadStatusId;
    }
	
	/**
	 * Returns only the description, so anything that displays or logs this object shows that text,
	 * or null if it was never set.
	 */
	@Override
	public String toString() {
		return leadStatusDesc;
	}
	
}
