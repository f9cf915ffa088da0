/*
 * Holds one count per vender and order status as read from JSON, with each field bound to the key
 * of the same name.
 */
package qualador.aijihui.extendmodel.venderorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VenderOrderStatusInfo {
    @Expose 
    @SerializedName("venderId")
    private Integer venderId;

    @Expose 
    @SerializedName("venderOrderStatus")
    private String venderOrderStatus;

    @Expose 
    @SerializedName("count")
    private Integer count;

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    /**
     * The accessors are named status, but the field and its JSON key remain venderOrderStatus.
     */
    public String getStatus() {
        return venderOrderStatus;
    }

    public void setStatus(String venderOrderStatus) {
        this.venderOrderStatus = venderOrderStatus;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
