/*
 * Holds one product entry read by Gson from a search result list: id, display name and image
 * location. There are no setters, so the values come only from the parsed JSON.
 */
package qualador.aijihui.extendmodel.inquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品（机型），ProductSearchRequest 的列表项。image is an absolute image URL.
 * Different from com.qualador.ajhlib.model.ProductInfo.
 */
public class Product implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Returned exactly as received; nothing here checks or rewrites the value.
     */
    @Expose
    @SerializedName("image")
    private String image;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
