/*
 * Builds the 42 cells (six weeks) of one month page. The constructor turns the base date plus
 * month and year offsets into a normalized year and month. buildMonth asks DateCalculator for the
 * leap flag, the month length and the weekday of the 1st, and fillCells writes each cell as
 * "day.lunarText": the previous month's last days, then the shown month, then the next month's
 * first days. getView colours those labels, and CalendarActivity uses getYear, getMonth,
 * getDayLabel and the shifted first and last positions to turn a tapped cell into a date.
 */
package qualador.aijihui.calendar;

import qualador.aijihui.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日历网格的适配器，每页显示42个日期格子
 */
public class CalendarAdapter extends BaseAdapter {
  private boolean leapYear = false; // 是否为闰年
  private int monthDayCount = 0; // 某月的天数
  /**
   * Count of previous-month cells before day 1, which is also the position of day 1: 0 when the
   * month starts on Sunday.
   */
  private int leadingDays = 0; // 某月第一天为星期几
  private int prevMonthDays = 0; // 上一个月的天数
  /**
   * 6 rows × 7 days. At most 6 leading cells plus 31 days fill 37, so at least 5 next-month cells
   * always follow.
   */
  private String[] dayCells = new String[42]; // 日期的数字n*7
  private DateCalculator calculator = null; // 运算工具类
  private LunarCalendar lunar = null; // 日历对象
  private Resources resources = null; // 上下文资源
  private Drawable highlight = null; // 高亮
  private String yearKey = ""; // get the key for the current day
  private String monthKey = ""; // get the key for the current day
  private String dayKey = ""; // get the key for the current day
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Stays -1 unless fillCells finds today in the shown month; getView compares it with every
   * position.
   */
  private int todayCell = -1; // 这里放标记为今天的列坐标
  private int[] unusedPositions = null;

  private String year = "";
  private String month = "";
  private String lunarDay = "";
  private String lunarMonth = "";
  private String solarTerm = "";
  private String today = "";
  private String todayYear = "";
  private String todayMonth = "";
  private String todayDay = "";
  private Context context;

  /**
   * Only splits today's date into the string parts that fillCells compares. It creates no
   * calculator or lunar object, so the full constructor chains to it before buildMonth.
   */
  public CalendarAdapter() {
    today = dateFormat.format(new Date());
    todayYear = today.split("-")[0];
    todayMonth = today.split("-")[1];
    todayDay = today.split("-")[2];
  }

  /**
   * 绑定资源,对TextView进行实例化
   */
  public CalendarAdapter(Context context, Resources rs,
                         int mMonthOffset, int mYearOffset,
                         int mYear, int mMonth, int mDay) {
    this();
    this.context = context;
    this.calculator = new DateCalculator();
    this.lunar = new LunarCalendar();
    this.resources = rs;
    // 根据偏移量得出现在在哪个月
    int year = mYear + mYearOffset;
    // The month is normalized into 1..12 with a matching year. Examples for mMonth + offset, with
    // no year offset: 12
    // gives December of mYear, 13 gives January of mYear+1, 0 gives December of mYear-1, and -13
    // gives November of mYear-2 (Java division and remainder truncate toward zero).
    int month = mMonth + mMonthOffset;
    if (month > 0) { // 向上偏移
      // Without this branch a multiple of 12 would give month 0; for example, 24 maps to December
      // of year + 1.
      if (month % 12 == 0) { // 当整除12时候，要注意
        year = year + month / 12 - 1;
        month = 12;
      } else {
        year = year + month / 12;
        month = month % 12;
      }
    } else {// 向下偏移
      // month % 12 here lies in -11..0, so adding 12 gives 1..12.
      year = year - 1 + month / 12;
      month = month % 12 + 12;
      if (month % 12 == 0) {
        //最后的12月
      }
    }
    this.yearKey = String.valueOf(year);
    this.monthKey = String.valueOf(month);
    this.dayKey = String.valueOf(mDay);
    // Runs last, because getView and the position getters read the fields it fills.
    buildMonth(Integer.parseInt(yearKey), Integer.parseInt(monthKey));
  }

