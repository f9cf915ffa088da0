/*
 * Holds a merchant's extra details read by Gson: store group id, detailed address, email and
 * business mode. Each is left null when its key is absent.
 */
package qualador.aijihui.extendmodel.vender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商户详细信息，Vender.getVenderDetail() 的内容。
 * businessMode holds a ServiceType value (1 sale, 2 repair) and may be null.
 */
public class VenderDetail implements Serializable {

    // 所属门店id
    @Expose
    @SerializedName("venderGroupId")
    private Integer venderGroupId;

    // 详细地址
    @Expose
    @SerializedName("detailAddress")
    private String detailAddress;

    // 邮箱
    @Expose
    @SerializedName("mail")
    private String mail;

    // 经营模式（ServiceType）
    @Expose
    @SerializedName("businessMode")
    private Integer businessMode;

    public Integer getVenderGroupId() {
        return venderGroupId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getMail() {
        return mail;
    }

    /**
     * Compare with equals, or check for null before unboxing; a switch on a null Integer throws
     * NullPointerException.
     */
    public Integer getBusinessMode() {
        return businessMode;
    }
}
