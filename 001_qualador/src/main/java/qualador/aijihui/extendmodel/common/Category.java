/*
 * A category id and name, filled by Gson or by hand; unlike Bank or LogisticsCompany it has
 * setters, which is what building one by hand needs. Both fields stay null until set.
 */
package qualador.aijihui.extendmodel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品类目（手机 1、笔记本 5、平板 6 ...）。
 * GoodsCategoryActivity also builds these itself from the "category_ids" extra.
 */
public class Category implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
