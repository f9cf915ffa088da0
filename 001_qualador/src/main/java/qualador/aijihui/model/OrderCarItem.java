/*
 * Holds one order mapped to JSON: shop, buyer contact, status, money totals, delivery or pickup
 * details and its OrderItem lines. Each exposed field is bound to a snake_case key through Gson's
 * @Expose and @SerializedName. Three view flags (orderType, isTemp, isSearch) carry no @Expose, so
 * a Gson instance built to honor only exposed fields neither reads nor writes them. equals and
 * hashCode look at the identity, status, contact, sum, address, time, remark, type and trade
 * fields, and ignore the other totals, ids and flags. getOrderItemById walks the trades list, and
 * the private price adjuster edits an item and the order sum together.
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

public class OrderCarItem implements Serializable {

	public static final Integer FAKE_ORDER_CAR_ID = Integer.MIN_VALUE;

	private static final long serialVersionUID = 5843955565828849782L;

	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("id_shop")
	private int idShop;
	@Expose
	@SerializedName("shop_name")
	private String shopName;
	@Expose
	@SerializedName("address_type")
	private Integer addressType;
	@Expose
	@SerializedName("count")
	private Integer count;
	@Expose
	@SerializedName("trade_no")
	private String tradeNo;
	@Expose
	@SerializedName("status")
	private Integer status;
	@Expose
	@SerializedName("status_label")
	private String statusLabel;
	@Expose
	@SerializedName("username")
	private String username;
	@Expose
	@SerializedName("mobile")
	private String mobile;
	@Expose
	@SerializedName("sum")
	private Integer sum;
	@Expose
	@SerializedName("product_sum")
	private Integer productSum;
	@Expose
	@SerializedName("promotion_sum")
	private Integer promotionSum;
	@Expose
	@SerializedName("discount_sum")
	private Integer discountSum;
	@Expose
	@SerializedName("contribute_sum")
	private Integer donateSum;
	@Expose
	@SerializedName("address")
	private String address;
	@Expose
	@SerializedName("id_metro_line")
	private Integer metroLineId;
	@Expose
	@SerializedName("id_metro_site")
	private Integer metroSiteId;
	@Expose
	@SerializedName("id_region")
	private Integer regionId;
	@Expose
	@SerializedName("pickup_time")
	private String pickupTime;
	@Expose
	@SerializedName("remark")
	private String remark;
	@Expose
	@SerializedName("type")
	private Integer type;
	@Expose
	@SerializedName("trades")
	private List<OrderItem> trades = new ArrayList<OrderItem>();
	@Expose
	@SerializedName("source_type_label")
	private String sourceTypeLabel;//订单来源码


	@Expose
	@SerializedName("last_track_status")
	private Integer lastTrackStatus;

	@Expose
	@SerializedName("item_remarks")
	private List<ItemRemark> mItemRemarkList=null;
	@Expose
	@SerializedName("order_has_paid_request")
	private boolean orderHasPaidRequest;
	@Expose
	@SerializedName("is_wait_receipt")
	private boolean isWaitReceipt;

	@Expose
	@SerializedName("dt_created")
	private String dtCreatedTime;//创建时间

	private int orderType=-1;
	private boolean isTemp = false;
	private boolean isSearch = false;

    public String getDtCreatedTime() {
        return dtCreatedTime;
    }

    public void setDtCreatedTime(String dtCreatedTime) {
        this.dtCreatedTime = dtCreatedTime;
    }

    public List<ItemRemark> getmItemRemarkList() {
        return mItemRemarkList;
    }

    public void setmItemRemarkList(List<ItemRemark> mItemRemarkList) {
        this.mItemRemarkList = mItemRemarkList;
    }

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean search) {
		isSearch = search;
	}

	public String getSourceTypeLabel() {
		return sourceTypeLabel;
	}

	public void setSourceTypeLabel(String sourceTypeLabel) {
		this.sourceTypeLabel = sourceTypeLabel;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getIdShop() {
		return idShop;
	}

	public void setIdShop(int idShop) {
		this.idShop = idShop;
	}

	public boolean isWaitReceipt() {
		return isWaitReceipt;
	}

	public void setWaitReceipt(boolean waitReceipt) {
		isWaitReceipt = waitReceipt;
	}

	public boolean isOrderHasPaidRequest() {
		return orderHasPaidRequest;
	}

	public void setOrderHasPaidRequest(boolean orderHasPaidRequest) {
		this.orderHasPaidRequest = orderHasPaidRequest;
	}
	public Integer getDiscountSum() {
		return discountSum;
	}

	public void setDiscountSum(Integer discountSum) {
		this.discountSum = discountSum;
	}

	public Integer getAddressType() {
		return addressType;
	}

	public void setAddressType(Integer addressType) {
		this.addressType = addressType;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getLastTrackStatus() {
		return lastTrackStatus;
	}

	public void setLastTrackStatus(Integer lastTrackStatus) {
		this.lastTrackStatus = lastTrackStatus;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getStatusLabel() {
		return statusLabel;
	}

	public void setStatusLabel(String statusLabel) {
		this.statusLabel = statusLabel;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getSum() {
		return sum;
	}

	public void setSum(Integer sum) {
		this.sum = sum;
	}

	public Integer getProductSum() {
		return productSum;
	}

	public void setProductSum(Integer productSum) {
		this.productSum = productSum;
	}

	public Integer getPromotionSum() {
		return promotionSum;
	}

	public void setPromotionSum(Integer promotionSum) {
		this.promotionSum = promotionSum;
	}

	public Integer getDonateSum() {
		return donateSum;
	}

	public void setDonateSum(Integer donateSum) {
		this.donateSum = donateSum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public Integer getRegionId() {
		return regionId;
	}

	public void setRegionId(Integer regionId) {
		this.regionId = regionId;
	}

	public String getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(String pickupTime) {
		this.pickupTime = pickupTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public List<OrderItem> getTrades() {
		return trades;
	}

	public void setTrades(List<OrderItem> trades) {
		this.trades = trades;
	}
	
	/**
	 * Returns the same isTemp flag as isTemp(), so the two getters cannot disagree.
	 */
	public boolean isNewTemp() {
		return isTemp;
	}

	public boolean isTemp() {
		return isTemp;
	}

	public void setTemp(boolean isTemp) {
		this.isTemp = isTemp;
	}

	

	@Override
	public String toString() {
		// Reflection-based, so every field, including the trades list and the unexposed flags,
		// appears in the output without this method needing updates.
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		// Hashes a subset of the fields that equals compares (equals also checks shopName), which
		// keeps equal orders hashing equally; trades is hashed through List.hashCode, which
		// combines the elements' own hash codes.
		return new HashCodeBuilder().append(this.id).append(this.tradeNo).append(this.status).append(statusLabel)
				.append(this.username).append(this.mobile).append(this.sum).append(this.address)
				.append(this.pickupTime).append(this.dtCreatedTime).append(this.remark).append(this.type).append(this.trades).toHashCode();
	}

	

	@Override
	public boolean equals(Object obj) {
		// Identity shortcut; the instanceof test below also returns false for null.
		if (obj == this) {
			return true;
		} else if (!(obj instanceof OrderCarItem)) {
			return false;
		} else  {
			OrderCarItem orderCarItem = (OrderCarItem) obj;
			// Compares field by field with EqualsBuilder, null-safe for each value. productSum,
			// promotionSum, discountSum, donateSum, idShop, the metro and region ids, item remarks
			// and the boolean and view flags play no part, so two orders differing only there
			// count as equal.
			return new EqualsBuilder().append(this.id, orderCarItem.id).append(this.tradeNo, orderCarItem.tradeNo).append(this.status,orderCarItem.status)
				    .append(this.dtCreatedTime,orderCarItem.dtCreatedTime)
					.append(this.statusLabel, orderCarItem.statusLabel)
					.append(this.username, orderCarItem.username).append(this.mobile, orderCarItem.mobile)
					.append(this.sum, orderCarItem.sum).append(this.address, orderCarItem.address)
					.append(this.pickupTime, orderCarItem.pickupTime).append(this.remark, orderCarItem.remark)
					.append(this.type, orderCarItem.type).append(this.shopName,orderCarItem.shopName).append(this.trades, orderCarItem.trades).isEquals();
		}
	}

	/**
	 * Linear scan that returns the first trade whose id equals orderItemId, or null when none
	 * matches or trades is empty; every scanned item needs a non-null id because intValue()
	 * unboxes it.
	 */
	public OrderItem getOrderItemById(int orderItemId) {
		for (OrderItem item: trades) {
			if (item.getId().intValue() == orderItemId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Replaces one item's amount and moves the order sum by the same difference so the two stay in
	 * step; sum must be non-null because the update unboxes it.
	 */
	private void adjustOrderItemPrice(Integer orderItemId, int price) {
		for (OrderItem item: trades) {
			// Compares with Integer.equals, so a null orderItemId matches nothing, while items
			// still need non-null ids.
			if (item.getId().equals(orderItemId)) {
				int oldAmount = item.getAmount();
				item.setAmount(price);
				// Example: sum 1000, old amount 300 and new price 250 give 1000 + 250 - 300 = 950.
				setSum(sum + price - oldAmount);
				// Stops at the first match, so a duplicated id changes the sum only once.
				break;
			}
		}
	}
}
