/*
 * Holds a verification-code record that Gson reads from and writes to JSON under each
 * @SerializedName key, and that Serializable lets travel as a Java-serialized value.
 */
package qualador.aijihui.extendmodel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Captcha implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("expireDt")
    @Expose
    private String expireDt;
    @SerializedName("dailyLimit")
    @Expose
    private Integer dailyLimit;
    /**
     * Starts at 0 rather than null, so a new record reads as zero sends; Gson keeps this default
     * when the JSON lacks the key, because the implicit no-arg constructor runs the initializer.
     */
    @SerializedName("sendedCount")
    @Expose
    private Integer sendedCount = 0;
    @SerializedName("createDt")
    @Expose
    private String createDt;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExpireDt() {
        return expireDt;
    }

    public void setExpireDt(String expireDt) {
        this.expireDt = expireDt;
    }

    public Integer getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(Integer dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public Integer getSendedCount() {
        return sendedCount;
    }

    public void setSendedCount(Integer sendedCount) {
        this.sendedCount = sendedCount;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

}
