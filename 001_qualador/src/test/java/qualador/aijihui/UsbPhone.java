/*
 * Simulates plugging a phone into USB, using a description file of "key: value" lines. attach()
 * copies the description to target/usb/phone, where the root shell script reads it, and registers
 * a UsbDevice with the shadow USB manager. When the description has a usb.adb serial, attach()
 * also hands that serial to a process-wide AdbServer. It stores the shell and adb paths in the
 * app's preferences, and detach() undoes the file, adb and USB steps for one phone.
 */
package qualador.aijihui;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import device.AdbServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A stand-in phone on the USB port: its description (stubs/device/NAME) where the root shell stand-in
 * stubs/device/su reads it, its USB ids in Robolectric's USB manager and, for an Android phone (usb.adb: SERIAL),
 * its serial in the adb server stand-in. The root shell and adb settings point at the stand-ins.
 */
public class UsbPhone {
    private static final File PORT = new File("target/usb");
    /**
     * The shell command passes the port directory as its argument, and that directory is where
     * attach() places the phone file.
     */
    private static final String SHELL = "sh " + new File("stubs/device/su").getAbsolutePath() + " " + PORT.getAbsolutePath();
    /** One for the process, as ddmlib reads its port once. */
    private static AdbServer adb;
    private final UsbDevice device;

    private UsbPhone(UsbDevice device) {
        this.device = device;
    }

    public static UsbPhone attach(String name) throws IOException {
        File description = new File("stubs/device/" + name);
        List<String> lines = Files.readAllLines(description.toPath());
        PORT.mkdirs();
        Files.copy(description.toPath(), new File(PORT, "phone").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The server and the ANDROID_ADB_SERVER_PORT property are set only on the first attach;
        // later phones reuse them.
        if (adb == null) {
            adb = new AdbServer(SHELL);
            System.setProperty("ANDROID_ADB_SERVER_PORT", String.valueOf(adb.port()));
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SU_PATH", SHELL)
                .putString("ADB_PATH", new File("stubs/device/adb").getAbsolutePath())
                .commit();
        String serial = value(lines, "usb.adb");
        // A description with no usb.adb line gets a configuration with no interfaces, so the
        // device shows no adb interface.
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        // the adb interface: vendor class 0xff, subclass 0x42, protocol 1
        configuration.setInterfaces(serial == null ? new Parcelable[0]
                : new Parcelable[] {new UsbInterface(0, 0, "ADB Interface", 0xff, 0x42, 1)});
        // Integer.decode accepts vendor and product ids written in decimal or as 0x-prefixed hex.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", Integer.decode(value(lines, "usb.vendor")),
                Integer.decode(value(lines, "usb.product")), 0, 0, 0, null, name, "1.0",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return null;
                    }
                });
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        if (serial != null) {
            adb.attach(serial);
        }
        return new UsbPhone(device);
    }

    public void detach() {
        new File(PORT, "phone").delete();
        adb.detach();
        shadowOf(usbManager()).removeUsbDevice(device);
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /**
     * Returns the text after the first line that starts with the key plus a colon and a space; for
     * example, "usb.adb: ABC1" gives "ABC1". Returns null when no line matches.
     */
    private static String value(List<String> lines, String key) {
        for (String line : lines) {
            if (line.startsWith(key + ": ")) {
                return line.substring(key.length() + 2);
            }
        }
        return null;
    }
}
