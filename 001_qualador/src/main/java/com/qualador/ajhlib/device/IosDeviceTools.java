/*
 * Static helpers that drive command-line iOS tools and the usbmuxd2 daemon through CommandExecutor
 * and interpret their text output. Process checks run ps and read the name and state columns of
 * each line. Connection detection maps ideviceinfo messages and error codes to
 * Device.ConnectionState values. loadDeviceInfo gathers "key: value" lines from several
 * ideviceinfo queries into one list and copies the known keys into an IosDevice; checkIcloudBackup
 * runs the same backup probe on its own. installIpa wraps ideviceinstaller and turns its error
 * lines into a message string, where null means no problem was found.
 */
package com.qualador.ajhlib.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * IOS操作类
 */
public class IosDeviceTools {
    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(IosDeviceTools.class);
    private static List<Object> items = new ArrayList<>();
    private static boolean initialized = false;

    /**
     * Sends kill -9 for each ps line whose name column contains "iproxy" and whose state is S or
     * R; returns true if at least one kill was issued, not whether any kill succeeded.
     */
    public static boolean killIproxy() {
        boolean killed = false;
        CommandResult result = CommandExecutor.execute("ps");
        if (result.exitCode == 0 && result.output != null) {
            for (String it : result.output) {
                // Splits on a comma, a full-width comma or a run of whitespace and reads index 1
                // as the PID, 7 as the state and 8 as the name, so "root 512 1 0 0 0 0 S iproxy"
                // leads to "kill -9 512"; lines with fewer than nine fields are skipped.
                String[] words = it.split(",|，|\\s+");
                if (words != null && words.length >= 9) {
                    if (words[8] != null && words[8].contains("iproxy")) {
                        String status = words[7];
                        if (status != null && (status.equals("S") || status.equals("R"))) {
                            log.debug("iproxy is alive, kill it");
                            killed = true;
                            // Each match is killed inside the loop, so several matching processes
                            // are all killed in one call.
                            CommandExecutor.execute("kill -9 " + words[1]);
                        }
                    }
                }
            }

        }
        return killed;
    }

    /**
     * Uses the same ps parsing as killIproxy but only reports whether a usbmuxd2 process is in
     * state S or R.
     */
    public static boolean isUsbmuxd2Alive() {
        boolean alive = false;
        CommandResult result = CommandExecutor.execute("ps");
        log.debug("Result: " + result.output);
        log.debug("Error2: " + result.errors);
        if (result.exitCode == 0 && result.output != null) {
            for (String it : result.output) {
                String[] words = it.split(",|，|\\s+");
                if (words != null && words.length >= 9) {
                    if (words[8] != null && words[8].contains("usbmuxd2")) {
                        String status = words[7];
                        if (status != null && (status.equals("S") || status.equals("R"))) {
                            log.debug("usbmuxd2 is alive");
                            alive = true;
                        }
                    }
                }
            }

        }
        return alive;
    }

    /**
     * Treats the daemon as installed when running the binary with no arguments exits with 0; a
     * failure to run, including an su error, counts as not installed.
     */
    public static boolean isUsbmuxd2Installed() {
        CommandResult result = CommandExecutor.execute("/system/bin/usbmuxd2");
        return result.exitCode == 0;
    }

    public static boolean isUsbmuxd2Ready() {

        // The plain run happens only after the -X run exits with 0, and the exit status of
        // whichever command ran last decides the result.
        CommandResult result = CommandExecutor.execute("/system/bin/usbmuxd2 -X");
        if (result.exitCode == 0) {
            result = CommandExecutor.execute("/system/bin/usbmuxd2");
        }
        return result.exitCode == 0;
    }

