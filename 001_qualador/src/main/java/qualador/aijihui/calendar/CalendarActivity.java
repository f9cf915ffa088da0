/*
 * Shows a swipeable month grid where the user taps a start day and then an end day inside the
 * displayed month, and returns both as yyyy-MM-dd strings in the result Intent under "starttime"
 * and "stoptime". onCreate builds the first grid. Swipes and the arrow buttons call showNextMonth
 * or showPrevMonth, which replace both gridView and calendarAdapter, so the item click handler
 * always reads the adapter of the month on screen. The startPicked and endPicked flags and
 * startDate survive month changes, so a range can start in one month and end in a later one. The
 * clear text returns two empty strings, and the back button finishes without setting a result.
 */
package qualador.aijihui.calendar;

import qualador.aijihui.R;
import qualador.aijihui.util.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * 该类中的的代码主要实现了日历的主窗体
 */
public class CalendarActivity extends Activity implements View.OnClickListener {

  /* 定义文件的日志输出类 */
  private Logger logger = Logger.getLogger(this.getClass());
  private GestureDetector gestureDetector = null;
  private CalendarAdapter calendarAdapter = null;
  /*定义显示的对象*/
  private ViewFlipper flipper = null;
  private GridView gridView = null;
  /**
   * Static, so the offset is shared by every instance and outlives a finished activity in the same
   * process: a reopened calendar starts at the month last shown, not the current one. yearOffset
   * is static too but is never changed in this class.
   */
  private static int monthOffset = 0;
  /* 定义显示月的前驱按钮 */
  private ImageView prevButton;
  /* 定义显示月的后继按钮 */
  private ImageView nextButton;
  /* 定义年的偏移量 */
  private static int yearOffset = 0;
  /* 定义当前的年 */
  private int year = 0;
  /* 定义当前的月 */
  private int month = 0;
  /* 定义当前的日 */
  private int day = 0;
  /* 定义系统的今天日期 */
  private String today = "";
  /* 定义flipStep的步进值 */
  private int flipStep = 0;
  private TextView currentMonthView;
  /**
   * Selection state. With neither flag set, the next in-month tap picks the start. With only
   * startPicked set, it picks the end. With both set, the tap is handled as a new end for the
   * stored start.
   */
  private boolean startPicked = false;
  private boolean endPicked = false;
  private String startDate = null;
  private String endDate = null;

  private ImageButton backButton = null;
  private TextView titleView = null;

  private TextView clearButton = null;


