/*
 * Carries one pricing property read by Gson: its display name and the list of values that can be
 * chosen for it.
 */
package qualador.aijihui.extendmodel.inquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 定价属性（PricePropertyProductRequest）及其可选值。
 */
public class PriceProperty implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Null when the JSON has no values key; Gson takes the element type from the field's generic
     * signature.
     */
    @Expose
    @SerializedName("values")
    private List<PricePropertyValue> values;

    public String getName() {
        return name;
    }

    public List<PricePropertyValue> getValues() {
        return values;
    }
}
