/*
 * Wraps a JSON reply that returns a list: a status code string, a message and a data array of T.
 * Gson can build T objects only when the full parameterised type reaches it, as from a declared
 * Retrofit return type. With the raw type the elements come back as generic maps.
 */
package qualador.aijihui.extendmodel.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Retrofit 接口的列表返回包装：{code, resultMessage, data:[...]}。
 * Success is code.equals("200"), as in SingletonResponseEntity.
 */
public class ListResponseEntity<T> implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("resultMessage")
    private String resultMessage;

    /**
     * Null when the reply has no data key, so check it before iterating, even when the code
     * reports success.
     */
    @Expose
    @SerializedName("data")
    private List<T> data;

    public String getCode() {
        return code;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public List<T> getData() {
        return data;
    }
}
