/*
 * A Gson model of one SKU that holds its id and the raw value id string, which is left unparsed
 * here. Both getters return null when the JSON lacks the key.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product SKU (SkuRequest). skuValueIds lists its property value ids separated by ";",
 * e.g. "101;205;".
 */
public class SKU implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("skuValueIds")
    private String skuValueIds;

    public Integer getId() {
        return id;
    }

    public String getSkuValueIds() {
        return skuValueIds;
    }
}
