/*
 * Describes one recyclable product: its JSON-mapped id, category, brand, name, image, average
 * price and last-month recycle count, plus an alias, a top recycle price, a template id and an
 * update time. Those last four carry no @Expose mark, so a Gson instance that requires the mark
 * skips them. Equality and hashing both use id, categoryid, toprecyleprice,
 * productpropertytemplateid, brand and name, and ignore the image, average price, count, alias and
 * time. toString prints a fixed subset of fields for logging.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ProductInfo {

    @Expose
    @SerializedName("id")
    private int id;

    // 回收品类
    @Expose
    @SerializedName("id_category")
    private int categoryid;

    // 回收品牌ID
    @Expose
    @SerializedName("id_manufacturer")
    private int brand;

    // 回收品名称
    @Expose
    @SerializedName("name")
    private String name;

    //URL图标
    @Expose
    @SerializedName("image_url")
    private String image;

    @Expose
    @SerializedName("average_price")
    private int averagePrice;

    @Expose
    @SerializedName("last_month_recycled_count")
    private int lastMonthRecycledCount;

    // 别名
    private String alias;


    // 回收品最高价格
    private int toprecyleprice;

    private int productpropertytemplateid;


    private Date lastUpdateTime;

    /**
     * Gson creates instances through this constructor when it is present, so fields absent from
     * the JSON keep their defaults of 0 or null.
     */
    public ProductInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means a subclass instance never equals a plain ProductInfo, even when
        // every compared field matches.
        if (getClass() != obj.getClass())
            return false;
        ProductInfo other = (ProductInfo) obj;
        // Each int mismatch returns false at once; the chain reaches the name check only when all
        // five ints match.
        if (id != other.id)
            return false;
        else if (categoryid != other.categoryid)
            return false;
        else if (toprecyleprice != other.toprecyleprice)
            return false;
        else if (productpropertytemplateid != other.productpropertytemplateid)
            return false;
        else if (brand != other.brand)
            return false;
        else if (name == null) {
            // Two null names count as equal and fall through to the final true; a null name never
            // equals a non-null one.
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;


        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals, in the same order, with multiplier 31 and wraps on int
        // overflow; for example id 1, categoryid 2, the other ints 0 and a null name give 1, 33,
        // 1023, 31713, 983103, then 30476193.
        int result = id;
        result = 31 * result + categoryid;
        result = 31 * result + toprecyleprice;
        result = 31 * result + productpropertytemplateid;
        result = 31 * result + brand;
        result = 31 * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    /**
     * @param image the url to set
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return the url
     */
    public String getImage() {
        return image;
    }

    public void setProductpropertytemplateid(int productpropertytemplateid) {
        this.productpropertytemplateid = productpropertytemplateid;
    }

    public int getProductpropertytemplateid() {
        return productpropertytemplateid;
    }


    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the brand
     */
    public int getBrand() {
        return brand;
    }

    /**
     * @param brand the brand to set
     */
    public void setBrand(int brand) {
        this.brand = brand;
    }

    /**
     * @return the categoryid
     */
    public int getCategoryid() {
        return categoryid;
    }

    /**
     * @param categoryid the categoryid to set
     */
    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @param toprecyleprice the toprecyleprice to set
     */
    public void setToprecyleprice(int toprecyleprice) {
        this.toprecyleprice = toprecyleprice;
    }

    public int getToprecyleprice() {
        return this.toprecyleprice;
    }


    public int getAveragePrice() {
        return averagePrice;
    }

    public int getLastMonthRecycledCount() {
        return lastMonthRecycledCount;
    }

    public void setLastMonthRecycledCount(int lastMonthRecycledCount) {
        this.lastMonthRecycledCount = lastMonthRecycledCount;
    }

    public void setAveragePrice(int averagePrice) {
        this.averagePrice = averagePrice;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }


    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        // Leaves out brand, template id, average price, count and alias; a null name, image or
        // time prints as "null" through string concatenation.
        strBuilder.append("id = " + this.id)
                .append(", name = " + this.name)
                .append(", categoryId = " + this.categoryid)
                .append(", toprecyleprice = " + this.toprecyleprice)
                .append(", image = " + this.image)
                .append(", lastUpdateTime = " + this.lastUpdateTime);


        return strBuilder.toString();
    }
}
