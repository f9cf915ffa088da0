/*
 * Carries one vender group record between JSON and Java: Gson fills or writes the annotated fields
 * by the keys in @SerializedName, and the getters and setters pass each field through unchanged.
 * No method here validates, trims or converts a value, so dates stay as strings and any Integer
 * may be null. Three fields carry no @Expose, so a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation skips them. The class is Serializable and its fields are
 * package-private, so code in the same package can read them without the accessors.
 */
package qualador.aijihui.extendmodel.vendergroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VenderGroup implements Serializable {

	@Expose
	@SerializedName("venderGroupId")
	Integer venderGroupId;
	
	@Expose
	@SerializedName("venderId")
	Integer venderId;
	
	@Expose
	@SerializedName("venderGroupName")
	String venderGroupName;
	
	@Expose
	@SerializedName("venderGroupStatus")
	Integer venderGroupStatus;
	
	@Expose
	@SerializedName("regionId")
	Integer regionId;
	
	@Expose
	@SerializedName("cityId")
	Integer cityId;
	
	@Expose
	@SerializedName("detailAddress")
	String detailAddress;
	
	@Expose
	@SerializedName("ownerName")
	String ownerName;
	
	/**
	 * The key is ownderMobile, spelled exactly as the field, so JSON that carries the value under
	 * any other key leaves this field null.
	 */
	@Expose
	@SerializedName("ownderMobile")
	String ownderMobile;
	
	@Expose
	@SerializedName("staffCount")
	Integer staffCount;
	
	@Expose
	@SerializedName("monthOrderCount")
	Integer monthOrderCount;
	
	@Expose
	@SerializedName("venderGroupArea")
	Integer venderGroupArea;
	
	/**
	 * createDt and lastOperateDt are plain strings; nothing here parses or checks their format, so
	 * any text passed in is kept and written back as is.
	 */
	@Expose
	@SerializedName("createDt")
	String createDt;

	@Expose
	@SerializedName("createBy")
	Integer createBy;
	
	@Expose
	@SerializedName("operatorType")
	Integer operatorType;
	
	@Expose
	@SerializedName("operatorKey")
	String operatorKey;
	
	@Expose
	@SerializedName("operatorName")
	String operatorName;
	
	@Expose
	@SerializedName("lastOperateDt")
	String lastOperateDt;
	
	String regionLabel;
	
	Integer venderGroupCategory;
	
	Integer maxClerkCount;

	/**
	 * Like every accessor in this class, this returns the stored value with no default, so callers
	 * must handle null.
	 */
	public String getRegionLabel() {
		return regionLabel;
	}

	public void setRegionLabel(String regionLabel) {
		this.regionLabel = regionLabel;
	}

	public Integer getVenderGroupId() {
		return venderGroupId;
	}

	public void setVenderGroupId(Integer venderGroupId) {
		this.venderGroupId = venderGroupId;
	}

	public Integer getVenderId() {
		return venderId;
	}

	public void setVenderId(Integer venderId) {
		this.venderId = venderId;
	}

	public String getVenderGroupName() {
		return venderGroupName;
	}

	public void setVenderGroupName(String venderGroupName) {
		this.venderGroupName = venderGroupName;
	}

	public Integer getVenderGroupStatus() {
		return venderGroupStatus;
	}

	public void setVenderGroupStatus(Integer venderGroupStatus) {
		this.venderGroupStatus = venderGroupStatus;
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

	public String getOwnderMobile() {
		return ownderMobile;
	}

	public void setOwnderMobile(String ownderMobile) {
		this.ownderMobile = ownderMobile;
	}

	public Integer getStaffCount() {
		return staffCount;
	}

	public void setStaffCount(Integer staffCount) {
		this.staffCount = staffCount;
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

	public void setVenderGroupArea(Integer venderGroupArea) {
		this.venderGroupArea = venderGroupArea;
	}

	public String getCreateDt() {
		return createDt;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	public Integer getCreateBy() {
		return createBy;
	}

	public void setCreateBy(Integer createBy) {
		this.createBy = createBy;
	}

	public Integer getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(Integer operatorType) {
		this.operatorType = operatorType;
	}

	public String getOperatorKey() {
		return operatorKey;
	}

	public void setOperatorKey(String operatorKey) {
		this.operatorKey = operatorKey;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getLastOperateDt() {
		return lastOperateDt;
	}

	public void setLastOperateDt(String lastOperateDt) {
		this.lastOperateDt = lastOperateDt;
	}

	public Integer getVenderGroupCategory() {
		return venderGroupCategory;
	}

	public void setVenderGroupCategory(Integer venderGroupCategory) {
		this.venderGroupCategory = venderGroupCategory;
	}

	public Integer getMaxClerkCount() {
		return maxClerkCount;
	}

	public void setMaxClerkCount(Integer maxClerkCount) {
		this.maxClerkCount = maxClerkCount;
	}
	
}
