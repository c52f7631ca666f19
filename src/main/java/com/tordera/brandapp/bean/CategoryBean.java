package com.tordera.brandapp.bean;

/**
 * One category of the api/category list.
 */
public class CategoryBean {

	private int category_id;
	private String category_name;
}
