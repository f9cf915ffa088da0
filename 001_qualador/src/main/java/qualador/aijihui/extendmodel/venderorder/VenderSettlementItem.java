/*
 * Holds one settlement row as received from the server. Gson maps it field by field from JSON
 * through the serialized names, and Java serialization lets it be passed between components. It
 * only stores values, with no validation, derivation or defaulting, so every field stays null
 * until Gson or a setter fills it.
 */
package qualador.aijihui.extendmodel.venderorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VenderSettlementItem implements Serializable {
    /**
     * Fixed stream version; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("venderOrderNo")
    @Expose
    private String venderOrderNo;

    /**
     * A boxed Integer rather than int, so a key that is missing or null in the JSON stays null
     * instead of becoming 0. Callers must null-check before unboxing.
     */
    @SerializedName("venderOrderDealPrice")
    @Expose
    private Integer venderOrderDealPrice;

    @SerializedName("venderOrderProductId")
    @Expose
    private Integer venderOrderProductId;

    @SerializedName("venderOrderProductName")
    @Expose
    private String  venderOrderProductName;

    /**
     * Kept as the raw JSON string; no date parsing happens here, so format handling falls to
     * whoever reads it.
     */
    @SerializedName("venderOrderCompleteDt")
    @Expose
    private String  venderOrderCompleteDt;

    @SerializedName("venderId")
    @Expose
    private Integer venderId;

    @SerializedName("venderName")
    @Expose
    private String  venderName;

    @SerializedName("venderAgentId")
    @Expose
    private Integer venderAgentId;

    @SerializedName("venderAgentName")
    @Expose
    private String  venderAgentName;

    /**
     * Raw status code from the server; this class defines no constants and makes no checks for its
     * values.
     */
    @SerializedName("settlementItemStatus")
    @Expose
    private Integer settlementItemStatus;

    @SerializedName("settlementInvoiceNo")
    @Expose
    private String  settlementInvoiceNo;

    /**
     * Like venderOrderCompleteDt, an unparsed string.
     */
    @SerializedName("settlementItemModifiedDt")
    @Expose
    private String  settlementItemModifiedDt;

    @SerializedName("settlementItemModifierKey")
    @Expose
    private String  settlementItemModifierKey;

    @SerializedName("settlementItemModifierName")
    @Expose
    private String  settlementItemModifierName;

    /**
     * Carried as a plain Integer; nothing here increments or compares it.
     */
    @SerializedName("settlementItemVersion")
    @Expose
    private Integer settlementItemVersion;

    @SerializedName("venderParentId")
    @Expose
    private Integer venderParentId;

    public String getVenderOrderNo() {
        return venderOrderNo;
    }

    /**
     * Setters only assign, and the object is shared by reference within the process, so a change
     * is seen by every holder of that instance.
     */
    public void setVenderOrderNo(String venderOrderNo) {
        this.venderOrderNo = venderOrderNo;
    }

    public Integer getVenderOrderDealPrice() {
        return venderOrderDealPrice;
    }

    public void setVenderOrderDealPrice(Integer venderOrderDealPrice) {
        this.venderOrderDealPrice = venderOrderDealPrice;
    }

    public Integer getVenderOrderProductId() {
        return venderOrderProductId;
    }

    public void setVenderOrderProductId(Integer venderOrderProductId) {
        this.venderOrderProductId = venderOrderProductId;
    }

    public String getVenderOrderProductName() {
        return venderOrderProductName;
    }

    public void setVenderOrderProductName(String venderOrderProductName) {
        this.venderOrderProductName = venderOrderProductName;
    }

    public String getVenderOrderCompleteDt() {
        return venderOrderCompleteDt;
    }

    public void setVenderOrderCompleteDt(String venderOrderCompleteDt) {
        this.venderOrderCompleteDt = venderOrderCompleteDt;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public String getVenderName() {
        return venderName;
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    public Integer getVenderAgentId() {
        return venderAgentId;
    }

    public void setVenderAgentId(Integer venderAgentId) {
        this.venderAgentId = venderAgentId;
    }

    public String getVenderAgentName() {
        return venderAgentName;
    }

    public void setVenderAgentName(String venderAgentName) {
        this.venderAgentName = venderAgentName;
    }

    public Integer getSettlementItemStatus() {
        return settlementItemStatus;
    }

    public void setSettlementItemStatus(Integer settlementItemStatus) {
        this.settlementItemStatus = settlementItemStatus;
    }

    public String getSettlementInvoiceNo() {
        return settlementInvoiceNo;
    }

    public void setSettlementInvoiceNo(String settlementInvoiceNo) {
        this.settlementInvoiceNo = settlementInvoiceNo;
    }

    public String getSettlementItemModifiedDt() {
        return settlementItemModifiedDt;
    }

    public void setSettlementItemModifiedDt(String settlementItemModifiedDt) {
        this.settlementItemModifiedDt = settlementItemModifiedDt;
    }

    public String getSettlementItemModifierKey() {
        return settlementItemModifierKey;
    }

    public void setSettlementItemModifierKey(String settlementItemModifierKey) {
        this.settlementItemModifierKey = settlementItemModifierKey;
    }

    public String getSettlementItemModifierName() {
        return settlementItemModifierName;
    }

    public Integer getVenderParentId() {
        return venderParentId;
    }

    public void setVenderParentId(Integer venderParentId) {
        this.venderParentId = venderParentId;
    }

    public void setSettlementItemModifierName(String settlementItemModifierName) {
        this.settlementItemModifierName = settlementItemModifierName;
    }

    public Integer getSettlementItemVersion() {
        return settlementItemVersion;
    }

    public void setSettlementItemVersion(Integer settlementItemVersion) {
        this.settlementItemVersion = settlementItemVersion;
    }
}
