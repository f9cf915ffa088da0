/*
 * Plain data holder for a recycling order that Gson maps to and from JSON through the
 * @SerializedName keys, which match the field names. Every field is an Integer or a String, so a
 * key missing from the JSON leaves that field null rather than zero. equals compares all eleven
 * fields, createDt included. hashCode hashes the same fields in the same order, so two orders that
 * are equal always share a hash.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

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

    /**
     * Reflection-based output lists every field with its current value, including the contact name
     * and phone.
     */
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * The hash is built from the same eleven fields that equals compares, which keeps the
     * equals/hashCode contract; changing the field list in one method needs the same change in the
     * other.
     */
    public int hashCode() {
        return new HashCodeBuilder().append(this.addressId).append(this.agentType).append(this.contactName).append(this.contactPhone).append(this.createDt).append(this.ownerId).append(this.payAmount).append(this.paymentType).append(this.pickupType).append(this.sourceType).append(this.status).toHashCode();
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof also accepts subclasses, and a null argument fails this test, so equals(null)
        // returns false.
        if (!(other instanceof RecycleOrder)) {
            return false;
        }
        RecycleOrder rhs = (RecycleOrder) other;
        return new EqualsBuilder().append(this.addressId, rhs.addressId).append(this.agentType, rhs.agentType).append(this.contactName, rhs.contactName).append(this.contactPhone, rhs.contactPhone).append(this.createDt, rhs.createDt).append(this.ownerId, rhs.ownerId).append(this.payAmount, rhs.payAmount).append(this.paymentType, rhs.paymentType).append(this.pickupType, rhs.pickupType).append(this.sourceType, rhs.sourceType).append(this.status, rhs.status).isEquals();
    }
}
