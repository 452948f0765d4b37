/*
 * Pairs a product's int id with its name. The name has only a setter and is read back through
 * toString, which returns null while no name is set.
 */
package cc.evvonix.lifecell.android.domain;

public class Product {

	private int productId;
	private String productName;

	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * The product name, as a spinner shows it.
	 */
	@Override
	public String toString() {
		return productName;
	}
}
