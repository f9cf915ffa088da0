/*
 * One administrative division as Gson parses it from id and name, plus client-side child state
 * that carries no @Expose or @SerializedName. The tree grows one level at a time as children are
 * stored.
 */
package qualador.aijihui.extendmodel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区划（通联 allinpay-divisions 接口），省 / 市 / 区三级。
 * Children are not part of the JSON: they are fetched on demand with AjhChildRegionRequest and
 * stored with setChildList, after which hasQueryChildRegion is set so the query is not repeated.
 * Different from Region, which is the logistics region model.
 */
public class AjhRegion implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    // Filled on the client after the child query; null until then.
    private List<AjhRegion> childList;

    // True once the children were queried, even if the answer was empty.
    private boolean hasQueryChildRegion;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Check isHasQueryChildRegion to tell a division not yet queried from one queried with no
     * children.
     */
    public List<AjhRegion> getChildList() {
        return childList;
    }

    /**
     * Stores the given list reference as is; callers set the flag separately.
     */
    public void setChildList(List<AjhRegion> childList) {
        this.childList = childList;
    }

    public boolean isHasQueryChildRegion() {
        return hasQueryChildRegion;
    }

    public void setHasQueryChildRegion(boolean hasQueryChildRegion) {
        this.hasQueryChildRegion = hasQueryChildRegion;
    }
}
