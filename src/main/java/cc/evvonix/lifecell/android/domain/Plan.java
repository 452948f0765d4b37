/*
 * Describes a sellable plan: its id, name and code, its prices, its plan type, the product it
 * belongs to and a test code. Prices are whole numbers, and no setter keeps minimumPlanAmount at
 * or below planAmount, so code that checks a price must compare both.
 */
package cc.evvonix.lifecell.android.domain;

public class Plan {

	private int planId;
	private String planName;
	private String planCode;
	/**
	 * The MRP; minimumPlanAmount is the lowest price the plan may be sold at.
	 */
	private int planAmount;
	/**
	 * For example, with planAmount 30000 and minimumPlanAmount 25000, any price from 25000 to
	 * 30000 falls within the plan. The field is public as well as behind accessors, so it can be
	 * read or written either way.
	 */
	public int minimumPlanAmount;
	private int planTypeId;
	private int productId;
	private String productName;
	private String testCode;
	private boolean active;
	private String lastModifiedDate;

	public int getPlanId() {
		return planId;
	}
	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanCode() {
		return planCode;
	}
	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}

	public int getPlanAmount() {
		return planAmount;
	}
	public void setPlanAmount(int planAmount) {
		this.planAmount = planAmount;
	}

	public int getMinimumPlanAmount() {
		return minimumPlanAmount;
	}
	public void setMinimumPlanAmount(int minimumPlanAmount) {
		this.minimumPlanAmount = minimumPlanAmount;
	}

	public int getPlanTypeId() {
		return planTypeId;
	}
	public void setPlanTypeId(int planTypeId) {
		this.planTypeId = planTypeId;
	}

	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTestCode() {
		return testCode;
	}
	public void setTestCode(String testCode) {
		this.testCode = testCode;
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
	 * Equality compares only the id.
	 */
	@Override
	public boolean equals(Object o) {
		// A freshly loaded copy with the same planId therefore matches the one already in a list,
		// even if its name or amounts have changed.
		return ((Plan)o).planId == planId;
	}

	/**
	 * The plan name, as a spinner or the SEF shows it.
	 */
	@Override
	public String toString() {
		return planName;
	}
}
