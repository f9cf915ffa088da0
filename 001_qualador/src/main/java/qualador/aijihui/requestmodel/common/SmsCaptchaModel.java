/*
 * Holds the SMS part of a captcha request, which is attached to CaptchaInvokeModel through its
 * smsCaptcha field.
 */
package qualador.aijihui.requestmodel.common;

import java.util.List;

public class SmsCaptchaModel {
    private String mobile;
    /**
     * smsTemplateId and codeIndex are ints that read as 0 until set.
     */
    private int smsTemplateId;
    private List<String> parameters;
    private int codeIndex = 0;

    public int getSmsTemplateId() {
        return smsTemplateId;
    }

    public void setSmsTemplateId(int smsTemplateId) {
        this.smsTemplateId = smsTemplateId;
    }

    public List<String> getParameters() {
        return parameters;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getParameters.
     */
    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    public int getCodeIndex() {
        return codeIndex;
    }

    public void setCodeIndex(int codeIndex) {
        this.codeIndex = codeIndex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
