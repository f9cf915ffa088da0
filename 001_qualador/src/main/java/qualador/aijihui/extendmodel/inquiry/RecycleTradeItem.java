/*
 * Holds one item of a recycle trade: ids, status, quoted price, creation time, pickup address,
 * payment, cooperation info, cancel reason and the operations currently available on it. Every
 * field is private and exposed through a plain getter and setter pair with no checks, so each
 * getter returns whatever was last set, or null. Unlike RecycleTrade it carries no Gson
 * annotations, and createDt is a java.util.Date rather than a string.
 */
package qualador.aijihui.extendmodel.inquiry;

import qualador.aijihui.extendmodel.common.Operation;
import qualador.aijihui.extendmodel.common.Payment;
import qualador.aijihui.extendmodel.common.PickUpAddress;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public class RecycleTradeItem implements Serializable {

    private Integer id;

    /**
     * Shares the tradeNo field name with RecycleTrade; nothing here checks that the two values
     * agree.
     */
    private String tradeNo;

    private Integer status;

    private Integer productId;

    private Integer productModelId;

    private Integer inquiryPrice;

    /**
     * A mutable Date stored by reference, so changing the Date passed to setCreateDt afterwards
     * also changes this item's value.
     */
    private Date createDt;

    /**
     * Typed as Collection, so callers get no ordering or index access. The getter returns the
     * stored reference, not a copy.
     */
    private Collection<Operation> availableOperations;

    private Integer merchantId;

    private Integer agentId;

    private String inquiryKey;

    /**
     * Stored by reference like the other nested objects, so edits made through the returned
     * PickUpAddress affect this item.
     */
    private PickUpAddress pickUpAddress;

    public PickUpAddress getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(PickUpAddress pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public String getInquiryKey() {
        return inquiryKey;
    }

    public void setInquiryKey(String inquiryKey) {
        this.inquiryKey = inquiryKey;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductModelId() {
        return productModelId;
    }

    public void setProductModelId(Integer productModelId) {
        this.productModelId = productModelId;
    }

    public Date getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Date createDt) {
        this.createDt = createDt;
    }

    public Integer getAgentId() {
        return agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public Integer getInquiryPrice() {
        return inquiryPrice;
    }

    public void setInquiryPrice(Integer inquiryPrice) {
        this.inquiryPrice = inquiryPrice;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public RecycleTradeItemCooperationInfo getCooperationInfo() {
        return cooperationInfo;
    }

    public void setCooperationInfo(RecycleTradeItemCooperationInfo coopationInfo) {
        this.cooperationInfo = coopationInfo;
    }

    private Payment payment;

    private RecycleTradeItemCooperationInfo cooperationInfo;

    public Integer getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public Collection<Operation> getAvailableOperations() {
        return availableOperations;
    }

    public void setAvailableOperations(Collection<Operation> availableOperations) {
        this.availableOperations = availableOperations;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Null until setCancelReasonId is called with a value.
     */
    private Integer cancelReasonId;

    public Integer getCancelReasonId() {
        return cancelReasonId;
    }

    public void setCancelReasonId(Integer cancelReasonId) {
        this.cancelReasonId = cancelReasonId;
    }
}
