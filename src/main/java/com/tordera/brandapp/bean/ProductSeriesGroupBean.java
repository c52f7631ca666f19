package com.tordera.brandapp.bean;

/**
 * A ProductSeriesGroup row. Fields are filled by column name; gName and gSubName are public
 * because the Kotlin wheel menu reads and writes them as properties.
 */
public class ProductSeriesGroupBean {

	private Integer sn;
	private String gID;
	public String gName;
	public String gSubName;
	private String gImageName;
	private Integer sort;
	private Integer isShow;
	private Integer gImageSize;
	/** visible products of the series, from AppRecordDAO.getAllSerial */
	private Integer prodCnt;

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}

	public String getgID() {
		return gID;
	}

	public String getgName() {
		return gName;
	}

	public String getgSubName() {
		return gSubName;
	}

	public String getgImageName() {
		return gImageName;
	}

	public Integer getSort() {
		return sort;
	}

	public Integer getIsShow() {
		return isShow;
	}

	public Integer getgImageSize() {
		return gImageSize;
	}
}
