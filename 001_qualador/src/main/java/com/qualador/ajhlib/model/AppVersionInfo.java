/*
 * Maps a JSON object with app name, file name, base URL and version name onto four strings through
 * Gson. The Commons Lang builders give it value semantics: two instances are equal when all four
 * strings match, nulls included.
 */
package com.qualador.ajhlib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class AppVersionInfo {

    @SerializedName("app_name")
    @Expose
    private String appName;
    @SerializedName("file_name")
    @Expose
    private String fileName;
    @SerializedName("url_base")
    @Expose
    private String urlBase;
    @SerializedName("version_name")
    @Expose
    private String versionName;

    /**
     * 
     * @return
     *     The appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 
     * @param appName
     *     The app_name
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 
     * @return
     *     The fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 
     * @param fileName
     *     The file_name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 
     * @return
     *     The urlBase
     */
    public String getUrlBase() {
        return urlBase;
    }

    /**
     * 
     * @param urlBase
     *     The url_base
     */
    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    /**
     * 
     * @return
     *     The versionName
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * 
     * @param versionName
     *     The version_name
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Reflection prints every field by name, so new fields appear here without edits.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Must append the same fields as equals so that equal objects hash equally; add any new
        // field to both.
        return new HashCodeBuilder().append(appName).append(fileName).append(urlBase).append(versionName).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Rejects null and other types before the cast below.
        if ((other instanceof AppVersionInfo) == false) {
            return false;
        }
        AppVersionInfo rhs = ((AppVersionInfo) other);
        // Compares field by field with null-safe equality, so two null versionNames count as
        // equal.
        return new EqualsBuilder().append(appName, rhs.appName).append(fileName, rhs.fileName).append(urlBase, rhs.urlBase).append(versionName, rhs.versionName).isEquals();
    }

}
