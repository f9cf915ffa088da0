/*
 * Supplies the Gregorian facts CalendarAdapter needs: leap year, month length and weekday of a
 * month's first day. Results are kept in the days and firstDay fields between calls.
 */
package qualador.aijihui.calendar;

import java.util.Calendar;

public class DateCalculator {

  private int days = 0;
  private int firstDay = 0;

  /* 判断公历年是否是闰年 */
  public boolean isLeapYear(int year) {
    // Century years are leap only when divisible by 400; other years are leap when divisible by 4.
    return (((year % 100 == 0) && (year % 400 == 0)) || (((year % 100) != 0) && ((year % 4) == 0)));
  }

  /* 得到指定月的天数 */
  public int getDaysInMonth(boolean leapyear, int month) {
    // A month outside 1..12 matches no case and returns the days value from the previous call, or
    // 0 on the first call.
    switch (month) {
      case 1://一月
      case 3://三月
      case 5://五月
      case 7://七月
      case 8://八月
      case 10://10月
      case 12://12月
        this.days = 31;
        break;
      case 2://2月
        if (leapyear) {
          this.days = 29;
        } else {
          this.days = 28;
        }
        break;
      case 4://四月
      case 6://六月
      case 9://九月
      case 11://11月
        this.days = 30;
        break;
    }
    return this.days;
  }

  /* 得到指定月第一天是星期几 */
  public int getFirstWeekday(int year, int month) {
    Calendar c = Calendar.getInstance();
    //从本月1号开始
    c.set(year, month - 1, 1);
    // Calendar months are zero-based, hence month - 1 above. DAY_OF_WEEK runs from Sunday = 1 to
    // Saturday = 7, so the result is 0 for Sunday through 6 for Saturday.
    this.firstDay = c.get(Calendar.DAY_OF_WEEK) - 1;
    return this.firstDay;
  }
}
