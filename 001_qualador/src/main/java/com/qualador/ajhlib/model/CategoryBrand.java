/*
 * A Serializable Gson model read from JSON by field name; getOrder returns the boxed value, which
 * is null when the key is missing.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A brand within a category, sorted by order (CategoryBrandComparator, descending).
 */
public class CategoryBrand implements Serializable {

    // 排序；the comparator unboxes it, so it must be present
    @Expose
    @SerializedName("order")
    private Integer order;

    public Integer getOrder() {
        return order;
    }
}
