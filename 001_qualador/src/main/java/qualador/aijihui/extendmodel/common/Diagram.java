/*
 * Carries one diagram entry, mapped from JSON by Gson through the @SerializedName keys. Value
 * semantics come from Commons Lang builders: equals and hashCode cover the same nine fields in the
 * same order, so two instances parsed from identical JSON compare equal and hash alike, while
 * toString prints every field by reflection. Both methods read the live fields, so changing a
 * value through a setter after the object is stored in a HashSet or used as a HashMap key leaves
 * it filed under its old hash.
 */
package qualador.aijihui.extendmodel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Diagram {

    @SerializedName("propertyIllustrationDiagramValid")
    @Expose
    private Boolean propertyIllustrationDiagramValid;
    @SerializedName("propertyIllustrationDiagramCreatedBy")
    @Expose
    private Integer propertyIllustrationDiagramCreatedBy;
    @SerializedName("propertyIllustrationContentId")
    @Expose
    private Integer propertyIllustrationContentId;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: null, a String for text,
     * a Double for a number under default handling, or a map for an object.
     */
    @SerializedName("propertyIllustrationDiagramModifiedDt")
    @Expose
    private Object propertyIllustrationDiagramModifiedDt;
    @SerializedName("propertyIllustrationId")
    @Expose
    private Integer propertyIllustrationId;
    @SerializedName("propertyIllustrationDiagramId")
    @Expose
    private Integer propertyIllustrationDiagramId;
    @SerializedName("propertyIllustrationDiagramCreatedDt")
    @Expose
    private String propertyIllustrationDiagramCreatedDt;
    @SerializedName("propertyIllustrationDiagramFile")
    @Expose
    private String propertyIllustrationDiagramFile;
    /**
     * Also typed as Object, so equals compares whatever type Gson produced; a 5 parsed as a number
     * and "5" parsed as text do not match.
     */
    @SerializedName("propertyIllustrationDiagramModifiedBy")
    @Expose
    private Object propertyIllustrationDiagramModifiedBy;

    public Boolean getPropertyIllustrationDiagramValid() {
        return propertyIllustrationDiagramValid;
    }

    public void setPropertyIllustrationDiagramValid(Boolean propertyIllustrationDiagramValid) {
        this.propertyIllustrationDiagramValid = propertyIllustrationDiagramValid;
    }

    public Integer getPropertyIllustrationDiagramCreatedBy() {
        return propertyIllustrationDiagramCreatedBy;
    }

    public void setPropertyIllustrationDiagramCreatedBy(Integer propertyIllustrationDiagramCreatedBy) {
        this.propertyIllustrationDiagramCreatedBy = propertyIllustrationDiagramCreatedBy;
    }

    public Integer getPropertyIllustrationContentId() {
        return propertyIllustrationContentId;
    }

    public void setPropertyIllustrationContentId(Integer propertyIllustrationContentId) {
        this.propertyIllustrationContentId = propertyIllustrationContentId;
    }

    public Object getPropertyIllustrationDiagramModifiedDt() {
        return propertyIllustrationDiagramModifiedDt;
    }

    public void setPropertyIllustrationDiagramModifiedDt(Object propertyIllustrationDiagramModifiedDt) {
        this.propertyIllustrationDiagramModifiedDt = propertyIllustrationDiagramModifiedDt;
    }

    public Integer getPropertyIllustrationId() {
        return propertyIllustrationId;
    }

    public void setPropertyIllustrationId(Integer propertyIllustrationId) {
        this.propertyIllustrationId = propertyIllustrationId;
    }

    public Integer getPropertyIllustrationDiagramId() {
        return propertyIllustrationDiagramId;
    }

    public void setPropertyIllustrationDiagramId(Integer propertyIllustrationDiagramId) {
        this.propertyIllustrationDiagramId = propertyIllustrationDiagramId;
    }

    public String getPropertyIllustrationDiagramCreatedDt() {
        return propertyIllustrationDiagramCreatedDt;
    }

    public void setPropertyIllustrationDiagramCreatedDt(String propertyIllustrationDiagramCreatedDt) {
        this.propertyIllustrationDiagramCreatedDt = propertyIllustrationDiagramCreatedDt;
    }

    public String getPropertyIllustrationDiagramFile() {
        return propertyIllustrationDiagramFile;
    }

    public void setPropertyIllustrationDiagramFile(String propertyIllustrationDiagramFile) {
        this.propertyIllustrationDiagramFile = propertyIllustrationDiagramFile;
    }

    public Object getPropertyIllustrationDiagramModifiedBy() {
        return propertyIllustrationDiagramModifiedBy;
    }

    public void setPropertyIllustrationDiagramModifiedBy(Object propertyIllustrationDiagramModifiedBy) {
        this.propertyIllustrationDiagramModifiedBy = propertyIllustrationDiagramModifiedBy;
    }

    @Override
    public String toString() {
        // reflectionToString reads every declared field, so fields added later appear without
        // changes here.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Any field added to the class must be appended both here and in equals, or two equal
        // objects could produce different hashes.
        return new HashCodeBuilder().
                append(propertyIllustrationDiagramValid).
                append(propertyIllustrationDiagramCreatedBy).
                append(propertyIllustrationContentId).
                append(propertyIllustrationDiagramModifiedDt).
                append(propertyIllustrationId).
                append(propertyIllustrationDiagramId).
                append(propertyIllustrationDiagramCreatedDt).
                append(propertyIllustrationDiagramFile).
                append(propertyIllustrationDiagramModifiedBy).
                toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Identity shortcut skips building the comparison when an object is compared with itself.
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; subclasses pass this check.
        if (!(other instanceof Diagram)) {
            return false;
        }
        Diagram otherObject = (Diagram) other;
        // EqualsBuilder compares each pair with equals and treats two nulls as equal; the result
        // is true only when all nine pairs match.
        return new EqualsBuilder().
                append(propertyIllustrationDiagramValid, otherObject.propertyIllustrationDiagramValid).
                append(propertyIllustrationDiagramCreatedBy, otherObject.propertyIllustrationDiagramCreatedBy).
                append(propertyIllustrationContentId, otherObject.propertyIllustrationContentId).
                append(propertyIllustrationDiagramModifiedDt, otherObject.propertyIllustrationDiagramModifiedDt).
                append(propertyIllustrationId, otherObject.propertyIllustrationId).
                append(propertyIllustrationDiagramId, otherObject.propertyIllustrationDiagramId).
                append(propertyIllustrationDiagramCreatedDt, otherObject.propertyIllustrationDiagramCreatedDt).
                append(propertyIllustrationDiagramFile, otherObject.propertyIllustrationDiagramFile).
                append(propertyIllustrationDiagramModifiedBy, otherObject.propertyIllustrationDiagramModifiedBy).
                isEquals();
    }

}
