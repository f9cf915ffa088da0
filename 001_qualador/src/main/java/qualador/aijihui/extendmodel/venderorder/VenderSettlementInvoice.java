/*
 * Represents one settlement invoice as a Serializable bean. Every field carries @Expose and a JSON
 * key equal to its name, so Gson reads and writes all of them under either configuration. It
 * records number, status, order count and amount, the agent, the covered period, creator and
 * auditor details, vender and parent vender, and a version. Accessors only store and return
 * values: nothing is trimmed, validated or derived, and no call order matters.
 */
package qualador.aijihui.extendmodel.venderorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Accessors appear before and between the fields. Their position in the source has no effect on
 * which JSON key each field maps to.
 */
public class VenderSettlementInvoice implements Serializable {
    public String getSettlementInvoiceNo() {
        return settlementInvoiceNo;
    }

    public void setSettlementInvoiceNo(String settlementInvoiceNo) {
        this.settlementInvoiceNo = settlementInvoiceNo;
    }

    /**
     * Held constant so Java deserialization does not reject earlier streams merely because fields
     * were added.
     */
    private static final long serialVersionUID = 1L;

    @Expose 
    @SerializedName("settlementInvoiceNo")
    private String settlementInvoiceNo;

    @Expose 
    @SerializedName("settlementInvoiceStatus")
    private Integer settlementInvoiceStatus;

    @Expose 
    @SerializedName("settlementInvoiceCount")
    private Integer settlementInvoiceCount;

    /**
     * Boxed Integer, null until set; unboxing a null into an int throws NullPointerException. Like
     * the count, it is not checked for negative values.
     */
    @Expose 
    @SerializedName("settlementInvoiceAmount")
    private Integer settlementInvoiceAmount;

    @Expose 
    @SerializedName("settlementVenderAgentId")
    private Integer settlementVenderAgentId;

    @Expose 
    @SerializedName("settlementVenderAgentName")
    private String settlementVenderAgentName;

    /**
     * Period bounds are stored as strings, so nothing here checks that settlementBeginDt comes
     * before settlementEndDt or that either one is a date.
     */
    @Expose 
    @SerializedName("settlementBeginDt")
    private String settlementBeginDt;

    @Expose 
    @SerializedName("settlementEndDt")
    private String settlementEndDt;

    @Expose 
    @SerializedName("settlementInvoiceCreatedDt")
    private String settlementInvoiceCreatedDt;

    @Expose 
    @SerializedName("settlementInvoiceCreatorKey")
    private String settlementInvoiceCreatorKey;

    @Expose 
    @SerializedName("settlementInvoiceCreatorName")
    private String settlementInvoiceCreatorName;

    /**
     * Auditor time, key and name are independent fields; setting one does not fill the others.
     */
    @Expose 
    @SerializedName("settlementInvoiceAuditorDt")
    private String settlementInvoiceAuditorDt;

    @Expose 
    @SerializedName("settlementInvoiceAuditorKey")
    private String settlementInvoiceAuditorKey;

    @Expose 
    @SerializedName("settlementInvoiceAuditorName")
    private String settlementInvoiceAuditorName;

    @Expose 
    @SerializedName("venderId")
    private Integer venderId;

    @Expose 
    @SerializedName("venderParentId")
    private Integer venderParentId;

    /**
     * Stored and returned unchanged; no method in this class increments or compares it.
     */
    @Expose 
    @SerializedName("settlementInvoiceVersion")
    private Integer settlementInvoiceVersion;

    public Integer getSettlementInvoiceAmount() {
        return settlementInvoiceAmount;
    }

    /**
     * Accepts any value, including null, with no check against settlementInvoiceCount or the
     * orders the invoice covers.
     */
    public void setSettlementInvoiceAmount(Integer settlementInvoiceAmount) {
        this.settlementInvoiceAmount = settlementInvoiceAmount;
    }

    public Integer getSettlementVenderAgentId() {
        return settlementVenderAgentId;
    }

    public void setSettlementVenderAgentId(Integer settlementVenderAgentId) {
        this.settlementVenderAgentId = settlementVenderAgentId;
    }

    public String getSettlementVenderAgentName() {
        return settlementVenderAgentName;
    }

    public void setSettlementVenderAgentName(String settlementVenderAgentName) {
        this.settlementVenderAgentName = settlementVenderAgentName;
    }

    public String getSettlementBeginDt() {
        return settlementBeginDt;
    }

    public void setSettlementBeginDt(String settlementBeginDt) {
        this.settlementBeginDt = settlementBeginDt;
    }

    public String getSettlementEndDt() {
        return settlementEndDt;
    }

    public void setSettlementEndDt(String settlementEndDt) {
        this.settlementEndDt = settlementEndDt;
    }

    public String getSettlementInvoiceCreatedDt() {
        return settlementInvoiceCreatedDt;
    }

    public void setSettlementInvoiceCreatedDt(String settlementInvoiceCreatedDt) {
        this.settlementInvoiceCreatedDt = settlementInvoiceCreatedDt;
    }

    public String getSettlementInvoiceCreatorKey() {
        return settlementInvoiceCreatorKey;
    }

    public void setSettlementInvoiceCreatorKey(String settlementInvoiceCreatorKey) {
        this.settlementInvoiceCreatorKey = settlementInvoiceCreatorKey;
    }

    public String getSettlementInvoiceCreatorName() {
        return settlementInvoiceCreatorName;
    }

    public void setSettlementInvoiceCreatorName(String settlementInvoiceCreatorName) {
        this.settlementInvoiceCreatorName = settlementInvoiceCreatorName;
    }

    public String getSettlementInvoiceAuditorDt() {
        return settlementInvoiceAuditorDt;
    }

    public void setSettlementInvoiceAuditorDt(String settlementInvoiceAuditorDt) {
        this.settlementInvoiceAuditorDt = settlementInvoiceAuditorDt;
    }

    public String getSettlementInvoiceAuditorKey() {
        return settlementInvoiceAuditorKey;
    }

    public void setSettlementInvoiceAuditorKey(String settlementInvoiceAuditorKey) {
        this.settlementInvoiceAuditorKey = settlementInvoiceAuditorKey;
    }

    public String getSettlementInvoiceAuditorName() {
        return settlementInvoiceAuditorName;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Integer getVenderParentId() {
        return venderParentId;
    }

    public void setVenderParentId(Integer venderParentId) {
        this.venderParentId = venderParentId;
    }

    /**
     * Pairs with getSettlementInvoiceAuditorName above despite its position. Like every setter in
     * this class, it stores the name untrimmed.
     */
    public void setSettlementInvoiceAuditorName(String settlementInvoiceAuditorName) {
        this.settlementInvoiceAuditorName = settlementInvoiceAuditorName;
    }

    public Integer getSettlementInvoiceVersion() {
        return settlementInvoiceVersion;
    }

    public void setSettlementInvoiceVersion(Integer settlementInvoiceVersion) {
        this.settlementInvoiceVersion = settlementInvoiceVersion;
    }

    public Integer getSettlementInvoiceStatus() {
        return settlementInvoiceStatus;
    }

    /**
     * Status is an Integer code here, while VenderOrder keeps its status as a String; neither
     * class converts one into the other.
     */
    public void setSettlementInvoiceStatus(Integer settlementInvoiceStatus) {
        this.settlementInvoiceStatus = settlementInvoiceStatus;
    }

    public Integer getSettlementInvoiceCount() {
        return settlementInvoiceCount;
    }

    public void setSettlementInvoiceCount(Integer settlementInvoiceCount) {
        this.settlementInvoiceCount = settlementInvoiceCount;
    }
}
