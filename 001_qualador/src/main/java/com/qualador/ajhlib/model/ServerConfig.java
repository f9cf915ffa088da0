/*
 * Named list of server URL entries that Gson reads from JSON: name maps the "name" key, and value
 * holds the "value" array as ServerUrlInfo objects. Equality and hashing cover both fields and
 * compare the list element by element.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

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

    /**
     * Returns the stored list itself, so any change made through it also changes this object's
     * equality and hash.
     */
    public List<ServerUrlInfo> getValue() {
        return this.value;
    }

    public void setValue(List<ServerUrlInfo> value) {
        this.value = value;
    }

    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public int hashCode() {
        return new HashCodeBuilder().append(this.name).append(this.value).toHashCode();
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ServerConfig)) {
            return false;
        }
        ServerConfig rhs = (ServerConfig) other;
        return new EqualsBuilder().append(this.name, rhs.name).append(this.value, rhs.value).isEquals();
    }
}
