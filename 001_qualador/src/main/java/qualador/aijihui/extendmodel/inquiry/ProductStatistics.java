/*
 * Gson-bound summary with three Integer figures under the keys avgAmount, topPrice and count.
 * Nothing here computes the average or the top price; both arrive as given in the JSON.
 */
package qualador.aijihui.extendmodel.inquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductStatistics implements Serializable {

    /**
     * avgAmount : 2000
     * count : 5
     */
    @Expose
    @SerializedName("avgAmount")
    private Integer avgAmount;

    /**
     * Mapped to JSON but missing from the header sample, so a response without topPrice leaves it
     * null.
     */
    @Expose
    @SerializedName("topPrice")
    private Integer topPrice;
    @Expose
    @SerializedName("count")
    private Integer count;

    public Integer getAvgAmount() {
        return avgAmount;
    }

    public Integer getTopPrice() {
        return topPrice;
    }

    public void setTopPrice(Integer topPrice) {
        this.topPrice = topPrice;
    }

    public void setAvgAmount(Integer avgAmount) {
        this.avgAmount = avgAmount;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
