/*
 * Maps numeric error codes to fixed user-facing messages kept in a static SparseArray. getMessage
 * fills the table on first use and then looks the code up, returning null for any code not in the
 * table. The mode constants are plain public ints.
 */
package com.qualador.ajhlib.util;

import android.util.SparseArray;

public class ErrorMessages {
    private static SparseArray<String> errorMessages = new SparseArray<>();
    private static boolean initialized = false;

    public static int modeNone = 0;
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int modeThree = 3;
    public static int modeFour = 4;
    public static int modeFive = 5;
    public static int modeSix = 6;
    public static int modeSeven = 7;
    public static int modeEight = 8;
    public static int modeNine = 9;
    public static int modeDefault = 0;
    public static int modeLast = 3;

    public static void initMessages() {
        // The flag makes the puts happen once, however often getMessage is called.
        if (!initialized) {
            errorMessages.put(100001, "未知错误");
            errorMessages.put(100002, "网络或服务器错误");
            errorMessages.put(100003, "访问服务器超时");
            errorMessages.put(100004, "服务器错误");
            errorMessages.put(100005, "网络错误");

            errorMessages.put(100007, "不支持该型号");
            errorMessages.put(100008, "服务器返回的数据格式错误");

            initialized = true;
        }
    }

    public static String getMessage(int errorCode) {
        initMessages();

        // Returns null for codes outside the table, for example 100006, which is skipped above.
        return errorMessages.get(errorCode);
    }
}
