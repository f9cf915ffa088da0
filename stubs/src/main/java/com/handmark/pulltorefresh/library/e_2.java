// Stands in for Android-PullToRefresh's PullToRefreshBase under its short name: Mode as b_2, OnRefreshListener2 as f_2, a() = onRefreshComplete, j() = isRefreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public abstract class e_2<T extends AbsListView> extends PullToRefreshBase<T> {

    /**
     * Unlike the library's Mode, there is no MANUAL_REFRESH_ONLY value; setMode maps each value to
     * Mode by its name.
     */
    public enum b_2 { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface f_2<V extends AbsListView> {
        void a(e_2<V> refreshView);

        void b(e_2<V> refreshView);
    }

    public e_2(Context context) {
        super(context);
    }

    public e_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setMode(b_2 mode) {
        setMode(Mode.valueOf(mode.name()));
    }

    public final void setOnRefreshListener(final f_2<T> listener) {
        setOnRefreshListener(new OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                listener.a(e_2.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
                listener.b(e_2.this);
            }
        });
    }

    public final void a() {
        onRefreshComplete();
    }

    public final boolean j() {
        return isRefreshing();
    }
}
