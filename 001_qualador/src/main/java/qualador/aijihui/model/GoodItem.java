/*
 * Models one vendor order waiting for a deal, read by Gson from snake_case keys. It carries prices
 * as nullable Integers, a remaining-time value in seconds and timestamps as strings. It also
 * carries a selection flag that has no JSON annotation. Equality and hashing use the id, order and
 * invoice numbers, product name, both prices, creation time and image URL. leftSeconds,
 * dtLastOperated and the flag are left out, so updating or toggling them keeps an item equal and
 * its hash stable while it sits in a HashSet or HashMap key.
 */
package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 待成交顶层 订单模型
 */
public class GoodItem implements Serializable{

	private static final long serialVersionUID = 1907021194461399816L;
	/**
	 * As an int, 0x80000000 is Integer.MIN_VALUE (-2147483648), so it cannot equal any positive
	 * id.
	 */
	public static final int FAKE_ORDER_ITEM_ID = 0x80000000;

	/**
	 * Comparing this boxed id with == against the int constant FAKE_ORDER_ITEM_ID unboxes it, and
	 * throws NullPointerException when vendor_order_id was absent from the JSON.
	 */
	@Expose
    @SerializedName("vendor_order_id")
    private Integer id;
    @Expose
    @SerializedName("vendor_order_no")
    private String orderNo;
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("price")
    private Integer price;
    @Expose
    @SerializedName("dt_created")
    private String dtCreated;
    @Expose
    @SerializedName("vendor_invoice_no")
    private String venderInvoiceNo;
    @Expose
    @SerializedName("vendor_order_deal_price")
    private Integer vendorOrderDealPrice;
    /**
     * Holds the value as parsed; nothing in this class counts it down over time.
     */
    @Expose
    @SerializedName("left_seconds")
    private Integer leftSeconds;
    @Expose
    @SerializedName("image_url")
    private String  imageUrl;
    @Expose
    @SerializedName("dt_last_operated")
    private String dtLastOperated;
    /**
     * Local selection state outside equals and hashCode, so toggling it never changes the item's
     * identity in collections.
     */
    private boolean isSelected = false;

    
    
	public Integer getLeftSeconds() {
		return leftSeconds;
	}

	public void setLeftSeconds(Integer leftSeconds) {
		this.leftSeconds = leftSeconds;
	}

	public String getDtLastOperated() {
		return dtLastOperated;
	}
	
	public void setDtLastOperated(String dtLastOperated){
		this.dtLastOperated = dtLastOperated;
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
	public void setIsSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
	
    public String getDtCreated() {
        return dtCreated;
    }

    public void setDtCreated(String dtCreated) {
        this.dtCreated = dtCreated;
    }

    public String getVenderInvoiceNo() {
        return venderInvoiceNo;
    }

    public void setVenderInvoiceNo(String venderInvoiceNo) {
        this.venderInvoiceNo = venderInvoiceNo;
    }

    public Integer getVendorOrderDealPrice() {
        return vendorOrderDealPrice;
    }

    public void setVendorOrderDealPrice(Integer vendorOrderDealPrice) {
        this.vendorOrderDealPrice = vendorOrderDealPrice;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal items always share a hash
        // code.
        return new HashCodeBuilder().append(id).append(orderNo).append(productName).append(price).append(dtCreated)
                .append(venderInvoiceNo).append(vendorOrderDealPrice).append(imageUrl).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GoodItem)) {
            return false;
        }
        GoodItem rhs = ((GoodItem) obj);
        // Every one of the eight fields must match, with null equal to null; the three time and
        // selection fields play no part.
        return new EqualsBuilder().append(id, rhs.id).append(orderNo, rhs.orderNo).append(dtCreated, rhs.dtCreated)
                .append(venderInvoiceNo, rhs.venderInvoiceNo).append(vendorOrderDealPrice, rhs.vendorOrderDealPrice)
                .append(productName, rhs.productName).append(price, rhs.price).append(imageUrl, rhs.imageUrl).isEquals();
    }

}
