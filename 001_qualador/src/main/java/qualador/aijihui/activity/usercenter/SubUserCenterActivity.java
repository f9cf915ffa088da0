/*
 * Shows the user center for the current vender, seeded from the intent or the DataManager cache.
 * onCreate sends a vender detail request, and each reply comes back through onResult, which tells
 * requests apart by the tag set in onCreate. A successful detail reply updates the cache, rechecks
 * the bank accounts and, when the vender has a detail record, chains a group risk statistics
 * request that builds the target rows. onResume re-reads the cached vender and requests unread
 * messages to toggle the message dot. Clicks open other screens with currentVender, and the
 * finance-info screen's result reruns the bank-account check in onActivityResult.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.activity.SettingActivity;
import qualador.aijihui.activity.deliverymanager.DeliveryManagerActivity;
import qualador.aijihui.activity.eggactivity.EggBreakListActivity;
import qualador.aijihui.activity.income.IncomeActivity;
import qualador.aijihui.activity.message.MessageCenterActivity;
import qualador.aijihui.activity.ordermanager.ChildAccountOrderListActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.message.ReadStatus;
import qualador.aijihui.message.request.SearchMessageRequest;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.vendergroup.VenderGroupRiskControlStatisticsGetbyIdRequest;
import qualador.aijihui.extendmodel.eventmodel.CompleteBnakInfoEvent;
import qualador.aijihui.extendmodel.message.VenderMessageInfo;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vender.VenderUserAccount;
import qualador.aijihui.extendmodel.vendergroup.RiskControlStatisticsReleaseTarget;
import qualador.aijihui.extendmodel.vendergroup.RiskControlVenderGroupStatistics;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.f.a.a_2;
import com.f.a.k;
import com.f.a.a.c_2;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.Subscribe;

/**
 * 子账号用户中心
 */
public class SubUserCenterActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {
    /**
     * Tags that onResult matches to tell the replies apart; REQUEST_FINANCE_INFO is instead the
     * request code for the finance-info screen's result.
     */
    private static final Integer REQUEST_VENDER_INFO = 1;
    private static final Integer REQUEST_FINANCE_INFO = 2;
    private static final Integer REQUEST_MESSAGES = 3;
    private static final Integer REQUEST_RISK_GROUP = 4;

    @ViewInject(id = R.id.top_layout_id)
    private LinearLayout topLayout = null;
    @ViewInject(id = R.id.user_profile_img_id)
    ImageView userProfileImg = null;
    @ViewInject(id = R.id.complete_finance_info_tv_id)
    TextView completeFinanceInfoTv = null;
    @ViewInject(id = R.id.user_name_tv_id)
    TextView userNameTv = null;

    @ViewInject(id = R.id.my_income_layout)
    LinearLayout myIncomeLayout = null;//我的收入
    @ViewInject(id = R.id.my_all_order_layout)
    LinearLayout myAllOrderLayout = null;//我的订单
    @ViewInject(id = R.id.pick_up_layout)
    LinearLayout pickUpLayout = null;//上门接货
    @ViewInject(id = R.id.delivery_layout)
    LinearLayout deliveryLayout = null;//我发货的
    @ViewInject(id = R.id.pick_up_txt_id)
    TextView pickUpTxt = null;//代接货的单数
    @ViewInject(id = R.id.delivery_txt_id)
    TextView deliveryTxt = null;//代发货的单数
    @ViewInject(id = R.id.my_delivery_order_layout)
    LinearLayout myDeliveryOrderLayout = null;//配送管理
    @ViewInject(id = R.id.my_message_layout)
    LinearLayout myMessageLayout = null;//消息中心
    @ViewInject(id = R.id.setting_layout)
    LinearLayout settingLayout = null;

    @ViewInject(id = R.id.home_button_id)
    ImageView homeButton = null;

    @ViewInject(id = R.id.msg_tip_img)
    ImageView msgTipImg = null;//消息提示

    @ViewInject(id = R.id.bank_info_layout)
    LinearLayout bankInfoLayout = null;//银行资料 账号信息
    @ViewInject(id = R.id.break_egg_layout)
    LinearLayout breakEggLayout = null;

    /**
     * Receives one inflated row per risk target from showRiskControl.
     */
    @ViewInject(id = R.id.targets_list_layout)
    LinearLayout targetsListLayout;
    @ViewInject(id = R.id.question_kafee_txt)
    TextView questionKafeeTv;
    @ViewInject(id = R.id.question_risk_control_txt)
    TextView questionRiskControlTv;
    @ViewInject(id = R.id.risk_layout)
    LinearLayout riskLayout;

