package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductPropertyDetailItem implements Serializable {

    /**
     * Fixed so that stored instances stay readable. Change it only to reject the old serialized
     * form.
     */
    private static final long serialVersionUID = 4063133172425145046L;

    // id
    private int id;

    // 分类所属id
    @Expose
    @SerializedName("propertyName")
    private int propertyname;

    @Expose
    @SerializedName("isSkuProperty")
    private boolean isSkuProperty;

    // 排序
    private int order;

    // 状态
    private boolean active;

    // 是否首选项
    @Expose
    @SerializedName("isPreferred")
    private boolean ispreferred;

    /**
     * The JSON key "name" is stored in value and returned by getValue.
     */
    @Expose
    @SerializedName("name")
    private String value;

    // 图片url
    private String valueimg;

    /**
     * Starts at 0.0 when the key is absent. An explicit JSON null still stores null.
     */
    @Expose
    @SerializedName("percent")
    private Double percent = 0.0;

    //因素明细详情
    private IllustrationContent illustrationContent;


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

    public Double getPercent() {
        return percent;
    }

    public void setPercent(Double percent) {
        this.percent = percent;
    }

    /**
     * @return the propertyname
     */
    public int getPropertyname() {
        // Bound to the JSON key propertyName but held as an int.
        return propertyname;
    }

    /**
     * @param propertyname the propertyname to set
     */
    public void setPropertyname(int propertyname) {
        this.propertyname = propertyname;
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
     * @return the ispreferred
     */
    public boolean getIspreferred() {
        return ispreferred;
    }

    /**
     * @param ispreferred the ispreferred to set
     */
    public void setIspreferred(boolean ispreferred) {
        this.ispreferred = ispreferred;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the valueimg
     */
    public String getValueimg() {
        return valueimg;
    }

    /**
     * @param valueimg the valueimg to set
     */
    public void setValueimg(String valueimg) {
        this.valueimg = valueimg;
    }


    /**
     * Reads the same field as getIspreferred.
     */
    public boolean isPreferred() {
        return ispreferred;
    }

    public boolean isSkuProperty() {
        return isSkuProperty;
    }

    public void setIsSkuProperty(boolean isSkuProperty) {
        this.isSkuProperty = isSkuProperty;
    }


    /**
     * Must hold a Serializable object or null, otherwise Java serialization of this item throws
     * NotSerializableException.
     */
    public IllustrationContent getIllustrationContent() {
        return illustrationContent;
    }

    public void setIllustrationContent(IllustrationContent illustrationContent) {
        this.illustrationContent = illustrationContent;
    }


    @Override
    public String toString() {

        StringBuilder strBuilder = new StringBuilder();

        // Leaves out percent, isSkuProperty and illustrationContent.
        strBuilder.append("id = " + this.id)
                .append(", value = " + this.value)
                .append(", ispreferred = " + this.ispreferred)
                .append(", valueimg = " + this.valueimg)
                .append(", propertyname = " + this.propertyname)
                .append(", active = " + this.active)
                .append(", order = " + this.order);

        return strBuilder.toString();
    }
}
