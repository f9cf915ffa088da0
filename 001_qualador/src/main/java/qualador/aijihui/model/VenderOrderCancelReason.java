/*
 * One cancellation reason read by Gson: a numeric id and the reason text. Each is null if its key
 * is absent, and both are readable through getters only.
 */
package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单取消原因（GetActiveCancelReasonsRequest）。
 */
public class VenderOrderCancelReason implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("reason")
    private String reason;

    public Integer getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