    /**
     * Vender shown here and passed to other screens; the intent, a detail reply, the finance
     * screen's result or the DataManager cache sets it, whichever came last.
     */
    Vender currentVender = null;
    List<Integer> statusList = new ArrayList<>();
    /**
     * Recomputed on each check: reset to true, then any incomplete account turns it false.
     */
    Boolean financeInfoComplete = true;
    /**
     * Pending pick-up and delivery counts, read once from intent extras that default to 0.
     */
    int pendingPickUpAmount = 0;
    int pendingDeliveryAmount = 0;

    VenderDetailRequest venderInfoRequest = null;
    SearchMessageRequest messageRequest = null;

    // 风控小组统计
    VenderGroupRiskControlStatisticsGetbyIdRequest groupStatisticsRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_user_center);
        setTitle("用户中心");
        //事件
        topLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        myAllOrderLayout.setOnClickListener(this);
        deliveryLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        myDeliveryOrderLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        userProfileImg.setOnClickListener(this);
        userNameTv.setOnClickListener(this);
        myIncomeLayout.setOnClickListener(this);
        bankInfoLayout.setOnClickListener(this);
        breakEggLayout.setOnClickListener(this);
        questionKafeeTv.setOnClickListener(this);
        questionRiskControlTv.setOnClickListener(this);

        //request
        venderInfoRequest = new VenderDetailRequest(this);
        // Each request object is built once and reused, and the tag set here is what onResult
        // compares to route its reply.
        venderInfoRequest.setTag(REQUEST_VENDER_INFO);
        messageRequest = new SearchMessageRequest(this);
        messageRequest.setTag(REQUEST_MESSAGES);
        groupStatisticsRequest = new VenderGroupRiskControlStatisticsGetbyIdRequest(this);
        groupStatisticsRequest.setTag(REQUEST_RISK_GROUP);

        // Badges, the finance prompt and the risk panel start hidden, and only data received later
        // reveals them.
        msgTipImg.setVisibility(View.GONE);
        completeFinanceInfoTv.setOnClickListener(this);
        completeFinanceInfoTv.setVisibility(View.GONE);
        pickUpTxt.setVisibility(View.GONE);
        deliveryTxt.setVisibility(View.GONE);
        msgTipImg.setVisibility(View.GONE);
        riskLayout.setVisibility(View.GONE);

        // The egg-break entry is shown only while ToastUtil reports the feature enabled.
        if (ToastUtil.isEggBreakEnabled()) {
            breakEggLayout.setVisibility(View.VISIBLE);
        } else {
            breakEggLayout.setVisibility(View.GONE);
        }

        // With no "vender" extra, currentVender stays null here and the cache fallback below
        // supplies it.
        Intent intent = getIntent();
        if (intent != null) {
            currentVender = (Vender) intent.getSerializableExtra("vender");
            pendingPickUpAmount = intent.getIntExtra("daijianhuoAmount", 0);
            pendingDeliveryAmount = intent.getIntExtra("daifahuoAmount", 0);
        }

        //如果大于0 则显示
        if (pendingPickUpAmount > 0) {
            // A count of 0 or less keeps the badge hidden; an extra of 3 shows the text "3".
            pickUpTxt.setVisibility(View.VISIBLE);
            pickUpTxt.setText(pendingPickUpAmount + "");
        }

        if (pendingDeliveryAmount > 0) {
            deliveryTxt.setVisibility(View.VISIBLE);
            deliveryTxt.setText(pendingDeliveryAmount + "");
        }

        // The cached vender is used only when the intent did not carry one.
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }
        // With no vender from either source no detail request is sent, so the finance check and
        // the risk panel never run.
        if (currentVender != null) {
            venderInfoRequest.setVenderId(currentVender.getVenderId());
            venderInfoRequest.execute();
            showLoadingDialog();
        }
    }


    /**
     * Asks for the first page of at most 50 unread messages; the reply only decides whether the
     * message dot shows.
     */
    public void loadMessages() {
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }
        // Restricts the search to unread messages.
        messageRequest.setOnlyUnread(true);
        // currentVender is read without a null check, so a current vender must exist by now.
        messageRequest.setVenderId(currentVender.getVenderId());
        messageRequest.setStatusList(statusList);
        messageRequest.setPageIndex(0);
        messageRequest.setPageSize(50);
        messageRequest.execute();
        showLoadingDialog();
    }

    /**
     * Replies whose tag matches none of the three branches are ignored.
     */
    @Override
    public void onResult(BaseRequest response) {
        if (response.getTag() == REQUEST_VENDER_INFO) {
            dismissLoadingDialog();
            if (response.getCode() == 200) {
                // The fresh vender replaces both currentVender and the DataManager cache, so
                // onResume and the screens opened later see it.
                currentVender = ((VenderDetailRequest) response).getVender();
                DataManager.getInstance().setVender(currentVender);
                userNameTv.setText(currentVender.getVenderAccount());//用户账户名

                //检查金融资料是否完善
                List<VenderUserAccount> userAccounts = currentVender.getUserAccounts();
                // An account counts as incomplete when its bank account or holder name is empty or
                // its bank id is missing, and one such account is enough: two accounts where only
                // the second has an empty holder still leave the flag false and the prompt shown.
                financeInfoComplete = true;
                if (userAccounts != null && userAccounts.size() > 0) {
                    for (VenderUserAccount uuc : userAccounts) {
                        if (TextUtils.isEmpty(uuc.getBankAccount())
                                || TextUtils.isEmpty(uuc.getBankAccountHolder())
                                || uuc.getBankId() == null
                                || (uuc.getBankId() == null
                                || TextUtils.isEmpty(String.valueOf(uuc.getBankId())))) {
                            completeFinanceInfoTv.setVisibility(View.VISIBLE);
                            financeInfoComplete = false;
                        }
                    }
                    if (financeInfoComplete) {
                        completeFinanceInfoTv.setVisibility(View.GONE);
                    } else {
                        completeFinanceInfoTv.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A null or empty account list also shows the prompt, though
                    // financeInfoComplete stays true in that case.
                    completeFinanceInfoTv.setVisibility(View.VISIBLE);
                }

                //风控小组
                if (currentVender != null && currentVender.getVenderDetail() != null) {
                    int venderGroupId = currentVender.getVenderDetail().getVenderGroupId();
                    groupStatisticsRequest.setVenderGroupId(venderGroupId);
                    groupStatisticsRequest.execute();
                    showLoadingDialog();
                }

            } else {
                // On failure the finance prompt and risk panel keep whatever state they had.
                ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
            }
        } else if (response.getTag().equals(REQUEST_MESSAGES)) {
            dismissLoadingDialog();
            SearchMessageRequest messageResp = (SearchMessageRequest) response;
            if (messageResp.getCode() == 200) {
                List<VenderMessageInfo> list = messageResp.getMessageInfos();
                // The dot shows if any returned message still carries the unread code; an empty
                // list counts as all read and hides it.
                Boolean allRead = true;
                for (VenderMessageInfo v : list) {
                    if (v.getStatus().equals(ReadStatus.未读.getCode())) {
                        allRead = false;
                    }
                }

                if (allRead) {
                    msgTipImg.setVisibility(View.GONE);
                } else {
                    msgTipImg.setVisibility(View.VISIBLE);
                }
            } else {
                dismissLoadingDialog();
                ToastUtil.showErrorToast(this, messageResp.getCode(), messageResp.getCacheKey());
            }
        } else if (response.getTag().equals(REQUEST_RISK_GROUP)) {
            dismissLoadingDialog();
            VenderGroupRiskControlStatisticsGetbyIdRequest riskResp = (VenderGroupRiskControlStatisticsGetbyIdRequest) response;
            if (riskResp.getCode() == 200) {
                RiskControlVenderGroupStatistics statistics = riskResp.getStatistics();
                // showRiskControl hides the panel for a null result or one with no targets.
                showRiskControl(statistics);

            } else {
                dismissLoadingDialog();
                ToastUtil.showErrorToast(this, riskResp.getCode(), riskResp.getCacheKey());
            }
        }
    }

    /**
     * For each target it inflates a row with a description, a progress bar and a value/target
     * label, and appends it to targetsListLayout in list order.
     */
    private void showRiskControl(RiskControlVenderGroupStatistics o) {
        if (o != null) {
            if (o.getTargets() != null && o.getTargets().size() > 0) {
                riskLayout.setVisibility(View.VISIBLE);
                RiskControlStatisticsReleaseTarget target = null;
                for (int i = 0; i < o.getTargets().size(); i++) {
                    target = o.getTargets().get(i);
                    // Inflated without a parent, so the row's size comes from the params given to
                    // addView below: full width, content height.
                    View v = LayoutInflater.from(this).inflate(R.layout.vender_group_target_list_item, null);
                    TextView descText = (TextView) v.findViewById(R.id.desc_text_id);
                    ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
                    TextView currentTargetText = (TextView) v.findViewById(R.id.current_target_text);
                    // A missing description leaves the layout's own text in the row.
                    if (target.getDescribe() != null) {
                        descText.setText(target.getDescribe());
                    }
                    // Progress and label are set only when both numbers exist; value 30 and target
                    // 50 give a bar 30 of 50 full and a label of 30, a slash and 50.
                    if (target.getValue() != null && target.getTarget() != null) {
                        progressBar.setProgress(target.getValue().intValue());
                        progressBar.setMax(target.getTarget());
                        currentTargetText.setText(target.getValue() + "/" + target.getTarget());
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    targetsListLayout.addView(v, params);
                }
            } else {
                riskLayout.setVisibility(View.GONE);
            }
        } else {
            riskLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Handles only a RESULT_OK from the finance-info screen that carries data; the returned vender
     * replaces currentVender and the bank-account check runs again as in onResult, without
     * updating the DataManager cache or the risk panel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回结果
        if (resultCode == RESULT_OK && requestCode == REQUEST_FINANCE_INFO) {
            if (data != null) {
                currentVender = (Vender) data.getSerializableExtra("vender");

                // The returned vender is used without a null check, so the finance screen must put
                // one under "vender".
                List<VenderUserAccount> userAccounts = currentVender.getUserAccounts();
                financeInfoComplete = true;
                if (userAccounts != null && userAccounts.size() > 0) {
                    for (VenderUserAccount uuc : userAccounts) {
                        if (TextUtils.isEmpty(uuc.getBankAccount())
                                || TextUtils.isEmpty(uuc.getBankAccountHolder())
                                || uuc.getBankId() == null
                                || (uuc.getBankId() == null
                                || TextUtils.isEmpty(String.valueOf(uuc.getBankId())))) {
                            completeFinanceInfoTv.setVisibility(View.VISIBLE);
                            financeInfoComplete = false;
                        }
                    }
                    if (financeInfoComplete) {
                        completeFinanceInfoTv.setVisibility(View.GONE);
                    } else {
                        completeFinanceInfoTv.setVisibility(View.VISIBLE);
                    }

                } else {
                    completeFinanceInfoTv.setVisibility(View.VISIBLE);
                }
            }

        }


    }

    //事件监听
    @Override
    public void onClick(View v) {
        // Falls back to the cached vender so the screens opened below receive one; the branch is
        // chosen by the clicked view's id, and an id with no branch does nothing.
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }
        if (v.getId() == R.id.home_button_id) {
            finish();
        }

        //我的收入
        else if (v.getId() == R.id.my_income_layout) {
            // Each target screen gets currentVender under the "vender" extra.
            Intent intent = new Intent(this, IncomeActivity.class);
            intent.putExtra("vender", currentVender);
            startActivity(intent);
        }

        //完善账户信息 完善金融资料
        else if (v.getId() == R.id.complete_finance_info_tv_id) {
            // This passes the cached vender, not currentVender. The result comes back through
            // onActivityResult with REQUEST_FINANCE_INFO.
            Intent intent = new Intent(this, CompleteFinanceInfo4SubActivity.class);
            intent.putExtra("from", "SubUserCenterActivity");
            intent.putExtra("vender", DataManager.getInstance().getVender());
            startActivityForResult(intent, REQUEST_FINANCE_INFO);
        }

        // 我的订单 查询所有
        else if (v.getId() == R.id.my_all_order_layout) {
            Intent intent = new Intent(this, ChildAccountOrderListActivity.class);
            // The order list opens with the ALL status value, so it starts unfiltered by status.
            intent.putExtra("status", OrderStatus.ALL.getValue());
            intent.putExtra("vender", currentVender);
            startActivity(intent);
        }

        // 配送管理
        else if (v.getId() == R.id.my_delivery_order_layout) {
            Intent intent = new Intent(this, DeliveryManagerActivity.class);
            intent.putExtra("vender", currentVender);
            startActivity(intent);
        }

        // 消息中心
        else if (v.getId() == R.id.my_message_layout) {
            Intent intent = new Intent(this, MessageCenterActivity.class);
            intent.putExtra("vender", currentVender);
            startActivity(intent);
        }

        // 设置
        else if (v.getId() == R.id.setting_layout) {
            //打开新的界面
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("vender", currentVender);
            startActivity(intent);
        }

        //店面基本信息页面
        else if (v.getId() == R.id.user_profile_img_id || v.getId() == R.id.user_name_tv_id) {
            // Both the avatar and the user name open the same profile screen.
            Intent intent = new Intent(this, SubUserInfoActivity.class);
            intent.putExtra("vender", currentVender);
            startActivity(intent);

        }

        //银行账户信息
        else if (v.getId() == R.id.bank_info_layout) {
            //打开新的界面
            Intent intent = new Intent(this, BankInfoActivity.class);
            intent.putExtra("vender", currentVender);
            startActivity(intent);
        }

        //碎蛋页面
        else if (v.getId() == R.id.break_egg_layout) {
            //打开新的界面
            if (ToastUtil.isEggBreakEnabled()) {
                // The flag is checked again at click time, so nothing opens while the feature is
                // disabled.
                Intent intent = new Intent(this, EggBreakListActivity.class);
                intent.putExtra("vender", currentVender);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.question_kafee_txt) {
            //提示，什么是履约金订单
            showQuestionDescDialog(v);

        } else if (v.getId() == R.id.question_risk_control_txt) {
            //提示，如何防止拆修进水风险
            showQuestionDescDialog(v);
        }

    }

    /**
     * Holds the most recently built question dialog; each call to showQuestionDescDialog replaces
     * it.
     */
    private a_2 dialogBuilder;

    /**
     * 问题说明提示弹窗
     */
    public void showQuestionDescDialog(View parentView) {
        // The dialog content is inflated fresh on every call, so no text carries over from an
        // earlier dialog.
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_sub_usercenter_question_desc, null);

        TextView titleText = (TextView) mView.findViewById(R.id.title_text);
        TextView descContentText = (TextView) mView.findViewById(R.id.desc_content_text);

        // The clicked view's id picks the title and text; any other id leaves the layout's own
        // text in place.
        if (parentView.getId() == R.id.question_kafee_txt) {
            titleText.setText("什么是履约金订单？");
            descContentText.setText("由于现场未拆机不能检测是否存在拆修进水，针对部分中、高价值机型，对拆修进水风险预估的金额为履约金。\n店面只需给顾客支付旧机现款，履约金部分由示例公司通过微信钱包支付给消费者，质检中心验机成功后完成支付。");
        } else if (parentView.getId() == R.id.question_risk_control_txt) {
            titleText.setText("如何防止拆修进水风险？");
            descContentText.setText("1、严格遵循实名回收，不能提供身份证的顾客要非常慎重对待；\n2、系统提示存在交易风险的订单不予回收。");
        }
        // The builder is given the inflated view and a click listener; the listener acts only on
        // cancel_img, and every other id falls to the empty default branch.
        dialogBuilder = a_2
                .a(this)
                .a(new k(mView))
                .a(false)
                .e(FrameLayout.LayoutParams.MATCH_PARENT)
                .d(FrameLayout.LayoutParams.WRAP_CONTENT)
                .a(R.color.white)
                .b(R.color.mask_fg_color)
                .c(Gravity.BOTTOM)
                .a(new c_2() {

                    @Override
                    public void a(a_2 builder, View v) {
                        switch (v.getId()) {
                            case R.id.cancel_img://取消
                                builder.c();
                                break;
                            default:
                                break;
                        }
                    }

                })
                .b();

        dialogBuilder.a();
    }


    /**
     * Runs after onCreate and on every return to this screen. It refreshes the vender from the
     * cache when the cache holds one and reloads the unread dot each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A null cache keeps whatever currentVender already holds.
        Vender cachedVender = DataManager.getInstance().getVender();
        if (cachedVender != null) {
            currentVender = cachedVender;
        }
        // Runs on every resume, so returning from any opened screen refreshes the message dot.
        loadMessages();
    }

    /**
     * 订阅者接收事件的方法
     *
     * @param event 通知事件
     */
    @Subscribe
    public void onEvent(CompleteBnakInfoEvent event) {
        //刷新信息
        completeFinanceInfoTv.setVisibility(View.GONE);
    }
}
