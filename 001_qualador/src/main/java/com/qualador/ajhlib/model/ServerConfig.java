package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.a.a.a.a_2;
import org.apache.a.a.a.b_2;
import org.apache.a.a.a.d_2;

/**
 * A named group of server URL entries. value starts as an empty list, so a fresh instance never
 * returns null from getValue unless setValue(null) is called.
 */
public class ServerConfig {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private List<ServerUrlInfo> value = new ArrayList<>();

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServerUrlInfo> getValue() {
        return this.value;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getValue, equals
     * and hashCode.
     */
    public void setValue(List<ServerUrlInfo> value) {
        this.value = value;
    }

    public String toString() {
        return d_2.c(this);
    }

    public int hashCode() {
        return new b_2().a(this.name).a(this.value).a();
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ServerConfig)) {
            return false;
        }
        ServerConfig rhs = (ServerConfig) other;
        return new a_2().a(this.name, rhs.name).a(this.value, rhs.value).a();
    }
}
