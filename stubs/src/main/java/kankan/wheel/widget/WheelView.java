// Stands in for android-wheel's WheelView: shows a few items around the current one, scrolls by drag or fling and selects the centre item.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Scroller scroller;
    private final Paint linePaint = new Paint();
    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    /** How far the items are dragged away from rest, in pixels; positive shows earlier items. */
    private float offset;
    private float lastY;
    private int lastScrollerY;
    private int itemHeight = 1;
    private VelocityTracker velocityTracker;

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                if (!scrollByPixels(y - lastScrollerY)) {
                    scroller.forceFinished(true);
                }
                lastScrollerY = y;
            }
            if (scroller.isFinished()) {
                // When a fling or drag ends, the rows jump straight back to rest here;
                // android-wheel instead animates this last step onto the nearest item.
                settle();
            } else {
                postOnAnimation(this);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        settle();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        settle();
        notifyChangingListeners(old, currentItem);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void a(final b_2 listener) {
        addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                listener.a(wheel, oldValue, newValue);
            }
        });
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < visibleItems; i++) {
            int index = currentItem - visibleItems / 2 + i;
            View item = viewAdapter != null ? viewAdapter.getItem(index, this) : new View(getContext());
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Drops any drag left over and shows the current item at rest in the centre. */
    private void settle() {
        offset = 0;
        scrollTo(0, 0);
        rebuild();
    }

    /** Keeps the row height of the last layout, since rows rebuilt while scrolling are not laid out yet. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View first = getChildAt(0);
        if (first != null && first.getHeight() > 0) {
            itemHeight = first.getHeight();
        }
    }

    /** Moves the items by dy pixels, stepping the current item as each half row passes; false at either end. */
    private boolean scrollByPixels(float dy) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return false;
        }
        int height = itemHeight;
        offset += dy;
        int old = currentItem;
        while (offset > height / 2f && currentItem > 0) {
            currentItem--;
            offset -= height;
        }
        while (offset < -height / 2f && currentItem < count - 1) {
            currentItem++;
            offset += height;
        }
        boolean free = Math.abs(offset) <= height / 2f;
        offset = Math.max(-height / 2f, Math.min(height / 2f, offset));
        if (old != currentItem) {
            rebuild();
            notifyChangingListeners(old, currentItem);
        }
        scrollTo(0, (int) -offset);
        return free;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(flingStep);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollByPixels(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(flingStep);
                break;
            default:
                break;
        }
        return true;
    }

    /** Marks the centre row with a line above and below it. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View centre = getChildAt(visibleItems / 2);
        if (centre != null) {
            float top = centre.getTop() + getScrollY();
            float bottom = centre.getBottom() + getScrollY();
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }
}
