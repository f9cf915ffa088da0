/*
 * Holds one line of an inspection report as Gson reads it from JSON: a property, the value first
 * chosen for it and the value chosen on recheck, each given as an id plus a display name. There
 * are only getters, so Gson fills the fields by reflection and nothing changes them afterwards.
 */
package qualador.aijihui.extendmodel.inquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 验货报告的一项：一个属性的原选值（old）和复检值（new）。
 * The two value ids are compared with equals to tell whether recheck changed the answer.
 */
public class InspectionReportItem implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("propertyId")
    private Integer propertyId;

    @Expose
    @SerializedName("propertyName")
    private String propertyName;

    /**
     * A key missing from the JSON leaves this null rather than 0, so unboxing it into an int would
     * throw.
     */
    @Expose
    @SerializedName("oldValueId")
    private Integer oldValueId;

    @Expose
    @SerializedName("oldValueName")
    private String oldValueName;

    @Expose
    @SerializedName("newValueId")
    private Integer newValueId;

    @Expose
    @SerializedName("newValueName")
    private String newValueName;

    public Integer getId() {
        return id;
    }

    public Integer getPropertyId() {
        return propertyId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Integer getOldValueId() {
        return oldValueId;
    }

    public String getOldValueName() {
        return oldValueName;
    }

    public Integer getNewValueId() {
        return newValueId;
    }

    public String getNewValueName() {
        return newValueName;
    }
}