    /**
     * Starts from NOT_PLUG_IN and returns it early whenever a "No device found" line appears.
     */
    public static Device.ConnectionState detectConnectionState() {
        Device.ConnectionState connectionState = Device.ConnectionState.NOT_PLUG_IN;
        CommandResult result = CommandExecutor.execute("/system/bin/ideviceinfo");
        // Exit 0 means ONLINE unless stdout still carries the no-device message.
        if (result.exitCode == 0) {
            // No device found, is it plugged in?
            if (result.output != null && result.output.size() > 0) {
                for (String message : result.output) {
                    if (message != null && message.contains("No device found, is it plugged in")) {
                        //未插入
                        return Device.ConnectionState.NOT_PLUG_IN;
                    }
                }
            }
            connectionState = Device.ConnectionState.ONLINE;
        } else {
            // Stderr is checked first; when it has lines, stdout is not examined, and if no
            // lockdownd line yields a number the result falls through to UNKNOWN.
            if (result.errors != null && result.errors.size() > 0) {
                //could not connect to lockdownd, error code -19
                for (String message : result.errors) {
                    if (message != null && message.contains("Could not connect to lockdownd, error code")) {
                        String error = UsbDeviceFilter.extractNumber(message);
                        if (error != null) {
                            // If the extracted value parses to -19 the state is AUTH; any other
                            // value gives UNKNOWN.
                            int code = Integer.parseInt(error);
                            log.debug("Error code is " + code);
                            if (code == -19) {
                                return Device.ConnectionState.AUTH;
                            } else {
                                return Device.ConnectionState.UNKNOWN;
                            }
                        }
                    }
                }
            } else if (result.output != null && result.output.size() > 0) {
                for (String message : result.output) {
                    if (message != null && message.contains("No device found, is it plugged in")) {
                        //未插入
                        return Device.ConnectionState.NOT_PLUG_IN;
                    }
                }
            }
            // Also reached when CommandExecutor hit an exception, because then both lists are
            // null.
            connectionState = Device.ConnectionState.UNKNOWN;
        }

        return connectionState;
    }

