/*
 * Maps one content record from JSON through Gson: text, a property name and value with their IDs,
 * creator and modifier, timestamps, and a nested list parsed into Diagram objects. Boxed fields
 * keep absent JSON keys as null. The diagrams list starts empty, so a record without that key
 * still yields an empty list. Getters return the stored references. equals, hashCode and toString
 * treat the whole record, nested diagrams included, as one value.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class IllustrationContent {
    /**
     * The flag is a Boolean, so it can hold three states: true, false, and null when the key is
     * missing.
     */
    @SerializedName("propertyIllustrationContentValid")
    @Expose
    private Boolean propertyIllustrationContentValid;
    /**
     * Free text stored verbatim, after Gson has already resolved the JSON string escapes.
     */
    @SerializedName("propertyIllustrationContentText")
    @Expose
    private String propertyIllustrationContentText;
    /**
     * Timestamps stay raw strings here, unlike Diagram's modified timestamp, which is typed
     * Object.
     */
    @SerializedName("propertyIllustrationContentModifiedDt")
    @Expose
    private String propertyIllustrationContentModifiedDt;
    @SerializedName("propertyIllustrationContentCreatedDt")
    @Expose
    private String propertyIllustrationContentCreatedDt;
    /**
     * Creator and modifier are boxed Integer values, unlike Diagram's modifier, which is typed
     * Object.
     */
    @SerializedName("propertyIllustrationContentCreatedBy")
    @Expose
    private Integer propertyIllustrationContentCreatedBy;
    /**
     * The name and value IDs are boxed, and each may be null independently of the value string
     * below.
     */
    @SerializedName("propertyIllustrationContentPropertyNameId")
    @Expose
    private Integer propertyIllustrationContentPropertyNameId;
    /**
     * Shares its JSON key with Diagram's content ID field.
     */
    @SerializedName("propertyIllustrationContentId")
    @Expose
    private Integer propertyIllustrationContentId;
    @SerializedName("propertyIllustrationContentPropertyValueId")
    @Expose
    private Integer propertyIllustrationContentPropertyValueId;
    /**
     * The value text and its ID are separate fields, and equals checks both.
     */
    @SerializedName("propertyIllustrationContentPropertyValue")
    @Expose
    private String propertyIllustrationContentPropertyValue;
    /**
     * Same JSON key as Diagram's illustration ID field.
     */
    @SerializedName("propertyIllustrationId")
    @Expose
    private Integer propertyIllustrationId;
    /**
     * Gson uses the class's no-argument constructor, so this initializer runs and the list stays
     * empty when the key is absent; an explicit JSON null still replaces it with null.
     */
    @SerializedName("diagrams")
    @Expose
    private List<Diagram> diagrams = new ArrayList<Diagram>();
    @SerializedName("propertyIllustrationContentModifiedBy")
    @Expose
    private Integer propertyIllustrationContentModifiedBy;

    /**
     * 
     * @return
     *     The propertyIllustrationContentValid
     */
    public Boolean getPropertyIllustrationContentValid() {
        // May return null, so check before unboxing into a boolean.
        return propertyIllustrationContentValid;
    }

    /**
     * 
     * @param propertyIllustrationContentValid
     *     The propertyIllustrationContentValid
     */
    public void setPropertyIllustrationContentValid(Boolean propertyIllustrationContentValid) {
        this.propertyIllustrationContentValid = propertyIllustrationContentValid;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationContentText
     */
    public String getPropertyIllustrationContentText() {
        return propertyIllustrationContentText;
    }

    /**
     * 
     * @param propertyIllustrationContentText
     *     The propertyIllustrationContentText
     */
    public void setPropertyIllustrationContentText(String propertyIllustrationContentText) {
        this.propertyIllustrationContentText = propertyIllustrationContentText;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationContentModifiedDt
     */
    public String getPropertyIllustrationContentModifiedDt() {
        return propertyIllustrationContentModifiedDt;
    }

    /**
     * 
     * @param propertyIllustrationContentModifiedDt
     *     The propertyIllustrationContentModifiedDt
     */
    public void setPropertyIllustrationContentModifiedDt(String propertyIllustrationContentModifiedDt) {
        this.propertyIllustrationContentModifiedDt = propertyIllustrationContentModifiedDt;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationContentCreatedDt
     */
    public String getPropertyIllustrationContentCreatedDt() {
        return propertyIllustrationContentCreatedDt;
    }

    /**
     * 
     * @param propertyIllustrationContentCreatedDt
     *     The propertyIllustrationContentCreatedDt
     */
    public void setPropertyIllustrationContentCreatedDt(String propertyIllustrationContentCreatedDt) {
        this.propertyIllustrationContentCreatedDt = propertyIllustrationContentCreatedDt;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationContentCreatedBy
     */
    public Integer getPropertyIllustrationContentCreatedBy() {
        return propertyIllustrationContentCreatedBy;
    }

    /**
     * 
     * @param propertyIllustrationContentCreatedBy
     *     The propertyIllustrationContentCreatedBy
     */
    public void setPropertyIllustrationContentCreatedBy(Integer propertyIllustrationContentCreatedBy) {
        this.propertyIllustrationContentCreatedBy = propertyIllustrationContentCreatedBy;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationContentPropertyNameId
     */
    public Integer getPropertyIllustrationContentPropertyNameId() {
        // Returns the boxed ID, null when the JSON had none; compare with equals rather than ==,
        // because Integer caching only covers small values.
        return propertyIllustrationContentPropertyNameId;
    }

    /**
     * 
     * @param propertyIllustrationContentPropertyNameId
     *     The propertyIllustrationContentPropertyNameId
     */
    public void setPropertyIllustrationContentPropertyNameId(Integer propertyIllustrationContentPropertyNameId) {
        this.propertyIllustrationContentPropertyNameId = propertyIllustrationContentPropertyNameId;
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
     *     The propertyIllustrationContentPropertyValueId
     */
    public Integer getPropertyIllustrationContentPropertyValueId() {
        return propertyIllustrationContentPropertyValueId;
    }

    /**
     * 
     * @param propertyIllustrationContentPropertyValueId
     *     The propertyIllustrationContentPropertyValueId
     */
    public void setPropertyIllustrationContentPropertyValueId(Integer propertyIllustrationContentPropertyValueId) {
        // Setters store their arguments without checks, and null is accepted for every boxed
        // field.
        this.propertyIllustrationContentPropertyValueId = propertyIllustrationContentPropertyValueId;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationContentPropertyValue
     */
    public String getPropertyIllustrationContentPropertyValue() {
        return propertyIllustrationContentPropertyValue;
    }

    /**
     * 
     * @param propertyIllustrationContentPropertyValue
     *     The propertyIllustrationContentPropertyValue
     */
    public void setPropertyIllustrationContentPropertyValue(String propertyIllustrationContentPropertyValue) {
        this.propertyIllustrationContentPropertyValue = propertyIllustrationContentPropertyValue;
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
     *     The diagrams
     */
    public List<Diagram> getDiagrams() {
        // Returns the live list, not a copy, so adding or removing diagrams through it changes
        // this object's equals and hashCode.
        return diagrams;
    }

    /**
     * 
     * @param diagrams
     *     The diagrams
     */
    public void setDiagrams(List<Diagram> diagrams) {
        // Stores the given reference as is; passing null makes getDiagrams return null.
        this.diagrams = diagrams;
    }

    /**
     * 
     * @return
     *     The propertyIllustrationContentModifiedBy
     */
    public Integer getPropertyIllustrationContentModifiedBy() {
        return propertyIllustrationContentModifiedBy;
    }

    /**
     * 
     * @param propertyIllustrationContentModifiedBy
     *     The propertyIllustrationContentModifiedBy
     */
    public void setPropertyIllustrationContentModifiedBy(Integer propertyIllustrationContentModifiedBy) {
        this.propertyIllustrationContentModifiedBy = propertyIllustrationContentModifiedBy;
    }

    @Override
    public String toString() {
        // Reflection prints every field, and the diagrams list shows through the list's own
        // toString.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * hashCode reads mutable fields and the nested list, so an instance held in a HashSet or used
     * as a HashMap key must not be changed, or lookups stop finding it.
     */
    @Override
    public int hashCode() {
        // Appends the same twelve fields, in the same order, as equals. The list hash folds in
        // each Diagram's hashCode in sequence, so the same diagrams in a different order usually
        // hash differently.
        return new HashCodeBuilder().append(propertyIllustrationContentValid).append(propertyIllustrationContentText).append(propertyIllustrationContentModifiedDt).append(propertyIllustrationContentCreatedDt).append(propertyIllustrationContentCreatedBy).append(propertyIllustrationContentPropertyNameId).append(propertyIllustrationContentId).append(propertyIllustrationContentPropertyValueId).append(propertyIllustrationContentPropertyValue).append(propertyIllustrationId).append(diagrams).append(propertyIllustrationContentModifiedBy).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once, which skips the walk through the list.
        if (other == this) {
            return true;
        }
        // Null or another type returns false before the cast.
        if ((other instanceof IllustrationContent) == false) {
            return false;
        }
        IllustrationContent rhs = ((IllustrationContent) other);
        // Lists compare element by element with Diagram.equals, so the nested diagrams must match
        // in count, order and every field; the other fields use null-safe equality.
        return new EqualsBuilder().append(propertyIllustrationContentValid, rhs.propertyIllustrationContentValid).append(propertyIllustrationContentText, rhs.propertyIllustrationContentText).append(propertyIllustrationContentModifiedDt, rhs.propertyIllustrationContentModifiedDt).append(propertyIllustrationContentCreatedDt, rhs.propertyIllustrationContentCreatedDt).append(propertyIllustrationContentCreatedBy, rhs.propertyIllustrationContentCreatedBy).append(propertyIllustrationContentPropertyNameId, rhs.propertyIllustrationContentPropertyNameId).append(propertyIllustrationContentId, rhs.propertyIllustrationContentId).append(propertyIllustrationContentPropertyValueId, rhs.propertyIllustrationContentPropertyValueId).append(propertyIllustrationContentPropertyValue, rhs.propertyIllustrationContentPropertyValue).append(propertyIllustrationId, rhs.propertyIllustrationId).append(diagrams, rhs.diagrams).append(propertyIllustrationContentModifiedBy, rhs.propertyIllustrationContentModifiedBy).isEquals();
    }
}
