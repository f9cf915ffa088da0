/*
 * Device subtype whose constructor only marks its platform as ANDROID.
 */
package com.qualador.ajhlib.device;

/**
 * Android设备类
 */
public class AndroidDevice extends Device {
    public AndroidDevice() {
        super();
        platform = Platform.ANDROID;
    }
}
