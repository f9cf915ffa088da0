/*
 * A LinearLayoutManager whose vertical scrolling a flag can switch off; RefreshHeaderLayout sets
 * that flag on every change of its offset.
 */
package qualador.aijihui.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可控制滚动的LinearLayoutManager
 * RefreshHeaderLayout turns vertical scrolling off while its header is still showing, so the
 * drag collapses the header instead of scrolling the list.
 */
public class ScrollableControlLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public ScrollableControlLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base class must allow it, so a horizontal manager still never
        // scrolls vertically.
        return scrollEnabled && super.canScrollVertically();
    }
}
