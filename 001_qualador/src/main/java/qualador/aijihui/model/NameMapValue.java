/*
 * Holds one numeric id with its string value, mapped by Gson from the id_value and value keys.
 * Equality and hashing use both fields, so two entries with the same id but different text are not
 * equal. Unlike the order models, it does not implement Serializable.
 */
package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class NameMapValue {

    /**
     * Boxed, so a missing id_value stays null rather than defaulting to 0.
     */
    @Expose
    @SerializedName("id_value")
    private Integer idValue;
    @Expose
    @SerializedName("value")
    private String value;

    public Integer getIdValue() {
        return idValue;
    }

    public void setIdValue(Integer idValue) {
        this.idValue = idValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(idValue)
                .append(value)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NameMapValue)) {
            return false;
        }
        NameMapValue rhs = ((NameMapValue) obj);
        // True only when both the id and the text match; null matches null.
        return new EqualsBuilder()
                .append(idValue, rhs.idValue)
                .append(value, rhs.value)
                .isEquals();
    }

}
