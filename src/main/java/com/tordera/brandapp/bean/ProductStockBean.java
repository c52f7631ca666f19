package com.tordera.brandapp.bean;

/**
 * One product of a store's api/product list, with its category.
 */
public class ProductStockBean {

	private int category_id;
	private String category_name;
	private String product_name;
	private String product_model;

	public int getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_model() {
		return product_model;
	}
}
