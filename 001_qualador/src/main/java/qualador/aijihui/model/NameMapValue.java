package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.a.a.a.a_2;
import org.apache.a.a.a.b_2;
import org.apache.a.a.a.d_2;

public class NameMapValue {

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
        return d_2.c(this);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps hashing consistent with equality.
        return new b_2()
                .a(idValue)
                .a(value)
                .a();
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
        return new a_2()
                .a(idValue, rhs.idValue)
                .a(value, rhs.value)
                .a();
    }

}
