/*
 * Holds one order record as a bean that Gson can read and write and Java serialization can
 * persist. Fields marked @Expose map one-to-one to JSON keys of the same name. The unmarked fields
 * are the selection flag, the fee and price breakdown, the image, the nested Vender, the
 * sub-vender name, the risk-control flag and the recheck action. Gson leaves these out whenever it
 * is built to honor @Expose only. Setters for order number, status, product name, mobile, remark,
 * invoice number, operator key and operator name trim their input, while the rest store values as
 * given. No method reads another field, so call order never matters.
 */
package qualador.aijihui.extendmodel.venderorder;

import qualador.aijihui.extendmodel.message.VenderRecheckAction;
import qualador.aijihui.extendmodel.vender.Vender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class VenderOrder implements Serializable {
    /**
     * Held constant so Java deserialization does not reject earlier streams just because fields
     * were added. Every non-transient field below goes into that serialized form, whether or not
     * it is exposed to Gson.
     */
    private static final long serialVersionUID = 1L;

    private boolean isSelected = false;

    @Expose 
    @SerializedName("venderOrderId")
    private Integer venderOrderId;

    @Expose 
    @SerializedName("venderId")
    private Integer venderId;

    @Expose 
    @SerializedName("venderOrderNo")
    private String venderOrderNo;

    @Expose 
    @SerializedName("venderOrderStatus")
    private String venderOrderStatus;

    @Expose 
    @SerializedName("venderOrderProductId")
    private Integer venderOrderProductId;

    @Expose 
    @SerializedName("venderOrderProductName")
    private String venderOrderProductName;

    @Expose 
    @SerializedName("venderOrderMobile")
    private String venderOrderMobile;

    /**
     * Boxed like every amount field here, so it is null until set, and unboxing a null into an int
     * throws NullPointerException.
     */
    @Expose 
    @SerializedName("venderOrderPrice")
    private Integer venderOrderPrice;

    @Expose 
    @SerializedName("venderOrderDealPrice")
    private Integer venderOrderDealPrice;

    @Expose 
    @SerializedName("venderOrderRemark")
    private String venderOrderRemark;

    @Expose 
    @SerializedName("venderInvoiceNo")
    private String venderInvoiceNo;

    @Expose 
    @SerializedName("createDt")
    private String createDt;

    @Expose 
    @SerializedName("lastOperateDt")
    private String lastOperateDt;

    @Expose 
    @SerializedName("lastOperatorKey")
    private String lastOperatorKey;

    @SerializedName("venderParentId")
    @Expose 
    private Integer venderParentId;

    @SerializedName("returnExpressNo")
    @Expose 
    private String returnExpressNo;

    @SerializedName("returnExpressCoopId")
    @Expose 
    private Integer returnExpressCoopId;

    @SerializedName("lastOperatorName")
    @Expose 
    private String lastOperatorName;

    /**
     * setExtraParams keeps the caller's map itself, not a copy, so later changes to that map show
     * through getExtraParams. A null map stays null.
     */
    @SerializedName("extraParams")
    @Expose 
    private Map<String, String> extraParams;

    private Integer vendeOrderDealPrice;

    private Integer kaFee;

    private Integer performanceFee;

    private Integer finalDealPrice;

    private Integer paidPerformanceFee;

    /**
     * Uses the same key name as VenderSettlementInvoice, but this class only stores the string and
     * holds no reference to an invoice object.
     */
    @Expose 
    @SerializedName("settlementInvoiceNo")
    private String settlementInvoiceNo;

    @Expose 
    @SerializedName("extension")
    private VenderOrderExtension extension;

    private Integer inspectFailAmount;

    private String imgURL;

    /**
     * Kept out of the exposed JSON. Because it is a non-transient field, Java serialization of
     * this order also writes the referenced Vender, which must itself be serializable for that to
     * succeed.
     */
    private Vender vender;

    private String subVenderName;

    private String isRiskControl;

    /**
     * Package-private with no setter, so apart from reflection only code in this package can
     * assign it; getVenderRecheckAction returns whatever was stored, null by default.
     */
    VenderRecheckAction venderRecheckAction;

    public Vender getVender() {
        return vender;
    }

    public void setVender(Vender vender) {
        this.vender = vender;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getSubVenderName() {
        return subVenderName;
    }

    public void setSubVenderName(String subVenderName) {
        this.subVenderName = subVenderName;
    }

    public VenderOrderExtension getExtension() {
        return extension;
    }

    public void setExtension(VenderOrderExtension extension) {
        this.extension = extension;
    }

    /**
     * Leaves every field at its default, null for objects and false for isSelected; Gson and bean
     * tools can create instances through it.
     */
    public VenderOrder() {

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Integer getVenderOrderId() {
        return venderOrderId;
    }

    public void setVenderOrderId(Integer venderOrderId) {
        this.venderOrderId = venderOrderId;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public String getVenderOrderNo() {
        return venderOrderNo;
    }

    public void setVenderOrderNo(String venderOrderNo) {
        // Trims outer whitespace but keeps null. For example, " NO123 " is stored as "NO123", and
        // an all-blank value such as "   " becomes the empty string rather than null.
        this.venderOrderNo = venderOrderNo == null ? null : venderOrderNo.trim();
    }

    public String getVenderOrderStatus() {
        return venderOrderStatus;
    }

    public void setVenderOrderStatus(String venderOrderStatus) {
        this.venderOrderStatus = venderOrderStatus == null ? null : venderOrderStatus.trim();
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
        this.venderOrderProductName = venderOrderProductName == null ? null : venderOrderProductName.trim();
    }

    public String getVenderOrderMobile() {
        return venderOrderMobile;
    }

    public void setVenderOrderMobile(String venderOrderMobile) {
        this.venderOrderMobile = venderOrderMobile == null ? null : venderOrderMobile.trim();
    }

    public Integer getVenderOrderPrice() {
        return venderOrderPrice;
    }

    public void setVenderOrderPrice(Integer venderOrderPrice) {
        this.venderOrderPrice = venderOrderPrice;
    }

    public Integer getVenderOrderDealPrice() {
        return venderOrderDealPrice;
    }

    public void setVenderOrderDealPrice(Integer venderOrderDealPrice) {
        this.venderOrderDealPrice = venderOrderDealPrice;
    }

    public String getVenderOrderRemark() {
        return venderOrderRemark;
    }

    public void setVenderOrderRemark(String venderOrderRemark) {
        this.venderOrderRemark = venderOrderRemark == null ? null : venderOrderRemark.trim();
    }

    public String getVenderInvoiceNo() {
        return venderInvoiceNo;
    }

    public void setVenderInvoiceNo(String venderInvoiceNo) {
        this.venderInvoiceNo = venderInvoiceNo == null ? null : venderInvoiceNo.trim();
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        // Stored untrimmed, unlike most string setters here; the text is not parsed or checked as
        // a date.
        this.createDt = createDt;
    }

    public String getLastOperateDt() {
        return lastOperateDt;
    }

    public void setLastOperateDt(String lastOperateDt) {
        this.lastOperateDt = lastOperateDt;
    }

    public String getLastOperatorKey() {
        return lastOperatorKey;
    }

    public void setLastOperatorKey(String lastOperatorKey) {
        this.lastOperatorKey = lastOperatorKey == null ? null : lastOperatorKey.trim();
    }

    public Integer getVenderParentId() {
        return venderParentId;
    }

    public void setVenderParentId(Integer venderParentId) {
        this.venderParentId = venderParentId;
    }

    public String getReturnExpressNo() {
        return returnExpressNo;
    }

    public void setReturnExpressNo(String returnExpressNo) {
        // Kept exactly as passed, with no trimming.
        this.returnExpressNo = returnExpressNo;
    }

    public Integer getReturnExpressCoopId() {
        return returnExpressCoopId;
    }

    public void setReturnExpressCoopId(Integer returnExpressCoopId) {
        this.returnExpressCoopId = returnExpressCoopId;
    }

    public String getLastOperatorName() {
        return lastOperatorName;
    }

    public void setLastOperatorName(String lastOperatorName) {
        this.lastOperatorName = lastOperatorName == null ? null : lastOperatorName.trim();
    }

    public Integer getVendeOrderDealPrice() {
        return vendeOrderDealPrice;
    }

    public void setVendeOrderDealPrice(Integer vendeOrderDealPrice) {
        this.vendeOrderDealPrice = vendeOrderDealPrice;
    }

    public Integer getKaFee() {
        return kaFee;
    }

    public void setKaFee(Integer kaFee) {
        this.kaFee = kaFee;
    }

    public Integer getPerformanceFee() {
        return performanceFee;
    }

    public void setPerformanceFee(Integer performanceFee) {
        this.performanceFee = performanceFee;
    }

    public Integer getFinalDealPrice() {
        return finalDealPrice;
    }

    public void setFinalDealPrice(Integer finalDealPrice) {
        this.finalDealPrice = finalDealPrice;
    }

    public Integer getPaidPerformanceFee() {
        return paidPerformanceFee;
    }

    public void setPaidPerformanceFee(Integer paidPerformanceFee) {
        this.paidPerformanceFee = paidPerformanceFee;
    }

    public Integer getInspectFailAmount() {
        return inspectFailAmount;
    }

    public void setInspectFailAmount(Integer inspectFailAmount) {
        this.inspectFailAmount = inspectFailAmount;
    }

    public String getIsRiskControl() {
    	return isRiskControl;
    }
    
    public VenderRecheckAction getVenderRecheckAction() {
    	return venderRecheckAction;
    }

    public String getSettlementInvoiceNo() {
        return settlementInvoiceNo;
    }

    public void setSettlementInvoiceNo(String settlementInvoiceNo) {
        // Stored as given, without the trimming that setVenderInvoiceNo applies.
        this.settlementInvoiceNo = settlementInvoiceNo;
    }
}
