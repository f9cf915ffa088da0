/*
 * Holds the latest-version record read from JSON, with four strings that Gson fills from
 * snake_case keys. Equality, hashing and the debug string all cover exactly these four fields. Two
 * instances with the same four values, including matching nulls, are therefore equal and hash
 * alike, so they can be compared or deduplicated in sets and maps.
 */
package qualador.aijihui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 最新版本信息
 */
public class AppVersionInfo {
    @Expose
    @SerializedName("app_name")
    private String appName;
    @Expose
    @SerializedName("file_name")
    private String fileName;
    @Expose
    @SerializedName("url_base")
    private String urlBase;
    @Expose
    @SerializedName("version_name")
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Reflection lists every field by name and value, so a field added later shows up here
        // without any edit.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Must append the same fields that equals compares, or two equal objects could end up with
        // different hash codes.
        return new HashCodeBuilder()
                .append(appName)
                .append(fileName)
                .append(urlBase)
                .append(versionName)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false instead of throwing.
        if (!(obj instanceof AppVersionInfo)) {
            return false;
        }
        AppVersionInfo rhs = ((AppVersionInfo) obj);
        return new EqualsBuilder()
                .append(appName, rhs.appName)
                .append(fileName, rhs.fileName)
                .append(urlBase, rhs.urlBase)
                .append(versionName, rhs.versionName)
                .isEquals();
    }
}
