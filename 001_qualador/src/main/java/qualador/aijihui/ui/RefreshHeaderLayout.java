/*
 * The layout's own vertical scroll offset is the state everything turns on: onInterceptTouchEvent
 * decides when a drag belongs to the header and passes it on through the shared lastY and dragging
 * fields, onTouchEvent turns finger movement into offset, and the scrollTo override keeps it
 * between 0 and the header's measured height. Every change then runs updateListScrolling, which
 * lets the list scroll only once the header is fully hidden, and reaches the listener. Each
 * relayout clamps the offset again, since the header height can change.
 */
package qualador.aijihui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可收起头部的布局
 * A vertical layout whose first child is a header and whose last child is the list content. An
 * upward drag first scrolls the whole layout until the header is hidden, and only then lets the
 * list scroll; a downward drag with the list at its top brings the header back. The content is
 * measured as tall as the layout, so it fills the space the header leaves. Every change of the
 * scroll offset goes to the OnScrollListener.
 */
public class RefreshHeaderLayout extends LinearLayout {

    public interface OnScrollListener {
        /**
         * @param scrollY 0 with the header fully shown, up to the header height when it is hidden
         */
        void onScroll(int scrollY);
    }

    /**
     * Null until setLinearLayoutManager is called; while null, list scrolling is never switched
     * and isListAtTop answers true.
     */
    private ScrollableControlLayoutManager layoutManager = null;
    private OnScrollListener onScrollListener = null;
    /**
     * A drag must move farther than this before it is intercepted or before onTouchEvent starts
     * scrolling.
     */
    private final int touchSlop;
    private float lastY = 0f;
    private boolean dragging = false;

    public RefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The layout manager of the list inside; its scrolling is switched off while the header shows.
     */
    public void setLinearLayoutManager(ScrollableControlLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        updateListScrolling();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public float getHeaderViewHeight() {
        // Fewer than two children means no header, so the height is 0 and scrollTo pins the offset
        // at 0.
        return getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            View content = getChildAt(getChildCount() - 1);
            // The content gets the whole inner height whatever the header takes: in an 800 px
            // layout with 10 px top and bottom padding it is 780 px tall, and scrolling the header
            // out reveals its lower part.
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            content.measure(getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight(), content.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header height may have changed, so clamp the offset and refresh the list's state.
        scrollTo(0, getScrollY());
        updateListScrolling();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    // Collapse means the finger goes up while part of the header shows; expand
                    // means it goes down with the header partly hidden and the list at its first
                    // item. With the header hidden and the list scrolled, neither holds and the
                    // child keeps the gesture.
                    boolean collapse = dy < 0 && getScrollY() < getHeaderViewHeight();
                    boolean expand = dy > 0 && getScrollY() > 0 && isListAtTop();
                    if (collapse || expand) {
                        dragging = true;
                        // Measuring the next move from here keeps the slop distance from turning
                        // into a jump of the offset.
                        lastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reversed, so a finger moving up by 30 px gives dy 30 and raises the offset,
                // hiding more of the header.
                float dy = lastY - ev.getY();
                // A drag that started on this layout itself, with no child taking the down event,
                // never passed the intercept, so it needs its own slop check.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Clamped by the scrollTo override: with a 200 px header and offset 190, a dy
                    // of 30 asks for 220 and 200 is stored.
                    scrollTo(0, getScrollY() + (int) dy);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Keeps the offset between 0 and the header height.
     */
    @Override
    public void scrollTo(int x, int y) {
        int max = (int) getHeaderViewHeight();
        super.scrollTo(x, Math.max(0, Math.min(y, max)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateListScrolling();
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    private void updateListScrolling() {
        if (layoutManager != null) {
            // The list may scroll only once the header is fully hidden; with a 200 px header, an
            // offset of 199 still holds it still.
            layoutManager.setScrollEnabled(getScrollY() >= getHeaderViewHeight());
        }
    }

    private boolean isListAtTop() {
        // An empty list, or no manager at all, counts as at the top, so the header can always be
        // brought back down.
        return layoutManager == null || layoutManager.getItemCount() == 0
                || layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }
}
