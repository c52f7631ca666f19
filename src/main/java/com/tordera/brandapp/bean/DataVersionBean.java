/*
 * Carries an integer version number together with an image URL and an SQLite URL, set and read
 * through plain accessors with no checks. toString joins all three fields into one bracketed line.
 */
package com.tordera.brandapp.bean;

public class DataVersionBean {

	/**
	 * Primitive int, so it reads 0 until setVersion is called.
	 */
	private int version;
	private String image_url;
	private String sqlite_url;
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int remote_version) {
		this.version = remote_version;
	}

	public String getImage_url(){
		return image_url;
	}
	
	public void setImage_url(String imageUrl){
		image_url = imageUrl;
	}
	
	public String getSqlite_url(){
		return sqlite_url;
	}
	
	public void setSqlite_url(String sqliteUrl){
		sqlite_url = sqliteUrl;
	}

	@Override
	public String toString() {
		return "DataVersionBean [version=" + version + ", image_url="
				+ image_url + ", sqlite_url=" + sqlite_url + "]";
	}
}
