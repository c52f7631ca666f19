/*
 * Holds one product video entry: ids, title, description, a cover image name with its size, two
 * external video URLs, and sort and show values. The class declares no setters and no constructor
 * that takes values, so its private fields can only be filled by reflection or by code inside the
 * class. equals and hashCode both cover the same eleven fields, so equal beans always get equal
 * hash codes and can serve as set or map keys.
 */
package com.tordera.brandapp.bean;

public class ProductsVideoBean {

    /**
     * Every field is a boxed type and may be null, which the getters, equals and hashCode each
     * handle differently.
     */
    private Integer sn;
    private Integer pvID;
    private Integer pID;

    private String pvTitle;
    private String pvDesc;
    private String pvImageName;
    private String pvYoutubeUrl;
    private String pvYoukuUrl;

    private Integer sort;
    private Integer isShow;
    private Integer pvImageSize;

    @Override
    public String toString() {
        return "ProductsVideoBean{" +
                "sn=" + sn +
                ", pvID=" + pvID +
                ", pID=" + pID +
                ", pvTitle='" + pvTitle + '\'' +
                ", pvDesc='" + pvDesc + '\'' +
                ", pvImageName='" + pvImageName + '\'' +
                ", pvYoutubeUrl='" + pvYoutubeUrl + '\'' +
                ", pvYoukuUrl='" + pvYoukuUrl + '\'' +
                ", sort=" + sort +
                ", isShow=" + isShow +
                ", pvImageSize=" + pvImageSize +
                '}';
    }

    /**
     * Returns the Integer as it is, so a null sn stays null here.
     */
    public Integer getSn() {
        return sn;
    }

    /**
     * Declared int, so the Integer field is unboxed on return and a null pvID throws a
     * NullPointerException; the same holds for getpID, getSort, getIsShow and getPvImageSize.
     */
    public int getPvID() {
        return pvID;
    }

    public int getpID() {
        return pID;
    }

    public String getPvTitle() {
        return pvTitle;
    }

    public String getPvDesc() {
        return pvDesc;
    }

    public String getPvImageName() {
        return pvImageName;
    }

    public String getPvYoutubeUrl() {
        return pvYoutubeUrl;
    }

    public String getPvYoukuUrl() {
        return pvYoukuUrl;
    }

    public int getSort() {
        return sort;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getPvImageSize() {
        return pvImageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared instead of instanceof, so an instance of a subclass never equals a
        // ProductsVideoBean.
        if (o == null || getClass() != o.getClass()) return false;

        ProductsVideoBean that = (ProductsVideoBean) o;

        // Each check treats two nulls as equal and a null against a non-null value as unequal, and
        // the method returns false at the first field that differs.
        if (sn != null ? !sn.equals(that.sn) : that.sn != null) return false;
        if (pvID != null ? !pvID.equals(that.pvID) : that.pvID != null) return false;
        if (pID != null ? !pID.equals(that.pID) : that.pID != null) return false;
        if (pvTitle != null ? !pvTitle.equals(that.pvTitle) : that.pvTitle != null) return false;
        if (pvDesc != null ? !pvDesc.equals(that.pvDesc) : that.pvDesc != null) return false;
        if (pvImageName != null ? !pvImageName.equals(that.pvImageName) : that.pvImageName != null)
            return false;
        if (pvYoutubeUrl != null ? !pvYoutubeUrl.equals(that.pvYoutubeUrl) : that.pvYoutubeUrl != null)
            return false;
        if (pvYoukuUrl != null ? !pvYoukuUrl.equals(that.pvYoukuUrl) : that.pvYoukuUrl != null)
            return false;
        if (sort != null ? !sort.equals(that.sort) : that.sort != null) return false;
        if (isShow != null ? !isShow.equals(that.isShow) : that.isShow != null) return false;
        // Inverts the mismatch test, so the method returns true only when pvImageSize also
        // matches.
        return !(pvImageSize != null ? !pvImageSize.equals(that.pvImageSize) : that.pvImageSize != null);

    }

    @Override
    public int hashCode() {
        // Starts from sn's hash, with 0 standing for null, then folds in each further field as
        // result * 31 plus that field's hash. For example, with sn = 1, pvID = 2 and every other
        // field null, the sum is 31 * 1 + 2 = 33 after pvID, and each of the nine remaining fields
        // only multiplies it by 31.
        int result = sn != null ? sn.hashCode() : 0;
        result = 31 * result + (pvID != null ? pvID.hashCode() : 0);
        result = 31 * result + (pID != null ? pID.hashCode() : 0);
        result = 31 * result + (pvTitle != null ? pvTitle.hashCode() : 0);
        result = 31 * result + (pvDesc != null ? pvDesc.hashCode() : 0);
        result = 31 * result + (pvImageName != null ? pvImageName.hashCode() : 0);
        result = 31 * result + (pvYoutubeUrl != null ? pvYoutubeUrl.hashCode() : 0);
        result = 31 * result + (pvYoukuUrl != null ? pvYoukuUrl.hashCode() : 0);
        result = 31 * result + (sort != null ? sort.hashCode() : 0);
        result = 31 * result + (isShow != null ? isShow.hashCode() : 0);
        result = 31 * result + (pvImageSize != null ? pvImageSize.hashCode() : 0);
        return result;
    }
}
