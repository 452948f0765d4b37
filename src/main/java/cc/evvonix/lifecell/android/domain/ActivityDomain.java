package cc.evvonix.lifecell.android.domain;

public class ActivityDomain {

	private int activityId;
	public String activityStartDate;
	private String activityStopDate;
	public String crmNo;
	/**
	 * 1 = CC, 2 = doctor, 3 = hospital.
	 */
	private int sourceId;
	private int statusId;
	public String visitTo;
	private int reId;

	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public void setActivityStartDate(String activityStartDate) {
		this.activityStartDate = activityStartDate;
	}

	public void setActivityStopDate(String activityStopDate) {
		this.activityStopDate = activityStopDate;
	}

	public void setCrmNo(String crmNo) {
		this.crmNo = crmNo;
	}

	public int getSourceId() {
		return sourceId;
	}
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public void setVisitTo(String visitTo) {
		this.visitTo = visitTo;
	}

	public void setReId(int reId) {
		this.reId = reId;
	}
}
