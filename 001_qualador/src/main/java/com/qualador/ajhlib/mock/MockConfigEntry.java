/*
 * Gson model for one mock configuration entry: a key matched against request class names, an asset
 * file name and an active flag.
 */
package com.qualador.ajhlib.mock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MockConfigEntry {
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("file")
    @Expose
    private String file;
    @SerializedName("active")
    @Expose
    private Boolean active;

    public String getKey() {
        return key;
    }

    public String getFile() {
        return file;
    }

    public Boolean getActive() {
        return active;
    }
}
