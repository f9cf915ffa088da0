/*
 * Describes one settlement transaction of a vender, mapped to JSON by Gson with every field
 * carrying @Expose and a fixed @SerializedName key. It pairs a numeric transactionType with a
 * transactionTypeName text and a direction code, and points at another record through
 * transactionRelevanceNo. Nothing here keeps those fields consistent with one another. Values come
 * in through setters or Gson reflection and go out through getters unchanged.
 */
package qualador.aijihui.extendmodel.settlemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; any field change
 * makes copies serialized earlier unreadable.
 */
public class VenderSettleTransaction implements Serializable{


    @Expose
    @SerializedName( "id")
    private Integer    id;


    /**
     * 归属userId
     */
    @Expose
    @SerializedName( "vanderId")
    private Integer vanderId;
    /**
     * 归属parentId
     */
    @Expose
    @SerializedName( "parentVanderId")
    private Integer parentVanderId;

    /**
     * 流水号
     */
    @Expose
    @SerializedName( "transactionSerialNumber")
    private String transactionSerialNumber;

    /**
     * 交易方向
     */
    @Expose
    @SerializedName("transactionDirectionType")
    private Integer transactionDirectionType;

    /**
     * transactionType and transactionTypeName are set separately, so changing the code does not
     * update the name; callers must set both.
     */
    @Expose
    @SerializedName("transactionType")
    private Integer  transactionType;


    @Expose
    @SerializedName("transactionTypeName")
    private String transactionTypeName;


    /**
     * The amount alone does not carry the direction, which sits in transactionDirectionType, so
     * both fields are needed to tell money in from money out.
     */
    @Expose
    @SerializedName("transactionAmount")
    private BigDecimal transactionAmount;


    @Expose
    @SerializedName("transactionRelevanceNo")
    private String transactionRelevanceNo;


    @Expose
    @SerializedName("remark")
    private String remark;

    /**
     * Kept as a raw string, so its date format is whatever the producer sends and nothing here
     * parses it.
     */
    @Expose
    @SerializedName("createDt")
    private String createDt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the value stored under the JSON key "vanderId"; a payload that uses "venderId", as
     * the other records in this package do, leaves this null.
     */
    public Integer getVanderId() {
        return vanderId;
    }

    public void setVanderId(Integer vanderId) {
        this.vanderId = vanderId;
    }

    public Integer getParentVanderId() {
        return parentVanderId;
    }

    public void setParentVanderId(Integer parentVanderId) {
        this.parentVanderId = parentVanderId;
    }

    public String getTransactionSerialNumber() {
        return transactionSerialNumber;
    }

    public void setTransactionSerialNumber(String transactionSerialNumber) {
        this.transactionSerialNumber = transactionSerialNumber;
    }

    public Integer getTransactionDirectionType() {
        return transactionDirectionType;
    }

    public void setTransactionDirectionType(Integer transactionDirectionType) {
        this.transactionDirectionType = transactionDirectionType;
    }

    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionTypeName() {
        return transactionTypeName;
    }

    public void setTransactionTypeName(String transactionTypeName) {
        this.transactionTypeName = transactionTypeName;
    }

    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    /**
     * BigDecimal is immutable, so storing the caller's instance without copying cannot let the
     * caller change this amount later.
     */
    public void setTransactionAmount(BigDecimal transactionAmount) {
        this.transactionAmount = transactionAmount;
    }


    public String getTransactionRelevanceNo() {
        return transactionRelevanceNo;
    }

    public void setTransactionRelevanceNo(String transactionRelevanceNo) {
        this.transactionRelevanceNo = transactionRelevanceNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }
}
