/*
 * Holds one version string in a plain bean whose setter stores it unchanged.
 */
package com.tordera.brandapp.bean;

public class AppVersionBean {

	private String code_version;
	
	public String getCodeVersion(){
		return code_version;
	}
	
	public void setCodeVersion(String remote_version){
		code_version = remote_version;
	}
}
