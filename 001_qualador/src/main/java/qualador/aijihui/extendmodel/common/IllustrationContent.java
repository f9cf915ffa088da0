/*
 * Represents one illustration content record as Gson reads it from JSON, bundling its text,
 * property name and value identifiers, audit fields and a list of Diagram objects. Equality is
 * value-based over all twelve fields, with the diagrams list compared element by element through
 * Diagram.equals, so two records match only when their lists hold equal diagrams in the same
 * order. hashCode uses the same fields and so also descends into each Diagram's hashCode. toString
 * prints every field by reflection, showing the diagrams through each element's own toString.
 */
package qualador.aijihui.extendmodel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class IllustrationContent {

    @SerializedName("propertyIllustrationContentValid")
    @Expose
    private Boolean propertyIllustrationContentValid;
    @SerializedName("propertyIllustrationContentText")
    @Expose
    private String propertyIllustrationContentText;
    /**
     * Dates are kept as the text the JSON supplies; nothing here parses them, so equals compares
     * them as strings and two spellings of the same instant are unequal.
     */
    @SerializedName("propertyIllustrationContentModifiedDt")
    @Expose
    private String propertyIllustrationContentModifiedDt;
    @SerializedName("propertyIllustrationContentCreatedDt")
    @Expose
    private String propertyIllustrationContentCreatedDt;
    @SerializedName("propertyIllustrationContentCreatedBy")
    @Expose
    private Integer propertyIllustrationContentCreatedBy;
    @SerializedName("propertyIllustrationContentPropertyNameId")
    @Expose
    private Integer propertyIllustrationContentPropertyNameId;
    /**
     * Diagram has a field under this same JSON key, propertyIllustrationContentId.
     */
    @SerializedName("propertyIllustrationContentId")
    @Expose
    private Integer propertyIllustrationContentId;
    @SerializedName("propertyIllustrationContentPropertyValueId")
    @Expose
    private Integer propertyIllustrationContentPropertyValueId;
    /**
     * The value text and the value id are stored independently; no check here keeps them
     * consistent.
     */
    @SerializedName("propertyIllustrationContentPropertyValue")
    @Expose
    private String propertyIllustrationContentPropertyValue;
    @SerializedName("propertyIllustrationId")
    @Expose
    private Integer propertyIllustrationId;
    /**
     * Starts as an empty list, so a new object or JSON without the key gives an empty list from
     * getDiagrams; an explicit JSON null or setDiagrams(null) leaves it null.
     */
    @SerializedName("diagrams")
    @Expose
    private List<Diagram> diagrams = new ArrayList<Diagram>();
    @SerializedName("propertyIllustrationContentModifiedBy")
    @Expose
    private Integer propertyIllustrationContentModifiedBy;

    public Boolean getPropertyIllustrationContentValid() {
        return propertyIllustrationContentValid;
    }

    public void setPropertyIllustrationContentValid(Boolean propertyIllustrationContentValid) {
        this.propertyIllustrationContentValid = propertyIllustrationContentValid;
    }

    public String getPropertyIllustrationContentText() {
        return propertyIllustrationContentText;
    }

    public void setPropertyIllustrationContentText(String propertyIllustrationContentText) {
        this.propertyIllustrationContentText = propertyIllustrationContentText;
    }

    public String getPropertyIllustrationContentModifiedDt() {
        return propertyIllustrationContentModifiedDt;
    }

    public void setPropertyIllustrationContentModifiedDt(String propertyIllustrationContentModifiedDt) {
        this.propertyIllustrationContentModifiedDt = propertyIllustrationContentModifiedDt;
    }

    public String getPropertyIllustrationContentCreatedDt() {
        return propertyIllustrationContentCreatedDt;
    }

    public void setPropertyIllustrationContentCreatedDt(String propertyIllustrationContentCreatedDt) {
        this.propertyIllustrationContentCreatedDt = propertyIllustrationContentCreatedDt;
    }

    public Integer getPropertyIllustrationContentCreatedBy() {
        return propertyIllustrationContentCreatedBy;
    }

    public void setPropertyIllustrationContentCreatedBy(Integer propertyIllustrationContentCreatedBy) {
        this.propertyIllustrationContentCreatedBy = propertyIllustrationContentCreatedBy;
    }

    public Integer getPropertyIllustrationContentPropertyNameId() {
        return propertyIllustrationContentPropertyNameId;
    }

    public void setPropertyIllustrationContentPropertyNameId(Integer propertyIllustrationContentPropertyNameId) {
        this.propertyIllustrationContentPropertyNameId = propertyIllustrationContentPropertyNameId;
    }

    public Integer getPropertyIllustrationContentId() {
        return propertyIllustrationContentId;
    }

    public void setPropertyIllustrationContentId(Integer propertyIllustrationContentId) {
        this.propertyIllustrationContentId = propertyIllustrationContentId;
    }

    public Integer getPropertyIllustrationContentPropertyValueId() {
        return propertyIllustrationContentPropertyValueId;
    }

    public void setPropertyIllustrationContentPropertyValueId(Integer propertyIllustrationContentPropertyValueId) {
        this.propertyIllustrationContentPropertyValueId = propertyIllustrationContentPropertyValueId;
    }

    public String getPropertyIllustrationContentPropertyValue() {
        return propertyIllustrationContentPropertyValue;
    }

    public void setPropertyIllustrationContentPropertyValue(String propertyIllustrationContentPropertyValue) {
        this.propertyIllustrationContentPropertyValue = propertyIllustrationContentPropertyValue;
    }

    public Integer getPropertyIllustrationId() {
        return propertyIllustrationId;
    }

    public void setPropertyIllustrationId(Integer propertyIllustrationId) {
        this.propertyIllustrationId = propertyIllustrationId;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object,
     * including its equals and hashCode results.
     */
    public List<Diagram> getDiagrams() {
        return diagrams;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes made through
     * that reference show up here.
     */
    public void setDiagrams(List<Diagram> diagrams) {
        this.diagrams = diagrams;
    }

    public Integer getPropertyIllustrationContentModifiedBy() {
        return propertyIllustrationContentModifiedBy;
    }

    public void setPropertyIllustrationContentModifiedBy(Integer propertyIllustrationContentModifiedBy) {
        this.propertyIllustrationContentModifiedBy = propertyIllustrationContentModifiedBy;
    }
    @Override
    public String toString() {
        // The diagrams list is printed through List.toString, which calls each Diagram's
        // reflection-based toString.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Appending the list hashes it through List.hashCode, which folds in each Diagram's
        // hashCode in order, so reordering the diagrams changes the hash.
        return new HashCodeBuilder().
                append(propertyIllustrationContentValid).
                append(propertyIllustrationContentText).
                append(propertyIllustrationContentModifiedDt).
                append(propertyIllustrationContentCreatedDt).
                append(propertyIllustrationContentCreatedBy).
                append(propertyIllustrationContentPropertyNameId).
                append(propertyIllustrationContentId).
                append(propertyIllustrationContentPropertyValueId).
                append(propertyIllustrationContentPropertyValue).
                append(propertyIllustrationId).
                append(diagrams).
                append(propertyIllustrationContentModifiedBy).
                toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Identity shortcut before any field comparison.
        if (other == this) {
            return true;
        }
        // Rejects null and unrelated types before the cast below.
        if (!(other instanceof IllustrationContent)) {
            return false;
        }
        IllustrationContent otherObject = (IllustrationContent) other;
        // The diagrams pair is checked with List.equals: same size and pairwise equal Diagrams in
        // order, so lists [a, b] and [b, a] of the same diagrams are unequal; two null lists count
        // as equal.
        return new EqualsBuilder().
                append(propertyIllustrationContentValid, otherObject.propertyIllustrationContentValid).
                append(propertyIllustrationContentText, otherObject.propertyIllustrationContentText).
                append(propertyIllustrationContentModifiedDt, otherObject.propertyIllustrationContentModifiedDt).
                append(propertyIllustrationContentCreatedDt, otherObject.propertyIllustrationContentCreatedDt).
                append(propertyIllustrationContentCreatedBy, otherObject.propertyIllustrationContentCreatedBy).
                append(propertyIllustrationContentPropertyNameId, otherObject.propertyIllustrationContentPropertyNameId).
                append(propertyIllustrationContentId, otherObject.propertyIllustrationContentId).
                append(propertyIllustrationContentPropertyValueId, otherObject.propertyIllustrationContentPropertyValueId).
                append(propertyIllustrationContentPropertyValue, otherObject.propertyIllustrationContentPropertyValue).
                append(propertyIllustrationId, otherObject.propertyIllustrationId).
                append(diagrams, otherObject.diagrams).
                append(propertyIllustrationContentModifiedBy, otherObject.propertyIllustrationContentModifiedBy).
                isEquals();
    }

}
