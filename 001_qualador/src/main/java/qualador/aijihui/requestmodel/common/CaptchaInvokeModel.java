/*
 * Mutable holder of parameters for a captcha request, with getter and setter pairs and no
 * validation or logic. The SMS details sit in a nested SmsCaptchaModel, which a caller fills and
 * then attaches through setSmsCaptcha.
 */
package qualador.aijihui.requestmodel.common;

import java.util.Date;

public class CaptchaInvokeModel {
    private Date expireDt;
    private Date createDt;
    /**
     * Starts at 0 rather than null, but the setter accepts null, so getDailyLimit can still return
     * null.
     */
    private Integer dailyLimit = 0;
    private String identifier;
    private String projectId;
    /**
     * Defaults to 6 when never set, and any int, including zero or a negative, is stored as given.
     */
    private int codeLength = 6;
    private Integer codeType;
    private SmsCaptchaModel smsCaptcha;
    /**
     * As a primitive, type reads as 0 until set, while codeType and timeLimit read as null.
     */
    private int type;
    private Integer timeLimit;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setCodeType(Integer codeType) {
        this.codeType = codeType;
    }

    public Date getExpireDt() {
        return expireDt;
    }

    public void setExpireDt(Date expireDt) {
        this.expireDt = expireDt;
    }

    public Date getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Date createDt) {
        this.createDt = createDt;
    }


    public Integer getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(Integer dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public Integer getCodeType() {
        return codeType;
    }

    public SmsCaptchaModel getSmsCaptcha() {
        return smsCaptcha;
    }

    public void setSmsCaptcha(SmsCaptchaModel smsCaptcha) {
        this.smsCaptcha = smsCaptcha;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(Integer timeLimit) {
        this.timeLimit = timeLimit;
    }


}
