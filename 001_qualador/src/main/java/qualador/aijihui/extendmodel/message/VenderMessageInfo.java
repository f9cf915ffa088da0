/*
 * Holds one message addressed to a vender, mapped field by field to JSON through Gson. Each
 * @SerializedName fixes the JSON key, and @Expose keeps the field in play when Gson is built to
 * skip unannotated fields. Callers fill an instance through the setters, or let Gson fill it by
 * reflection, then read it back through the getters. No method checks, converts or defaults a
 * value, so every field is null until set.
 */
package qualador.aijihui.extendmodel.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field makes instances serialized earlier unreadable.
 */
public class VenderMessageInfo implements Serializable{
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("venderType")
    private Integer venderType;

    @Expose
    @SerializedName("venderId")
    private Integer venderId;

    @Expose
    @SerializedName("venderParentId")
    private Integer venderParentId;

    /**
     * createDt and readDt stay raw strings, so their date format is whatever the JSON producer
     * sends and nothing here parses or orders them.
     */
    @Expose
    @SerializedName("createDt")
    private String createDt;

    @Expose
    @SerializedName("readDt")
    private String readDt;

    @Expose
    @SerializedName("messageType")
    private Integer messageType;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("status")
    private Integer status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getVenderType() {
        return venderType;
    }

    public void setVenderType(Integer venderType) {
        this.venderType = venderType;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Integer getVenderParentId() {
        return venderParentId;
    }

    public void setVenderParentId(Integer venderParentId) {
        this.venderParentId = venderParentId;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getReadDt() {
        return readDt;
    }

    public void setReadDt(String readDt) {
        this.readDt = readDt;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
