/*
 * Carries extra attributes of an order, reached from VenderOrder through its extension field, as a
 * plain Serializable bean with no Gson annotations and no logic beyond storing values. Wrapper
 * types are used throughout, so each attribute can be null and each Boolean flag has three states.
 * No setter trims or validates its input.
 */
package qualador.aijihui.extendmodel.venderorder;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding or
 * removing members changes that value, and forms serialized before the change then fail to load.
 */
public class VenderOrderExtension implements Serializable{
    
    private String venderOrderNo;

    private Integer venderOrderType;

    private Integer venderGroupId;

    private String imei;
    
    private Integer identityType;
    
    private String identityNo;

    private Integer validateResult;
    
    private Integer checkTimes;
    
    private Boolean isRemitted;
    
    private Boolean userConfirmed;
    
    private Boolean isRcResultTheSame;
    
    private Boolean isReplenished;
    
    /**
     * BigDecimal keeps exact decimal amounts, unlike the Integer amounts in VenderOrder. Compare
     * such values with compareTo, since equals also checks scale: 2.0 and 2.00 are not equal under
     * equals.
     */
    private BigDecimal parentVenderBonus;
    
    private BigDecimal venderBonus;

    public BigDecimal getParentVenderBonus() {
        return parentVenderBonus;
    }

    public void setParentVenderBonus(BigDecimal parentVenderBonus) {
        this.parentVenderBonus = parentVenderBonus;
    }

    public BigDecimal getVenderBonus() {
        return venderBonus;
    }

    public void setVenderBonus(BigDecimal venderBonus) {
        this.venderBonus = venderBonus;
    }

    public String getVenderOrderNo() {
        return venderOrderNo;
    }

    public void setVenderOrderNo(String venderOrderNo) {
        this.venderOrderNo = venderOrderNo;
    }

    public Integer getVenderOrderType() {
        return venderOrderType;
    }

    public void setVenderOrderType(Integer venderOrderType) {
        this.venderOrderType = venderOrderType;
    }

    public Integer getVenderGroupId() {
        return venderGroupId;
    }

    public void setVenderGroupId(Integer venderGroupId) {
        this.venderGroupId = venderGroupId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public Integer getValidateResult() {
        return validateResult;
    }

    public void setValidateResult(Integer validateResult) {
        this.validateResult = validateResult;
    }

    public Integer getCheckTimes() {
        return checkTimes;
    }

    public void setCheckTimes(Integer checkTimes) {
        this.checkTimes = checkTimes;
    }

    /**
     * The field is isRemitted, but bean naming maps getRemitted and setRemitted to a property
     * called remitted. Tools that read fields directly, such as Gson, use isRemitted instead. The
     * same holds for isRcResultTheSame and isReplenished.
     */
    public Boolean getRemitted() {
        return isRemitted;
    }

    public void setRemitted(Boolean remitted) {
        isRemitted = remitted;
    }

    public Boolean getUserConfirmed() {
        return userConfirmed;
    }

    public void setUserConfirmed(Boolean userConfirmed) {
        this.userConfirmed = userConfirmed;
    }

    public Boolean getRcResultTheSame() {
        return isRcResultTheSame;
    }

    public void setRcResultTheSame(Boolean rcResultTheSame) {
        isRcResultTheSame = rcResultTheSame;
    }

    public Boolean getReplenished() {
        return isReplenished;
    }

    public void setReplenished(Boolean replenished) {
        isReplenished = replenished;
    }
}
