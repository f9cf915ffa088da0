/*
 * Holds the quality report attached to a cart entry: brand, category, product id, name and image,
 * the inquiry key and a price property unit, all kept as strings exactly as the JSON gives them.
 * Every field is marked for Gson, so the whole report is read and written under the same key
 * names. Equality and hashing cover all seven fields in the same order, and toString reflects over
 * them.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class QualityReport implements Serializable {
    //品牌ID
    @SerializedName("brandId")
    @Expose
    private String brandId;
    //分类ID
    @SerializedName("categoryId")
    @Expose
    private String categoryId;
    //询价key
    @SerializedName("inquiryKey")
    @Expose
    private String inquiryKey;
    //属性单位
    @SerializedName("pricePropertyUnit")
    @Expose
    private String pricePropertyUnit;
    //商品ID
    @SerializedName("productId")
    @Expose
    private String productId;
    //商品图片
    @SerializedName("productImage")
    @Expose
    private String productImage;
    //商品名称
    @SerializedName("productName")
    @Expose
    private String productName;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getInquiryKey() {
        return inquiryKey;
    }

    public void setInquiryKey(String inquiryKey) {
        this.inquiryKey = inquiryKey;
    }

    public String getPricePropertyUnit() {
        return pricePropertyUnit;
    }

    public void setPricePropertyUnit(String pricePropertyUnit) {
        this.pricePropertyUnit = pricePropertyUnit;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * JRROrderCar.getProductImage reads the cart entry's image through this getter.
     */
    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal reports share a hash; a new
        // field has to be added to both.
        return new HashCodeBuilder()
                .append(brandId)
                .append(categoryId)
                .append(inquiryKey)
                .append(pricePropertyUnit)
                .append(productId)
                .append(productImage)
                .append(productName)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof rejects null and lets a subclass compare equal.
        if ((obj instanceof QualityReport) == false) {
            return false;
        }
        QualityReport rhs = ((QualityReport) obj);
        // Ids are compared as text, so "7" and "07" differ; EqualsBuilder treats two null fields
        // as matching.
        return new EqualsBuilder()
                .append(brandId, rhs.brandId)
                .append(categoryId, rhs.categoryId)
                .append(inquiryKey, rhs.inquiryKey)
                .append(pricePropertyUnit, rhs.pricePropertyUnit)
                .append(productId, rhs.productId)
                .append(productImage, rhs.productImage)
                .append(productName, rhs.productName)
                .isEquals();
    }

}
