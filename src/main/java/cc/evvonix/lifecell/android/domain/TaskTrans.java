/*
 * Holds one task's progress record: the paramedic, the dates the task was assigned, reached,
 * completed, handed over and delivered, plus status, note and last-modified details. Every value
 * is a string stored exactly as set, with public fields and plain getters and setters. Nothing
 * checks that the stage dates follow one another in time, and no date is parsed.
 */
package cc.evvonix.lifecell.android.domain;

/**
 * Records one task's progress; the date of a stage that was never set stays null.
 */
public class TaskTrans {
	public String paramedicName;
	/**
	 * These five stage dates are independent fields; setting a later stage does not fill in an
	 * earlier one.
	 */
	public String assignedDate;
	public String reachedDate;
	public String completedDate;
	public String handedOverDate;
	public String deliveredDate;
	public String taskStatus;
	public String taskNote;
	/**
	 * This and lastModifiedBy record the latest change to the record as text.
	 */
	public String lastModifiedDate;
	public String lastModifiedBy;

	
		
	
	public String getParamedicName() {
		return paramedicName;
	}





	public void setParamedicName(String paramedicName) {
		this.paramedicName = paramedicName;
	}





	public String getAssignedDate() {
		return assignedDate;
	}





	public void setAssignedDate(String assignedDate) {
		this.assignedDate = assignedDate;
	}





	public String getReachedDate() {
		return reachedDate;
	}





	public void setReachedDate(String reachedDate) {
		this.reachedDate = reachedDate;
	}





	public String getCompletedDate() {
		return completedDate;
	}




	public void setCompletedDate(String completedDate) {
		this.completedDate = completedDate;
	}




	public String getHandedOverDate() {
		return handedOverDate;
	}




	public void setHandedOverDate(String handedOverDate) {
		this.handedOverDate = handedOverDate;
	}




	public String getDeliveredDate() {
		return deliveredDate;
	}




	public void setDeliveredDate(String deliveredDate) {
		this.deliveredDate = deliveredDate;
	}




	public String getTaskStatus() {
		return taskStatus;
	}




	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}




	public String getTaskNote() {
		return taskNote;
	}




	public void setTaskNote(String taskNote) {
		this.taskNote = taskNote;
	}




	public String getLastModifiedDate() {
		return lastModifiedDate;
	}




	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}




	public String getLastModifiedBy() {
		return lastModifiedBy;
	}




	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}




	/**
	 * Prints all ten fields in declaration order, with stages never set shown as "null".
	 */
	@Override
	public String toString() {
		return "TaskTrans [paramedicName=" + paramedicName + ", assignedDate="
				+ assignedDate + ", reachedDate=" + reachedDate
				+ ", completedDate=" + completedDate + ", handedOverDate="
				+ handedOverDate + ", deliveredDate=" + deliveredDate
				+ ", taskStatus=" + taskStatus + ", taskNote=" + taskNote
				+ ", lastModifiedDate=" + lastModifiedDate
				+ ", lastModifiedBy=" + lastModifiedBy + "]";
	}




	

		
}
