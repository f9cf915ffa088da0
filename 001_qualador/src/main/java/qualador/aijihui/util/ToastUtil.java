/*
 * Extends AppUtils with a helper that picks the longest digit run from a string, and with a check
 * of the configured channel id against the Apple channel value.
 */
package qualador.aijihui.util;

import qualador.aijihui.constant.ChannelType;

import com.qualador.ajhlib.util.BaseConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToastUtil extends com.qualador.ajhlib.util.AppUtils {

    /** 返回字符串中最长的数字串, 长度相同时取靠后的一个 */
    public static String extractLongestNumber(String s) {
        Matcher matcher = Pattern.compile("\\d+").matcher(s);
        String longest = null;

        while (matcher.find()) {
            String cur = matcher.group(0);
            // Using >= lets a later run win ties: "a12b34c5" gives "34", and a string with no
            // digits gives null.
            if (longest == null || cur.length() >= longest.length()) {
                longest = cur;
            }
        }
        return longest;
    }

    public static boolean isNotAppleChannel(){
        // The key is read with a default of 0, so the result is true unless the stored id equals
        // the Apple channel value.
        return BaseConfig.getInt2("CHANNEL_ID", 0) != ChannelType.AIJIHUI_APPLE.getValue();
    }

}
