/*
 * Gson-bound trade with eight @Expose fields, including a nested User and a list of
 * RecycleTradeItem entries. It declares no accessors, so the fields are reached only through Gson
 * or other reflective code.
 */
package qualador.aijihui.extendmodel.inquiry;

import qualador.aijihui.extendmodel.common.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecycleTrade implements Serializable {
    /**
     * status : 2
     * sumPrice : 100
     * tradeItemCount : 1
     * validItemCount : 1
     */
    @Expose
    @SerializedName("tradeNo")
    private String tradeNo;


    @Expose
    @SerializedName("status")
    private Integer status;


    @Expose
    @SerializedName("sumPrice")
    private Integer sumPrice;


    @Expose
    @SerializedName("tradeItemCount")
    private Integer tradeItemCount;

    @Expose
    @SerializedName("validItemCount")
    private Integer validItemCount;

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("createDt")
    private String createDt;

    /**
     * Starts as an empty ArrayList, so a trade built without items still has a non-null list; an
     * explicit JSON null for tradeItems overwrites it with null.
     */
    @Expose
    @SerializedName("tradeItems")
    private List<RecycleTradeItem> tradeItems = new ArrayList<RecycleTradeItem>();

}
