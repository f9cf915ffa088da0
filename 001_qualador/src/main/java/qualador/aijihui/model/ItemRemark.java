/*
 * Pairs a trade number with its remark text, both filled by Gson from the trade_no and remark
 * keys. Both fields decide equality and the hash, and toString lists them by reflection. The class
 * implements Serializable, so instances can go through Java object serialization.
 */
package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import java.io.Serializable;

/**
 * 商品备注model
 *
 */
public class ItemRemark implements Serializable {

    @Expose
    @SerializedName("trade_no")
    private String tradeNo;
    @Expose
    @SerializedName("remark")
    private String remark;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(tradeNo)
                .append(remark)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ItemRemark)) {
            return false;
        }
        ItemRemark rhs = ((ItemRemark) obj);
        // The comparison order differs from hashCode but uses the same two fields, so equal
        // objects still hash alike; two null remarks count as equal.
        return new EqualsBuilder()
                .append(remark, rhs.remark)
                .append(tradeNo, rhs.tradeNo)
                .isEquals();
    }
}
