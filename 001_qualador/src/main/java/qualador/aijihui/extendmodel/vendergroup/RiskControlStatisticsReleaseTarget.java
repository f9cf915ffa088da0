/*
 * One risk-control release indicator read by Gson: a description, the current value and the target
 * value.
 */
package qualador.aijihui.extendmodel.vendergroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 解除风控的一项指标：当前值 value，目标值 target，说明 describe。
 * SubUserCenterActivity shows it as a progress bar only when both numbers are present.
 */
public class RiskControlStatisticsReleaseTarget implements Serializable {

    @Expose
    @SerializedName("describe")
    private String describe;

    @Expose
    @SerializedName("value")
    private Integer value;

    @Expose
    @SerializedName("target")
    private Integer target;

    public String getDescribe() {
        return describe;
    }

    /**
     * Either number may be null. A ratio needs both values non-null and target above zero: value 3
     * with target 10 gives 3 * 100 / 10 = 30%.
     */
    public Integer getValue() {
        return value;
    }

    public Integer getTarget() {
        return target;
    }
}