  /**
   * Today's date is read once here, and year, month and day become the base that CalendarAdapter
   * adds the offsets to. The fixed locale keeps the formatted digits parseable by Integer.parseInt
   * whatever the device locale is.
   */
  public CalendarActivity() {
    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    today = sdf.format(date);
    year = Integer.parseInt(today.split("-")[0]);
    month = Integer.parseInt(today.split("-")[1]);
    day = Integer.parseInt(today.split("-")[2]);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_calendar);
    backButton = (ImageButton) this.findViewById(R.id.back_button_id) ;
    backButton.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.title_tv_id);
    titleView.setText("选择日期");
    clearButton = (TextView) findViewById(R.id.clear_start_end_time_txt)  ;
    clearButton.setOnClickListener(this);


    currentMonthView = (TextView) findViewById(R.id.currentMonth);
    prevButton = (ImageView) findViewById(R.id.prevMonth);
    nextButton = (ImageView) findViewById(R.id.nextMonth);
    bindNavButtons();
    // 创建一个手势监听器
    gestureDetector = new GestureDetector(CalendarActivity.this, new SwipeGestureListener());
    // 实例化flipper
    flipper = (ViewFlipper) findViewById(R.id.flipper);
    // Leaves the flipper empty so it holds exactly one grid after the addView below; showNextMonth
    // and showPrevMonth rely on that when they add at index 1 and remove index 0.
    flipper.removeAllViews();
    calendarAdapter = new CalendarAdapter(this, this.getResources(), monthOffset, yearOffset, this.year, this.month, this.day);
    buildGridView();
    gridView.setAdapter(calendarAdapter);
    flipper.addView(gridView, 0);
    // Must come after calendarAdapter is created, because the title reads year and month from it.
    updateTitle(currentMonthView);
  }

  /**
   * 绑定上下月按钮的监听器
   */
  private void bindNavButtons() {
    // 上一月当前日历
    prevButton.setOnClickListener(CalendarActivity.this);
    // 下一月当前日历
    nextButton.setOnClickListener(CalendarActivity.this);
  }

  /* 初始化日历显示样式 */
  private void buildGridView() {
    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT
    );
    Display display = getWindowManager().getDefaultDisplay();
    display.getWidth();
    display.getHeight();
    // Each call creates a fresh GridView and stores it in gridView; callers set the adapter and
    // add it to the flipper afterwards. Seven columns give one row per week for the adapter's 42
    // cells.
    gridView = new GridView(this);
    gridView.setNumColumns(7);
    gridView.setGravity(Gravity.CENTER);
    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    gridView.setVerticalSpacing(1);
    gridView.setHorizontalSpacing(1);
    // Forwarding touches lets a horizontal fling on the grid itself change the month.
    gridView.setOnTouchListener(new View.OnTouchListener() {
      // 将gridview中的触摸事件回传给gestureDetector
      public boolean onTouch(View v, MotionEvent event) {
        return CalendarActivity.this.gestureDetector
            .onTouchEvent(event);
      }
    });
    // gridView中的每一个item的点击事件
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The per-cell label that shows the start or end mark.
        TextView falgTxtView = (TextView) view.findViewById(R.id.falg_txt_id);
        // 获取开始日期
        int startPosition = calendarAdapter.getFirstDayPosition();
        // 获取结束日期
        int endPosition = calendarAdapter.getLastDayPosition();
        // Both positions come shifted forward by 7 from the adapter and are shifted back in the
        // tests below, so a tap counts only when leadingDays <= position <= leadingDays +
        // monthDayCount - 1, that is, on a day of the shown month. Example: a month starting on
        // Wednesday (leadingDays 3) with 30 days gives startPosition 10 and endPosition 39,
        // accepting positions 3 to 32; grey neighbour-month cells are ignored.
        logger.debug("CalendarActivity startPosition : " + startPosition + "  endPosition : " + endPosition + "  position : " + position);
        if (!startPicked && !endPicked) {
          // Cleared even when the tap then falls outside the month and nothing else changes.
          falgTxtView.setText("");
          // 判断是否在一个月中
          if (startPosition <= position + 7 && position <= endPosition - 7) {
            startPicked = true;
            falgTxtView.setText("起始日期");
            String scheduleDay = calendarAdapter.getDayLabel(position);
            // 这一天的阳历
            String scheduleYear = calendarAdapter.getYear();
            String scheduleMonth = calendarAdapter.getMonth();

            // Cell labels have the form "day.lunar", so the text before the first dot is the day
            // number. Day and month are zero-padded, e.g. 5 and 3 become 05 and 03, so the string
            // matches the yyyy-MM-dd pattern parsed below and returned in the extras.
            String days = scheduleDay.split("\\.")[0];
            if (Integer.valueOf(days) < 10) {
              days = "0" + days;
            }
            if (Integer.valueOf(scheduleMonth) < 10) {
              scheduleMonth = "0" + scheduleMonth;
            }
            startDate = scheduleYear + "-" + scheduleMonth + "-" + days;
            ToastUtil.showToast(CalendarActivity.this, "开始日期：" + scheduleYear + "-" + scheduleMonth + "-" + days);
            // This colour belongs to this grid only and disappears when a month change builds a
            // new one.
            view.setBackgroundColor(getResources().getColor(R.color.weixin_pay_color));
            return;
          }
        } else if (startPicked && !endPicked) {
          if (startPosition <= position + 7 && position <= endPosition - 7) {
            String scheduleDay = calendarAdapter.getDayLabel(position);
            // 这一天的阳历
            String scheduleYear = calendarAdapter.getYear();
            String scheduleMonth = calendarAdapter.getMonth();

            String days = scheduleDay.split("\\.")[0];
            if (Integer.valueOf(days) < 10) {
              days = "0" + days;
            }
            if (Integer.valueOf(scheduleMonth) < 10) {
              scheduleMonth = "0" + scheduleMonth;
            }

            endDate = scheduleYear + "-" + scheduleMonth + "-" + days;

            // 校验开始日期和结束日期
            boolean isEarlier = false;
            // Parsing both strings lets days from different months be compared. A ParseException
            // leaves isEarlier false, so the end day is accepted. The same day as the start gives
            // a difference of 0 and is accepted as a one-day range.
            try {
              //解析开始日期
              Date start = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                  .parse(startDate);
              //解析结束日期
              Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                  .parse(endDate);
              isEarlier = (end.getTime() - start.getTime() < 0);
              logger.debug("CalendarActivity isEarlier : " + isEarlier);
            } catch (ParseException e) {
              e.printStackTrace();
            }

            // An earlier end day is refused while the state stays start-picked, so the next
            // in-month tap is checked again against the same startDate.
            if (isEarlier) {
              falgTxtView.setText("");// 显示被清空
              endPicked = false;
              ToastUtil.showToast(CalendarActivity.this, "终止日期不可以早于开始日期");
              return;
            }

            falgTxtView.setText("终止日期");
            endPicked = true;
            endDate = scheduleYear + "-" + scheduleMonth + "-" + days;
            view.setBackgroundColor(getResources().getColor(R.color.weixin_pay_color));
            ToastUtil.showToast(CalendarActivity.this, "终止日期：" + scheduleYear + "-" + scheduleMonth + "-" + days);
            // 回传请求时间
            Intent intent = new Intent();
            intent.putExtra("starttime", startDate);
            intent.putExtra("stoptime", endDate);
            // Result code 0 equals Activity.RESULT_CANCELED; the dates travel only in the extras.
            setResult(0, intent);
            finish();
            return;
          }
        } else if (startPicked && endPicked) {// 已经拿到起始日期时间
          // Keeps the stored startDate, takes the tapped day as the new end and returns both at
          // once.
          if (startPosition <= position + 7 && position <= endPosition - 7) {
            falgTxtView.setText("");// 显示被清空
            startPicked = true;
            endPicked = false;

            String scheduleDay = calendarAdapter.getDayLabel(position);
            // 这一天的阳历
            String scheduleYear = calendarAdapter.getYear();
            String scheduleMonth = calendarAdapter.getMonth();

            String days = scheduleDay.split("\\.")[0];
            if (Integer.valueOf(days) < 10) {
              days = "0" + days;
            }
            if (Integer.valueOf(scheduleMonth) < 10) {
              scheduleMonth = "0" + scheduleMonth;
            }

            endDate = scheduleYear + "-" + scheduleMonth + "-" + days;
            ToastUtil.showToast(CalendarActivity.this, "终止日期：" + scheduleYear + "-" + scheduleMonth + "-" + days);
            // 回传请求时间
            Intent intent = new Intent();
            intent.putExtra("starttime", startDate);
            intent.putExtra("stoptime", endDate);
            setResult(0, intent);
            finish();
            return;
          }
        }
      }
    });
    gridView.setLayoutParams(linearParams);
  }

  private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
      // A fling counts only when the horizontal travel from the down event to the up event exceeds
      // 120 pixels. Moving left (e.g. x from 400 to 250, difference 150) shows the next month, and
      // moving right shows the previous one. Shorter or mostly vertical flings return false.
      int gvFlag = 0;
      if (e1.getX() - e2.getX() > 120) {
        showNextMonth(gvFlag);
      } else if (e1.getX() - e2.getX() < -120) {
        showPrevMonth(gvFlag);
      } else {
        return false;
      }
      return true;
    }
  }

  /**
   * gvFlag is 0 from swipes and from the buttons (flipStep is never changed), so the new grid
   * always goes to index 1 beside the current one. The grid and adapter are built before the title
   * update, then showNext brings in index 1 and removing index 0 leaves one child again.
   */
  private void showNextMonth(int gvFlag) {
    buildGridView();
    monthOffset = monthOffset + 1;
    calendarAdapter = new CalendarAdapter(this, this.getResources(), monthOffset, yearOffset, this.year, this.month, this.day);
    gridView.setAdapter(calendarAdapter);
    updateTitle(currentMonthView);
    flipper.addView(gridView, gvFlag + 1);
    // 设置动画
    flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
    // 显示下一月的gridivew
    flipper.showNext();
    // 移除含有上一个月的gridview
    flipper.removeViewAt(0);
  }

  /**
   * With the old grid at index 0 and the new one at index 1, showPrevious wraps from index 0 to
   * the last child, so the new grid is shown before index 0 is removed.
   */
  private void showPrevMonth(int gvFlag) {
    buildGridView();
    monthOffset = monthOffset - 1;
    calendarAdapter = new CalendarAdapter(this, this.getResources(), monthOffset, yearOffset, this.year, this.month, this.day);
    gridView.setAdapter(calendarAdapter);
    updateTitle(currentMonthView);
    flipper.addView(gridView, gvFlag + 1);
    flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
    // 显示前一月的
    flipper.showPrevious();
    // 移除含有上一个月的
    flipper.removeViewAt(0);
  }

  /**
   * The month is not zero-padded here, e.g. 3 becomes "3月".
   */
  public void updateTitle(TextView title) {
    StringBuffer sb = new StringBuffer();
    // 显示当前的年份
    sb.append(calendarAdapter.getYear())
        .append("年")
        .append(calendarAdapter.getMonth())
        .append("月")
        .append("\t");
    title.setText(sb);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.prevMonth:
        showPrevMonth(flipStep);
        break;
      case R.id.nextMonth:
        showNextMonth(flipStep);
        break;
      // Clearing returns empty strings for both extras with the same result code as a picked
      // range.
      case R.id.clear_start_end_time_txt:
        Intent intent = new Intent();
        intent.putExtra("starttime", "");
        intent.putExtra("stoptime", "");
        setResult(0, intent);
        finish();
        break;
      // Finishes without calling setResult here, so no date extras are returned.
      case R.id.back_button_id:
        finish();
        break;
    }
  }
}
