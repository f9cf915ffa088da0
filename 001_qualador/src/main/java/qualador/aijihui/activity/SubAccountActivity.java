/*
 * Home screen for a sub-account (vender). It sets a channel-specific title and wires each tile to
 * its child screen. On every resume it fires order-count and egg-record requests; their replies
 * come back through onResult, which matches each reply to its request object and updates the
 * com.d.a.a_2 instance targeted at that tile. The vender comes from the launching Intent or from
 * DataManager, and it supplies the id for every request and the extra for every child screen. An
 * update check runs on create and on resume, a list of smashed eggs fills the ViewFlipper once,
 * and a second back press within three seconds calls onTerminate.
 */
package qualador.aijihui.activity;

import qualador.aijihui.R;
import qualador.aijihui.activity.createorder.CategoryChooseActivity;
import qualador.aijihui.activity.createorder.PayManagementActivity;
import qualador.aijihui.activity.createorder.ScanCheckResultActivity;
import qualador.aijihui.activity.deliverymanager.DeliveryManagerActivity;
import qualador.aijihui.activity.eggactivity.EggBreakListActivity;
import qualador.aijihui.activity.income.IncomeActivity;
import qualador.aijihui.activity.ordermanager.ChildAccountOrderListActivity;
import qualador.aijihui.activity.usercenter.SubUserCenterActivity;
import qualador.aijihui.base.BaseHandleScanResultActivity;
import qualador.aijihui.constant.AppPlatform;
import qualador.aijihui.constant.ChannelType;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.account.AccountAuditStatus;
import qualador.aijihui.request.egg.EggBreakMaxPriceSearchRequest;
import qualador.aijihui.request.egg.EggBreakSearchRequest;
import qualador.aijihui.request3.VenderOrderSearchRequest;
import qualador.aijihui.update.AppVersionRequest;
import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Implements View.OnClickListener for every tile, with onClick routing on the view id; replies to
 * the requests built with this as their callback arrive in onResult.
 */
public class SubAccountActivity extends BaseHandleScanResultActivity implements View.OnClickListener, ConfigCallback {

    private static final String simpleName = SubAccountActivity.class.getSimpleName();

    /**
     * Tag put on each AppVersionRequest. Because checkAppUpdate builds a new request per call,
     * onResult recognises update replies by equals on this tag rather than by identity.
     */
    static final Integer APP_UPDATE_TAG = 1;

    @BindView(R.id.create_layout)
    LinearLayout createLayout = null;

    @ViewInject(id = R.id.delivery_layout)
    LinearLayout deliveryLayout = null;

    @ViewInject(id = R.id.order_layout)
    LinearLayout orderLayout = null;

    @ViewInject(id = R.id.wait_check_layout)
    LinearLayout waitCheckLayout;

    @ViewInject(id = R.id.wait_check_img)
    ImageView waitCheckImg;

    @ViewInject(id = R.id.income_layout)
    LinearLayout incomeLayout = null;

    @ViewInject(id = R.id.user_center_layout)
    LinearLayout userCenterLayout = null;

    @ViewInject(id = R.id.learn_layout)
    LinearLayout learnLayout = null;

    @ViewInject(id = R.id.broadcast_layout)
    LinearLayout broadcastLayout;

    @ViewInject(id = R.id.inspection_fail_layout)
    LinearLayout inspectionFailLayout;

    @ViewInject(id = R.id.inspection_fail_img)
    ImageView inspectionFailImg;

    @ViewInject(id = R.id.title_text_id)
    TextView titleText = null;

    @ViewInject(id = R.id.delivery_img)
    ImageView deliveryImg = null;

    @ViewInject(id = R.id.egg_img_id)
    ImageView eggImg = null;

    @ViewInject(id = R.id.vf_id)
    ViewFlipper viewFlipper = null;

    @ViewInject(id = R.id.learn_or_break_egg_text_id)
    TextView learnOrBreakEggTv = null;

    /**
     * Shares egg_record_img with eggRecordImg below: this reference gets the learn or egg drawable
     * in onCreate, and the other is the target for eggRecordBadge.
     */
    @ViewInject(id = R.id.egg_record_img)
    ImageView eggRecordOrLearnImg = null;

    @ViewInject(id = R.id.scan_app_test_report_iv_id)
    private ImageView mScanIv;

    /**
     * Set in onCreate from the "vender" Intent extra, else from DataManager, and re-read from
     * DataManager in onClick if still null. Its id scopes every count request, and it is passed as
     * the "vender" extra to each child screen.
     */
    Vender vender = null;

