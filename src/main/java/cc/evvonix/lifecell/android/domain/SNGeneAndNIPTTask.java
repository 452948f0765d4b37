package cc.evvonix.lifecell.android.domain;

import java.util.List;

/**
 * A SN Gene / NIPT task as it is sent, written by Gson: the field names are the JSON keys.
 */
public class SNGeneAndNIPTTask {

	private String clientName;
	private String crmNumber;
	private int stateId;
	private String zipcode;
	private int planId;
	private int typeId;
	private int labId;
	private int productId;
	/**
	 * The images, each Base64 encoded.
	 */
	private List<String> imageList;
	private int price;

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setCrmNumber(String crmNumber) {
		this.crmNumber = crmNumber;
	}

	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setLabId(int labId) {
		this.labId = labId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
