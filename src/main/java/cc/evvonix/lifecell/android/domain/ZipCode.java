package cc.evvonix.lifecell.android.domain;

public class ZipCode {

	private String zipCode;
	/**
	 * The id of the state the zip code lies in.
	 */
	private long circleId;
	private String cityName;
	private String lastModifiedDate;

	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public long getCircleId() {
		return circleId;
	}
	public void setCircleId(long circleId) {
		this.circleId = circleId;
	}

	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}
	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	/**
	 * The city name, as a spinner shows it.
	 */
	@Override
	public String toString() {
		return cityName;
	}
}
