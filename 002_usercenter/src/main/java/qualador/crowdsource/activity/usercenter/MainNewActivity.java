/*
 * Runs the main screen for a Vender account: it shows badge counts of orders waiting for picking,
 * sending, price adjusting and returning, opens order lists, order creation and the user center,
 * and checks for app updates. Every network request reports back to onResponse, which tells the
 * replies apart by the tag set on each request. On creation the order counts are fetched and the
 * update checks run as a chain: RRJ, then Android, then iOS. Each check starts only from the
 * previous one's successful reply, because the last step reads all three need-update flags to
 * decide what to pass to the forced-update screen. The four counts kept here are also handed to
 * the user center screens and are refreshed on every resume.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.aijihui.base.BaseActivity;
import qualador.crowdsource.activity.ForceUpdateNewActivity;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.createorder.CategoryChooseActivity;
import qualador.aijihui.activity.ordermanager.ChildAccountOrderListActivity;
import qualador.aijihui.activity.usercenter.MainUserCenterActivity;
import qualador.aijihui.activity.usercenter.SubUserCenterActivity;
import qualador.crowdsource.api.order.OrderCountRequest;
import qualador.crowdsource.callback.RequestCallback;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.constant.AppPlatform;
import qualador.aijihui.account.AccountHierarchy;
import qualador.crowdsource.network.ApiResponse;
import qualador.crowdsource.network.VersionCheckRequest;
import qualador.crowdsource.util.PrefsHelper;
import qualador.crowdsource.util.SessionManager;
import qualador.crowdsource.util.ToastUtils;
import qualador.aijihui.extendmodel.vender.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MainNewActivity extends BaseActivity implements RequestCallback, View.OnClickListener {

    /**
     * Tags set on each request and compared in onResponse to send a reply to its handling branch.
     */
    static final Integer TYPE_ORDER_COUNT = 1;
    static final Integer TYPE_SECOND = 2;
    static final Integer TYPE_ANDROID_UPDATE = 3;
    static final Integer TYPE_IOS_UPDATE = 4;
    static final Integer TYPE_RRJ_UPDATE = 5;
    /**
     * Download URLs and need-update flags filled in by the three version-check replies; a flag
     * stays null until its reply has succeeded.
     */
    String rrjDownloadUrl;
    String apkDownloadUrl;
    String ipaDownloadUrl;
    Boolean rrjNeedUpdate;
    Boolean apkNeedUpdate;
    Boolean ipaNeedUpdate;
    /**
     * Views filled from the layout by the ViewInject annotation, matched by id; each layout opens
     * a screen, and each text view is the badge showing that layout's count.
     */
    @ViewInject(id = R.id.createLayout)
    LinearLayout createLayout = null;
    @ViewInject(id = R.id.userCenterImg)
    ImageButton userCenterImg = null;
    @ViewInject(id = R.id.pickUpTxt)
    TextView pickUpTxt = null;
    @ViewInject(id = R.id.pickUpLayout)
    LinearLayout pickUpLayout = null;
    @ViewInject(id = R.id.priceAdjustTxt)
    TextView priceAdjustTxt = null;
    @ViewInject(id = R.id.priceAdjustLayout)
    LinearLayout priceAdjustLayout = null;
    @ViewInject(id = R.id.returnTxt)
    TextView returnTxt = null;
    @ViewInject(id = R.id.returnLayout)
    LinearLayout returnLayout = null;
    @ViewInject(id = R.id.deliveryLayout)
    LinearLayout deliveryLayout = null;
    @ViewInject(id = R.id.deliveryTxt)
    TextView deliveryTxt = null;
    /**
     * Account whose id scopes the order counts; taken from the launching intent or, failing that,
     * from SessionManager, and reloaded wherever it is still null.
     */
    Vender vender = null;
    /**
     * True during the three seconds after a first back press; a second press within that window
     * ends the app.
     */
    boolean exitPending = false;
    /**
     * Last status-to-count map from a successful order-count reply, keyed by order status key.
     */
    Map<String, Integer> statusInfoMap = new HashMap<String, Integer>();
    /**
     * Built and sent once in onCreate; onResume builds and sends its own new request instead of
     * reusing this one.
     */
    OrderCountRequest orderCountRequest = null;
    /**
     * Counts behind the badges; a status absent from a reply keeps its previous count, since these
     * fields are never reset.
     */
    int pickUpCount = 0;
    int deliveryCount = 0;
    int priceAdjustCount = 0;
    int returnCount = 0;
    /**
     * Any message clears the exit flag; handleBackPress posts one 3000 ms after the first press.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            exitPending = false;
        }
    };

    public MainNewActivity() {
        // Never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 检测rrj更新
     */
    private void requestRrjUpdate() {
        // Sends this app's own version code for the RRJ platform and shows the loading dialog; the
        // reply arrives under TYPE_RRJ_UPDATE and leads on to requestApkUpdate.
        VersionCheckRequest versionCheckRequest = new VersionCheckRequest(this);
        versionCheckRequest.setTag(TYPE_RRJ_UPDATE);
        versionCheckRequest.setUpgradeType(AppPlatform.RRJ.getValue());
        versionCheckRequest.setVersionCode(ToastUtils.getVersionCode(this));
        versionCheckRequest.executeRequest();
        showLoadingDialog();
    }

    /**
     * 检测ios更新
     */
    private void requestIosUpdate() {
        // The version sent depends on a copy of the iOS app in external storage: if the file
        // exists, the code saved under IOS_VERCODE is sent, and if either the file or that saved
        // code is missing, "0" is sent instead.
        String extStorageDirectory = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.ipa";
        File f2 = new File(extStorageDirectory);
        VersionCheckRequest versionCheckRequest = new VersionCheckRequest(this);
        versionCheckRequest.setTag(TYPE_IOS_UPDATE);
        versionCheckRequest.setUpgradeType(AppPlatform.IOS.getValue());
        if (f2.exists()) {
            logger.debug("iOS质检APP存在");
            if (PrefsHelper.getString("IOS_VERCODE", null) != null) {
                versionCheckRequest.setVersionCode(PrefsHelper.getString("IOS_VERCODE", null));
            } else {
                versionCheckRequest.setVersionCode(String.valueOf(0));
            }
        } else {
            logger.debug("iOS质检APP不存在");
            versionCheckRequest.setVersionCode(String.valueOf(0));
        }
        // The reply arrives under TYPE_IOS_UPDATE, the last step of the chain, where all three
        // flags are read.
        versionCheckRequest.executeRequest();
    }

    /**
     * 检测android更新
     */
    private void requestApkUpdate() {
        // Same rule as the iOS check, applied to the Android file and the ANDROID_VERCODE
        // preference: a stored code is sent only when both the file and the code exist, otherwise
        // "0".
        String extStorageDirectory = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.apk";
        File f1 = new File(extStorageDirectory);
        VersionCheckRequest versionCheckRequest = new VersionCheckRequest(this);
        versionCheckRequest.setTag(TYPE_ANDROID_UPDATE);
        versionCheckRequest.setUpgradeType(AppPlatform.ANDROID.getValue());
        if (f1.exists()) {
            logger.debug("Android质检APP存在");
            if (PrefsHelper.getString("ANDROID_VERCODE", null) != null) {
                versionCheckRequest.setVersionCode(PrefsHelper.getString("ANDROID_VERCODE", null));
            } else {
                versionCheckRequest.setVersionCode(String.valueOf(0));
            }
        } else {
            logger.debug("Android质检APP不存在");
            versionCheckRequest.setVersionCode(String.valueOf(0));
        }
        versionCheckRequest.executeRequest();
    }

    /**
     * Needs two back presses within three seconds to exit: the first only arms exitPending, shows
     * a hint and schedules the handler to disarm it; the second, while still armed, calls
     * onTerminate on the application instance.
     */
    private void handleBackPress() {
        if (exitPending) {
            GlobalApplication.getInstance().onTerminate();
        } else {
            exitPending = true;
            ToastUtils.showToast(this, R.string.exit);
            // Example: presses at 0 s and 2 s exit the app; presses at 0 s and 4 s only show the
            // hint again, because the flag was cleared at 3 s.
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Order-count replies count as successful with result code 200, while the version-check
        // replies below count as successful with 0.
        if (response.getTag() == TYPE_ORDER_COUNT) {
            dismissLoadingDialog();
            OrderCountRequest orderCountRequest = (OrderCountRequest)response;
            if (orderCountRequest.getResultCode() == 200) {
                statusInfoMap = orderCountRequest.getStatusInfoMap();
                logger.debug("statusInfoMap = " + statusInfoMap);
                // Each entry is matched against four status keys from the state OrderStatus enum,
                // not the imported OrderStatus used in onClick; keys that match none of them are
                // ignored.
                for (Map.Entry<String, Integer> entry : statusInfoMap.entrySet()) {
                    String key = entry.getKey();
                    Integer value = entry.getValue();
                    if (key.equals(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_PICKING.getKey())) {
                        pickUpCount = value;
                    } else if (key.equals(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey())) {
                        deliveryCount = value;
                    } else if (key.equals(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
                        priceAdjustCount = value;
                    } else if (key.equals(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RETURNING.getKey())) {
                        returnCount = value;
                    }
                    // The badges are refreshed after every entry; a badge shows only when its
                    // count is above zero, so a pick-up count of 3 shows "3" and a count of 0
                    // hides the badge.
                    if (pickUpCount > 0) {
                        pickUpTxt.setVisibility(View.VISIBLE);
                        pickUpTxt.setText(pickUpCount + "");
                    } else {
                        pickUpTxt.setVisibility(View.GONE);
                    }
                    if (deliveryCount > 0) {
                        deliveryTxt.setVisibility(View.VISIBLE);
                        deliveryTxt.setText(deliveryCount + "");
                    } else {
                        deliveryTxt.setVisibility(View.GONE);
                    }
                    if (priceAdjustCount > 0) {
                        priceAdjustTxt.setVisibility(View.VISIBLE);
                        priceAdjustTxt.setText(priceAdjustCount + "");
                    } else {
                        priceAdjustTxt.setVisibility(View.GONE);
                    }
                    if (returnCount > 0) {
                        returnTxt.setVisibility(View.VISIBLE);
                        returnTxt.setText(returnCount + "");
                    } else {
                        returnTxt.setVisibility(View.GONE);
                    }
                }
            } else {
                // Shows the server's code and error message; the counts and badges keep their
                // earlier values.
                ToastUtils.showErrorMessage(this, response.getResultCode(), response.getErrorMessage());
            }
        } else if (response.getTag() == TYPE_RRJ_UPDATE) {
            VersionCheckRequest versionCheckRequest = (VersionCheckRequest)response;
            if (versionCheckRequest.getResultCode() == 0) {
                rrjNeedUpdate = versionCheckRequest.getNeedUpdate();
                rrjDownloadUrl = versionCheckRequest.getDownloadUrl();
                // The URL is saved only when an update is needed, and the final step reads it back
                // from PrefsHelper rather than from this field.
                if (rrjNeedUpdate) {
                    PrefsHelper.putString("RRJ_DOWNLOAD_URL", rrjDownloadUrl);
                }
                // Next link in the chain; after a failed reply the chain stops, and no later check
                // runs.
                requestApkUpdate();
            } else {
                ToastUtils.showErrorMessage(this, response.getResultCode(), response.getResultMessage());
            }
        } else if (response.getTag() == TYPE_ANDROID_UPDATE) {
            VersionCheckRequest versionCheckRequest = (VersionCheckRequest)response;
            if (versionCheckRequest.getResultCode() == 0) {
                apkNeedUpdate = versionCheckRequest.getNeedUpdate();
                apkDownloadUrl = versionCheckRequest.getDownloadUrl();
                if (apkNeedUpdate) {
                    PrefsHelper.putString("APK_DOWNLOAD_URL", apkDownloadUrl);
                }
                // Starts the last check; the iOS step relies on both earlier flags already being
                // set.
                requestIosUpdate();
            } else {
                ToastUtils.showErrorMessage(this, response.getResultCode(), response.getResultMessage());
            }
        } else if (response.getTag() == TYPE_IOS_UPDATE) {
            VersionCheckRequest versionCheckRequest = (VersionCheckRequest)response;
            if (versionCheckRequest.getResultCode() == 0) {
                ipaNeedUpdate = versionCheckRequest.getNeedUpdate();
                ipaDownloadUrl = versionCheckRequest.getDownloadUrl();
                if (ipaNeedUpdate) {
                    PrefsHelper.putString("IPA_DOWNLOAD_URL", ipaDownloadUrl);
                }

                // The seven branches plus the else cover all eight combinations of the three
                // flags. Each flag that is set adds its saved URL under "rrj", "android" or "ios",
                // and FROM names the combination; for example, when only Android and iOS need
                // updates, FROM is "androidIosUpdate" and two URLs are passed.
                if (rrjNeedUpdate && apkNeedUpdate && ipaNeedUpdate) {
                    Intent it = new Intent(this, ForceUpdateNewActivity.class);
                    it.putExtra("ios", PrefsHelper.getString("IPA_DOWNLOAD_URL", null));
                    it.putExtra("rrj", PrefsHelper.getString("RRJ_DOWNLOAD_URL", null));
                    it.putExtra("android", PrefsHelper.getString("APK_DOWNLOAD_URL", null));
                    it.putExtra("FROM", "allUpdate");
                    startActivity(it);
                } else if (rrjNeedUpdate && !apkNeedUpdate && !ipaNeedUpdate) {
                    Intent it = new Intent(this, ForceUpdateNewActivity.class);
                    it.putExtra("rrj", PrefsHelper.getString("RRJ_DOWNLOAD_URL", null));
                    it.putExtra("FROM", "rrjUpdate");
                    startActivity(it);
                } else if (!rrjNeedUpdate && apkNeedUpdate && !ipaNeedUpdate) {
                    Intent it = new Intent(this, ForceUpdateNewActivity.class);
                    it.putExtra("android", PrefsHelper.getString("APK_DOWNLOAD_URL", null));
                    it.putExtra("FROM", "androidUpdate");
                    startActivity(it);
                } else if (!rrjNeedUpdate && !apkNeedUpdate && ipaNeedUpdate) {
                    Intent it = new Intent(this, ForceUpdateNewActivity.class);
                    it.putExtra("ios", PrefsHelper.getString("IPA_DOWNLOAD_URL", null));
                    it.putExtra("FROM", "iosUpdate");
                    startActivity(it);
                } else if (!rrjNeedUpdate && apkNeedUpdate && ipaNeedUpdate) {
                    Intent it = new Intent(this, ForceUpdateNewActivity.class);
                    it.putExtra("android", PrefsHelper.getString("APK_DOWNLOAD_URL", null));
                    it.putExtra("ios", PrefsHelper.getString("IPA_DOWNLOAD_URL", null));
                    it.putExtra("FROM", "androidIosUpdate");
                    startActivity(it);
                } else if (rrjNeedUpdate && !apkNeedUpdate && ipaNeedUpdate) {
                    Intent it = new Intent(this, ForceUpdateNewActivity.class);
                    it.putExtra("ios", PrefsHelper.getString("IPA_DOWNLOAD_URL", null));
                    it.putExtra("rrj", PrefsHelper.getString("RRJ_DOWNLOAD_URL", null));
                    it.putExtra("FROM", "rrjIosUpdate");
                    startActivity(it);
                } else if (rrjNeedUpdate && apkNeedUpdate && !ipaNeedUpdate) {
                    Intent it = new Intent(this, ForceUpdateNewActivity.class);
                    it.putExtra("rrj", PrefsHelper.getString("RRJ_DOWNLOAD_URL", null));
                    it.putExtra("android", PrefsHelper.getString("APK_DOWNLOAD_URL", null));
                    it.putExtra("FROM", "rrjAndroidUpdate");
                    startActivity(it);
                } else {
                    // Reached only when no platform needs an update, so the main screen stays and
                    // the loading dialog is closed.
                    dismissLoadingDialog();
                }
            } else {
                ToastUtils.showErrorMessage(this, response.getResultCode(), response.getResultMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Loaded here in case vender is still null, because the user-center branch reads its type
        // directly.
        if (vender == null) {
            vender = SessionManager.getVender();
        }

        if (v.getId() == R.id.createLayout) {
            startActivity(new Intent(this, CategoryChooseActivity.class));
        } else if (v.getId() == R.id.userCenterImg) {
            // The account type decides which user center opens; both screens receive the vender
            // and the four current counts, and any other type opens nothing.
            if (vender.getVenderType().intValue() == AccountHierarchy.总账号.getCode()) {
                Intent intent = new Intent(this, MainUserCenterActivity.class);
                intent.putExtra("vender", vender);
                intent.putExtra("daijianhuoAmount", pickUpCount);
                intent.putExtra("daifahuoAmount", deliveryCount);
                intent.putExtra("daitiaojiaAmount", priceAdjustCount);
                intent.putExtra("daituihuoAmount", returnCount);
                startActivity(intent);
            } else if (vender.getVenderType().intValue() == AccountHierarchy.子账号.getCode()) {
                Intent intent = new Intent(this, SubUserCenterActivity.class);
                intent.putExtra("vender", vender);
                intent.putExtra("daijianhuoAmount", pickUpCount);
                intent.putExtra("daifahuoAmount", deliveryCount);
                intent.putExtra("daitiaojiaAmount", priceAdjustCount);
                intent.putExtra("daituihuoAmount", returnCount);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.pickUpLayout ) {
            // Each status layout opens the order list filtered by the matching status value from
            // the imported OrderStatus, together with the vender.
            Intent intent = new Intent(this, ChildAccountOrderListActivity.class);
            intent.putExtra("status", OrderStatus.DAI_JIAN_HUO.getValue());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.deliveryLayout) {
            Intent intent = new Intent(this, ChildAccountOrderListActivity.class);
            intent.putExtra("status", OrderStatus.DAI_FA_HUO.getValue());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.priceAdjustLayout) {
            Intent intent = new Intent(this, ChildAccountOrderListActivity.class);
            intent.putExtra("status", OrderStatus.DAI_TIAO_JIA.getValue());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.returnLayout) {
            Intent intent = new Intent(this, ChildAccountOrderListActivity.class);
            intent.putExtra("status", OrderStatus.DAI_TUI_HUO.getValue());
            intent.putExtra("vender", vender);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Must come before the listener setup below, which uses views from this layout.
        setContentView(R.layout.activity_mainnew);
        orderCountRequest = new OrderCountRequest(this);
        orderCountRequest.setTag(TYPE_ORDER_COUNT);
        ToastUtils.showToast(this, "I am not bug I am patch.jar");
        pickUpLayout.setOnClickListener(this);
        priceAdjustLayout.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        deliveryLayout.setOnClickListener(this);
        pickUpTxt.setOnClickListener(this);
        priceAdjustTxt.setOnClickListener(this);
        returnTxt.setOnClickListener(this);
        deliveryTxt.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        userCenterImg.setOnClickListener(this);

        PrefsHelper.setMode(2);

        Intent i = getIntent();
        if (i != null) {
            // An intent without a vender extra leaves vender null, which then falls through to the
            // session value.
            vender = (Vender)i.getSerializableExtra("vender");
        }
        if (vender == null) {
            vender = SessionManager.getVender();
        }
        // vender must be non-null by this point; its id scopes the order counts.
        orderCountRequest.setVenderId(vender.getVenderId());
        orderCountRequest.executeRequest();
        showLoadingDialog();

        // The badges start hidden, and an order-count reply reveals only those whose count is
        // above zero.
        pickUpTxt.setVisibility(View.GONE);
        deliveryTxt.setVisibility(View.GONE);
        priceAdjustTxt.setVisibility(View.GONE);
        returnTxt.setVisibility(View.GONE);

        // Starts the chained update checks; only RRJ is requested here, and the others follow from
        // its reply.
        requestRrjUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mkeyDown = true;
        // Back is handled here and not passed to the superclass; other keys keep the default
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            mkeyDown = false;
        } else {
            mkeyDown = super.onKeyDown(keyCode, event);
        }
        return mkeyDown;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume opens, using the same class-name string.
        MobclickAgent.onPageEnd(getClass().toString());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request on every resume keeps the badges current after returning from other
        // screens; since onResume follows onCreate, a first launch sends two order-count requests.
        OrderCountRequest orderCountRequest = new OrderCountRequest(this);
        orderCountRequest.setTag(TYPE_ORDER_COUNT);
        if (vender == null) {
            vender = SessionManager.getVender();
        }
        orderCountRequest.setVenderId(vender.getVenderId());
        orderCountRequest.executeRequest();
        showLoadingDialog();
        MobclickAgent.setDebugMode(false);
        MobclickAgent.onPageStart(getClass().toString());
        MobclickAgent.onResume(this);
    }
}
