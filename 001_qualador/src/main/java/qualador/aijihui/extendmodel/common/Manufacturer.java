/*
 * One brand as Gson parses it: id, name and the order value used for sorting. With getters only, a
 * list of brands is arranged by comparator rather than by changing any brand.
 */
package qualador.aijihui.extendmodel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 品牌（GetManufacturerRequest 的列表项），按 order 升序排列（ManufacturerOrderComparator）。
 * Not the same class as com.qualador.ajhlib.model.Manufactor.
 */
public class Manufacturer implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    // 排序；the comparator unboxes it, so it must be present
    @Expose
    @SerializedName("order")
    private Integer order;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Boxed, so compare two orders with equals or the comparator, not ==.
     */
    public Integer getOrder() {
        return order;
    }
}
