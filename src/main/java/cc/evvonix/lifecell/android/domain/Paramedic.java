/*
 * Holds one paramedic: an id, name, employee code, a date kept as text, an active flag, and clinic
 * and circle names. The full constructor sets all seven fields, and the empty one leaves the
 * defaults of 0, null and false. Equality uses paramedicId alone, and getActive(boolean) turns a
 * flag into 1 or 0.
 */
package cc.evvonix.lifecell.android.domain;

public class Paramedic {
	private int paramedicId;
	private String paramedicName;
	private String empCode;
	private String lastModifiedDate;
	private boolean active;
	private String clinicName,circleName;

	/**
	 * Arguments must follow this order. Several String parameters sit next to each other, so
	 * swapping clinicName and circleName, for example, still compiles and silently stores them the
	 * wrong way round.
	 */
	public Paramedic(int paramedicId, String paramedicName, String empCode, String lastModifiedDate, boolean active, String clinicName, String circleName) {
		this.paramedicId = paramedicId;
		this.paramedicName = paramedicName;
		this.empCode = empCode;
		this.lastModifiedDate = lastModifiedDate;
		this.active = active;
		this.clinicName = clinicName;
		this.circleName = circleName;
	}

	public String getClinicName() {
		return clinicName;
	}
	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public Paramedic(){}
	
	public int getParamedicId() {
		return paramedicId;
	}
	public void setParamedicId(int paramedicId) {
		this.paramedicId = paramedicId;
	}
	public String getParamedicName() {
		return paramedicName;
	}
	public void setParamedicName(String paramedicName) {
		this.paramedicName = paramedicName;
	}
	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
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

	/**
	 * Compares only paramedicId, so records that differ in name, code or clinic but share an id
	 * count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		return ((Paramedic)o).paramedicId == paramedicId;
	}

	@Override
	public String toString() {
		return "Paramedic [paramedicId=" + paramedicId + ", paramedicName=" + paramedicName + ", empCode=" + empCode
				+ ", lastModifiedDate=" + lastModifiedDate + ", active=" + active + "]";
	}
	
	/**
	 * Converts its argument, not the active field, into a number: getActive(true) returns 1 and
	 * getActive(false) returns 0. To encode this object's own flag, call it as
	 * getActive(isActive()).
	 */
	public int getActive(boolean active) {
		if(active) {
			return 1;
		}
		return 0;
	}
}
