package com.tordera.brandapp.bean;

/**
 * The api/information text. An empty description means none was received.
 */
public class InfoBean {

	private String description = "";

	public String getDescription() {
		return description;
	}
}
