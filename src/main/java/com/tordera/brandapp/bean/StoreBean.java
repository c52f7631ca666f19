package com.tordera.brandapp.bean;

/**
 * One store of the api/store list.
 */
public class StoreBean implements java.io.Serializable {

	private String store_name;
	private String store;

	public String getStore_name() {
		return store_name;
	}

	public String getStore() {
		return store;
	}
}
