/*
 * Static checks that sort an attached USB device and parse command output. An adb device is
 * recognised by an interface's class triple and an iOS one by its vendor id and product id range;
 * the text helpers scan package listings and error messages.
 */
package com.qualador.ajhlib.device;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * USB设备过滤工具类
 */
public class UsbDeviceFilter {
    /**
     * The adb interface is vendor specific class 0xFF with subclass 0x42 and protocol 1.
     */
    private static final int ADB_CLASS = 0xff;
    private static final int ADB_SUBCLASS = 0x42;
    private static final int ADB_PROTOCOL = 0x01;

    /**
     * Apple's vendor id; iPhone, iPad and iPod product ids that usbmuxd talks to lie in
     * 0x1290..0x12af.
     */
    private static final int APPLE_VENDOR_ID = 0x05ac;
    private static final int APPLE_PID_LOW = 0x1290;
    private static final int APPLE_PID_HIGH = 0x12af;

    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    public static boolean isAdbDevice(UsbDevice device) {
        if (device == null) {
            return false;
        }
        // One matching interface is enough, so a composite device that also exposes other
        // interfaces still counts.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == ADB_CLASS
                    && usbInterface.getInterfaceSubclass() == ADB_SUBCLASS
                    && usbInterface.getInterfaceProtocol() == ADB_PROTOCOL) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIosDevice(UsbDevice device) {
        if (device == null) {
            return false;
        }
        int productId = device.getProductId();
        // Both bounds are inclusive, so 0x1290 and 0x12af themselves match.
        return device.getVendorId() == APPLE_VENDOR_ID
                && productId >= APPLE_PID_LOW && productId <= APPLE_PID_HIGH;
    }

    /**
     * True when a line of the package listing names pkg as a whole word, as in
     * "package:com.x" (pm) or "com.x, "1.0", "X"" (ideviceinstaller). A null listing is false.
     */
    public static boolean containsPackage(List<String> output, String pkg) {
        if (output == null || pkg == null) {
            return false;
        }
        // The package name is quoted, so its dots match only dots. The delimiters on both sides
        // stop "com.x" from matching inside "com.x.y" or "acom.x".
        Pattern pattern = Pattern.compile("(^|[\\s:=,\"])" + Pattern.quote(pkg) + "($|[\\s,\"])");
        for (String line : output) {
            // Each line is trimmed first, so leading or trailing spaces do not hide a match at the
            // start or end of the line.
            if (line != null && pattern.matcher(line.trim()).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first integer in the text, with its sign: "error code -19" gives "-19". Null when the
     * text has no digits.
     */
    public static String extractNumber(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = NUMBER.matcher(text);
        // The pattern accepts a minus sign only directly before the digits, so "v2-3" gives "2".
        return matcher.find() ? matcher.group() : null;
    }
}
