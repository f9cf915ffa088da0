/*
 * Holds one inspection image record as nine private fields with matching getters and setters and
 * no further logic. The header comment shows sample values for seven of them. inspectionImgSeed
 * and createdDt are absent from that sample and are both strings, so createdDt stays text rather
 * than a Date.
 */
package qualador.aijihui.extendmodel.inquiry;

import java.io.Serializable;

/**
 * Fields are private, unlike Inquiry's, so access goes only through the accessors.
 */
public class InspectionImg implements Serializable {
    /**
     * inspectionImgId : 1
     * inspectionImgSource : 10
     * inspectionImgSourceReferId : 13
     * propertyId : 1
     * propertyType : 0
     * createdBy : 1
     * flags : 1
     */

    private Integer inspectionImgId;
    private Integer inspectionImgSource;
    private Integer inspectionImgSourceReferId;
    /**
     * A String, unlike the Integer identifiers around it; nothing here derives it from them.
     */
    private String inspectionImgSeed;
    private Integer propertyId;
    private Integer propertyType;
    private Integer createdBy;
    private String createdDt;
    /**
     * Stored as a plain Integer; no method here reads individual bits or interprets the value.
     */
    private Integer flags;

    public Integer getInspectionImgId() {
        return inspectionImgId;
    }

    public void setInspectionImgId(Integer inspectionImgId) {
        this.inspectionImgId = inspectionImgId;
    }

    public Integer getInspectionImgSource() {
        return inspectionImgSource;
    }

    public void setInspectionImgSource(Integer inspectionImgSource) {
        this.inspectionImgSource = inspectionImgSource;
    }

    public Integer getInspectionImgSourceReferId() {
        return inspectionImgSourceReferId;
    }

    public void setInspectionImgSourceReferId(Integer inspectionImgSourceReferId) {
        this.inspectionImgSourceReferId = inspectionImgSourceReferId;
    }

    public String getInspectionImgSeed() {
        return inspectionImgSeed;
    }

    public void setInspectionImgSeed(String inspectionImgSeed) {
        this.inspectionImgSeed = inspectionImgSeed;
    }

    public Integer getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(Integer propertyId) {
        this.propertyId = propertyId;
    }

    public Integer getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(Integer propertyType) {
        this.propertyType = propertyType;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDt() {
        return createdDt;
    }

    public void setCreatedDt(String createdDt) {
        this.createdDt = createdDt;
    }

    public Integer getFlags() {
        return flags;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }
}
