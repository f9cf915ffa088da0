/*
 * Holds the details of one order's recheck request and how it was handled, built through setters
 * and read through getters with no validation or defaults, so every field starts as null. Unlike
 * the other message types it carries no Gson annotations, so any JSON mapping uses the Java field
 * names as keys, and a Gson built to require @Expose skips every field.
 */
package qualador.aijihui.extendmodel.message;

import java.io.Serializable;
import java.util.Map;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and any field change
 * breaks reading older serialized copies.
 */
public class VenderRecheckAction implements Serializable {

    /**
     * 回收单
     */
    private Integer id;

    /**
     * 回收单号
     */
    private String orderNo;

    /**
     * KA归属的企业
     */
    private Integer venderParentId;

    /**
     * 预约确认时间
     */
    private String submitDt;

    /**
     * 处理完成的时间
     */
    private String dealDt;

    /**
     * 处理状态
     */
    private Integer dealStatus;

    /**
     * 处理结果
     */
    private Integer dealResult;

    /**
     * 申请理由
     */
    private String appealReason;

    /**
     * 审核结果
     */
    private String dealReason;

    /**
     * 上门验货人员id
     */
    private Integer observerId;

    /**
     * 容错标准和待确认区间
     */
    private Map<String, Integer> nextSteps;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getVenderParentId() {
        return venderParentId;
    }

    public void setVenderParentId(Integer venderParentId) {
        this.venderParentId = venderParentId;
    }

    public String getSubmitDt() {
        return submitDt;
    }

    public void setSubmitDt(String submitDt) {
        this.submitDt = submitDt;
    }

    public String getDealDt() {
        return dealDt;
    }

    public void setDealDt(String dealDt) {
        this.dealDt = dealDt;
    }

    /**
     * Returns the boxed value as stored; it is null until set, so unboxing it into an int
     * comparison throws NullPointerException.
     */
    public Integer getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(Integer dealStatus) {
        this.dealStatus = dealStatus;
    }

    public Integer getDealResult() {
        return dealResult;
    }

    public void setDealResult(Integer dealResult) {
        this.dealResult = dealResult;
    }

    public String getAppealReason() {
        return appealReason;
    }

    public void setAppealReason(String appealReason) {
        this.appealReason = appealReason;
    }

    public String getDealReason() {
        return dealReason;
    }

    public void setDealReason(String dealReason) {
        this.dealReason = dealReason;
    }

    public Integer getObserverId() {
        return observerId;
    }

    public void setObserverId(Integer observerId) {
        this.observerId = observerId;
    }

    /**
     * Returns the map held by this object, not a copy, so changes the caller makes show up here;
     * it is null until setNextSteps runs.
     */
    public Map<String, Integer> getNextSteps() {
        return nextSteps;
    }

    /**
     * Stores the given reference as is, so later edits to the caller's map also change this
     * object, and passing null clears it.
     */
    public void setNextSteps(Map<String, Integer> nextSteps) {
        this.nextSteps = nextSteps;
    }
}
