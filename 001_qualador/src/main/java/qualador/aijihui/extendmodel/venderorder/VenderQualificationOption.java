/*
 * Describes one qualification question read by Gson: its select-mode code, description text,
 * ordering number and the list of answer values.
 */
package qualador.aijihui.extendmodel.venderorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 资质选项（QualificationOptionGetAllActiveRequest）：一道单选或多选题及其选项。
 * optionType holds a SelectMode value.
 */
public class VenderQualificationOption implements Serializable {

    // 单选 / 多选（SelectMode）
    @Expose
    @SerializedName("optionType")
    private Integer optionType;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("optionValues")
    private List<VenderQualificationOptionValue> optionValues;

    /**
     * Boxed, so sorting options by it needs a null check first; unboxing a null order inside a
     * comparator throws.
     */
    @Expose
    @SerializedName("order")
    private Integer order;

    public Integer getOptionType() {
        return optionType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Null when the key is absent; a question whose list is empty offers nothing to choose.
     */
    public List<VenderQualificationOptionValue> getOptionValues() {
        return optionValues;
    }

    public Integer getOrder() {
        return order;
    }
}
