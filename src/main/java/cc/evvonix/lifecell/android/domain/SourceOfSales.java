/*
 * Describes one source of sales by an int id and a name, with a last-modified date kept as text.
 * The public active flag has only a setter and is read from the field.
 */
package cc.evvonix.lifecell.android.domain;

public class SourceOfSales {

	private int sourceOfSalesId;
	private String sourceOfSalesName;
	private String lastModifiedDate;
	public boolean active;

	public int getSourceOfSalesId() {
		return sourceOfSalesId;
	}
	public void setSourceOfSalesId(int sourceOfSalesId) {
		this.sourceOfSalesId = sourceOfSalesId;
	}

	public String getSourceOfSalesName() {
		return sourceOfSalesName;
	}
	public void setSourceOfSalesName(String sourceOfSalesName) {
		this.sourceOfSalesName = sourceOfSalesName;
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
