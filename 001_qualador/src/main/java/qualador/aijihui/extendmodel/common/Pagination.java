/*
 * Holds paging figures as strings; only prepageCount carries an explicit JSON key, while page and
 * total map under their field names.
 */
package qualador.aijihui.extendmodel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pagination {
    private String page;
    /**
     * The wire name pre_page_count differs from the field name, so renaming the field leaves
     * parsing intact but changing this key does not.
     */
    @SerializedName("pre_page_count")
    @Expose
    private String prepageCount;
    private String total;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPrepageCount() {
        return prepageCount;
    }

    public void setPrepageCount(String prepageCount) {
        this.prepageCount = prepageCount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
