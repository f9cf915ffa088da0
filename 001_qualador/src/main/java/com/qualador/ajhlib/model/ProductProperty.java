/*
 * Models one pricing property of a product, with its selectable option values, the value ids a
 * user picked and flags recording whether the app or the user made a selection. Only iconUrl,
 * isSkuProperty, the option values (JSON key "values"), the selected value ids, hide and threshold
 * are marked @Expose, so a Gson instance that requires the mark reads and writes just those.
 * Option values are held as an array but set and read through lists, and the list getter builds a
 * fresh list on each call. The class is Serializable, so the option item type and the lists it
 * holds must be serializable too.
 */
package com.qualador.ajhlib.model;

import com.qualador.ajhlib.util.AppUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductProperty implements Serializable {

    /**
     * A fixed UID keeps Java-serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 3697497180922193394L;

    // id
    private int id;

    private String name;

    // 所属分类
    private int category;

    private int order;

    private boolean active;

    // 显示方式
    private int showtype;

    // 类型
    private int type;

    // 回收品属性值
    private int productProperty;

    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;

    //是否是sku选项
    @Expose
    @SerializedName("isSkuProperty")
    private boolean isSkuProperty;
    //属性选项值
    @Expose
    @SerializedName("values")
    private ProductPropertyDetailItem[] pricePropertyValues;
    //用户选中的属性选项值
    @Expose
    @SerializedName("selectedPropertyValues")
    private List<Integer> selectedPropertyValues = new ArrayList<Integer>();

    public List<String> options = new ArrayList<String>();

    // 界面默认选中的属性value
    private boolean isSelectedByApp = false;
    /**
     * A separate flag from isSelectedByApp; the two are set and read independently.
     */
    private boolean isSelectedByAppByMapped = false;

    private boolean isUserSelected = false;

    /**
     * Starts at -1 until setUserSelectedItemId is called.
     */
    private int userSelectedItemId = -1;

    // 因素显示隐藏
    @Expose
    @SerializedName("hide")
    private int hideOption = 0;

    /**
     * Defaults to 100.0; Gson builds instances through the implicit no-argument constructor, so
     * this default survives when the JSON has no threshold key, and hide likewise stays 0.
     */
    @Expose
    @SerializedName("threshold")
    private Double threshold = 100.0;

    /**
     * Nothing in this class links this flag to userSelectedItemId; each is set on its own.
     */
    public boolean getIsUserSelected() {
        return isUserSelected;
    }

    public void setIsUserSelected(boolean isUserSelected) {
        this.isUserSelected = isUserSelected;
    }

    public int getProductProperty() {
        return productProperty;
    }

    public void setProductProperty(int productProperty) {
        this.productProperty = productProperty;
    }

    public int getUserSelectedItemId() {
        return userSelectedItemId;
    }

    public void setUserSelectedItemId(int userSelectedItemId) {
        this.userSelectedItemId = userSelectedItemId;
    }


    /**
     * @return the active
     */
    public boolean getActive() {
        return active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(boolean active) {
        this.active = active;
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
     * @return the category
     */
    public int getCategory() {
        return category;
    }

    /**
     * @param category the category to set
     */
    public void setCategory(int category) {
        this.category = category;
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

    /**
     * @return the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * @return the showtype
     */
    public int getShowtype() {
        return showtype;
    }

    /**
     * @param showtype the showtype to set
     */
    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void seType(int type) {
        this.type = type;
    }


    /**
     * @return the threshold
     */
    public Double getThreshold() {
        return threshold;
    }

    /**
     * @param threshold the threshold to set
     */
    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    /**
     * @return the iconUrl
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @param iconUrl the iconUrl to set
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Copies the entries, in iteration order, into a new array sized to the list, so later changes
     * to the caller's list do not reach this object, though the items themselves are shared. For
     * example, three items give an array of length three, filled at indexes 0 to 2. A list that
     * AppUtils.isListEmpty judges empty clears the field to null.
     */
    public void setPricePropertyValues(List<ProductPropertyDetailItem> pricePropertyValues) {
        if (!AppUtils.isListEmpty(pricePropertyValues)) {
            this.pricePropertyValues = new ProductPropertyDetailItem[pricePropertyValues.size()];
            int i = 0;
            for (ProductPropertyDetailItem item : pricePropertyValues) {
                this.pricePropertyValues[i] = item;
                i++;
            }
        } else {
            this.pricePropertyValues = null;
        }
    }

    /**
     * Stores the caller's array itself, so later writes to that array show through this object.
     */
    public void setPricePropertyValues(ProductPropertyDetailItem[] pricePropertyValues) {
        this.pricePropertyValues = pricePropertyValues;
    }

    /**
     * Builds a new list on each call, so adding to or removing from it leaves the stored array
     * unchanged. Returns null, never an empty list, when the array is null or has length 0, so an
     * empty list passed to the setter reads back as null.
     */
    public List<ProductPropertyDetailItem> getPricePropertyValues() {
        List<ProductPropertyDetailItem> list = null;
        if (pricePropertyValues != null && pricePropertyValues.length != 0) {
            list = new ArrayList<ProductPropertyDetailItem>();
            for (ProductPropertyDetailItem item : pricePropertyValues)
                list.add(item);
        }

        return list;
    }

    /**
     * Returns the live list, so changes a caller makes alter this object's state; it is null if
     * null was set.
     */
    public List<Integer> getSelectedPropertyValues() {
        return selectedPropertyValues;
    }

    public void setSelectedPropertyValues(List<Integer> selectedPropertyValues) {
        this.selectedPropertyValues = selectedPropertyValues;
    }


    @Override
    public String toString() {

        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append("id = " + this.id)
                .append(", name = " + this.name)
                .append(", category = " + this.category)
                .append(", showtype = " + this.showtype)
                .append(", type = " + this.type)
                .append(", active = " + this.active)
                .append(", order = " + this.order)
                .append(", productProperty = " + this.productProperty);

        // Option items are printed through their own toString, each wrapped in brackets.
        if (pricePropertyValues != null) {
            strBuilder.append(", pricePropertyValues = ");
            for (ProductPropertyDetailItem item : pricePropertyValues) {
                strBuilder.append(", " + "[" + item.toString() + "] ");
            }
        } else {
            strBuilder.append(", pricePropertyValues = null");
        }


        if (selectedPropertyValues != null) {
            strBuilder.append(", selectedPropertyValues = ");
            strBuilder.append("[");

            for (Integer i : selectedPropertyValues) {
                strBuilder.append(i.toString());
            }

            strBuilder.append("] ");
        } else {
            strBuilder.append(", selectedPropertyValues = null");
        }


        return strBuilder.toString();
    }

    public boolean isSkuProperty() {
        return isSkuProperty;
    }

    public void setIsSkuProperty(boolean isSkuProperty) {
        this.isSkuProperty = isSkuProperty;
    }

    public int getHideOption() {
        return hideOption;
    }

    public void setHideOption(int hideOption) {
        this.hideOption = hideOption;
    }

    public boolean isSelectedByApp() {
        return isSelectedByApp;
    }

    public void setIsSelectedByApp(boolean isSelectedByApp) {
        this.isSelectedByApp = isSelectedByApp;
    }

    public boolean isSelectedByAppByMapped() {
        return isSelectedByAppByMapped;
    }

    public void setIsSelectedByAppByMapped(boolean isSelectedByAppByMapped) {
        this.isSelectedByAppByMapped = isSelectedByAppByMapped;
    }
}