  /**
   * 获取当前日期条目
   */
  public int getCount() {
    // Always 42, whatever the month's length.
    return dayCells.length;
  }

  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * 日期的识别主要在这里配置
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    // 设置每个gridview的item实现布局的布
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
    }
    TextView day = (TextView) convertView.findViewById(R.id.tvtext);
    // The displayed number is the text before the first dot of the cell label.
    String scheduleDay = dayCells[position].split("\\.")[0]; // 获得某天条目的天数
    String scheduleLunarDay = dayCells[position].split("\\.")[1]; // 农历天数

    // 设置字体粗体
    SpannableString ss = new SpannableString(scheduleDay);
    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, scheduleDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new RelativeSizeSpan(1.2f), 0, scheduleDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    day.setText(ss);
    day.setTextColor(Color.GRAY);//废弃日期灰色
    // 当前月信息显定义为蓝色
    if (position < monthDayCount + leadingDays && position >= leadingDays) {
      // Only cells of the shown month turn black. Column 0 is Sunday (see
      // DateCalculator.getFirstWeekday), so columns 0 and 6 are the weekend and get blue text
      // instead.
      day.setTextColor(Color.BLACK);
      this.highlight = new ColorDrawable(Color.rgb(23, 126, 214));
      if (position % 7 == 0 || position % 7 == 6) {
        day.setTextColor(Color.rgb(23, 126, 214));
        this.highlight = new ColorDrawable(Color.rgb(23, 126, 214));
      }
    }
    // 今日之外的全部为默认状态，但是当前月会有变化
    if (todayCell == position) {
      // Today's cell gets a blue background and white text, overriding the colours above.
      this.highlight = new ColorDrawable(Color.rgb(23, 126, 214));
      day.setBackgroundDrawable(highlight);
      day.setTextColor(Color.WHITE);
    }
    return convertView;
  }

  /**
   * 获取正确的每个月的日数
   */
  public void buildMonth(int year, int month) {
    // prevMonthDays uses this year's leap flag. For January, month - 1 is 0, which matches no case
    // in getDaysInMonth, so it returns the value left by the previous call: January's 31, equal to
    // December's length.
    this.leapYear = calculator.isLeapYear(year);
    this.monthDayCount = calculator.getDaysInMonth(this.leapYear, month);
    this.leadingDays = calculator.getFirstWeekday(year, month);
    this.prevMonthDays = calculator.getDaysInMonth(this.leapYear, month - 1);
    Log.d("DAY", this.leapYear + " ======  " + this.monthDayCount
        + "  ============  " + this.leadingDays
        + "  =========   " + this.prevMonthDays);
    // 将日数的整形值转换为字符串类型
    fillCells(year, month);
  }

  /**
   * 文字存储在dayCells
   */
  private void fillCells(int year, int month) {
    int currentDay = 1;
    // 当前月信息填充
    for (int cell = 0; cell < this.dayCells.length; cell++) {
      // Previous-month cells end on that month's last day. Example: leadingDays 3 after a 30-day
      // month gives a start of 28, so cells 0 to 2 read 28, 29 and 30.
      if (cell < this.leadingDays) {
        // 前一个月
        int getDayCell = (this.prevMonthDays - this.leadingDays) + 1;
        String lunarString = this.lunar.getLunarDate(year, month - 1, getDayCell + cell, false);
        this.dayCells[cell] = (getDayCell + cell) + "." + lunarString; //上个月剩余天数
      } else if (cell < this.monthDayCount + this.leadingDays) {
        // 当前月
        int p = cell - this.leadingDays + 1;
        // The day number counts from 1 at position leadingDays; e.g. leadingDays 3 puts day 1 at
        // cell 3.
        String n = String.valueOf(p);//这是在日历中显示的天数
        String lunarString = this.lunar.getLunarDate(year, month, cell - this.leadingDays + 1, false);
        this.dayCells[cell] = (cell - this.leadingDays + 1) + "." + lunarString;
        // logic for "today"
        if (todayYear.equals(String.valueOf(year))
            && todayMonth.equals(String.valueOf(month))
            && todayDay.equals(n)) {
          // Set only when the year, month and day strings all equal the parts of today's formatted
          // date.
          todayCell = cell;
        }

        // These run for each current-month cell with the same values, so after the loop getYear
        // and getMonth give the shown month unpadded, e.g. "3".
        this.setYear(String.valueOf(year));
        this.setMonth(String.valueOf(month));
        this.setLunarDay(this.lunar.getLunarDay(year));
        lunarMonth = this.lunar.lunarMonth == 0 ? "" : String.valueOf(this.lunar.lunarMonth);
        this.setLunarMonth(lunarMonth);
        this.setSolarTerm(this.lunar.getSolarTerm(year));
      } else {
        // 下一个月
        String lunarString = this.lunar.getLunarDate(year, month + 1, currentDay, false);
        // Next-month cells count up from 1 however many of them remain.
        this.dayCells[cell] = currentDay + "." + lunarString;
        currentDay++;
      }
    }
    // Joins all labels with ":" for one debug log line.
    String s = "";
    for (int i = 0; i < dayCells.length; i++) {
      s += this.dayCells[i] + ":";
    }
    Log.d("DAYNUMBER", s);
  }

  /**
   * 获取天数和农历
   */
  public String getDayLabel(int position) {
    return dayCells[position];
  }

  /**
   * Both positions are shifted forward by one week, and CalendarActivity subtracts 7 again.
   * Example: a 28-day month starting on Sunday (leadingDays 0) gives 7 and 34, so positions 0 to
   * 27 are accepted.
   */
  public int getFirstDayPosition() {
    return this.leadingDays + 7; // 向前平移一周
  }

  public int getLastDayPosition() {
    return this.leadingDays + this.monthDayCount + 7 - 1; // 向前平移一周
  }

  public String getYear() {
    return year;
  }

  public void setYear(String year) {
    this.year = year;
  }

  public String getMonth() {
    return month;
  }

  public void setMonth(String month) {
    this.month = month;
  }

  public void setLunarDay(String lunarDay) {
    this.lunarDay = lunarDay;
  }

  public void setLunarMonth(String lunarMonth) {
    this.lunarMonth = lunarMonth;
  }

  public void setSolarTerm(String solarTerm) {
    this.solarTerm = solarTerm;
  }
}
