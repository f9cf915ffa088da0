package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.a.a.a.a_2;
import org.apache.a.a.a.b_2;
import org.apache.a.a.a.d_2;

/**
 * Unlike JRROrderCar, createDt is typed as Long and status as Integer here rather than String.
 */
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
        return d_2.c(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, in the same order. Change both
        // together.
        return new b_2().a(amount).a(code).a(codeName).a(createDt).a(orderNo).a(status).a();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // This is an instanceof test, so a subclass instance can compare equal. A null obj fails
        // it and returns false.
        if ((obj instanceof OrderItemPay) == false) {
            return false;
        }
        OrderItemPay rhs = ((OrderItemPay) obj);
        return new a_2().a(amount, rhs.amount).a(code, rhs.code).a(codeName, rhs.codeName).a(createDt, rhs.createDt).a(orderNo, rhs.orderNo).a(status, rhs.status).a();
    }
}
