package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.a.a.a.a_2;
import org.apache.a.a.a.b_2;
import org.apache.a.a.a.d_2;

/**
 * 商品备注model
 *
 */
public class ItemRemark {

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
        return d_2.c(this);
    }

    @Override
    public int hashCode() {
        // Both fields may be null. Two remarks with the same tradeNo but different text are not
        // equal.
        return new b_2()
                .a(tradeNo)
                .a(remark)
                .a();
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
        // The order differs from hashCode but the field set is the same, so equal remarks hash
        // alike.
        return new a_2()
                .a(remark, rhs.remark)
                .a(tradeNo, rhs.tradeNo)
                .a();
    }
}
