/*
 * Holds one payment entry of an order as read from JSON by Gson: amount, a code with its display
 * name, a numeric creation time, the order number and an integer status. Equality and hashing use
 * all six fields in the same order, so equal objects share a hash. toString reflects over every
 * field.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class OrderItemPay {
    //数量
    @SerializedName("amount")
    @Expose
    private Integer amount;
    //code
    @SerializedName("code")
    @Expose
    private String code;
    //code名称
    @SerializedName("codeName")
    @Expose
    private String codeName;
    //创建时间
    @SerializedName("createDt")
    @Expose
    private Long createDt;
    //单号
    @SerializedName("orderNo")
    @Expose
    private String orderNo;
    //状态
    @SerializedName("status")
    @Expose
    private Integer status;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public Long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Long createDt) {
        this.createDt = createDt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Covers exactly the fields that equals compares; adding a field to one without the other
        // would let equal objects hash differently.
        return new HashCodeBuilder().append(amount).append(code).append(codeName).append(createDt).append(orderNo).append(status).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof rejects null and still lets a subclass instance compare equal.
        if ((obj instanceof OrderItemPay) == false) {
            return false;
        }
        OrderItemPay rhs = ((OrderItemPay) obj);
        // EqualsBuilder handles null fields, so two entries with null code match on that field;
        // createDt is compared by Long value, not by reference.
        return new EqualsBuilder().append(amount, rhs.amount).append(code, rhs.code).append(codeName, rhs.codeName).append(createDt, rhs.createDt).append(orderNo, rhs.orderNo).append(status, rhs.status).isEquals();
    }
}
