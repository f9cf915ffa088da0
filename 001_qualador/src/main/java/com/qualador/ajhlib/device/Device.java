/*
 * Holds the properties shared by iOS and Android devices: platform, connection state, model,
 * identifier and version numbers, plus fields that IosDeviceTools fills from device info output.
 * Subclasses fix the platform in their constructors. The connection state is set from outside, for
 * example from the value IosDeviceTools.detectConnectionState returns.
 */
package com.qualador.ajhlib.device;

/**
 * 设备基类
 * 声明所有ios和android设备的公用属性和方法
 *
 */
public class Device {
    /**
     * Starts as UNKNOWN until a subclass constructor or setPlatform replaces it.
     */
    protected Platform platform = Platform.UNKNOWN;
    protected ConnectionState connectionState = ConnectionState.UNKNOWN;
    protected String model;
    protected String udid;
    /**
     * Boxed, so it is null until set; callers that unbox it must handle null.
     */
    protected Integer majorVersion;
    protected Integer minorVersion;

    // ios属性
    protected String bluetoothAddress = null;
    protected String wifiAddress = null;
    protected String enclosureColor = null;
    protected String osVersion = null;
    protected String hardwareModel = null;
    protected String regionInfo = null;
    /**
     * Filled from the TotalDiskCapacity value parsed as a long; stays 0 if that key never appears.
     */
    protected long totalDiskCapacity = 0;
    protected long diskUsage = 0;
    protected boolean activated = false;
    protected boolean trusted = false;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    /**
     * Private and without a getter here; subclasses change it only through setState, which
     * IosDevice calls with the display name matched from the product type.
     */
    private String state = "UNKNOWN";

    public void setState(String state) {
        this.state = state;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setWifiAddress(String wifiAddress) {
        this.wifiAddress = wifiAddress;
    }

    public String getEnclosureColor() {
        return enclosureColor;
    }

    public void setEnclosureColor(String enclosureColor) {
        this.enclosureColor = enclosureColor;
    }
    /**
     * Writes the inherited hardwareModel field, which is separate from the field
     * IosDevice.setHardwareModel writes.
     */
    public void setHardwareModelName(String hardwareModel) {
        this.hardwareModel = hardwareModel;
    }

    public void setRegionInfo(String regionInfo) {
        this.regionInfo = regionInfo;
    }

    public void setTotalDiskCapacity(long totalDiskCapacity) {
        this.totalDiskCapacity = totalDiskCapacity;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public Integer getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(Integer majorVersion) {
        this.majorVersion = majorVersion;
    }

    public Integer getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(Integer minorVersion) {
        this.minorVersion = minorVersion;
    }

    /**
     * 连接类型
     * iOS设备连接显示状态
     * NotPlugIn：断开连接
     * Online：可用状态可以正常使用
     */
    public enum ConnectionState {
        NONE,
        NOT_PLUG_IN,
        UNKNOWN,
        OFFLINE,
        AUTH,
        ONLINE,
    }
    public enum Platform {
        UNKNOWN,
        ANDROID,
        IOS
    }
}
