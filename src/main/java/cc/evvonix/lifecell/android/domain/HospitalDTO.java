package cc.evvonix.lifecell.android.domain;

import java.util.List;

/**
 * A tie-up hospital with its pending invoices, read by Gson: the field names are the JSON keys.
 */
public class HospitalDTO {

	/**
	 * 0 when no hospital has the code, -1 when the app version is too old.
	 */
	private int hospitalId;
	private String hospitalName;
	private String hospitalCode;
	private String city;
	private String address;
	private List<InvoiceDTO> invoiceList;

	public int getHospitalId() {
		return hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public List<InvoiceDTO> getInvoiceList() {
		return invoiceList;
	}
}
