/*
 * Maps one diagram record from JSON through Gson into nine fields: a validity flag, a creator and
 * a modifier, created and modified timestamps, a file string and three integer IDs. Fields are
 * boxed or Object, so absent or null JSON values stay null instead of defaulting to false or 0.
 * Plain getters and setters expose each field. equals, hashCode and toString treat the object as a
 * value over all nine fields.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Diagram {
    /**
     * The annotation string, not the Java name, fixes the JSON key, so a field can be renamed as
     * long as this string stays.
     */
    @SerializedName("propertyIllustrationDiagramValid")
    @Expose
    private Boolean propertyIllustrationDiagramValid;
    /**
     * Boxed Integer, so a missing creator reads as null rather than 0; callers that unbox it must
     * check for null first.
     */
    @SerializedName("propertyIllustrationDiagramCreatedBy")
    @Expose
    private Integer propertyIllustrationDiagramCreatedBy;
    /**
     * Uses the same JSON key as IllustrationContent's own ID field, whose diagrams list holds
     * Diagram objects.
     */
    @SerializedName("propertyIllustrationContentId")
    @Expose
    private Integer propertyIllustrationContentId;
    /**
     * Typed Object, so Gson keeps whatever the JSON holds: null, a String, a Double for numbers,
     * or a map for nested objects.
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
    /**
     * Kept as the raw JSON string; no date parsing happens in this class.
     */
    @SerializedName("propertyIllustrationDiagramCreatedDt")
    @Expose
    private String propertyIllustrationDiagramCreatedDt;
    /**
     * Stored exactly as received, with no path or URL handling done on it.
     */
    @SerializedName("propertyIllustrationDiagramFile")
    @Expose
    private String propertyIllustrationDiagramFile;
    /**
     * Like the modified timestamp, it is typed Object and filled with whatever JSON value type
     * arrives.
     */
    @SerializedName("propertyIllustrationDiagramModifiedBy")
    @Expose
    private Object propertyIllustrationDiagramModifiedBy;

    /**
     * 
     * @return
     *     The propertyIllustrationDiagramValid
     */
    public Boolean getPropertyIllustrationDiagramValid() {
        // Returns the boxed value, which is null when the JSON lacked the key; unboxing it
        // straight to boolean would then throw NullPointerException.
        return propertyIllustrationDiagramValid;
    }

    /**
     * 
     * @param propertyIllustrationDiagramValid
     *     The propertyIllustrationDiagramValid
     */
    public void setPropertyIllustrationDiagramValid(Boolean propertyIllustrationDiagramValid) {
        this.propertyIllustrationDiagramValid = propertyIllustrationDiagramValid;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationDiagramCreatedBy
     */
    public Integer getPropertyIllustrationDiagramCreatedBy() {
        return propertyIllustrationDiagramCreatedBy;
    }

    /**
     * 
     * @param propertyIllustrationDiagramCreatedBy
     *     The propertyIllustrationDiagramCreatedBy
     */
    public void setPropertyIllustrationDiagramCreatedBy(Integer propertyIllustrationDiagramCreatedBy) {
        this.propertyIllustrationDiagramCreatedBy = propertyIllustrationDiagramCreatedBy;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationContentId
     */
    public Integer getPropertyIllustrationContentId() {
        return propertyIllustrationContentId;
    }

    /**
     * 
     * @param propertyIllustrationContentId
     *     The propertyIllustrationContentId
     */
    public void setPropertyIllustrationContentId(Integer propertyIllustrationContentId) {
        this.propertyIllustrationContentId = propertyIllustrationContentId;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationDiagramModifiedDt
     */
    public Object getPropertyIllustrationDiagramModifiedDt() {
        // Callers must check the runtime type before casting, since Gson picks it from the JSON
        // value.
        return propertyIllustrationDiagramModifiedDt;
    }

    /**
     * 
     * @param propertyIllustrationDiagramModifiedDt
     *     The propertyIllustrationDiagramModifiedDt
     */
    public void setPropertyIllustrationDiagramModifiedDt(Object propertyIllustrationDiagramModifiedDt) {
        this.propertyIllustrationDiagramModifiedDt = propertyIllustrationDiagramModifiedDt;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationId
     */
    public Integer getPropertyIllustrationId() {
        return propertyIllustrationId;
    }

    /**
     * 
     * @param propertyIllustrationId
     *     The propertyIllustrationId
     */
    public void setPropertyIllustrationId(Integer propertyIllustrationId) {
        this.propertyIllustrationId = propertyIllustrationId;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationDiagramId
     */
    public Integer getPropertyIllustrationDiagramId() {
        // This ID alone does not decide equality: equals compares all fields, so two copies with
        // the same ID but different timestamps are unequal.
        return propertyIllustrationDiagramId;
    }

    /**
     * 
     * @param propertyIllustrationDiagramId
     *     The propertyIllustrationDiagramId
     */
    public void setPropertyIllustrationDiagramId(Integer propertyIllustrationDiagramId) {
        this.propertyIllustrationDiagramId = propertyIllustrationDiagramId;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationDiagramCreatedDt
     */
    public String getPropertyIllustrationDiagramCreatedDt() {
        return propertyIllustrationDiagramCreatedDt;
    }

    /**
     * 
     * @param propertyIllustrationDiagramCreatedDt
     *     The propertyIllustrationDiagramCreatedDt
     */
    public void setPropertyIllustrationDiagramCreatedDt(String propertyIllustrationDiagramCreatedDt) {
        this.propertyIllustrationDiagramCreatedDt = propertyIllustrationDiagramCreatedDt;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationDiagramFile
     */
    public String getPropertyIllustrationDiagramFile() {
        return propertyIllustrationDiagramFile;
    }

    /**
     * 
     * @param propertyIllustrationDiagramFile
     *     The propertyIllustrationDiagramFile
     */
    public void setPropertyIllustrationDiagramFile(String propertyIllustrationDiagramFile) {
        this.propertyIllustrationDiagramFile = propertyIllustrationDiagramFile;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationDiagramModifiedBy
     */
    public Object getPropertyIllustrationDiagramModifiedBy() {
        return propertyIllustrationDiagramModifiedBy;
    }

    /**
     * 
     * @param propertyIllustrationDiagramModifiedBy
     *     The propertyIllustrationDiagramModifiedBy
     */
    public void setPropertyIllustrationDiagramModifiedBy(Object propertyIllustrationDiagramModifiedBy) {
        this.propertyIllustrationDiagramModifiedBy = propertyIllustrationDiagramModifiedBy;
    }

    @Override
    public String toString() {
        // Reflection lists all nine fields, and the Object-typed ones print through their own
        // toString.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Appends the same nine fields in the same order as equals so that equal diagrams hash
        // equally; a new field must go into both chains.
        return new HashCodeBuilder().append(propertyIllustrationDiagramValid).append(propertyIllustrationDiagramCreatedBy).append(propertyIllustrationContentId).append(propertyIllustrationDiagramModifiedDt).append(propertyIllustrationId).append(propertyIllustrationDiagramId).append(propertyIllustrationDiagramCreatedDt).append(propertyIllustrationDiagramFile).append(propertyIllustrationDiagramModifiedBy).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once.
        if (other == this) {
            return true;
        }
        // Null or another type returns false before the cast.
        if ((other instanceof Diagram) == false) {
            return false;
        }
        Diagram rhs = ((Diagram) other);
        // Null-safe comparison field by field; the Object-typed fields use their runtime equals,
        // so a timestamp held as a String never equals one held as a number.
        return new EqualsBuilder().append(propertyIllustrationDiagramValid, rhs.propertyIllustrationDiagramValid).append(propertyIllustrationDiagramCreatedBy, rhs.propertyIllustrationDiagramCreatedBy).append(propertyIllustrationContentId, rhs.propertyIllustrationContentId).append(propertyIllustrationDiagramModifiedDt, rhs.propertyIllustrationDiagramModifiedDt).append(propertyIllustrationId, rhs.propertyIllustrationId).append(propertyIllustrationDiagramId, rhs.propertyIllustrationDiagramId).append(propertyIllustrationDiagramCreatedDt, rhs.propertyIllustrationDiagramCreatedDt).append(propertyIllustrationDiagramFile, rhs.propertyIllustrationDiagramFile).append(propertyIllustrationDiagramModifiedBy, rhs.propertyIllustrationDiagramModifiedBy).isEquals();
    }

}
