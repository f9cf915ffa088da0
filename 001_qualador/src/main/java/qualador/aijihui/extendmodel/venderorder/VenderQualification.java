/*
 * Describes one vender's qualification as a Serializable bean that Gson maps by field name. Option
 * values travel both as a raw string, qualificationOptionValues, and as a list of
 * VenderQualificationOptionValue, and nothing here keeps the two in step. Setters for
 * certificationNo, certificationImg and qualificationOptionValues trim their input and keep null;
 * the rest store values as given.
 */
package qualador.aijihui.extendmodel.venderorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VenderQualification implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose 
    @SerializedName("venderId")
    private Integer venderId;

    @Expose 
    @SerializedName("qualificationType")
    private Integer qualificationType;

    @Expose 
    @SerializedName("certificationType")
    private Integer certificationType;

    @Expose 
    @SerializedName("certificationNo")
    private String certificationNo;

    @Expose 
    @SerializedName("certificationImg")
    private String certificationImg;

    /**
     * Contract dates are kept as untrimmed strings; no format is parsed or checked here.
     */
    @Expose 
    @SerializedName("contractStartDt")
    private String contractStartDt;

    @Expose 
    @SerializedName("contractEndDt")
    private String contractEndDt;

    @Expose 
    @SerializedName("qualificationOptionValues")
    private String qualificationOptionValues;

    /**
     * setOptionValues keeps the list it is given by reference, so changes the caller makes to that
     * list later appear here too; null stays null.
     */
    @Expose
    @SerializedName("optionValues")
    private List<VenderQualificationOptionValue> optionValues;

    /**
     * Package-private, so same-package code can assign it directly without going through the
     * setter.
     */
    @Expose
    @SerializedName("legalPerson")
    String legalPerson;

    String legalPersonMobile;

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    /**
     * Leaves all fields null, giving Gson and bean tools a way to create an empty instance.
     */
    public VenderQualification() {

    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Integer getQualificationType() {
        return qualificationType;
    }

    public void setQualificationType(Integer qualificationType) {
        this.qualificationType = qualificationType;
    }

    public Integer getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(Integer certificationType) {
        this.certificationType = certificationType;
    }

    public String getCertificationNo() {
        return certificationNo;
    }

    public void setCertificationNo(String certificationNo) {
        this.certificationNo = certificationNo == null ? null : certificationNo.trim();
    }

    public String getCertificationImg() {
        return certificationImg;
    }

    public void setCertificationImg(String certificationImg) {
        this.certificationImg = certificationImg == null ? null : certificationImg.trim();
    }

    public String getContractStartDt() {
        return contractStartDt;
    }

    public void setContractStartDt(String contractStartDt) {
        this.contractStartDt = contractStartDt;
    }

    public String getContractEndDt() {
        return contractEndDt;
    }

    public void setContractEndDt(String contractEndDt) {
        this.contractEndDt = contractEndDt;
    }

    public String getQualificationOptionValues() {
        return qualificationOptionValues;
    }

    public void setQualificationOptionValues(String qualificationOptionValues) {
        // Only outer whitespace is removed: " x y " is stored as "x y", and the inner space stays.
        this.qualificationOptionValues = qualificationOptionValues == null ? null : qualificationOptionValues.trim();
    }

    public List<VenderQualificationOptionValue> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(List<VenderQualificationOptionValue> optionValues) {
        this.optionValues = optionValues;
    }

    public String getLegalPersonMobile() {
        return legalPersonMobile;
    }

    public void setLegalPersonMobile(String legalPersonMobile) {
        this.legalPersonMobile = legalPersonMobile;
    }
}
