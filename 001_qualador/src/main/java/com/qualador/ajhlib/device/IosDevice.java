/*
 * Holds iOS-specific data on top of the Device base fields, filled mostly by
 * IosDeviceTools.loadDeviceInfo from key/value output. Setting the product type also looks it up
 * in a fixed table and stores the matching display name as the base class state. Some values live
 * in fields here next to similarly named base fields, so the setter called decides which field
 * receives a value.
 */
package com.qualador.ajhlib.device;

import android.text.TextUtils;

/**
 * IOS设备类
 */
public class IosDevice extends Device {

    /**
     * Flat list of pairs: each even index holds a product type and the next odd index its display
     * name, so the length must stay even.
     */
    private static final String[] modelNames =
            {"iPad1,1", "iPad", "iPad2,1", "iPad 2", "iPad2,2", "iPad 2", "iPad2,3", "iPad 2", "iPad2,4", "iPad 2",
                    "iPad3,1", "iPad 3", "iPad3,2", "iPad 3", "iPad3,3", "iPad 3", "iPad3,4", "iPad 4", "iPad3,5",
                    "iPad 4", "iPad3,6", "iPad 4", "iPad4,1", "iPad Air", "iPad4,2", "iPad Air", "iPad4,3",
                    "iPad Air", "iPad5,3", "iPad Air 2", "iPad5,4", "iPad Air 2",

                    "iPad2,5", "iPad mini 1G", "iPad2,6", "iPad mini 1G", "iPad2,7", "iPad mini 1G",
                    "iPad4,4", "iPad mini 2", "iPad4,5", "iPad mini 2", "iPad4,6", "iPad mini 2",
                    "iPad4,7", "iPad mini 3", "iPad4,8", "iPad mini 3", "iPad4,9", "iPad mini 3",

                    "iPhone1,1", "iPhone", "iPhone1,2", "iPhone 3G", "iPhone2,1", "iPhone 3GS",
                    "iPhone3,1", "iPhone 4", "iPhone3,2", "iPhone 4", "iPhone3,3", "iPhone 4",
                    "iPhone4,1", "iPhone 4S",
                    "iPhone5,1", "iPhone 5", "iPhone5,2", "iPhone 5", "iPhone5,3", "iPhone 5c",
                    "iPhone5,3", "iPhone 5c", "iPhone6,1", "iPhone 5s", "iPhone6,2", "iPhone 5s",
                    "iPhone7,2", "iPhone 6", "iPhone7,1", "iPhone 6 Plus",

                    "iPod1,1", "iPod touch", "iPod2,1", "iPod touch 2G", "iPod3,1", "iPod touch 3G",
                    "iPod4,1", "iPod touch 4G", "iPod5,1", "iPod touch 5G", "iPod7,1", "iPod touch 6G"};
    private String productType;


    public void setDeviceColor(String deviceColor) {
        this.deviceColor = deviceColor;
    }

    private String deviceColor = null;
    private String enclosureColorValue = null;
    /**
     * Class code taken from DeviceClass: 0 by default or for an unrecognised value, 1 for iPhone,
     * 2 for iPad, 3 for iPod.
     */
    private int deviceClass = 0;
    private String hardwareModelValue = null;
    private String modelNumber = null;
    private String regionCode = null;
    private String serialNumber = null;
    private boolean telephonyCapable = false;
    /**
     * Boxed, so null means neither outcome has been detected; the iCloud backup check in
     * IosDeviceTools sets it to true or false.
     */
    private Boolean icloudEnabled = null;
    private String cloudBackupState = null;
    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public void setDeviceClass(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    /**
     * Writes this class's hardwareModelValue; the inherited setHardwareModelName writes the base
     * field hardwareModel instead.
     */
    public void setHardwareModel(String hardwareModelValue) {
        this.hardwareModelValue = hardwareModelValue;
    }


    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void parseRegionInfo(String regionInfo) {
        if (!TextUtils.isEmpty(regionInfo)) {
            // The part before the first slash becomes regionCode, so "LL/A" gives "LL"; input "/"
            // splits to an empty array and leaves regionCode unchanged.
            String[] result = regionInfo.split("/");
            if (result != null && result.length > 0) {
                this.regionCode = result[0];
            }
        }
    }

    public void setTelephonyCapable(boolean telephonyCapable) {
        this.telephonyCapable = telephonyCapable;
    }

    public void setIcloudEnabled(Boolean icloudEnabled) {
        this.icloudEnabled = icloudEnabled;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Walks the pairs two at a time and calls setState for each key equal to productType, so
     * "iPhone7,2" gives state "iPhone 6"; with no match, state keeps its previous value.
     */
    public void setProductType(String productType) {
        this.productType = productType;
        String modelState = null;
        for (int index = 0; index < modelNames.length; index += 2) {
            if (modelNames[index] == null) {
                continue;
            }
            if (modelNames[index].equals(productType)) {
                modelState = modelNames[index + 1];
                setState(modelState);
            }
        }
    }


    public String getCloudBackupState() {
        return this.cloudBackupState;
    }

    @Override
    public String toString() {
        // Lists the object's fields by reflection, so new fields appear in the output with no
        // change here.
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Only deviceColor and deviceClass feed the hash.
        return new org.apache.commons.lang3.builder.HashCodeBuilder().append(this.deviceColor).append(this.deviceClass).toHashCode();
    }


    /**
     * Stores into this class's enclosureColorValue, not the inherited enclosureColor that
     * setEnclosureColor writes.
     */
    public void setEnclosureColor2(String color) {
        this.enclosureColorValue = color;

    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
