/*
 * Models a vendor invoice waiting to be returned, parsed by Gson from camelCase JSON keys. It
 * holds shipping details, nullable Integer counts and amounts, and a list of goods that has no
 * JSON annotation and is set apart from the parsed fields. Equality and hashing cover the thirteen
 * annotated fields but not the goods list. Two invoices with the same header data are therefore
 * equal whatever goods they carry. The class is Serializable, so the goods list is written along
 * with the fields when Java serialization is used.
 */
package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 待返回订单
 */
public class DeliveryGoodsItem implements Serializable{

    
	/**
	 * Fixes the version of the serialized form; changing it makes instances serialized earlier
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5843955565828849782L;
	@Expose
    @SerializedName("expressNo")
    private String expressNo;
    @Expose
    @SerializedName("expressCorpName")
    private String expressCorpName;
    @Expose
    @SerializedName("deliverDt")
    private String deliverDt;
    /**
     * The Java name is id but the JSON key is venderInvoiceId; the annotation keeps parsing
     * working if the field is renamed.
     */
    @Expose
    @SerializedName("venderInvoiceId")
    private Integer id;
    @Expose
    @SerializedName("venderInvoiceNo")
    private String venderInvoiceNo;
    @Expose
    @SerializedName("venderInvoiceStatus")
    private String venderInvoiceStatus;
    /**
     * Amounts and counts are boxed, so a key missing from the JSON leaves null, and unboxing such
     * a value into an int throws NullPointerException.
     */
    @Expose
    @SerializedName("totalAmount")
    private Integer totalAmount;
    @Expose
    @SerializedName("totalCount")
    private Integer totalCount;
    @Expose
    @SerializedName("priceAdjustmentCount")
    private Integer priceAdjustmentCount;
    @Expose
    @SerializedName("successAmount")
    private Integer successAmount;
    @Expose
    @SerializedName("successCount")
    private Integer successCount;
    @Expose
    @SerializedName("failCount")
    private Integer failCount;
    @Expose
    @SerializedName("createDt")
    private String createDt;
    private List<GoodItem> mGoodItem = new ArrayList<GoodItem>();


    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getExpressCorpName() {
        return expressCorpName;
    }

    public void setExpressCorpName(String expressCorpName) {
        this.expressCorpName = expressCorpName;
    }

    public String getDeliverDt() {
        return deliverDt;
    }

    public void setDeliverDt(String deliverDt) {
        this.deliverDt = deliverDt;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this invoice's goods
     * directly.
     */
    public List<GoodItem> getmGoodItem() {
        return mGoodItem;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show through this object.
     */
    public void setmGoodItem(List<GoodItem> mGoodItem) {
        this.mGoodItem = mGoodItem;
    }
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getVenderInvoiceNo() {
        return venderInvoiceNo;
    }

    public void setVenderInvoiceNo(String venderInvoiceNo) {
        this.venderInvoiceNo = venderInvoiceNo;
    }

    public String getVenderInvoiceStatus() {
        return venderInvoiceStatus;
    }

    public void setVenderInvoiceStatus(String venderInvoiceStatus) {
        this.venderInvoiceStatus = venderInvoiceStatus;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getPriceAdjustmentCount() {
        return priceAdjustmentCount;
    }

    public void setPriceAdjustmentCount(Integer priceAdjustmentCount) {
        this.priceAdjustmentCount = priceAdjustmentCount;
    }

    public Integer getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(Integer successCount) {
        this.successCount = successCount;
    }

    public Integer getSuccessAmount() {
        return successAmount;
    }

    public void setSuccessAmount(Integer successAmount) {
        this.successAmount = successAmount;
    }

    public Integer getFailCount() {
        return failCount;
    }

    public void setFailCount(Integer failCount) {
        this.failCount = failCount;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // The append order differs from equals, but the field set is the same thirteen, which is
        // all the hash contract needs; leaving mGoodItem out here matches equals.
        return new HashCodeBuilder()
                .append(id)
                .append(venderInvoiceNo)
                .append(venderInvoiceStatus)
                .append(totalAmount)
                .append(totalCount)
                .append(priceAdjustmentCount)
                .append(successAmount)
                .append(successCount)
                .append(failCount)
                .append(createDt)
                .append(deliverDt)
                .append(expressCorpName)
                .append(expressNo)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeliveryGoodsItem)) {
            return false;
        }
        DeliveryGoodsItem rhs = ((DeliveryGoodsItem) obj);
        // All thirteen fields must match for true; two nulls in the same field count as equal.
        return new EqualsBuilder()
                .append(id, rhs.id)
                .append(deliverDt, rhs.deliverDt)
                .append(expressCorpName, rhs.expressCorpName)
                .append(expressNo, rhs.expressNo)
                .append(venderInvoiceStatus, rhs.venderInvoiceStatus)
                .append(totalAmount, rhs.totalAmount)
                .append(totalCount, rhs.totalCount)
                .append(priceAdjustmentCount, rhs.priceAdjustmentCount)
                .append(successAmount, rhs.successAmount)
                .append(successCount, rhs.successCount)
                .append(failCount, rhs.failCount)
                .append(createDt, rhs.createDt)
                .append(venderInvoiceNo, rhs.venderInvoiceNo)
                .isEquals();
    }
}
