/*
 * Carries one identity code that Gson reads from or writes to the JSON key "identityCode"; the
 * fixed serialVersionUID keeps Java-serialized copies readable after compatible field edits.
 */
package qualador.aijihui.extendmodel.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SmsMessageFeedback implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("identityCode")
    private String identityCode;

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }
}
