/*
 * Holds the receiver name, mobile number and full address of an invoice. Gson fills them from the
 * JSON keys of the same names, and they are read through getters only.
 */
package qualador.aijihui.extendmodel.reverselogistics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 发货单的收货信息（VenderInvoiceService.getReceiverInfo）。
 */
public class VenderInvoiceReceiverInfo implements Serializable {

    /**
     * Each field is null when its key is missing, so display code must allow for absent values.
     */
    @Expose
    @SerializedName("receiverName")
    private String receiverName;

    @Expose
    @SerializedName("receiverMobile")
    private String receiverMobile;

    // 完整地址（省市区 + 详细地址）
    @Expose
    @SerializedName("receiverFullAddress")
    private String receiverFullAddress;

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getReceiverFullAddress() {
        return receiverFullAddress;
    }
}
