/*
 * Holds one group-buy item's text, its image URLs, and its creation and end date strings. equals
 * and hashCode look only at imgMobile and shareImg. They ignore the description, the dates, the
 * banner and imgWeixin, so two items that differ only in those fields count as the same, for
 * example inside a HashSet.
 */
package com.qualador.ajhlib.model;

public class TuanGouInfo {

    private String shareImg, imgMobile, imgBanner, description, dtCreated;
    private String endDate;
    private String imgWeixin;

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o == null)
            return false;

        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a TuanGouInfo.
        if (this.getClass() != o.getClass())
            return false;

        TuanGouInfo info = (TuanGouInfo) o;

        if (this.imgMobile == null) {
            if (info.imgMobile != null)
                return false;
        } else {
            if (!this.imgMobile.equals(info.imgMobile))
                return false;
        }

        if (this.shareImg == null) {
            if (info.shareImg != null)
                return false;
        } else {
            if (!this.shareImg.equals(info.shareImg))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields, with null counting as 0: if imgMobile is null and shareImg
        // is "a", the result is 31 * 0 + 97 = 97.
        int result = imgMobile == null ? 0 : imgMobile.hashCode();
        result = 31 * result + (shareImg == null ? 0 : shareImg.hashCode());
        return result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * imgMobile and shareImg feed equals and hashCode, so setting either of them on an object
     * already stored in a hash-based collection leaves that object in the wrong bucket.
     */
    public void setImgMobile(String imgMobile) {
        this.imgMobile = imgMobile;
    }

    public String getImgMobile() {
        return imgMobile;
    }

    public String getImgBanner() {
        return imgBanner;
    }

    public void setImgBanner(String imgBanner) {
        this.imgBanner = imgBanner;
    }

    public String getDtCreated() {
        return dtCreated;
    }

    public void setDtCreated(String dtCreated) {
        this.dtCreated = dtCreated;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String imageUrl) {
        this.shareImg = imageUrl;
    }

    public String getImgWeixin() {
        return imgWeixin;
    }

    public void setImgWeixin(String imgWeixin) {
        this.imgWeixin = imgWeixin;
    }
}
