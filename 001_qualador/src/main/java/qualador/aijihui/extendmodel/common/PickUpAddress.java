/*
 * Holds a pick-up address record: contact, free-text address, region, date, metro line and site
 * references, a shop id, a type code and a customer express number with its company id. Gson maps
 * each field to and from JSON under the key in its @SerializedName, and Serializable lets the
 * object be passed as a Java-serialized value. Every field is a nullable wrapper or String with no
 * default, so anything absent from the JSON stays null and callers must check before unboxing.
 */
package qualador.aijihui.extendmodel.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PickUpAddress implements Serializable {

    @SerializedName("contact")
    @Expose
    private String contact;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("regionId")
    @Expose
    private Integer regionId;

    /**
     * Kept as text exactly as the JSON gives it; no date parsing happens here.
     */
    @SerializedName("pickUpDate")
    @Expose
    private String pickUpDate;

    /**
     * Separate from metroLine below; each comes from its own JSON key and nothing here keeps the
     * two in step.
     */
    @SerializedName("metroLineId")
    @Expose
    private Integer metroLineId;

    @SerializedName("metroSiteId")
    @Expose
    private Integer metroSiteId;

    @SerializedName("shopId")
    @Expose
    private Integer shopId;

    @SerializedName("metroLine")
    @Expose
    private Integer metroLine;

    @SerializedName("metroSite")
    @Expose
    private Integer metroSite;

    /**
     * The meaning of its values is not interpreted in this class; unboxing a null type to int
     * throws NullPointerException.
     */
    @SerializedName("type")
    @Expose
    private Integer type;

    /**
     * The line and site names are stored next to their ids without any lookup tying them together.
     */
    @SerializedName("metroLineName")
    @Expose
    private String metroLineName;

    @SerializedName("metroSiteName")
    @Expose
    private String metroSiteName;

    /**
     * Set and read separately from customerExpressCompanyId; neither setter touches the other
     * field.
     */
    @SerializedName("customerExpressNo")
    @Expose
    private String customerExpressNo;

    @SerializedName("customerExpressCompanyId")
    @Expose
    private Integer customerExpressCompanyId;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public Integer getMetroLineId() {
        return metroLineId;
    }

    public void setMetroLineId(Integer metroLineId) {
        this.metroLineId = metroLineId;
    }

    public Integer getMetroSiteId() {
        return metroSiteId;
    }

    public void setMetroSiteId(Integer metroSiteId) {
        this.metroSiteId = metroSiteId;
    }

    public Integer getShopId() {
        return shopId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    public Integer getMetroLine() {
        return metroLine;
    }

    public void setMetroLine(Integer metroLine) {
        this.metroLine = metroLine;
    }

    public Integer getMetroSite() {
        return metroSite;
    }

    public void setMetroSite(Integer metroSite) {
        this.metroSite = metroSite;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMetroLineName() {
        return metroLineName;
    }

    public void setMetroLineName(String metroLineName) {
        this.metroLineName = metroLineName;
    }

    public String getMetroSiteName() {
        return metroSiteName;
    }

    public void setMetroSiteName(String metroSiteName) {
        this.metroSiteName = metroSiteName;
    }

    public String getCustomerExpressNo() {
        return customerExpressNo;
    }

    public void setCustomerExpressNo(String customerExpressNo) {
        this.customerExpressNo = customerExpressNo;
    }

    public Integer getCustomerExpressCompanyId() {
        return customerExpressCompanyId;
    }

    public void setCustomerExpressCompanyId(Integer customerExpressCompanyId) {
        this.customerExpressCompanyId = customerExpressCompanyId;
    }

}
