/*
 * Wraps the list of release indicators for a store's risk control. The list is null when the JSON
 * has no targets key, and it may be empty.
 */
package qualador.aijihui.extendmodel.vendergroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 门店风控统计：各项解除风控的指标。
 */
public class RiskControlVenderGroupStatistics implements Serializable {

    @Expose
    @SerializedName("targets")
    private List<RiskControlStatisticsReleaseTarget> targets;

    public List<RiskControlStatisticsReleaseTarget> getTargets() {
        return targets;
    }
}
