/*
 * Holds one story entry with its id, name, content, image and display values, and can split the
 * name into two parts kept in private fields. cutName has to run after setsName, because it reads
 * sName at that moment and stores the result without tracking later name changes.
 */
package com.tordera.brandapp.bean;

import com.tordera.brandapp.tool.Trace;

public class StorysBean {
    /**
     * Starts as an empty string and changes only when cutName runs.
     */
    private String sFirstName = "";
    /**
     * Starts as an empty string and, once cutName runs, holds either the whole name or the text
     * from the first space onward.
     */
    private String sSecondName = "";
    private Integer sn;
    private String sID;
    private String sName;
    private String sContent;
    private String sImageName;

    private Integer sort;
    private Integer isShow;
    private Integer sImageSize;

    public Integer getSn() {
        return sn;
    }

    public void setSn(Integer sn) {
        this.sn = sn;
    }

    public String getsID() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID = sID;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsContent() {
        return sContent;
    }

    public void setsContent(String sContent) {
        this.sContent = sContent;
    }

    public String getsImageName() {
        return sImageName;
    }

    public void setsImageName(String sImageName) {
        this.sImageName = sImageName;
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

    public Integer getsImageSize() {
        return sImageSize;
    }

    public void setsImageSize(Integer sImageSize) {
        this.sImageSize = sImageSize;
    }

    //名字切割
    public void cutName() {
        // Calling indexOf on a null sName throws a NullPointerException, so a name must be set
        // before the split.
        int index = sName.indexOf(" ");
        if (index > -1) {
            this.sFirstName = sName.substring(0, index);
            // substring(index) keeps the space, so "Ann Lee" gives sFirstName "Ann" and
            // sSecondName " Lee" with a leading space.
            this.sSecondName = sName.substring(index);
        } else {
            this.sFirstName = "";
            this.sSecondName = sName;
        }
        // Writes both parts through Trace.debug, tagged with the simple class name.
        Trace.debug(StorysBean.class.getSimpleName(), String.format("sFirstName:%s, sSecondName:%s", sFirstName, sSecondName));
    }

    /**
     * The output leaves out content, image name, image size and the two split name parts.
     */
    @Override
    public String toString() {
        return "StorysBean{" +
                "sn=" + sn +
                ", sID='" + sID + '\'' +
                ", sName='" + sName + '\'' +
                ", sort=" + sort +
                ", isShow=" + isShow +
                '}';
    }
}
