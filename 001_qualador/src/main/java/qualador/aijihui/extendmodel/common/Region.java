/*
 * Holds one region record as read from JSON by Gson: each field carrying @Expose and
 * @SerializedName is bound to the JSON key of the same name. Two unannotated fields carry
 * client-side state. mchildList links regions into a tree and starts as an empty list.
 * hasQueryChildRegion starts false and changes only through its setter. All data fields are boxed
 * types, so any key missing from the JSON leaves that field null.
 */
package qualador.aijihui.extendmodel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the stream identity is computed from the
 * class shape and adding or removing fields stops earlier serialized instances from reading back.
 * Serializing one region also writes every Region reachable through mchildList.
 */
public class Region implements Serializable {

    /**
     * id : 1
     * name : 北京市
     * parent : 0
     * isLeaf : false
     * lft : 1
     * rgt : 56
     * active : true
     * branched : true
     * pickupType : 0
     * paymentType : 0
     * categoryIds : ,80,84,85,86,81,82,88,89,
     * isCity : true
     * cityCode : 010
     * isHotCity : true
     * character : B
     * regionScope : 0
     * order : 0
     * path : /1/
     * hasArea : true
     */

    @Expose
    @SerializedName("id")
    Integer id;
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("parent")
    Integer parent;
    @Expose
    @SerializedName("isLeaf")
    Boolean isLeaf;
    @Expose
    @SerializedName("lft")
    Integer lft;
    @Expose
    @SerializedName("rgt")
    Integer rgt;
    @Expose
    @SerializedName("active")
    Boolean active;
    @Expose
    @SerializedName("branched")
    Boolean branched;
    @Expose
    @SerializedName("pickupType")
    Integer pickupType;
    @Expose
    @SerializedName("paymentType")
    Integer paymentType;
    /**
     * Held as a single raw string; nothing here splits it into separate ids.
     */
    @Expose
    @SerializedName("categoryIds")
    String categoryIds;
    @Expose
    @SerializedName("isCity")
    Boolean isCity;
    /**
     * Kept as a String rather than a number, so a code with a leading zero, such as the sample
     * 010, keeps its zero.
     */
    @Expose
    @SerializedName("cityCode")
    String cityCode;
    @Expose
    @SerializedName("isHotCity")
    Boolean isHotCity;
    @Expose
    @SerializedName("character")
    String character;
    @Expose
    @SerializedName("regionScope")
    Short regionScope;
    @Expose
    @SerializedName("order")
    Integer order;
    @Expose
    @SerializedName("path")
    String path;
    @Expose
    @SerializedName("hasArea")
    Boolean hasArea;

    private boolean hasQueryChildRegion = false; //标记是否已经请求子地区数据

    /**
     * Returns the live list, not a copy, so adding to it changes this region's children directly.
     */
    public List<Region> getMchildList() {
        return mchildList;
    }

    /**
     * Replaces the list outright; passing null makes later getMchildList calls return null instead
     * of the empty default.
     */
    public void setMchildList(List<Region> mchildList) {
        this.mchildList = mchildList;
    }

    /**
     * Starts empty so a new region can be iterated without a null check.
     */
    List<Region> mchildList = new ArrayList<>();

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

    public Integer getParent() {
        return parent;
    }

    public void setParent(Integer parent) {
        this.parent = parent;
    }

    /**
     * Gson binds the isLeaf field itself, so the JSON key stays isLeaf whatever this accessor is
     * called. Returns null when the key was absent, and unboxing that null throws
     * NullPointerException.
     */
    public Boolean getLeaf() {
        return isLeaf;
    }

    public void setLeaf(Boolean leaf) {
        isLeaf = leaf;
    }

    public Integer getLft() {
        return lft;
    }

    public void setLft(Integer lft) {
        this.lft = lft;
    }

    public Integer getRgt() {
        return rgt;
    }

    public void setRgt(Integer rgt) {
        this.rgt = rgt;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getBranched() {
        return branched;
    }

    public void setBranched(Boolean branched) {
        this.branched = branched;
    }

    public Integer getPickupType() {
        return pickupType;
    }

    public void setPickupType(Integer pickupType) {
        this.pickupType = pickupType;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    /**
     * Follows the same pattern as getLeaf: the accessor drops the is prefix, while the key isCity
     * is fixed by the annotation.
     */
    public Boolean getCity() {
        return isCity;
    }

    public void setCity(Boolean city) {
        isCity = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public Boolean getHotCity() {
        return isHotCity;
    }

    public void setHotCity(Boolean hotCity) {
        isHotCity = hotCity;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public Short getRegionScope() {
        return regionScope;
    }

    public void setRegionScope(Short regionScope) {
        this.regionScope = regionScope;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Boolean getHasArea() {
        return hasArea;
    }

    public void setHasArea(Boolean hasArea) {
        this.hasArea = hasArea;
    }

    /**
     * Returns a primitive, so unlike the boxed getters it never yields null.
     */
    public boolean hasQueryChildRegion() {
        return hasQueryChildRegion;
    }

    public void setHasQueryChildRegion(boolean hasQueryChildRegion) {
        this.hasQueryChildRegion = hasQueryChildRegion;
    }
}
