/*
 * Describes one bonus entry for a vender and its parent vender on an order, mapped to JSON by Gson
 * with each key fixed by @SerializedName. Every field except firstBonus carries @Expose, so with a
 * Gson built to require @Expose the JSON holds ten keys. In that case firstBonus lives only in the
 * Java object and its Java serialization. No method validates or converts a value.
 */
package qualador.aijihui.extendmodel.settlemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and field changes
 * break reading older serialized copies.
 */
public class VenderBonusRecord implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("venderId")
    private Integer venderId;

    @Expose
    @SerializedName("parentVenderId")
    private Integer parentVenderId;

    @Expose
    @SerializedName("orderNo")
    private String orderNo;

    @Expose
    @SerializedName("bonusType")
    private Integer bonusType;

    @Expose
    @SerializedName("bonusStatus")
    private Integer bonusStatus;

    /**
     * Kept as BigDecimal so the amount is not rounded through a double; compare it with compareTo,
     * since equals treats 5.0 and 5.00 as different.
     */
    @Expose
    @SerializedName("bonusAmount")
    private BigDecimal bonusAmount;

    @Expose
    @SerializedName("createDt")
    private String createDt;

    @Expose
    @SerializedName("updateDt")
    private String updateDt;

    @Expose
    @SerializedName("version")
    private Integer version;

    private Boolean firstBonus;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Integer getParentVenderId() {
        return parentVenderId;
    }

    public void setParentVenderId(Integer parentVenderId) {
        this.parentVenderId = parentVenderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getBonusType() {
        return bonusType;
    }

    public void setBonusType(Integer bonusType) {
        this.bonusType = bonusType;
    }

    public Integer getBonusStatus() {
        return bonusStatus;
    }

    public void setBonusStatus(Integer bonusStatus) {
        this.bonusStatus = bonusStatus;
    }

    public BigDecimal getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(BigDecimal bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(String updateDt) {
        this.updateDt = updateDt;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * Named with get rather than is because the field is the Boolean wrapper; the JavaBeans
     * is-prefix applies only to primitive boolean.
     */
    public Boolean getFirstBonus() {
        return firstBonus;
    }

    public void setFirstBonus(Boolean firstBonus) {
        this.firstBonus = firstBonus;
    }
}
