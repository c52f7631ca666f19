package com.tordera.brandapp.bean;

/**
 * A Favorite row with its product's texts and image names. status is "YES" or "NO".
 */
public class FavoriteBean {

	private Integer sn;
	private String gID;
	private String pID;
	private String status;
	private String pName;
	private String pSubName;
	private String pDesc;
	private String pBigImgName;
	private String pMidImgName;
	private String pSmallImgName;
}