    /**
     * True for three seconds after the first back press; exitHandler resets it, and a second press
     * while it is true ends the app.
     */
    boolean exitPending = false;

    String downloadUrl = null;
    /**
     * Filled only from a successful update reply in onResult.
     */
    Boolean forceUpdate;

    @ViewInject(id = R.id.egg_record_img)
    ImageView eggRecordImg;

    /**
     * Each request object is built once and re-executed on each resume, and onResult tells replies
     * apart by comparing them with these fields by reference. deliveryRequest serves two queries,
     * paying statuses or waiting-for-sending, depending on IS_SUPPORT_WEIXIN_PAY.
     */
    VenderOrderSearchRequest deliveryRequest = new VenderOrderSearchRequest(this);

    VenderOrderSearchRequest waitCheckRequest = new VenderOrderSearchRequest(this);

    VenderOrderSearchRequest inspectionFailRequest = new VenderOrderSearchRequest(this);

    EggBreakMaxPriceSearchRequest eggListRequest = new EggBreakMaxPriceSearchRequest(this);

    EggBreakSearchRequest eggRecordRequest = new EggBreakSearchRequest(this);

    /**
     * One list reused by every order query: each refresh method clears it, adds its own status
     * keys and passes it to setStatuses just before execute.
     */
    private List<String> statusFilters = new ArrayList<>();

    /**
     * Created in onCreate only when IS_SUPPORT_WEIXIN_PAY is true; in that mode showDeliveryBadge
     * writes the paying-order total to it.
     */
    private com.d.a.a_2 payBadge = null;

    /**
     * This and the next three are created on the first reply of their request, in onResult or
     * showDeliveryBadge, and reused afterwards, so each tile keeps one instance.
     */
    private com.d.a.a_2 waitCheckBadge = null;

    private com.d.a.a_2 deliveryBadge = null;

    private com.d.a.a_2 inspectionFailBadge = null;

    private com.d.a.a_2 eggRecordBadge = null;

