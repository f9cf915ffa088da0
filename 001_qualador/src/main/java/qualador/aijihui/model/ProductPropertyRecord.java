/*
 * Pairs one property id with the value selected for it, bound by Gson to the keys property_id and
 * property_selected_value; both are primitive ints, so an absent key leaves 0.
 */
package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductPropertyRecord implements Serializable {
    @Expose
    @SerializedName("property_id")
    private int mPropertyId;
    @Expose
    @SerializedName("property_selected_value")
    private int mSelectedValue;

    public int getPropertyId() {
        return mPropertyId;
    }

    public void setPropertyId(int propertyId) {
        mPropertyId = propertyId;
    }

    public int getSelectedValue() {
        return mSelectedValue;
    }

    public void setSelectedValue(int selectedValue) {
        mSelectedValue = selectedValue;
    }
}
