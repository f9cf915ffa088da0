package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.a.a.a.a_2;
import org.apache.a.a.a.b_2;
import org.apache.a.a.a.d_2;

public class RecycleOrder {
    @SerializedName("addressId")
    @Expose
    private String addressId;
    @SerializedName("agentType")
    @Expose
    private Integer agentType;
    @SerializedName("contactName")
    @Expose
    private String contactName;
    @SerializedName("contactPhone")
    @Expose
    private String contactPhone;
    private String createDt;
    @SerializedName("ownerId")
    @Expose
    private String ownerId;
    @SerializedName("payAmount")
    @Expose
    private Integer payAmount;
    @SerializedName("paymentType")
    @Expose
    private Integer paymentType;
    @SerializedName("pickupType")
    @Expose
    private Integer pickupType;
    @SerializedName("sourceType")
    @Expose
    private Integer sourceType;
    @SerializedName("status")
    @Expose
    private String status;

    public String getAddressId() {
        return this.addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public Integer getAgentType() {
        return this.agentType;
    }

    public void setAgentType(Integer agentType) {
        this.agentType = agentType;
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return this.contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getCreateDt() {
        return this.createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getPayAmount() {
        return this.payAmount;
    }

    public void setPayAmount(Integer payAmount) {
        this.payAmount = payAmount;
    }

    public Integer getPaymentType() {
        return this.paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getPickupType() {
        return this.pickupType;
    }

    public void setPickupType(Integer pickupType) {
        this.pickupType = pickupType;
    }

    public Integer getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String toString() {
        return d_2.c(this);
    }

    /**
     * hashCode and equals walk the same eleven fields in the same order. A field added to one must
     * be added to the other, or equal orders could hash differently.
     */
    public int hashCode() {
        return new b_2().a(this.addressId).a(this.agentType).a(this.contactName).a(this.contactPhone).a(this.createDt).a(this.ownerId).a(this.payAmount).a(this.paymentType).a(this.pickupType).a(this.sourceType).a(this.status).a();
    }

    /**
     * The instanceof check means a subclass instance can compare equal to a RecycleOrder.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RecycleOrder)) {
            return false;
        }
        RecycleOrder rhs = (RecycleOrder) other;
        return new a_2().a(this.addressId, rhs.addressId).a(this.agentType, rhs.agentType).a(this.contactName, rhs.contactName).a(this.contactPhone, rhs.contactPhone).a(this.createDt, rhs.createDt).a(this.ownerId, rhs.ownerId).a(this.payAmount, rhs.payAmount).a(this.paymentType, rhs.paymentType).a(this.pickupType, rhs.pickupType).a(this.sourceType, rhs.sourceType).a(this.status, rhs.status).a();
    }
}
