/*
 * Product search criteria whose paging getters put defaults in place of missing or invalid values.
 * The other accessors pass values through unchanged.
 */
package qualador.aijihui.requestmodel.common;

import java.util.List;

public class ProductSearch {
    private Integer manufacturerId;
    private List<Integer> categoryIds;
    private String keyword;
    private Integer page;
    private Integer pageSize;

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(Integer manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPage() {
        // A null, zero or negative page reads as 0. For example, after setPage(-3), getPage()
        // returns 0 while the field itself keeps -3.
        if (page == null || page <= 0) {
            return 0;
        }
        return page;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageSize() {
        // A null or non-positive size falls back to 10, so setPageSize(0) yields 10 and
        // setPageSize(25) yields 25.
        if (pageSize == null || pageSize <= 0) {
            return 10;
        }
        return pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
