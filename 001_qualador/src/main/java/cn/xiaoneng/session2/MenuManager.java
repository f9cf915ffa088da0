/*
 * Singleton holding the current function menu list and its selection callback. setMenu replaces
 * both, and ChatManager.buildFunctionMenu is what installs them. dispatchSelect forwards a chosen
 * index and context to the callback, and does nothing before setMenu has given it one.
 */
package cn.xiaoneng.session2;

import android.content.Context;

import cn.xiaoneng.api.FunctionItem;

import java.util.List;

public class MenuManager {
    public static MenuManager instance = null;
    public List<FunctionItem> items;
    public MenuCallback callback = null;

    public static MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    public void setMenu(List<FunctionItem> items, MenuCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    public void dispatchSelect(Context context, int index) {
        if (callback != null) {
            callback.onItemSelected(context, index);
        }
    }

    public interface MenuCallback {
        void onItemSelected(Context context, int index);
    }
}
