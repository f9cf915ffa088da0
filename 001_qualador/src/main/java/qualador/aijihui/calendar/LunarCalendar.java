/*
 * Labels each day cell of a calendar with a lunar day, a lunar month name or a solar term.
 * getLunarDate normalizes the date, converts it through ICU's ChineseCalendar and computes the
 * term from two sun longitudes a day apart. It keeps its results in fields, so getLunarDay and
 * getSolarTerm must follow it and describe only its latest call. The two calendars are reused
 * across calls.
 */
package qualador.aijihui.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历计算
 * Converts a solar date to the Chinese lunar date (ICU's astronomical Chinese calendar) and finds
 * the 24 solar terms from the sun's apparent longitude, in China time (UTC+8). getLunarDate
 * remembers the last converted date; lunarMonth, getLunarDay and getSolarTerm report on it.
 */
public class LunarCalendar {
  private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九",
      "十", "冬", "腊"};
  private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
  private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
  /**
   * Term names by the sun's longitude in steps of 15 degrees, from 0 (春分).
   */
  private static final String[] SOLAR_TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种",
      "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪",
      "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};

  private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  /**
   * Lunar month (1-12) of the last converted date, 0 before any conversion.
   */
  public int lunarMonth = 0;
  private boolean leapMonth = false;
  private int lunarDay = 0;
  private int solarYear = 0;
  private String solarTerm = "";

  /**
   * Both calendars run in UTC on the same millis, so the date the caller gives is the date
   * converted, whatever the device's zone.
   */
  private final ChineseCalendar chinese = new ChineseCalendar(android.icu.util.TimeZone.GMT_ZONE);
  private final GregorianCalendar solar = new GregorianCalendar(UTC);

  public LunarCalendar() {
    // Lenient fields let month 0 or 13 and overflowing days roll over, e.g. (2024, 13, 5) becomes
    // 5 January 2025.
    solar.setLenient(true);
  }

  /**
   * Label for one calendar cell. month is 1-12 but may run one past either end (0 is December of
   * the year before, 13 January of the next), and day may run past the month's end the same way.
   * Unless dayOnly is set, a solar term day shows the term and the first day of a lunar month
   * shows the month name.
   */
  public String getLunarDate(int year, int month, int day, boolean dayOnly) {
    solar.clear();
    solar.set(year, month - 1, day, 0, 0, 0);
    long millis = solar.getTimeInMillis();
    // Read after normalization, so the example above gives solarYear 2025.
    solarYear = solar.get(Calendar.YEAR);

    chinese.setTimeInMillis(millis);
    // ICU months count from 0; a leap month keeps its base month's number and sets IS_LEAP_MONTH
    // instead.
    lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
    leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
    solarTerm = findSolarTerm(millis);

    if (dayOnly) {
      return dayName(lunarDay);
    }
    // A term outranks the month name when it falls on the first of a month.
    if (solarTerm.length() > 0) {
      return solarTerm;
    }
    if (lunarDay == 1) {
      return monthName();
    }
    return dayName(lunarDay);
  }

  /**
   * Month and day of the last converted date, e.g. 闰四月初五; empty when that date was not in
   * the given solar year.
   */
  public String getLunarDay(int year) {
    if (lunarMonth == 0 || year != solarYear) {
      return "";
    }
    return monthName() + dayName(lunarDay);
  }

  /**
   * The solar term falling on the last converted date; empty when there is none or the date was
   * not in the given solar year.
   */
  public String getSolarTerm(int year) {
    return year == solarYear ? solarTerm : "";
  }

  private String monthName() {
    return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
  }

  private static String dayName(int day) {
    if (day == 10) {
      return "初十";
    }
    if (day == 20) {
      return "二十";
    }
    if (day == 30) {
      return "三十";
    }
    // Days 10, 20 and 30 are handled above because day % 10 would be 0 and the index -1; e.g. 21
    // gives 廿 and 一.
    return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
  }

  /**
   * A term falls on a day when the sun's longitude passes a multiple of 15 degrees between that
   * day's midnight and the next, China time. utcMidnight is 00:00 UTC of the date.
   */
  private static String findSolarTerm(long utcMidnight) {
    // 2440587.5 is the Julian day of the Unix epoch, and subtracting 8 hours moves 00:00 UTC back
    // to 00:00 China time, i.e. 16:00 UTC the day before.
    double jdStart = utcMidnight / 86400000.0 + 2440587.5 - 8.0 / 24.0;
    int start = (int) Math.floor(sunLongitude(jdStart) / 15.0);
    int end = (int) Math.floor(sunLongitude(jdStart + 1.0) / 15.0);
    // Each index is the 15-degree sector 0-23; a change means a boundary was crossed, e.g. 359.9
    // to 0.9 degrees moves 23 to 0 and names 春分.
    return start == end ? "" : SOLAR_TERMS[end];
  }

  /**
   * Apparent longitude of the sun in degrees, 0 to 360, with Meeus' low accuracy formula
   * (about 0.01 degree). jd is a Julian day; the difference between TT and UT is ignored.
   */
  private static double sunLongitude(double jd) {
    // Julian centuries since J2000.0.
    double t = (jd - 2451545.0) / 36525.0;
    double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
    double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
    double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
        + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
        + 0.000289 * Math.sin(3 * m);
    double omega = Math.toRadians(125.04 - 1934.136 * t);
    double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
    // Java's % keeps the sign of a negative value, so it is shifted back into 0-360.
    lambda = lambda % 360.0;
    return lambda < 0 ? lambda + 360.0 : lambda;
  }
}
