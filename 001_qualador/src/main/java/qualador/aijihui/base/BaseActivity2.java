/*
 * Base activity that ties each screen's lifecycle to app-wide services. onCreate sets translucent
 * system bars, registers with the default EventBus, sends a screen hit when a tracker exists and
 * adds the activity to GlobalApplication's list; onDestroy undoes the bus and list registration.
 * onResume and onPause bracket analytics page timing under the class name. Subclasses get one
 * tracked loading dialog, a popup menu whose entries route to main-account or sub-account screens
 * by the vender's type, and a customer-service chat launcher. A ReLoginEvent on the bus sends the
 * user to LoginActivity in a fresh task.
 */
package qualador.aijihui.base;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.MainAccountActivity;
import qualador.aijihui.activity.SettingActivity;
import qualador.aijihui.activity.SubAccountActivity;
import qualador.aijihui.activity.usercenter.MainUserCenterActivity;
import qualador.aijihui.activity.usercenter.SubUserCenterActivity;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.qualador.ajhlib.model.ReLoginEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.piwik.sdk.e_2;
import org.piwik.sdk.g_2;

/**
 * Activity基类：统一处理事件总线注册、统计埋点、加载对话框和弹出菜单
 */
public class BaseActivity2 extends FragmentActivity {
    private static final String TAG =BaseActivity2.class.getSimpleName();
    /**
     * Created per instance with getClass(), so log lines carry the concrete subclass name rather
     * than BaseActivity2.
     */
    protected Logger logger = Logger.getLogger(getClass());
    /**
     * Built in onCreate with memory caching off and disk caching on; it is null before that.
     */
    protected DisplayImageOptions displayImageOptions;

