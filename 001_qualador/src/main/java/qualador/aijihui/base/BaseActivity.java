/*
 * Adds view binding and title-bar handling that run each time a layout is set. After every
 * setContentView it gives the back button a finish action and the home button a popup menu, then
 * fills subclass fields marked @ViewInject by reflection and wires their named click methods. It
 * also offers title setters that reach the title bar, launching by class name, a location prompt
 * for web pages, and an observable that fires in onDestroy. Subclasses must call setContentView
 * before touching injected fields or calling setTitle.
 */
package qualador.aijihui.base;

import qualador.aijihui.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Activity基类：在BaseActivity2之上，setContentView之后绑定@ViewInject字段（id与click），
 * 并处理公共标题栏（返回、主页菜单、标题）
 */
public class BaseActivity extends BaseActivity2 {
    protected DisplayMetrics displayMetrics;
    /**
     * A PublishSubject only reaches current subscribers, so a chain that subscribes after
     * onDestroy never receives the signal.
     */
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();
    }

    /** Asks the user before a web page gets the device's location. */
    protected void askLocationPermission(final String origin, final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(this)
                .setMessage(origin + " 请求获取您的位置")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The last argument false asks WebView not to remember the choice, so the
                        // page asks again next time.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is set first so the lookups in initInjectedView can find its views.
        super.setContentView(layoutResID);
        initInjectedView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initInjectedView();
    }

    /**
     * 绑定本类及父类中带@ViewInject的字段；click指定的方法以被点击的View为参数调用。
     * 标题栏的返回与主页按钮先设默认动作，子类可在之后设置自己的监听覆盖它。
     */
    private void initInjectedView() {
        View back = findViewById(R.id.back_button_id);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        View home = findViewById(R.id.home_button_id);
        if (home != null) {
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v);
                }
            });
        }
        // Walks from the runtime class up to, but not including, BaseActivity, so fields declared
        // here or in BaseActivity2 are never filled; for MainUserCenterActivity only its own five
        // fields are.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // An id missing from the layout sets the field to null, overwriting any initial
                // value.
                View view = findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    // Field.set throws IllegalArgumentException if the field's type cannot hold
                    // the found view, e.g. a TextView field bound to a LinearLayout.
                    throw new IllegalStateException(e);
                }
                final String click = inject.click();
                // A listener set here replaces the default back or home action when a field binds
                // those ids with a click method.
                if (view != null && click != null && click.length() > 0) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invokeClick(click, v);
                        }
                    });
                }
            }
        }
    }

    private void invokeClick(String name, View v) {
        try {
            // The method is looked up on every tap and must be public with exactly one View
            // parameter; a missing method, or any exception it throws, surfaces only then, wrapped
            // with the method name.
            Method method = getClass().getMethod(name, View.class);
            method.invoke(this, v);
        } catch (Exception e) {
            throw new IllegalStateException("click method " + name, e);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Called before setContentView, no title view is found and only the window title changes.
        TextView titleView = (TextView) findViewById(R.id.title_tv_id);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setHomeButtonVisible(boolean visible) {
        View home = findViewById(R.id.home_button_id);
        if (home != null) {
            home.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void startActivityByName(String className) {
        startActivityByName(className, new Intent());
    }

    public void startActivityByName(String className, Intent intent) {
        intent.setClassName(this, className);
        startActivity(intent);
    }

    /**
     * 在Activity销毁时发出一次，供Rx调用链在页面关闭后停止（takeUntil）
     */
    public Observable<Object> lifecycleObservable() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        destroyed.onNext(Boolean.TRUE);
        super.onDestroy();
    }
}
