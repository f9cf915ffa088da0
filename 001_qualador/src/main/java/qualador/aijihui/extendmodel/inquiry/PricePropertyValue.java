/*
 * One selectable value of a pricing property as read by Gson: a numeric id, null if the key is
 * absent, and the name shown for it.
 */
package qualador.aijihui.extendmodel.inquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 定价属性的一个可选值。
 */
public class PricePropertyValue implements Serializable {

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
