/*
 * Holds one egg record as Gson fills it from the server; with getters only, the client reads but
 * never changes these values. Boxed types leave a field null when its key is missing, so callers
 * must check before unboxing.
 */
package qualador.aijihui.extendmodel.breakegg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 砸金蛋记录：成交订单带来的一次砸金蛋机会及其结果。
 * smashed stays null or false until the egg is opened; amount is the prize in yuan.
 */
public class SmashGoldenEgg implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    // 订单号
    @Expose
    @SerializedName("orderNo")
    private String orderNo;

    // 砸出金额（元）
    @Expose
    @SerializedName("amount")
    private BigDecimal amount;

    // 金额档位
    @Expose
    @SerializedName("priceLevel")
    private Integer priceLevel;

    // 卖家姓名
    @Expose
    @SerializedName("sellerName")
    private String sellerName;

    // 卖家手机
    @Expose
    @SerializedName("sellerMobile")
    private String sellerMobile;

    // 是否已砸
    @Expose
    @SerializedName("smashed")
    private Boolean smashed;

    @Expose
    @SerializedName("userKey")
    private String userKey;

    // 门店名称
    @Expose
    @SerializedName("venderGroupName")
    private String venderGroupName;

    // 总账号名称
    @Expose
    @SerializedName("venderParentName")
    private String venderParentName;

    // Raw date string from the server.
    @Expose
    @SerializedName("createDt")
    private String createDt;

    public Integer getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * BigDecimal keeps the yuan amount as the exact decimal the server sent, with no binary
     * rounding.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public Integer getPriceLevel() {
        return priceLevel;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerMobile() {
        return sellerMobile;
    }

    /**
     * Null and false both mean unopened, so test with Boolean.TRUE.equals rather than unboxing.
     */
    public Boolean getSmashed() {
        return smashed;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getVenderGroupName() {
        return venderGroupName;
    }

    public String getVenderParentName() {
        return venderParentName;
    }

    /**
     * Returned unparsed, in whatever format the server sends.
     */
    public String getCreateDt() {
        return createDt;
    }
}
