/*
 * Holds one line of a recycle order cart as read from JSON through Gson field annotations, linking
 * a product to its order numbers, a nested RecycleOrder and a QualityReport. createDt carries no
 * @Expose mark, so a Gson instance set to require that mark skips it. Status is stored as text and
 * turned into a number only when read through getStatus. Equality and hashing cover every field
 * except qualityReport, so two entries that differ only in their report compare equal and share a
 * hash, while toString reflects over all fields.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 回收单购物车
 */
public class JRROrderCar implements Serializable {
    //数量
    @SerializedName("amount")
    @Expose
    private Integer amount;
    //创建时间
    private String createDt;
    //单号
    @SerializedName("orderNo")
    @Expose
    private String orderNo;
    //商品ID
    @SerializedName("productId")
    @Expose
    private String productId;
    //商品名称
    @SerializedName("productName")
    @Expose
    private String productName;
    //回收单对象
    @SerializedName("recycleOrder")
    @Expose
    private RecycleOrder recycleOrder;
    //回收单号
    @SerializedName("recycleOrderNo")
    @Expose
    private String recycleOrderNo;
    //质检报告对象
    @SerializedName("qualityReport")
    @Expose
    private QualityReport qualityReport;
    //状态
    @SerializedName("status")
    @Expose
    private String status;
    //已提交数量
    @SerializedName("submitedAmount")
    @Expose
    private Integer submitedAmount;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public RecycleOrder getRecycleOrder() {
        return recycleOrder;
    }

    public void setRecycleOrder(RecycleOrder recycleOrder) {
        this.recycleOrder = recycleOrder;
    }

    public String getRecycleOrderNo() {
        return recycleOrderNo;
    }

    public void setRecycleOrderNo(String recycleOrderNo) {
        this.recycleOrderNo = recycleOrderNo;
    }

    public QualityReport getQualityReport() {
        return qualityReport;
    }

    public void setQualityReport(QualityReport qualityReport) {
        this.qualityReport = qualityReport;
    }

    /**
     * Parses the stored status text on every call: "3" yields 3, while null, "" or "abc" make
     * Integer.valueOf throw NumberFormatException, which is swallowed so the result stays null;
     * callers must null-check before unboxing.
     */
    public Integer getStatus() {
        Integer result = null;
        try {
            result = Integer.valueOf(status);
        } catch (Exception e) {
            // 非数字状态返回null
        }
        return result;
    }

    /**
     * Stores the raw text unparsed, so a non-numeric value is kept and still takes part in equals
     * and hashCode even though getStatus reports it as null.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getSubmitedAmount() {
        return submitedAmount;
    }

    public void setSubmitedAmount(Integer submitedAmount) {
        this.submitedAmount = submitedAmount;
    }

    @Override
    public String toString() {
        // Reflection lists every field, qualityReport included, and relies on the nested objects'
        // own toString for their parts.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals and leaves out qualityReport; keep the two lists in
        // step so equal objects keep equal hashes.
        return new HashCodeBuilder()
                .append(amount)
                .append(createDt)
                .append(orderNo)
                .append(productId)
                .append(productName)
                .append(recycleOrder)
                .append(recycleOrderNo)
                .append(status)
                .append(submitedAmount)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof rejects null and lets a subclass instance compare equal.
        if ((obj instanceof JRROrderCar) == false) {
            return false;
        }
        JRROrderCar rhs = (JRROrderCar) obj;
        // Compares status as raw text, so "3" and "03" are unequal although getStatus returns 3
        // for both; the nested RecycleOrder is compared through its own equals.
        return new EqualsBuilder()
                .append(amount, rhs.amount)
                .append(createDt, rhs.createDt)
                .append(orderNo, rhs.orderNo)
                .append(productId, rhs.productId)
                .append(productName, rhs.productName)
                .append(recycleOrder, rhs.recycleOrder)
                .append(recycleOrderNo, rhs.recycleOrderNo)
                .append(status, rhs.status)
                .append(submitedAmount, rhs.submitedAmount)
                .isEquals();
    }

    /**
     * Returns 0 for every instance; no field feeds this value.
     */
    public long getPayDate() {
        return 0;
    }

    public String getProductImage() {
        // Delegates to the nested report and yields null instead of throwing when no report is
        // attached.
        return qualityReport != null ? qualityReport.getProductImage() : null;
    }
}
