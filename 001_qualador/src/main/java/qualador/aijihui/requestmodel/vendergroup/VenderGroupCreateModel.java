/*
 * Collects the fields of a new store: name, owning merchant, region and city ids, address, owner
 * name and mobile, staff count, monthly order count, area and category id. Values are set one at a
 * time and read back through the getters when the request body is built. Every field is a boxed or
 * reference type, so an unset field reads as null.
 */
package qualador.aijihui.requestmodel.vendergroup;

/**
 * New store (vender group). VenderGroupCreateRequest writes each field under the key of the
 * same name; org.json drops null values, so unset fields (allStaffCount is never set) are left out.
 */
public class VenderGroupCreateModel {

    private String groupName;
    private Integer venderId;

    // The most specific region picked: district, else city, else province.
    private Integer regionId;
    /**
     * Set separately from regionId; this class keeps no link between the two ids.
     */
    private Integer cityId;
    private String detailAddress;
    private String ownerName;
    private String ownerMobile;
    /**
     * Has a getter but no setter, so its getter returns null on every instance built through this
     * class.
     */
    private Integer allStaffCount;

    // 月订单量
    private Integer monthOrderCount;

    // 门店面积
    private Integer venderGroupArea;

    // 门店类型（VenderGroupCategory.id）
    private Integer venderGroupCategory;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public Integer getAllStaffCount() {
        return allStaffCount;
    }

    public Integer getMonthOrderCount() {
        return monthOrderCount;
    }

    public void setMonthOrderCount(Integer monthOrderCount) {
        this.monthOrderCount = monthOrderCount;
    }

    public Integer getVenderGroupArea() {
        return venderGroupArea;
    }

    /**
     * Stored as the Integer given, with no unit or range check; passing null clears it.
     */
    public void setVenderGroupArea(Integer venderGroupArea) {
        this.venderGroupArea = venderGroupArea;
    }

    public Integer getVenderGroupCategory() {
        return venderGroupCategory;
    }

    /**
     * Takes a category id; a value not in the category list is not rejected here.
     */
    public void setVenderGroupCategory(Integer venderGroupCategory) {
        this.venderGroupCategory = venderGroupCategory;
    }
}
