/*
 * Describes one product row: its identifiers, text, three sized images plus left and right grid
 * images, its category, a delete flag and display settings. Every field is set and read through
 * plain accessors that do no checks. Each accessor name keeps the field's lowercase first letter,
 * for example getpID and getgID, so any code that maps properties by name has to use those exact
 * spellings. toString prints most fields but leaves out the subtitle, description, category
 * subtitle and delete flag.
 */
package com.tordera.brandapp.bean;

public class ProductsBean {
	
	/**
	 * Boxed Integer, so it stays null rather than 0 until setSn is called.
	 */
	private Integer sn;			//流水號
	
    private String pID;		//商品編號
    private String pName;	//商品名稱
    private String pSubName;//商品副標
    private String pDesc;	//商品描述
    
    /** 商品大圖 */
    private String pBigImgName;	//大圖名稱
    /**
     * Boxed like the other two sizes, so an unset size reads as null and unboxing it into an int
     * would throw a NullPointerException.
     */
    private Integer pBigImgSize;	//大圖大小
    
    /** 商品中圖 */ 
    private String pMidImgName;	//中圖名	
    private Integer pMidImgSize;	//中圖大小
    
    private String pSmallImgName;//小圖名
    private Integer pSmallImgSize;//小圖大小
    
    /** 商品左右格圖 */  
    private String pRightMidImgName;//右格圖
    private String pLeftMidImgName;	//左格圖
    
    private String gID;		//商品類別編號
    
    private String gName;	//商品類別名稱
    private String gSubName;//商品類別副標
    /**
     * Primitive boolean, so it is false until setOnDelete(true) is called.
     */
    private boolean onDelete;
    
    /**
     * Display order value; it is boxed, so it can be null when no order has been given.
     */
    private Integer sort;
    /**
     * Visibility value held as an Integer rather than a boolean, so any value, including null, can
     * be stored and callers decide what counts as shown.
     */
    private Integer isShow;


	public String getgID() {
		return gID;
	}
	public void setgID(String gID) {
		this.gID = gID;
	}
	public Integer getSn() {
		return sn;
	}
	public void setSn(Integer sn) {
		this.sn = sn;
	}
	public String getpID() {
		return pID;
	}
	public void setpID(String pID) {
		this.pID = pID;
	}
	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	public String getpSubName() {
		return pSubName;
	}
	public void setpSubName(String pSubName) {
		this.pSubName = pSubName;
	}
	public String getpDesc() {
		return pDesc;
	}
	public void setpDesc(String pDesc) {
		this.pDesc = pDesc;
	}
	public String getpBigImgName() {
		return pBigImgName;
	}
	public void setpBigImgName(String pBigImgName) {
		this.pBigImgName = pBigImgName;
	}
	public String getpMidImgName() {
		return pMidImgName;
	}
	public void setpMidImgName(String pMidImgName) {
		this.pMidImgName = pMidImgName;
	}
	public String getpSmallImgName() {
		return pSmallImgName;
	}
	public void setpSmallImgName(String pSmallImgName) {
		this.pSmallImgName = pSmallImgName;
	}
	public String getpRightMidImgName() {
		return pRightMidImgName;
	}
	public void setpRightMidImgName(String pRightMidImgName) {
		this.pRightMidImgName = pRightMidImgName;
	}
	public String getpLeftMidImgName() {
		return pLeftMidImgName;
	}
	public void setpLeftMidImgName(String pLeftMidImgName) {
		this.pLeftMidImgName = pLeftMidImgName;
	}
	public String getgName() {
		return gName;
	}
	public void setgName(String gName) {
		this.gName = gName;
	}
	public String getgSubName() {
		return gSubName;
	}
	public void setgSubName(String gSubName) {
		this.gSubName = gSubName;
	}
	/**
	 * Boolean accessor that uses the is-prefix, unlike the get-prefixed accessors for the other
	 * fields.
	 */
	public boolean isOnDelete() {
		return onDelete;
	}
	public void setOnDelete(boolean onDelete) {
		this.onDelete = onDelete;
	}
	
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	public Integer getIsShow() {
		return isShow;
	}
	public void setIsShow(Integer isShow) {
		this.isShow = isShow;
	}
	
	public Integer getpBigImgSize() {
		return pBigImgSize;
	}
	public void setpBigImgSize(Integer pBigImgSize) {
		this.pBigImgSize = pBigImgSize;
	}
	public Integer getpMidImgSize() {
		return pMidImgSize;
	}
	public void setpMidImgSize(Integer pMidImgSize) {
		this.pMidImgSize = pMidImgSize;
	}
	public Integer getpSmallImgSize() {
		return pSmallImgSize;
	}
	public void setpSmallImgSize(Integer pSmallImgSize) {
		this.pSmallImgSize = pSmallImgSize;
	}
	/**
	 * The output omits pSubName, pDesc, gSubName and onDelete, so two beans that differ only in
	 * those fields print the same text.
	 */
	@Override
	public String toString() {
		return "ProductsBean{" +
				"sn=" + sn +
				", pID='" + pID + '\'' +
				", pName='" + pName + '\'' +
				", pBigImgName='" + pBigImgName + '\'' +
				", pMidImgName='" + pMidImgName + '\'' +
				", pSmallImgName='" + pSmallImgName + '\'' +
				", gID='" + gID + '\'' +
				", pRightMidImgName='" + pRightMidImgName + '\'' +
				", pLeftMidImgName='" + pLeftMidImgName + '\'' +
				", gName='" + gName + '\'' +
				", sort=" + sort +
				", isShow=" + isShow +
				", pBigImgSize=" + pBigImgSize +
				", pMidImgSize=" + pMidImgSize +
				", pSmallImgSize=" + pSmallImgSize +
				'}';
	}	  
}
