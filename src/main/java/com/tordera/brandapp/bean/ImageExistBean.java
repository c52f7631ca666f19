package com.tordera.brandapp.bean;

/**
 * An ImageExist row: an image file written to the files folder.
 */
public class ImageExistBean {

	private String imageName;
	private Integer imageType;
	private Integer isExist;

	public String getImageName() {
		return imageName;
	}
}
