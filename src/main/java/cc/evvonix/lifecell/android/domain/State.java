package cc.evvonix.lifecell.android.domain;

public class State {

	private int stateId;
	private String stateDesc;
	private String lastModifiedDate;
	public boolean active;

	public State() {}

	/**
	 * A placeholder entry that shows only this text and has id 0.
	 */
	public State(String stateDesc) {
		this.stateDesc = stateDesc;
	}

	public State(int stateId, String stateDesc, String lastModifiedDate, boolean active) {
		this.stateId = stateId;
		this.stateDesc = stateDesc;
		this.lastModifiedDate = lastModifiedDate;
		this.active = active;
	}

	public int getStateId() {
		return stateId;
	}
	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public String getStateDesc() {
		return stateDesc;
	}
	public void setStateDesc(String stateDesc) {
		this.stateDesc = stateDesc;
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
	 * Equality compares only the id, so a placeholder carrying just the id finds its
	 * state in a list.
	 */
	@Override
	public boolean equals(Object o) {
		return ((State)o).stateId == stateId;
	}

	/**
	 * The state name, as a spinner shows it.
	 */
	@Override
	public String toString() {
		return stateDesc;
	}
}
