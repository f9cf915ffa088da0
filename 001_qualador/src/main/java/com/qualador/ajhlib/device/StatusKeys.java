/*
 * Turns test result keys into distinct bit flags, so callers can combine tests with | and check
 * one with &. For example, GSENSOR | WLAN is 9.
 */
package com.qualador.ajhlib.device;

/**
 * 检测项标志位
 * One bit per device test, so a set of tests fits in one int mask.
 */
public class StatusKeys {
    /**
     * Each flag is a distinct power of two from 1 to 1 << 14, so all fifteen fit in the low bits
     * of an int and never overlap.
     */
    public static final int GSENSOR = 1;
    public static final int COMPASS = 1 << 1;
    public static final int VIBRATOR = 1 << 2;
    public static final int WLAN = 1 << 3;
    public static final int MIC_AND_SPEAKER = 1 << 4;
    public static final int SIM_CARD = 1 << 5;
    public static final int GPS = 1 << 6;
    public static final int BLUETOOTH = 1 << 7;
    public static final int P_SENSOR = 1 << 8;
    public static final int USB_CHARGING = 1 << 9;
    public static final int FRONT_CAMERA = 1 << 10;
    public static final int BACK_CAMERA = 1 << 11;
    public static final int TOUCH_SCREEN = 1 << 12;
    public static final int SCREEN = 1 << 13;
    public static final int FLASH_LIGHT = 1 << 14;

    /**
     * Maps an AppProperty json key to its flag; keys without a test item, or null, give 0.
     */
    public static int getStatusFlag(String jsonKey) {
        if (jsonKey == null) {
            return 0;
        }
        // Matching is exact and case sensitive, so "gsensor" or " GSensor" falls through to 0.
        // Some keys differ from the flag names: "WIFI" gives WLAN, "Telephony" gives SIM_CARD and
        // "MainCamera" gives BACK_CAMERA.
        if (jsonKey.equals("GSensor")) {
            return GSENSOR;
        } else if (jsonKey.equals("Compass")) {
            return COMPASS;
        } else if (jsonKey.equals("Vibrator")) {
            return VIBRATOR;
        } else if (jsonKey.equals("WIFI")) {
            return WLAN;
        } else if (jsonKey.equals("MicAndSpeaker")) {
            return MIC_AND_SPEAKER;
        } else if (jsonKey.equals("Telephony")) {
            return SIM_CARD;
        } else if (jsonKey.equals("GPS")) {
            return GPS;
        } else if (jsonKey.equals("Bluetooth")) {
            return BLUETOOTH;
        } else if (jsonKey.equals("PSensor")) {
            return P_SENSOR;
        } else if (jsonKey.equals("USBCharge")) {
            return USB_CHARGING;
        } else if (jsonKey.equals("FrontCamera")) {
            return FRONT_CAMERA;
        } else if (jsonKey.equals("MainCamera")) {
            return BACK_CAMERA;
        } else if (jsonKey.equals("TouchScreen")) {
            return TOUCH_SCREEN;
        } else if (jsonKey.equals("Screen")) {
            return SCREEN;
        } else if (jsonKey.equals("FlashLight")) {
            return FLASH_LIGHT;
        }
        // 0 is never a flag, so callers can read it as "not a test item"; AppUtils.resolveStatus
        // compares this result with a flag.
        return 0;
    }
}