    /**
     * Returns true only when the backup setting could be classified, and sets the device's iCloud
     * flag only in those two cases.
     */
    public static boolean checkIcloudBackup(IosDevice device) {
        String cmd = null;
        CommandResult result = null;
        List<String> errorList = new ArrayList<String>();
        result = CommandExecutor.execute("/system/bin/ideviceinfo -q com.apple.mobile.backup");
        if (result.exitCode == 0 && result.output != null && result.output.size() > 0) {
            for (String pairs : result.output) {
                // Only lines that split on ": " into exactly two parts count; if several
                // CloudBackupEnabled lines appear, the last one picks the command.
                String[] keyValue = pairs.split(": ");
                if (keyValue != null && keyValue.length == 2) {
                    String key = keyValue[0];
                    String value = keyValue[1];
                    if (key.equals("CloudBackupEnabled")) {
                        // Any value other than "true", ignoring case, selects "cloud off".
                        if (value.equalsIgnoreCase("true")) {
                            cmd = "/system/bin/idevicebackup2 cloud on";
                        } else {
                            cmd = "/system/bin/idevicebackup2 cloud off";
                        }
                    }
                }
            }
            if (cmd != null) {
                result = CommandExecutor.execute(cmd);
                // An exit code of 0 from idevicebackup2 is taken to mean iCloud backup is enabled.
                if (result.exitCode == 0) {
                    log.debug("Detect it has set icloud");
                    device.setIcloudEnabled(true);
                    return true;
                } else {
                    boolean iCloudEnabled = false;
                    if (result.output != null) {
                        for (String it : result.output) {
                            // A stdout line beginning with "ErrorCode 1" marks the disabled case;
                            // stdout is searched here, not stderr.
                            if (it.startsWith("ErrorCode 1")) {
                                iCloudEnabled = true;
                                break;
                            }
                        }
                        if (iCloudEnabled) {
                            device.setIcloudEnabled(false);
                            log.debug("Detect it has not set icloud");
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Gathers pairs in a fixed order: the enclosure color query, the full ideviceinfo run, the
     * disk_usage domain, then the backup probe. The two middle queries must each exit 0, or
     * nothing is parsed and false is returned. The color and backup steps may fail without
     * stopping the rest.
     */
    public static boolean loadDeviceInfo(IosDevice device) {
        boolean ok = false;
        CommandResult result = null;
        List<String> infoList = new ArrayList<String>();
        result = CommandExecutor.execute("/system/bin/ideviceinfo -k DeviceEnclosureColor");
        if (result.exitCode == 0 && result.output != null && result.output.size() > 0) {
            if (!result.output.get(0).equals("unknown")) {
                // The bare value becomes a "DeviceEnclosureColor: value" line so the shared parse
                // loop below handles it; a value of "unknown" is dropped.
                infoList.add("DeviceEnclosureColor: " + result.output.get(0));
            }
        } else {
            log.debug("Cannot detect color");
        }
        result = CommandExecutor.execute("/system/bin/ideviceinfo");
        if (result.exitCode == 0) {
            // Output cannot be null here, because CommandExecutor sets exit code 0 only together
            // with both line lists.
            infoList.addAll(result.output);
            result = CommandExecutor.execute("/system/bin/ideviceinfo -q com.apple.disk_usage");
            if (result.exitCode == 0) {
                infoList.addAll(result.output);
                // Same classification as checkIcloudBackup, except that the outcome does not
                // affect the return value.
                result = CommandExecutor.execute("/system/bin/ideviceinfo -q com.apple.mobile.backup");
                if (result.exitCode == 0 && result.output != null && result.output.size() > 0) {
                    String cmd = null;
                    for (String pairs : result.output) {
                        String[] keyValue = pairs.split(": ");
                        if (keyValue != null && keyValue.length == 2) {
                            String key = keyValue[0];
                            String value = keyValue[1];
                            if (key.equals("CloudBackupEnabled")) {
                                if (value.equalsIgnoreCase("true")) {
                                    cmd = "/system/bin/idevicebackup2 cloud on";
                                } else {
                                    cmd = "/system/bin/idevicebackup2 cloud off";
                                }
                            }
                        }
                    }
                    if (cmd != null) {
                        result = CommandExecutor.execute(cmd);
                        if (result.exitCode == 0) {
                            log.debug("Detect it has set icloud");
                            device.setIcloudEnabled(true);
                        } else {
                            boolean iCloudEnabled = false;
                            if (result.output != null) {
                                for (String it : result.output) {
                                    if (it.startsWith("ErrorCode 1")) {
                                        iCloudEnabled = true;
                                        break;
                                    }
                                }
                                if (iCloudEnabled) {
                                    device.setIcloudEnabled(false);
                                    log.debug("Detect it has not set icloud");
                                }
                            }

                        }
                    }
                }
                // ok depends only on infoList having entries, not on any key being recognised.
                if (infoList.size() > 0) {
                    for (String pairs : infoList) {
                        // The list is read in insertion order, so a key seen later overwrites an
                        // earlier value; a DeviceEnclosureColor line from the full query would
                        // replace the one added first.
                        if (TextUtils.isEmpty(pairs)) {
                            continue;
                        }
                        // "SerialNumber: ABC" gives key "SerialNumber" and value "ABC"; a value
                        // that itself contains ": " splits into three or more parts and is
                        // skipped.
                        String[] keyValue = pairs.split(": ");
                        if (keyValue != null && keyValue.length == 2) {
                            String key = keyValue[0];
                            String value = keyValue[1];
                            log.debug("Key = " + key + ", value = " + value);
                            if (!TextUtils.isEmpty(key)) {
                                if (key.equals("BluetoothAddress")) {
                                    device.setBluetoothAddress(value);
                                } else if (key.equals("DeviceClass")) {
                                    // Reset to 0 first, so an unlisted class ends at 0 and not at
                                    // a stale value.
                                    device.setDeviceClass(0);
                                    if (value != null && value.equals("iPhone")) {
                                        device.setDeviceClass(1);
                                    } else if (value != null && value.equals("iPad")) {
                                        device.setDeviceClass(2);
                                    } else if (value != null && value.equals("iPod")) {
                                        device.setDeviceClass(3);
                                    }
                                } else if (key.equals("DeviceColor")) {

                                    if (value != null && value.equalsIgnoreCase("black")) {
                                        log.debug("XXX this = " + device);
                                        device.setDeviceColor("0x3B3B3C");
                                    } else if (value != null && value.equalsIgnoreCase("white")) {
                                        device.setDeviceColor("0xE1E4E3");
                                    } else {
                                        // Other colors are uppercased and "#" is replaced by "0x",
                                        // so "#e1e4e3" becomes "0xE1E4E3".
                                        String color = value.toUpperCase().replace("#", "0x");
                                        device.setDeviceColor(color);
                                    }
                                } else if (key.equals("DeviceEnclosureColor")) {
                                    String color = value.toUpperCase().replace("#", "0x");
                                    device.setEnclosureColor2(color);
                                } else if (key.equals("HardwareModel")) {
                                    device.setHardwareModel(value);
                                } else if (key.equals("InternationalMobileEquipmentIdentity")) {
                                    device.setEnclosureColor(value);
                                } else if (key.equals("MobileEquipmentIdentifier")) {
                                    device.setHardwareModelName(value);
                                } else if (key.equals("ModelNumber")) {
                                    device.setModelNumber(value);
                                } else if (key.equals("ProductType")) {
                                    device.setProductType(value);
                                } else if (key.equals("ProductVersion")) {
                                    device.setRegionInfo(value);
                                } else if (key.equals("RegionInfo")) {
                                    device.parseRegionInfo(value);
                                } else if (key.equals("SerialNumber")) {
                                    device.setSerialNumber(value);
                                } else if (key.equals("TelephonyCapability")) {
                                    if (value != null && value.equals("true")) {
                                        device.setTelephonyCapable(true);
                                    } else {
                                        device.setTelephonyCapable(false);
                                    }
                                } else if (key.equals("WiFiAddress")) {
                                    device.setWifiAddress(value);
                                } else if (key.equals("TotalDiskCapacity")) {
                                    // A value that Long.parseLong cannot read throws
                                    // NumberFormatException out of this method.
                                    device.setTotalDiskCapacity(Long.parseLong(value));
                                }
                            }
                        }

                    }
                    ok = true;
                }
                if (ok) {
                    log.debug("Device info: " + device);
                }

            }//ignore this error
        }//ignore this error
        return ok;
    }

    /**
     * Returns null when no problem was found; otherwise it returns a message: fixed text for a
     * missing file, or the error or output lines joined by List.toString.
     */
    public static String installIpa(String filePath, boolean isRemote) {
        String result = null;
        // 路径加单引号，避免被shell解释
        String quotedPath = "'" + String.valueOf(filePath).replace("'", "'\\''") + "'";
        CommandResult c = CommandExecutor.execute("/system/bin/ideviceinstaller -i " + quotedPath);
        int exitCode = c.exitCode;
        if (exitCode == 0) {
            if (c.errors == null || c.errors.size() == 0) {
                log.debug("Install success!");
            }
            if (c.errors != null) {
                // Starts true so that a list holding only WARNING lines leaves result null.
                boolean onlyWarnings = true;
                for (String errorLine : c.errors) {
                    log.debug("Error: " + errorLine);
                    // Warning lines are skipped; the first non-warning line ends the loop in every
                    // case.
                    if (errorLine.startsWith("WARNING")) {
                        continue;
                    } else {
                        onlyWarnings = false;
                    }

                    if (errorLine.contains("No such file or directory")) {
                        result = "文件不存在！";
                        break;
                    }
                    // 只检查第一条非警告信息
                    break;
                }

                // Any other first non-warning line returns the whole stderr list as text.
                if (!onlyWarnings && result == null) {
                    result = c.errors.toString();
                }
            }
        } else {
            // "Unknown" survives only when both lists are null, which happens after an exception
            // in CommandExecutor.
            result = "Unknown";
            log.debug("Install failed!");
            if (c.errors != null) {
                for (String it : c.errors) {
                    log.debug("STDOUT: " + it);
                }
                // Stderr is preferred over stdout when both are present.
                result = c.errors.toString();
            } else if (c.output != null) {
                for (String it : c.output) {
                    log.debug("STDERR: " + it);
                }
                result = c.output.toString();
            }
        }
        return result;
    }
}
