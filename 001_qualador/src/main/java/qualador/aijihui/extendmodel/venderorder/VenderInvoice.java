/*
 * Models a vender invoice that Gson maps to JSON and that generateInitialVenderInvoice builds from
 * a list of VenderOrder objects: it counts the orders, sums their deal prices, stamps a new
 * invoice number and the waiting-for-sending status, and zeroes every counter. Setters for the
 * number, status, express corp name and express number trim their input, and two getters turn null
 * into 0 or an empty string. equals and hashCode both read the same fifteen fields through the
 * getters, so those defaults also decide equality.
 */
package qualador.aijihui.extendmodel.venderorder;

import qualador.aijihui.constant.state.LogisticsStatus;
import qualador.aijihui.extendmodel.reverselogistics.VenderInvoiceExtension;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class VenderInvoice implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps Java-serialized invoices readable after compatible field
	 * changes, instead of failing on a computed mismatch.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("venderInvoiceId")
    private Integer venderInvoiceId;

	@Expose
	@SerializedName("venderInvoiceNo")
    private String venderInvoiceNo;

	@Expose
	@SerializedName("venderId")
    private Integer venderId;

	@Expose
	@SerializedName("venderInvoiceStatus")
    private String venderInvoiceStatus;

	@Expose
	@SerializedName("totalCount")
    private Integer totalCount;

	@Expose
	@SerializedName("totalAmount")
    private Integer totalAmount;

	@Expose
	@SerializedName("priceAdjustmentCount")
    private Integer priceAdjustmentCount;

	@Expose
	@SerializedName("successCount")
    private Integer successCount;

	@Expose
	@SerializedName("successAmount")
    private Integer successAmount;

	@Expose
	@SerializedName("failCount")
    private Integer failCount;

	@Expose
	@SerializedName("expressCorpId")
    private Integer expressCorpId;
	
	@Expose
	@SerializedName("parentVenderId")
    private Integer parentVenderId;

	@Expose
	@SerializedName("expressCorpName")
    private String expressCorpName;

	@Expose
	@SerializedName("expressNo")
    private String expressNo;

	@Expose
	@SerializedName("createDt")
    private String createDt;

	@Expose
	@SerializedName("deliverDt")
    private String deliverDt;

	@Expose
	@SerializedName("version")
    private Integer version;

	/**
	 * type is exposed to JSON but left out of equals and hashCode, as are venderId and
	 * parentVenderId.
	 */
	@Expose
	@SerializedName("type")
	String type;
	
	VenderInvoiceExtension extension;
	

    public Integer getVenderInvoiceId() {
        return venderInvoiceId;
    }

    public void setVenderInvoiceId(Integer venderInvoiceId) {
        this.venderInvoiceId = venderInvoiceId;
    }

    public String getVenderInvoiceNo() {
        return venderInvoiceNo;
    }

    public void setVenderInvoiceNo(String venderInvoiceNo) {
        // Trims surrounding whitespace, so " ABC " is stored as "ABC"; null stays null rather than
        // throwing.
        this.venderInvoiceNo = venderInvoiceNo == null ? null : venderInvoiceNo.trim();
    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public String getVenderInvoiceStatus() {
        return venderInvoiceStatus;
    }

    public void setVenderInvoiceStatus(String venderInvoiceStatus) {
        this.venderInvoiceStatus = venderInvoiceStatus == null ? null : venderInvoiceStatus.trim();
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getTotalAmount() {
    	// Returns 0 when unset, so callers never get null here, and equals and hashCode treat a
    	// null totalAmount and a 0 totalAmount as the same.
    	return totalAmount != null ? totalAmount : 0;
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

    public Integer getExpressCorpId() {
        return expressCorpId;
    }

    public void setExpressCorpId(Integer expressCorpId) {
        this.expressCorpId = expressCorpId;
    }

    public String getExpressCorpName() {
        // Returns an empty string for null; as with totalAmount, equals and hashCode then treat a
        // null name and an empty name alike.
        return expressCorpName != null ? expressCorpName : "";
    }

    public void setExpressCorpName(String expressCorpName) {
        this.expressCorpName = expressCorpName == null ? null : expressCorpName.trim();
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo == null ? null : expressNo.trim();
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getDeliverDt() {
        return deliverDt;
    }

    public void setDeliverDt(String deliverDt) {
        this.deliverDt = deliverDt;
    }
    
    public Integer getParentVenderId() {
		return parentVenderId;
	}

	public void setParentVenderId(Integer parentVenderId) {
		this.parentVenderId = parentVenderId;
	}

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
    
    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public VenderInvoiceExtension getExtension() {
		return extension;
	}

	public void setExtension(VenderInvoiceExtension extension) {
		this.extension = extension;
	}



    /**
     * Adds up each order's getVenderOrderDealPrice().intValue() in an int. Orders priced 120 and
     * 80 give totalAmount 200 and totalCount 2, and an empty list gives 0 and 0. A null list, null
     * order or null price throws NullPointerException, and a sum beyond Integer.MAX_VALUE wraps
     * around silently.
     */
    public static VenderInvoice generateInitialVenderInvoice(Integer venderId, Integer venderParentId, List<VenderOrder> venderOrders) {
        int sum = 0;
        for (VenderOrder venderOrder : venderOrders) {
            sum += venderOrder.getVenderOrderDealPrice().intValue();
        }
        // The result is a plain VenderInvoice, so its getClass() is VenderInvoice.class.
        // equals then returns true against a plain VenderInvoice with identical fields.
        VenderInvoice venderInvoice = new VenderInvoice();
        // Each call draws a fresh number from generateVenderInvoiceNo, so two invoices built from
        // the same orders still get different numbers unless the random part collides within one
        // second.
        venderInvoice.setVenderInvoiceNo(generateVenderInvoiceNo());
        venderInvoice.setVenderId(venderId);
        venderInvoice.setParentVenderId(venderParentId);
        // The status string comes from LogisticsStatus and passes through the trimming setter.
        venderInvoice.setVenderInvoiceStatus(LogisticsStatus.WAITING_FOR_SENDING.getValue());
        venderInvoice.setTotalCount(venderOrders.size());
        venderInvoice.setTotalAmount(sum);
        venderInvoice.setPriceAdjustmentCount(0);
        venderInvoice.setSuccessCount(0);
        venderInvoice.setSuccessAmount(0);
        venderInvoice.setFailCount(0);
        // createDt starts as an empty string, neither null nor a timestamp; deliverDt, the express
        // fields, type and extension stay null.
        venderInvoice.setCreateDt(new String());
        // Version starts at 0; nothing in this class changes it afterwards.
        venderInvoice.setVersion(0);
        return venderInvoice;
    }

    //V + yyyyMMddHHmmss + 6位随机数
    private static String generateVenderInvoiceNo() {
        // nextInt(900000) yields 0 to 899999, and adding 100000 gives 100000 to 999999, so the
        // random part always has six digits; the generator is seeded from a random UUID's
        // hashCode.
        String random = String.valueOf(new Random(UUID.randomUUID().hashCode()).nextInt(900000) + 100000);
        // A new SimpleDateFormat on each call means no formatter instance is shared between
        // threads; it formats in the JVM default time zone, giving 14 digits.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The result is V, then 14 time digits and 6 random digits, 21 characters for a four-digit
        // year.
        return "V" + time + random;
    }

    /**
     * Compares fifteen fields through their getters, skipping venderId, parentVenderId, type and
     * extension, so invoices that differ only in those fields are equal. The getClass check means
     * an instance of a subclass never equals a plain VenderInvoice.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (getClass() != that.getClass()) {
            return false;
        }
        VenderInvoice other = (VenderInvoice) that;
        // Each term treats two nulls as equal and a null on only one side as unequal.
        return (this.getVenderInvoiceId() == null ? other.getVenderInvoiceId() == null : this.getVenderInvoiceId().equals(other.getVenderInvoiceId()))
            && (this.getVenderInvoiceNo() == null ? other.getVenderInvoiceNo() == null : this.getVenderInvoiceNo().equals(other.getVenderInvoiceNo()))
            && (this.getVenderInvoiceStatus() == null ? other.getVenderInvoiceStatus() == null : this.getVenderInvoiceStatus().equals(other.getVenderInvoiceStatus()))
            && (this.getTotalCount() == null ? other.getTotalCount() == null : this.getTotalCount().equals(other.getTotalCount()))
            && (this.getTotalAmount() == null ? other.getTotalAmount() == null : this.getTotalAmount().equals(other.getTotalAmount()))
            && (this.getPriceAdjustmentCount() == null ? other.getPriceAdjustmentCount() == null : this.getPriceAdjustmentCount().equals(other.getPriceAdjustmentCount()))
            && (this.getSuccessCount() == null ? other.getSuccessCount() == null : this.getSuccessCount().equals(other.getSuccessCount()))
            && (this.getSuccessAmount() == null ? other.getSuccessAmount() == null : this.getSuccessAmount().equals(other.getSuccessAmount()))
            && (this.getFailCount() == null ? other.getFailCount() == null : this.getFailCount().equals(other.getFailCount()))
            && (this.getExpressCorpId() == null ? other.getExpressCorpId() == null : this.getExpressCorpId().equals(other.getExpressCorpId()))
            && (this.getExpressCorpName() == null ? other.getExpressCorpName() == null : this.getExpressCorpName().equals(other.getExpressCorpName()))
            && (this.getExpressNo() == null ? other.getExpressNo() == null : this.getExpressNo().equals(other.getExpressNo()))
            && (this.getCreateDt() == null ? other.getCreateDt() == null : this.getCreateDt().equals(other.getCreateDt()))
            && (this.getDeliverDt() == null ? other.getDeliverDt() == null : this.getDeliverDt().equals(other.getDeliverDt()))
            && (this.getVersion() == null ? other.getVersion() == null : this.getVersion().equals(other.getVersion()));
    }

    /**
     * Mixes the same fifteen getter values in the same order with multiplier 31, counting null as
     * 0, so equal invoices hash alike; a field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getVenderInvoiceId() == null) ? 0 : getVenderInvoiceId().hashCode());
        result = prime * result + ((getVenderInvoiceNo() == null) ? 0 : getVenderInvoiceNo().hashCode());
        result = prime * result + ((getVenderInvoiceStatus() == null) ? 0 : getVenderInvoiceStatus().hashCode());
        result = prime * result + ((getTotalCount() == null) ? 0 : getTotalCount().hashCode());
        result = prime * result + ((getTotalAmount() == null) ? 0 : getTotalAmount().hashCode());
        result = prime * result + ((getPriceAdjustmentCount() == null) ? 0 : getPriceAdjustmentCount().hashCode());
        result = prime * result + ((getSuccessCount() == null) ? 0 : getSuccessCount().hashCode());
        result = prime * result + ((getSuccessAmount() == null) ? 0 : getSuccessAmount().hashCode());
        result = prime * result + ((getFailCount() == null) ? 0 : getFailCount().hashCode());
        result = prime * result + ((getExpressCorpId() == null) ? 0 : getExpressCorpId().hashCode());
        result = prime * result + ((getExpressCorpName() == null) ? 0 : getExpressCorpName().hashCode());
        result = prime * result + ((getExpressNo() == null) ? 0 : getExpressNo().hashCode());
        result = prime * result + ((getCreateDt() == null) ? 0 : getCreateDt().hashCode());
        result = prime * result + ((getDeliverDt() == null) ? 0 : getDeliverDt().hashCode());
        result = prime * result + ((getVersion() == null) ? 0 : getVersion().hashCode());
        return result;
    }
}
