/*
 * A Gson model of a brand with a boxed id and a name. Either one is null when the JSON leaves it
 * out; AppUtils.joinIntegers(Manufactor) checks the id for that.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 品牌，as returned under "manufactor" by the property and percentage requests.
 * Not the same class as qualador.aijihui.extendmodel.common.Manufacturer.
 */
public class Manufactor implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
