/*
 * One answer value of a qualification question as read by Gson: a numeric id and the text shown
 * for it.
 */
package qualador.aijihui.extendmodel.venderorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 资质选项的一个可选值；id doubles as the id of its RadioButton / CheckBox.
 */
public class VenderQualificationOptionValue implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * A null id cannot be unboxed into an int, so check it before using it as a view id.
     */
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
