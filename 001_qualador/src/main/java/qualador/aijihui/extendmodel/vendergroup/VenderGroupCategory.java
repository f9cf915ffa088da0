/*
 * One store category read by Gson: a numeric id, null when absent, and a display name. There are
 * getters only, so both values come from the parsed JSON.
 */
package qualador.aijihui.extendmodel.vendergroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 门店类型（VenderGroupCategoryAllRequest）。id matches VenderGroup.venderGroupCategory.
 */
public class VenderGroupCategory implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