    /**
     * Receives the delayed empty message posted by handleBackPress and clears exitPending, closing
     * the double-press window.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_account);
        // Must follow setContentView, because the binding looks up create_layout in the layout
        // just inflated.
        ButterKnife.bind(this);


        // CHANNEL_ID defaults to 0. A value matching none of the six channel constants falls to
        // the else branch, which uses the same title as the first branch.
        if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_OFFICE.getValue()) {
            titleText.setText("示例商城");
        } else if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_LENOVO.getValue()) {
            titleText.setText("示例商城(合作方甲)");
        } else if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_UNICOM.getValue()) {
            titleText.setText("示例商城(合作方乙)");
        } else if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_GUOMEI.getValue()) {
            titleText.setText("示例商城(合作方丙)");
        } else if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_APPLE.getValue()) {
            titleText.setText("示例商城(合作方丁)");
        } else if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_GUANGXI_MOBILE.getValue()) {
            titleText.setText("示例商城(合作方戊)");
        } else {
            titleText.setText("示例商城");
        }

        // Seeded with the paying statuses, though every refresh method clears and refills the list
        // before its request runs.
        statusFilters.add(qualador.aijihui.constant.state.OrderStatus.PAYING.getKey());
        statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_PAYING.getKey());

        deliveryLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        waitCheckLayout.setOnClickListener(this);
        inspectionFailLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        userCenterLayout.setOnClickListener(this);
        learnLayout.setOnClickListener(this);
        mScanIv.setOnClickListener(this);
        eggImg.setOnClickListener(this);

        // The same isEggBreakEnabled flag later decides where learn_layout leads in onClick and
        // whether egg broadcasts and the egg record count are shown.
        if (ToastUtil.isEggBreakEnabled()) {
            learnOrBreakEggTv.setText("砸金蛋");
            eggRecordOrLearnImg.setImageDrawable(getResources().getDrawable(R.mipmap.egg_break));
        } else {
            learnOrBreakEggTv.setText("爱学习");
            eggRecordOrLearnImg.setImageDrawable(getResources().getDrawable(R.mipmap.learn));
        }

        Intent intent = getIntent();

        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }

        // Falls back to DataManager when the Intent is null or lacks the extra. The refresh
        // methods call vender.getVenderId() directly, so a vender must be found before onResume.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        //获取支付图标
        ImageButton payImageButton = (ImageButton) findViewById(R.id.pay_management_iv_id);

        // With WeChat pay support the pay button is shown and payBadge is targeted at it;
        // showDeliveryBadge then puts the delivery query total there instead of on deliveryImg.
        if(AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY", false)){ //支持微信
            payBadge = new com.d.a.a_2(this);

            if(payImageButton != null){
                payImageButton.setVisibility(View.VISIBLE);
                payImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到支付管理页
                        SubAccountActivity.this.startActivityByName(PayManagementActivity.class.getName());
                    }
                });

                payBadge .setTargetView(payImageButton);
            }
        }else{
            payImageButton.setVisibility(View.GONE);
        }

        // Both calls start a request and show the loading dialog, which the matching branch in
        // onResult dismisses.
        checkAppUpdate();
        loadEggBroadcasts();
    }

    /**
     * Shows no dialog: it reuses deliveryRequest to fetch page 0 of up to 100 orders in PAYING or
     * WAIT_FOR_PAYING, and showDeliveryBadge puts the total on payBadge.
     */
    private void showInvalidReportDialog(){

        deliveryRequest.setPageIndex(0);
        deliveryRequest.setPageSize(100);
        deliveryRequest.setVenderId(vender.getVenderId());
        statusFilters.clear();
        statusFilters.add(qualador.aijihui.constant.state.OrderStatus.PAYING.getKey());
        statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_PAYING.getKey());
        deliveryRequest.setStatuses(statusFilters);
        deliveryRequest.execute();
    }


    /**
     * Used when WeChat pay is off: the same deliveryRequest asks for WAIT_FOR_SENDING orders, and
     * showDeliveryBadge puts the total on deliveryBadge.
     */
    private void refreshWaitSendingCount(){
        deliveryRequest.setPageIndex(0);
        deliveryRequest.setPageSize(100);
        deliveryRequest.setVenderId(vender.getVenderId());
        statusFilters.clear();
        statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey());
        deliveryRequest.setStatuses(statusFilters);
        deliveryRequest.execute();
    }

    /**
     * onResult reads only getTotalCount from this reply and shows it on waitCheckBadge; the
     * returned orders themselves are not used.
     */
    private void refreshWaitCheckCount() {
        waitCheckRequest.setPageIndex(0);
        waitCheckRequest.setPageSize(10);
        waitCheckRequest.setVenderId(vender.getVenderId());
        statusFilters.clear();
        statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_CHECKING.getKey());
        waitCheckRequest.setStatuses(statusFilters);
        waitCheckRequest.execute();
    }

    /**
     * Same pattern for WAIT_FOR_ADJUSTING orders, with the total landing on inspectionFailBadge.
     */
    private void refreshWaitAdjustCount(){
        inspectionFailRequest.setPageIndex(0);
        inspectionFailRequest.setPageSize(10);
        inspectionFailRequest.setVenderId(vender.getVenderId());
        statusFilters.clear();
        statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey());
        inspectionFailRequest.setStatuses(statusFilters);
        inspectionFailRequest.execute();
    }

    /**
     * Asks for this vender's eggs with isSmashed false and needs no status filter; onResult puts
     * the total on eggRecordBadge.
     */
    private void refreshEggRecordCount() {
        eggRecordRequest.setPageIndex(0);
        eggRecordRequest.setPageSize(10);
        eggRecordRequest.setIsSmashed(false);
        eggRecordRequest.setVenderId(vender.getVenderId());
        eggRecordRequest.execute();
    }


    /**
     * 将砸金蛋记录加入轮播
     */
    public void canCreateOrder(List<SmashGoldenEgg> eggList) {


        for (SmashGoldenEgg egg : eggList) {
            // Inflated with a null parent, so the item is attached only by viewFlipper.addView
            // below.
            View view = LayoutInflater.from(this).inflate(R.layout.activity_view_flipper_item, null);
            TextView venderNameText = (TextView) view.findViewById(R.id.account_name_text_id);
            TextView groupText = (TextView) view.findViewById(R.id.vender_group_name_text_id);
            TextView nameText = (TextView) view.findViewById(R.id.name_text_id);
            TextView amountText = (TextView) view.findViewById(R.id.amount_text_id);

            venderNameText.setTextColor(getResources().getColor(R.color.font_02));
            groupText.setTextColor(getResources().getColor(R.color.font_02));
            nameText.setTextColor(getResources().getColor(R.color.font_02));
            amountText.setTextColor(getResources().getColor(R.color.red_money));

            if (egg.getVenderParentName().length() > 5) {
                venderNameText.setText(egg.getVenderParentName().substring(0, 5) + "...");
            } else {
                venderNameText.setText(egg.getVenderParentName());
            }

            if (egg.getVenderGroupName().length() > 5) {
                groupText.setText(egg.getVenderGroupName().substring(0, 5) + "...");
            } else {
                groupText.setText(egg.getVenderGroupName());
            }

            nameText.setText(egg.getSellerName());
            amountText.setText("砸出" + egg.getAmount().floatValue() + "元");

            viewFlipper.addView(view);
        }
    }

    /**
     * Asks for page 0 of up to 50 smashed eggs, and onResult passes a non-empty result to
     * canCreateOrder. Only onCreate calls this, so the flipper is filled once per activity.
     */
    private void loadEggBroadcasts() {
        eggListRequest.setIsSmashed(true);
        eggListRequest.setPageIndex(0);
        eggListRequest.setPageSize(50);
        eggListRequest.execute();
        showLoadingDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {

        // Re-read here because every branch below may pass vender on or read its status.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        if (view.getId() == R.id.create_layout) {
            // An account whose status equals the YI_TING_YONG code gets a toast instead of the
            // category screen; the scan tile applies the same check.
            if(vender.getVenderStatus().equals(AccountAuditStatus.YI_TING_YONG.getCode())){
                ToastUtil.showToast(this,"已停用的子账户不能创建订单");

            }else{

                startActivity(new Intent(this, CategoryChooseActivity.class));
            }
        } else if (view.getId() == R.id.delivery_layout) {
            Intent intent = new Intent(this, DeliveryManagerActivity.class);
            intent.putExtra("from","SubAccountActivity");
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (view.getId() == R.id.order_layout) {
            Intent intent = new Intent(this, ChildAccountOrderListActivity.class);
            intent.putExtra("status", OrderStatus.ALL.getValue());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (view.getId() == R.id.income_layout) {
            Intent intent = new Intent(this, IncomeActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (view.getId() == R.id.user_center_layout) {
            Intent intent = new Intent(this, SubUserCenterActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (view.getId() == R.id.learn_layout) {
            // With egg break enabled the tile opens the egg list. Otherwise only the four listed
            // channel values open LearnActivity, and any other channel does nothing.
            if (ToastUtil.isEggBreakEnabled()) {
                Intent intent = new Intent(this, EggBreakListActivity.class);
                intent.putExtra("vender", vender);
                startActivity(intent);
            } else {
                if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_OFFICE.getValue() ||
                        AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_UNICOM.getValue() ||
                        AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_GUOMEI.getValue() ||
                        AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_APPLE.getValue() ) {
                    Intent intent = new Intent(this, LearnActivity.class);
                    intent.putExtra("vender", vender);
                    startActivity(intent);
                }
            }
        } else if (view.getId() == R.id.scan_app_test_report_iv_id) {
            if(vender.getVenderStatus().equals(AccountAuditStatus.YI_TING_YONG.getCode())){
                ToastUtil.showToast(this,"已停用的子账户不能创建订单");
            }else{
                onScanAppTestReportBtnClicked(view);
            }

        } else if (view.getId() == R.id.egg_img_id) {
            // 金蛋图片点击不做处理
        } else if (view.getId() == R.id.wait_check_layout) {
            Intent intent = new Intent(this, ChildAccountOrderListActivity.class);
            intent.putExtra("status", OrderStatus.DAI_YAN_HUO.getValue());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (view.getId() == R.id.inspection_fail_layout) {
            Intent intent = new Intent(this, ChildAccountOrderListActivity.class);
            intent.putExtra("status", OrderStatus.DAI_TIAO_JIA.getValue());
            intent.putExtra("vender", vender);
            startActivity(intent);
        }
    }

    /**
     * Replies are dispatched in a fixed order: deliveryRequest by identity, then update replies by
     * tag, then the remaining requests by identity; a reply matching none is ignored after
     * super.onResult. Success means code 0 for the update reply, 200 for the others, and isSuccess
     * for deliveryRequest.
     */
    @Override
    public void onResult(BaseRequest request) {
        super.onResult(request);

        if (request == deliveryRequest) {
            showDeliveryBadge(deliveryRequest);
        } else if (request.getTag() != null && request.getTag().equals(APP_UPDATE_TAG)) {
            dismissLoadingDialog();
            AppVersionRequest appVersionRequest = (AppVersionRequest) request;
            if (appVersionRequest.getCode() == 0) {
                forceUpdate = appVersionRequest.getNeedUpdate();
                downloadUrl = appVersionRequest.getUpdateUrl();
                // The URL is stored under AJH_DOWNLOAD_URL only for a forced update, then read
                // back from there for the ForceUpdateActivity extra. When no update is needed,
                // nothing is stored or started.
                if (forceUpdate) {
                    AppConstants.putString("AJH_DOWNLOAD_URL", downloadUrl);
                }
                if (forceUpdate) {
                    //跳转页面进行更新
                    Intent intent = new Intent(this, ForceUpdateActivity.class);
                    intent.putExtra("ajh",AppConstants.getString("AJH_DOWNLOAD_URL", null));
                    intent.putExtra("FROM","ajhUpdate");
                    startActivity(intent);
                }

            } else {
                ToastUtil.showRequestError(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request == eggListRequest) {
            dismissLoadingDialog();
            EggBreakMaxPriceSearchRequest eggListRequest = (EggBreakMaxPriceSearchRequest) request;
            if (eggListRequest.getCode() == 200) {
                List<SmashGoldenEgg> eggList = eggListRequest.getResults();

                // A non-empty list always fills the flipper, but broadcastLayout becomes visible
                // only when egg break is enabled; an empty or null list hides it.
                if (eggList != null && eggList.size() > 0) {
                    canCreateOrder(eggList);

                    if (ToastUtil.isEggBreakEnabled()) {
                        broadcastLayout.setVisibility(View.VISIBLE);
                    } else {
                        broadcastLayout.setVisibility(View.GONE);
                    }
                } else {
                    broadcastLayout.setVisibility(View.GONE);
                }

            } else {
                ToastUtil.showRequestError(this, eggListRequest.getCode(), eggListRequest.getCacheKey());
            }
        } else if(request==waitCheckRequest){
            VenderOrderSearchRequest vor = (VenderOrderSearchRequest) request;
            // One com.d.a.a_2 is targeted at waitCheckImg and shown only when the total is above
            // zero.
            if (waitCheckBadge == null) {
                waitCheckBadge = new com.d.a.a_2(this);
                waitCheckBadge.setTargetView(waitCheckImg);
            }
            com.d.a.a_2 badge = waitCheckBadge;
            // For example, code 200 with a total of 3 shows 3 on waitCheckImg. A failure hides it
            // and also raises a toast.
            if(vor.getCode() == 200){
                int totalCount = vor.getTotalCount();
                if (totalCount > 0) {
                    badge.setVisibility(View.VISIBLE);
                    badge.setBadgeCount(totalCount);
                }else{
                    badge.setVisibility(View.GONE);
                }
            }else{
                badge.setVisibility(View.GONE);
                ToastUtil.showRequestError(this, vor.getCode(), vor.getCacheKey());
            }
        }else if(request==inspectionFailRequest){
            VenderOrderSearchRequest vor = (VenderOrderSearchRequest) request;
            if (inspectionFailBadge == null) {
                inspectionFailBadge = new com.d.a.a_2(this);
                inspectionFailBadge.setTargetView(inspectionFailImg);
            }
            com.d.a.a_2 badge = inspectionFailBadge;
            // Same rules as the wait-check branch, applied to inspectionFailImg.
            if(vor.getCode() == 200){
                int totalCount = vor.getTotalCount();
                if (totalCount > 0) {
                    badge.setVisibility(View.VISIBLE);
                    badge.setBadgeCount(totalCount);
                }else{
                    badge.setVisibility(View.GONE);
                }
            }else{
                badge.setVisibility(View.GONE);
                ToastUtil.showRequestError(this, vor.getCode(), vor.getCacheKey());
            }
        } else if (request == eggRecordRequest) {
            EggBreakSearchRequest eggRequest = (EggBreakSearchRequest) request;
            // Shown on eggRecordImg only with a positive total and egg break enabled.
            if (eggRecordBadge == null) {
                eggRecordBadge = new com.d.a.a_2(this);
                eggRecordBadge.setTargetView(eggRecordImg);
            }
            com.d.a.a_2 badge = eggRecordBadge;
            if (eggRequest.getCode() == 200) {
                int totalCount = eggRequest.getTotalCount();
                if (totalCount > 0) {
                    if (ToastUtil.isEggBreakEnabled()) {
                        badge.setVisibility(View.VISIBLE);
                        badge.setBadgeCount(totalCount);
                    } else {
                        badge.setVisibility(View.GONE);
                    }
                } else {
                    badge.setVisibility(View.GONE);
                }
            } else {
                badge.setVisibility(View.GONE);
                ToastUtil.showRequestError(this, eggRequest.getCode(), eggRequest.getCacheKey());
            }

        }
    }

    @Override
    public void onResume() {
        // Runs after onCreate and on every return to this screen, so each tile count is re-fetched
        // every time and the update check repeats.
        super.onResume();
        MobclickAgent.setDebugMode(false);
        MobclickAgent.onPageStart(this.getClass().toString());
        MobclickAgent.onResume(this);

        // Only one of the two deliveryRequest queries runs, chosen by the same flag that
        // showDeliveryBadge reads.
        if(AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY", false)){
            showInvalidReportDialog();
        }else{
            refreshWaitSendingCount();
        }
        refreshWaitCheckCount();
        refreshWaitAdjustCount();
        refreshEggRecordCount();

        checkAppUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);

        // Only deliveryRequest is cancelled, and only in WeChat pay mode; the other requests may
        // still reply after pause.
        if(AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY", false)) {
            deliveryRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkAppUpdate() {
        // A fresh request each time, matched in onResult by APP_UPDATE_TAG. The installed version
        // goes to setVersion before execute.
        AppVersionRequest request = new AppVersionRequest(this);
        request.setTag(APP_UPDATE_TAG);
        // setVersionCode receives a platform enum value rather than a number read from the
        // installed package.
        request.setVersionCode(AppPlatform.AIJIHUI_LENOVO.getValue());
        request.setVersion(ToastUtil.getAppVersion(this));
        request.execute();
        // The update branch of onResult dismisses this dialog before checking the reply code, so
        // it closes on failure too.
        showLoadingDialog();
    }

    /**
     * Back never reaches super.onKeyDown, and the method returns false for it; every other key
     * gets the default handling and its result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean shouldCallSuper = false;

        // back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        } else {
            shouldCallSuper = super.onKeyDown(keyCode, event);
        }

        return shouldCallSuper;
    }

    /**
     * Trace: a press at 0 s sets exitPending and posts a message due in 3000 ms. A press at 2 s
     * calls onTerminate. A press at 4 s finds the flag already cleared and starts a new window.
     */
    private void handleBackPress() {
        if (exitPending) {
            // 再次点击，退出
            GlobalApplication.getInstance().onTerminate();
        } else {
            exitPending = true;

            ToastUtil.showToastRes(this, R.string.press_again_to_exit);
            this.exitHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * 扫一扫回调的处理方法
     */
    public void onScanAppTestReportBtnClicked(View view) {
        startScanCheck();
    }

    /**
     * 扫一扫
     */
    public void startScanCheck() {
        // Opened with request code 0, so a returned result arrives tagged with 0.
        Intent intent = new Intent(this,ScanCheckResultActivity.class);
        startActivityForResult(intent, 0);
    }



    /**
     * 显示deliveryBadge
     * @param request
     */
    private void showDeliveryBadge(VenderOrderSearchRequest request){
        if(request != null){
            if(request.isSuccess()){
                int waitSendingOrderCount = request.getTotalCount();

                if(AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY", false)){
                    if(waitSendingOrderCount == 0){
                        payBadge.setBadgeCount(waitSendingOrderCount);
                        payBadge.setVisibility(View.GONE);
                    }else{
                        payBadge.setBadgeCount(waitSendingOrderCount);
                        payBadge.setVisibility(View.VISIBLE);
                    }
                }else{
                    // One instance, targeted at deliveryImg on the first response.
                    if (deliveryBadge == null) {
                        deliveryBadge = new com.d.a.a_2(this);
                        deliveryBadge.setTargetView(deliveryImg);
                    }
                    com.d.a.a_2 badge = deliveryBadge;
                    if(waitSendingOrderCount == 0){
                        badge.setVisibility(View.GONE);
                        badge.setBadgeCount(waitSendingOrderCount);
                    }else{
                        badge.setVisibility(View.VISIBLE);
                        badge.setBadgeCount(waitSendingOrderCount);
                    }
                }
            }else{
                ToastUtil.showRequestError(this,request.getCode(),request.getErrorMessage());
            }
        }
    }
}
