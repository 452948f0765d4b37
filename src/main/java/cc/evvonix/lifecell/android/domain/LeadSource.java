/*
 * Describes one lead source by a long id and its description, with a last-modified date kept as
 * text and an active flag.
 */
package cc.evvonix.lifecell.android.domain;

public class LeadSource {

	private long leadSourceId;
	private String leadSourceDesc;
	private String lastModifiedDate;
	/**
	 * Public with only a setter, so callers read the flag from the field itself.
	 */
	public boolean active;

	public long getLeadSourceId() {
		return leadSourceId;
	}
	public void setLeadSourceId(long leadSourceId) {
		this.leadSourceId = leadSourceId;
	}

	public String getLeadSourceDesc() {
		return leadSourceDesc;
	}
	public void setLeadSourceDesc(String leadSourceDesc) {
		this.leadSourceDesc = leadSourceDesc;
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

	/**
	 * The source name, as a spinner shows it.
	 */
	@Override
	public String toString() {
		return leadSourceDesc;
	}
}
