// Stands in for Android-PullToRefresh's PullToRefreshBase: a container around a list that asks its listener to refresh when pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    /**
     * Callers implement either the named pair or the short pair a/b; each default hands on to the
     * other, so whichever pair is overridden gets the call.
     */
    public interface OnRefreshListener2<V extends AbsListView> {
        /**
         * These defaults exist only in this stub; the library's OnRefreshListener2 declares the
         * two named methods with no bodies and has no a/b pair.
         */
        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) { a(refreshView); }
        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) { b(refreshView); }
        default void a(PullToRefreshBase<V> refreshView) { onPullDownToRefresh(refreshView); }
        default void b(PullToRefreshBase<V> refreshView) { onPullUpToRefresh(refreshView); }
    }

    private final T refreshableView;
    private final FrameLayout wrapper;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean pulling;
    private boolean fromStart;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = indicator(context);
        footer = indicator(context);
        wrapper = new FrameLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setVisibility(View.VISIBLE);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView indicator(Context context) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        // The indicator rows are hidden at once here; the library scrolls its header back with an
        // animation.
        if (refreshing) {
            refreshing = false;
            header.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    /** Moves the empty view beside the list, so that a pull on it refreshes as well. */
    public final void setEmptyView(View emptyView) {
        if (emptyView == null) {
            return;
        }
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        FrameLayout.LayoutParams frameLp = lp == null
                ? new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(lp);
        frameLp.gravity = Gravity.CENTER;
        wrapper.addView(emptyView, frameLp);
        refreshableView.setEmptyView(emptyView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            startPullIfReady(ev.getY() - downY);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = ev.getY() - downY;
                if (!pulling) {
                    startPullIfReady(distance);
                }
                // The list is never moved with the finger here; only a text row appears and its
                // label changes. The library drags the content and a loading layout along with the
                // pull.
                if (pulling) {
                    boolean far = Math.abs(distance) >= pullThreshold;
                    if (fromStart) {
                        header.setText(far ? "松开刷新" : "下拉刷新");
                    } else {
                        footer.setText(far ? "松开加载" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling && Math.abs(ev.getY() - downY) >= pullThreshold) {
                    pulling = false;
                    refresh(fromStart);
                    return true;
                }
                endPull();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endPull();
                return true;
            default:
                return true;
        }
    }

    private void startPullIfReady(float distance) {
        boolean allowsStart = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
        boolean allowsEnd = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
        if (distance > touchSlop && allowsStart && !refreshableView.canScrollList(-1)) {
            pulling = true;
            fromStart = true;
            header.setText("下拉刷新");
            header.setVisibility(View.VISIBLE);
        } else if (-distance > touchSlop && allowsEnd && !refreshableView.canScrollList(1)) {
            pulling = true;
            fromStart = false;
            footer.setText("上拉加载更多");
            footer.setVisibility(View.VISIBLE);
        }
    }

    private void endPull() {
        pulling = false;
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
    }

    private void refresh(boolean start) {
        refreshing = true;
        if (start) {
            header.setText("正在刷新...");
            header.setVisibility(View.VISIBLE);
        } else {
            footer.setText("正在加载...");
            footer.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            if (start) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
