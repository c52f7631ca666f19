/*
 * Holds one integer version, which reads 0 until setVersion stores a value.
 */
package com.tordera.brandapp.bean;

public class VersionBean {

	private int version;

	public int getVersion() {
		return version;
	}

	public void setVersion(int remote_version) {
		this.version = remote_version;
	}

}