    /**
     * Subclasses may set this; showPopupMenu fills it from DataManager only if it is still null,
     * and passes it on as the "vender" intent extra.
     */
    protected Vender vender;
    private String pageTitle = "";
    /**
     * At most one loading dialog is held; showLoadingDialog replaces it and dismissLoadingDialog
     * clears it.
     */
    private Dialog loadingDialog;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private EventBus eventBus = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With both flags the window's content extends under the status bar and navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        eventBus = EventBus.getDefault();
        // Paired with unregister in onDestroy; EventBus needs this class to declare a @Subscribe
        // method, which onEvent supplies.
        eventBus.register(this);
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).build();
        g_2 tracker = GlobalApplication.getTracker();
        // The tracker can be null, and then nothing is sent for this screen.
        if (tracker != null) {
            logger.debug("Class: " + getClass().getSimpleName());
            ((e_2.a_2) e_2.a().a(getClass().getSimpleName()).a(getClass().getSimpleName())).a(tracker);
        }
        // Paired with removeActivity in onDestroy, so destroyed activities leave the application's
        // list.
        GlobalApplication.addActivity(this);
    }

    /**
     * 打开加载进度圆
     */
    public void showLoadingDialog() {

        // Dismissing any earlier dialog first keeps repeated calls from stacking dialogs that the
        // field no longer references.
        if (loadingDialog != null) {
            try {
                // Errors from dismiss, for example when the window is already gone, are ignored,
                // and the field is cleared regardless.
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            loadingDialog = null;
        }

        loadingDialog = DialogUtils.createLoadingDialog(this);
        // Neither the back key nor an outside touch closes it, so the caller has to call
        // dismissLoadingDialog.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        try {
            // If show throws, the dialog stays in the field, so a later dismissLoadingDialog still
            // releases it.
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭加载进度圆
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            loadingDialog = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        logger.debug("onResume");
        MobclickAgent.setDebugMode(false);
        // The page name is Class.toString(), e.g. "class
        // qualador.aijihui.activity.SettingActivity"; onPause must end the same name.
        MobclickAgent.onPageStart(this.getClass().toString());
        // Session tracking resumes after the page start; onPause ends the page before pausing the
        // session, the mirror order.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.debug("onPause");
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);
        GlobalApplication.createSslSocketFactory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed activity and keep
        // delivering events such as ReLoginEvent to it.
        eventBus.unregister(this);
        GlobalApplication.removeActivity(this);
    }

    /**
     * 弹出设置的菜单
     *
     * @param v 菜单弹出位置的锚点视图
     */
    protected void showPopupMenu(View v) {
        // Inflated with no parent, so the popup's size comes from the PopupWindow arguments: the
        // dimen width and a wrap-content height.
        View rootVeiw = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout, null);
        int width = (int) getResources().getDimension(R.dimen.popup_window_width);
        final PopupWindow popupWindow = new PopupWindow(rootVeiw, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A transparent background, so only the layout's own drawing shows, and the window can
        // close on outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        rootVeiw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    popupWindow.dismiss();
                }
            }
        });
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        //主页
        LinearLayout main_layout = (LinearLayout) rootVeiw.findViewById(R.id.main_page_layout_id);
        // Each menu entry is wired only if the layout contains it, so a layout can leave entries
        // out.
        if (main_layout != null) {
            main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The vender type code picks the target: the 总账号 code opens
                    // MainAccountActivity and the 子账号 code opens SubAccountActivity. Any other
                    // code opens nothing, yet this activity still finishes.
                    if (vender.getVenderType().intValue() == AccountHierarchy.总账号.getCode()) {
                        Intent intent = new Intent(BaseActivity2.this, MainAccountActivity.class);
                        // CLEAR_TOP: if the target is already in the back stack, the activities
                        // above it are closed and it comes to the front.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);

                    } else if (vender.getVenderType().intValue() == AccountHierarchy.子账号.getCode()) {
                        Intent intent = new Intent(BaseActivity2.this, SubAccountActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);
                    }
                    // This screen closes after navigating, so it does not stay in the back stack.
                    finish();
                    popupWindow.dismiss();
                }
            });
        }

        //个人中心
        LinearLayout userCenter_layout = (LinearLayout) rootVeiw.findViewById(R.id.usercenter_layout_id);
        if (userCenter_layout != null) {
            userCenter_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same choice as the home entry, but it routes to the main or the sub user
                    // center.
                    if (vender.getVenderType().intValue() == AccountHierarchy.总账号.getCode()) {
                        Intent intent = new Intent(BaseActivity2.this, MainUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);
                    } else if (vender.getVenderType().intValue() == AccountHierarchy.子账号.getCode()) {
                        Intent intent = new Intent(BaseActivity2.this, SubUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);
                    }
                    finish();
                    popupWindow.dismiss();
                }
            });
        }

        //设置
        LinearLayout setting_layout = (LinearLayout) rootVeiw.findViewById(R.id.setting_layout_id);
        if (setting_layout != null) {
            setting_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseActivity2.this, SettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    popupWindow.dismiss();

                }
            });
        }

        //客服
        LinearLayout kefu_layout = (LinearLayout) rootVeiw.findViewById(R.id.kefu_layout_id);
        if (kefu_layout != null) {
            kefu_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening chat does not finish this activity, so the user comes back here.
                    openCustomerService();
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.showAsDropDown(v);
    }
    /**
     * 顶部栏的返回按钮
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes this screen and returns to the previous one in the back stack.
            finish();
        }
    };



    /**
     * 打开小能客服聊天窗口
     */
   protected void openCustomerService(){
        // Chat window parameters: the title is set to 联系客服 (contact customer service), and a fixed
        // avatar image is used.
        cn.xiaoneng.e.c_2 params = new cn.xiaoneng.e.c_2();
        //配置聊天窗口的标题、客服头像及显示参数
        params.d = "联系客服";
        params.e = "http://img.meicicdn.com/p/51/050010/h-050010-1.jpg";
        params.a.a = 0;
        params.a.c = 1;
        params.a.l = "";
        params.a.b = 0;
        // Opens the chat with the application's chat setting id. The call returns 0 on success and
        // an error code otherwise, and the code is only logged.
        int a = cn.xiaoneng.n.c_2.a().a(getApplicationContext(), GlobalApplication.getInstance2().getChatSettingId(),"联系客服", null, null,params);
        if (a == 0) {
            Log.d("FFF","打开聊窗成功");
        } else {
            Log.d("FFF","打开聊窗失败，错误码:"+a);
        }
    }

    @Subscribe
    public void onEvent(ReLoginEvent event) {
        Intent intent = new Intent(BaseActivity2.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task before
        // LoginActivity starts, so back cannot reach a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Each registered activity that receives the event also finishes itself.
        finish();
    }


}
