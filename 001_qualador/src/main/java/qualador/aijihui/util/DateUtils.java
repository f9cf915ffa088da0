/*
 * Date helpers. formatDuration turns a millisecond count into an hours:minutes:seconds string.
 * getDatePattern supplies the fixed yyyy-MM-dd pattern from which dateTimePattern is built during
 * class initialisation.
 */
package qualador.aijihui.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * 日期工具类
 *
 */
public class DateUtils {

    private static Logger log = Logger.getLogger(DateUtils.class);

    /**
     * The date pattern that is used for conversion.
     */
    private static String cachedPattern;

    /**
     * The Constant TIME.
     */
    private static String timePattern = "HH:mm:ss";

    /**
     * The calendar.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * 日期时间格式（带毫秒）
     */
    public static final String dateTimePattern = getDatePattern() + " " + "HH:mm:ss.S";

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * timeFormat uses timePattern, which is initialised earlier in the class, so its value is
     * already set when this line runs.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);

    /**
     * The Constant date_time_format.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 格式化生成时间段
     *
     * @param diff 毫秒数
     * @return HH:mm:ss 格式的时间段
     */
    public static String formatDuration(long diff) {
        // Whole hours are taken first, then minutes and seconds from what remains, and leftover
        // milliseconds are dropped. For example, 3,723,500 ms gives 1 h, 2 min and 3 s, so the
        // result is "01:02:03".
        long msPerHour = 3600 * 1000;
        long msPerMinute = 60 * 1000;
        long msPerSecond = 1000;

        long hours = diff / msPerHour;
        long minutes = (diff - hours * msPerHour) / msPerMinute;
        long seconds = (diff - hours * msPerHour - minutes * msPerMinute) / msPerSecond;

        // Only values below 10 are padded, and hours are not capped, so 100 hours prints as
        // "100:00:00".
        String hhStr = hours < 10 ? "0" + hours : "" + hours;
        String mmStr = minutes < 10 ? "0" + minutes : "" + minutes;
        String ssStr = seconds < 10 ? "0" + seconds : "" + seconds;

        return hhStr + ":" + mmStr + ":" + ssStr;
    }

    /**
     * @return 固定返回yyyy-MM-dd
     */
    public static synchronized String getDatePattern() {
        // Always sets the cached pattern to yyyy-MM-dd before returning it. dateTimePattern relies
        // on this call during static initialisation, which gives it yyyy-MM-dd HH:mm:ss.S.
        cachedPattern = "yyyy-MM-dd";

        return cachedPattern;
    }


}
