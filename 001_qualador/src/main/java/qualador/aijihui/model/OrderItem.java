/*
 * Holds one cart line: product, category, name, image, status code, amounts, IMEI text and remark.
 * Unlike the response models it has setters for most fields, so code fills it field by field
 * before Gson writes it out under the snake_case keys from @SerializedName. productAmount and
 * remark have no setters, so on an item built this way they stay null unless Gson reads them from
 * JSON.
 */
package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 购物车（OrderCarItem.trades）里的一件商品。Built on the client by DataManager.addToCart,
 * never parsed from a response; keys follow OrderCarItem's snake_case.
 * status: 8 for a new cart item, 131072 once cancelled (batch verify skips it); items in 8, 16
 * or 2 can still be edited.
 */
public class OrderItem implements Serializable {

    // Client-generated (ToastUtil.generateId); compare with equals or intValue.
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("id_product")
    private Integer idProduct;

    @Expose
    @SerializedName("id_category")
    private Integer idCategory;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Status codes are plain Integers with no enum. Compare them with equals or intValue, because
     * == between two Integer objects above 127, such as 131072, compares references.
     */
    @Expose
    @SerializedName("status")
    private Integer status;

    // Price set on the item; OrderCarItem moves its sum by the change.
    @Expose
    @SerializedName("amount")
    private Integer amount;

    // Quoted price; null until quoted.
    @Expose
    @SerializedName("product_amount")
    private Integer productAmount;

    // 串号
    @Expose
    @SerializedName("imei_str")
    private String imeiStr;

    @Expose
    @SerializedName("remark")
    private String remark;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(Integer idProduct) {
        this.idProduct = idProduct;
    }

    public Integer getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(Integer idCategory) {
        this.idCategory = idCategory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Neither the getter nor the setter validates the value. A null amount unboxed into a sum
     * throws, so it must be set before any total is computed.
     */
    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    /**
     * There is no setter, so this value changes only through deserialization.
     */
    public Integer getProductAmount() {
        return productAmount;
    }

    public String getImeiStr() {
        return imeiStr;
    }

    /**
     * Stored as given; no format or length check on the IMEI text happens here.
     */
    public void setImeiStr(String imeiStr) {
        this.imeiStr = imeiStr;
    }

    public String getRemark() {
        return remark;
    }
}
