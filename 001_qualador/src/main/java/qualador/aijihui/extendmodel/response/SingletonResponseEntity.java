/*
 * Wraps a JSON reply that carries one object: a status code, a message and a data field of type T.
 * Gson fills T only when the full parameterised type is known. With the raw type it leaves a
 * generic map there.
 */
package qualador.aijihui.extendmodel.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Retrofit 接口的返回包装：{code, resultMessage, data}。
 * code is read as a String and success is code.equals("200"); Gson turns a JSON number into the
 * String too. On failure resultMessage holds the text to show.
 */
public class SingletonResponseEntity<T> implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("resultMessage")
    private String resultMessage;

    /**
     * Null whenever the key is missing, whatever the code says, so check it before use.
     */
    @Expose
    @SerializedName("data")
    private T data;

    public String getCode() {
        return code;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public T getData() {
        return data;
    }
}
