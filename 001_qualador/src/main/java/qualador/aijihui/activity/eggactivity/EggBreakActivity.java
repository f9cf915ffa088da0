/*
 * Runs the golden-egg screen: an operator first passes a phone verification, then smashes one of
 * three eggs for an order and sees the red packet result. onCreate shows the validation dialog
 * and, at the same time, loads past smash results into the ViewFlipper. Every request calls back
 * into onResult, which tells them apart by object identity and drives the next step. A sent
 * captcha starts the countdown, a valid captcha looks up the order's egg, and a successful smash
 * schedules the reveal through messageHandler. The smashed flag is the shared state that blocks a
 * second smash until a failure clears it.
 */
package qualador.aijihui.activity.eggactivity;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.extendmodel.common.Captcha;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.request2.CommonCaptchaCheckRequest;
import qualador.aijihui.request2.CommonCaptchaInvokeRequest;
import qualador.aijihui.request.egg.EggBreakMaxPriceSearchRequest;
import qualador.aijihui.request.egg.EggBreakOpenRequest;
import qualador.aijihui.request.egg.EggInfoByOrderNoRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;
import com.f.a.a_2;
import com.f.a.k;
import com.f.a.a.c_2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * Acts as its own click listener for the eggs and the record link, and as the ConfigCallback for
 * all four requests it owns, so onResult must match each request before casting it.
 */
public class EggBreakActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {
    private Logger logger = Logger.getLogger(getClass());
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;
    @ViewInject(id = R.id.top_layout_id)
    RelativeLayout topLayout = null;
    /**
     * Falls back to the DataManager singleton when the launching intent has no vender; it is only
     * forwarded to the record list screen.
     */
    private Vender vender = null;
    @ViewInject(id = R.id.break_egg_record_id)
    TextView breakEggRecordTv;

    /**
     * Bound by showValidateDialog to the inflated dialog layout, so they stay null until that
     * runs; the dialog callback and VerifyCodeTimer read them later.
     */
    TextView operatorNameTv;
    TextView operatorMobileTv;
    String orderNo;
    TextView getVerifyCodeTv;
    EditText verifyCodeEt;
    String captchaCode;
    /**
     * Come from the intent; when present, the dialog shows them prefilled and disabled.
     */
    String operatorName, operatorMobile;
    @ViewInject(id = R.id.egg01_full_img)
    ImageView egg01FullImg;
    @ViewInject(id = R.id.egg01_break_img)
    ImageView egg01BreakImg;
    @ViewInject(id = R.id.egg02_full_img)
    ImageView egg02FullImg;
    @ViewInject(id = R.id.egg02_break_img)
    ImageView egg02BreakImg;
    @ViewInject(id = R.id.egg03_full_img)
    ImageView egg03FullImg;
    @ViewInject(id = R.id.egg03_break_img)
    ImageView egg03BreakImg;

    // 锤子
    @ViewInject(id = R.id.chuizi01)
    ImageView chuizi01Img;
    @ViewInject(id = R.id.chuizi02)
    ImageView chuizi02Img;
    @ViewInject(id = R.id.chuizi03)
    ImageView chuizi03Img;

    private a_2 validateDialog;
    private a_2 redPacketDialog;
    /**
     * Set once a smash returns an egg, and onClick refuses further smashes while it is set;
     * onResult clears it when the smash fails or returns no egg.
     */
    private boolean smashed = false;
    /**
     * This request and the check below both send project id "VENDER" and the typed mobile as
     * identifier, so the check in submitVenderInfo uses the same pair as sendVerifyCode.
     */
    private CommonCaptchaInvokeRequest captchaRequest = new CommonCaptchaInvokeRequest(this);
    private CommonCaptchaCheckRequest vendorRequest = new CommonCaptchaCheckRequest(this);
    /**
     * A 60 s countdown ticking every second; it starts only after a captcha request succeeds and
     * keeps the get-code text unclickable until onFinish.
     */
    private VerifyCodeTimer verifyCodeTimer = new VerifyCodeTimer(60000L, 1000L);
    @ViewInject(id = R.id.vf_id)
    ViewFlipper viewFlipper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_egg_layout);
        setTitle("砸金蛋");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.GONE);

        topLayout.setBackgroundColor(getResources().getColor(R.color.red_egg));

        // Every extra is optional and a missing string stays null: empty operator fields stay
        // editable, and a null orderNo makes loadEggsByOrderNo show a toast instead of sending a
        // request.
        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
            orderNo = intent.getStringExtra("orderNo");
            operatorName = intent.getStringExtra("operatorName");
            operatorMobile = intent.getStringExtra("operatorMobile");
        }

        if (null == vender) {
            vender = DataManager.getInstance().getVender();
        }

        // Start with only the three full eggs visible and clickable; resetEggViews restores the
        // same state after a failed smash.
        chuizi01Img.setVisibility(View.GONE);
        chuizi02Img.setVisibility(View.GONE);
        chuizi03Img.setVisibility(View.GONE);

        egg01BreakImg.setVisibility(View.GONE);
        egg02BreakImg.setVisibility(View.GONE);
        egg03BreakImg.setVisibility(View.GONE);
        egg01FullImg.setOnClickListener(this);
        egg02FullImg.setOnClickListener(this);
        egg03FullImg.setOnClickListener(this);

        breakEggRecordTv.setOnClickListener(this);

        // The validation dialog and the record request start together, so the record list can fill
        // in behind the dialog.
        showValidateDialog();
        initRequests();
    }

    /**
     * eggListRequest is declared near the end of the class, but instance field initializers run at
     * construction, before onCreate, so it is ready here. Asks for the first page of up to 50
     * smashed eggs; onResult dismisses the loading dialog.
     */
    private void initRequests() {
        eggListRequest.setIsSmashed(true);
        eggListRequest.setPageIndex(0);
        eggListRequest.setPageSize(50);
        eggListRequest.execute();
        showLoadingDialog();
    }

    /**
     * Adds one flipper page per egg, all with white text. Names longer than five characters are
     * cut to five plus "...", so a seven-character group name keeps its first five characters. The
     * amount goes through floatValue, so 8.8 shows as 砸出8.8元.
     */
    public void showEggList(List<SmashGoldenEgg> eggs) {
        for (SmashGoldenEgg egg : eggs) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_view_flipper_item, null);
            TextView accountNameTv = (TextView) view.findViewById(R.id.account_name_text_id);
            TextView groupNameTv = (TextView) view.findViewById(R.id.vender_group_name_text_id);
            TextView nameTv = (TextView) view.findViewById(R.id.name_text_id);
            TextView amountTv = (TextView) view.findViewById(R.id.amount_text_id);

            accountNameTv.setTextColor(getResources().getColor(R.color.white));
            groupNameTv.setTextColor(getResources().getColor(R.color.white));
            nameTv.setTextColor(getResources().getColor(R.color.white));
            amountTv.setTextColor(getResources().getColor(R.color.white));

            if (egg.getVenderParentName().length() > 5) {
                accountNameTv.setText(egg.getVenderParentName().substring(0, 5) + "...");
            } else {
                accountNameTv.setText(egg.getVenderParentName());
            }

            if (egg.getVenderGroupName().length() > 5) {
                groupNameTv.setText(egg.getVenderGroupName().substring(0, 5) + "...");
            } else {
                groupNameTv.setText(egg.getVenderGroupName());
            }

            nameTv.setText(egg.getSellerName());
            amountTv.setText("砸出" + egg.getAmount().floatValue() + "元");
            viewFlipper.addView(view);
        }
    }

    /**
     * Swings the hammer from 0° to -25° around its centre for 1000 ms. A repeat count of 3 with
     * REVERSE gives four passes (forward, back, forward, back), about 4 s in all, ending upright;
     * fillAfter keeps that final pose.
     */
    public void initHitAnimation(View view) {
        RotateAnimation an = new RotateAnimation(0f, -25f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        an.setDuration(1000);// 设置动画持续时间
        an.setRepeatCount(3);// 设置重复次数
        an.setRepeatMode(Animation.REVERSE);
        an.setFillAfter(true);
        view.setAnimation(an);
        an.start();
    }

    /**
     * The index is the clicked egg, 1 to 3; the result arrives in onResult under smashRequest.
     */
    private void smashEgg(String orderNo, int index) {
        smashRequest.setOrderNo(orderNo);
        smashRequest.setIndex(index);
        smashRequest.execute();
    }

    /**
     * Reached only after the captcha check reports valid. With an order number it queries that
     * order's egg and shows the loading dialog; otherwise it only shows a toast.
     */
    private void loadEggsByOrderNo(final String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            orderSmashRequest.setOrderNo(orderNo);
            orderSmashRequest.execute();
            showLoadingDialog();
        } else {
            ToastUtil.showToast(this, "没有订单号");
        }
    }

    /**
     * 经办人手机号验证Dialog
     */
    public void showValidateDialog() {
        // Inflates a fresh view on each call and rebinds the four widget fields to it.
        View validateView = LayoutInflater.from(this).inflate(R.layout.dialog_validate_break_egg, null);
        operatorNameTv = (TextView) validateView.findViewById(R.id.operator_tv_id);
        operatorMobileTv = (TextView) validateView.findViewById(R.id.operator_mobile_tv_id);
        verifyCodeEt = (EditText) validateView.findViewById(R.id.verify_code_et_id);
        getVerifyCodeTv = (TextView) validateView.findViewById(R.id.get_verify_code_tv_id);

        // Prefilled values are locked by disabling the view, so the submitted name and mobile are
        // the ones from the intent.
        if (!TextUtils.isEmpty(operatorMobile)) {
            operatorMobileTv.setText(operatorMobile);
            operatorMobileTv.setEnabled(false);
        }

        if (!TextUtils.isEmpty(operatorName)) {
            operatorNameTv.setText(operatorName);
            operatorNameTv.setEnabled(false);
        }

        // Width is 95% of displayMetrics.widthPixels in integer math, e.g. 1080 px gives 1026. The
        // callback switches on the clicked view's id. Positive reads the three inputs and submits
        // them, the get-code text requests a captcha, and negative also finishes the activity.
        validateDialog = a_2.a(this).a(new k(validateView)).a(false)
                .e(displayMetrics.widthPixels * 95 / 100).d(ViewGroup.LayoutParams.WRAP_CONTENT).a(R.color.white)
                .b(R.color.mask_fg_color).c(Gravity.CENTER).a(new c_2() {
                    @Override
                    public void a(a_2 dialog, View view) {
                        switch (view.getId()) {
                            case R.id.positive_btn:
                                String verifyCode = verifyCodeEt.getEditableText().toString();
                                String mobile = operatorMobileTv.getText().toString();
                                String oeratorName = operatorNameTv.getText().toString();
                                submitVenderInfo(verifyCode, mobile, oeratorName);
                                break;
                            case R.id.get_verify_code_tv_id:
                                sendVerifyCode(getVerifyCodeTv);
                                break;
                            case R.id.negative_btn:
                                dialog.c();
                                finish();
                                break;
                        }
                    }
                }).b();
        validateDialog.a();
    }

    /**
     * Shows the smashed amount and names the seller mobile in the tip. Only red_packet_cancel is
     * handled, and it finishes the activity, so the screen ends after a reveal.
     */
    public void showRedPacketDialog(SmashGoldenEgg egg) {
        View redPacketView = LayoutInflater.from(this).inflate(R.layout.dialog_red_packet, null);
        TextView amountTv = (TextView) redPacketView.findViewById(R.id.red_packet_amount_text);
        TextView tipTv = (TextView) redPacketView.findViewById(R.id.tip_text_id);

        amountTv.setText(egg.getAmount().floatValue() + "");
        tipTv.setText("红包自动发放到经办人手机账户(" + egg.getSellerMobile() + ")");

        redPacketDialog = a_2.a(this).a(new k(redPacketView)).a(false)
                .e(ViewGroup.LayoutParams.WRAP_CONTENT).d(ViewGroup.LayoutParams.WRAP_CONTENT).a(R.color.transparent)
                .b(R.color.mask_fg_color).c(Gravity.CENTER).a(new c_2() {
                    @Override
                    public void a(a_2 dialog, View view) {

                        switch (view.getId()) {
                            case R.id.red_packet_cancel:
                                dialog.c();
                                finish();
                                break;
                        }

                    }
                }).b();

        redPacketDialog.a();
    }

    /**
     * Undoes a failed smash by hiding the hammers and broken eggs and setting the full eggs'
     * listeners again. Full-egg visibility is left alone because only a successful reveal hides a
     * full egg.
     */
    private void resetEggViews() {
        chuizi01Img.setVisibility(View.GONE);
        chuizi02Img.setVisibility(View.GONE);
        chuizi03Img.setVisibility(View.GONE);
        egg01BreakImg.setVisibility(View.GONE);
        egg02BreakImg.setVisibility(View.GONE);
        egg03BreakImg.setVisibility(View.GONE);
        egg01FullImg.setOnClickListener(this);
        egg02FullImg.setOnClickListener(this);
        egg03FullImg.setOnClickListener(this);
    }

    /**
     * Checks name, then mobile, then code, and shows a toast for the first one missing; a name
     * equal to the text "null" counts as missing. The answer comes back in onResult as
     * vendorRequest.
     */
    private void submitVenderInfo(String verifyCode, String mobile, String name) {
        if (TextUtils.isEmpty(name) || name.equals("null")) {
            ToastUtil.showToast(EggBreakActivity.this, "请输入经办人姓名");
        } else if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(EggBreakActivity.this, "请输入经办人手机号");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(EggBreakActivity.this, "请输入验证码");
        } else {
            vendorRequest.setCaptchaCode(verifyCode);
            vendorRequest.setProjectId("VENDER");
            vendorRequest.setIdentifier(mobile);
            vendorRequest.execute();
            showLoadingDialog();
        }
    }

    /**
     * Validates the mobile before asking for a code, and an empty number and a badly formed number
     * each get their own string resource. The countdown starts only in onResult on success, so a
     * failed send leaves the text clickable.
     */
    private void sendVerifyCode(View view) {
        String mobile = operatorMobileTv.getEditableText().toString();
        if (TextUtils.isEmpty(mobile) || !ToastUtil.isMobileNo(mobile)) {
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showToast(EggBreakActivity.this, R.string.create_order_form__mobile_is_empty);
            } else if (!ToastUtil.isMobileNo(mobile)) {
                ToastUtil.showToast(EggBreakActivity.this, R.string.create_order_form__mobile_no_is_invalid);
            }
        } else {
            captchaRequest.setIdentifier(mobile);
            captchaRequest.setCodeType(1);
            captchaRequest.setType(2);
            captchaRequest.setRetryCount(60);
            captchaRequest.setProjectId("VENDER");
            captchaRequest.execute();
            showLoadingDialog();
        }
    }

    /**
     * Passes the current vender to the record list screen; the view argument is not read.
     */
    private void openBreakEggList(View view) {
        Intent intent = new Intent(this, EggBreakListActivity.class);
        intent.putExtra("vender", vender);
        startActivity(intent);
    }

    /**
     * Requests are matched by reference, not by type, so each request field must keep the same
     * instance for its whole life.
     */
    @Override
    public void onResult(BaseRequest baseRequest) {
        if (captchaRequest == baseRequest) {
            dismissLoadingDialog();
            if (baseRequest.isSuccess()) {
                verifyCodeTimer.start();
                Captcha captcha = captchaRequest.getCaptcha();
                if (captcha != null && !TextUtils.isEmpty(captcha.getCode())) {
                    captchaCode = captcha.getCode();
                }
            } else {
                int statusCode = baseRequest.getCode();
                // Status 22601 gets its own fixed message; any other failure shows the server code
                // and message.
                if (statusCode == 22601) {
                    ToastUtil.showToast(this, "验证码获取频繁，请20s后再试");
                } else {
                    AppUtils.showErrorToast(this, baseRequest.getCode(), baseRequest.getErrorMessage());
                }
            }
        } else if (baseRequest == vendorRequest) {
            CommonCaptchaCheckRequest request = (CommonCaptchaCheckRequest) baseRequest;
            if (baseRequest.isSuccess()) {
                // A successful call can still report the code as invalid, and only getValid() true
                // moves on. The loading dialog is not dismissed here, so it stays up into the
                // order lookup.
                if (request.getValid()) {
                    loadEggsByOrderNo(orderNo);
                } else {
                    dismissLoadingDialog();
                    ToastUtil.showToast(this, "您输入的验证码不正确");
                }
            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, baseRequest.getCode(), baseRequest.getErrorMessage());
            }
        } else if (baseRequest == orderSmashRequest) {
            dismissLoadingDialog();
            EggInfoByOrderNoRequest request = (EggInfoByOrderNoRequest) baseRequest;
            if (request.getCode() == 200) {
                SmashGoldenEgg egg = request.getEgg();
                if (egg != null) {
                    // A null smashed flag leaves the screen unchanged with no message. A null egg
                    // gets a toast asking the user to try again shortly.
                    if (egg.getSmashed() != null) {
                        if (egg.getSmashed()) {
                            ToastUtil.showToast(EggBreakActivity.this, "这个蛋已经被砸了！");
                        } else {
                            validateDialog.c();
                        }
                    }
                } else {
                    ToastUtil.showToast(this, "母鸡下蛋中，请5s后再点");
                }
            } else {
                AppUtils.showErrorToast(this, baseRequest.getCode(), baseRequest.getCacheKey());
            }
        } else if (baseRequest == eggListRequest) {
            dismissLoadingDialog();
            EggBreakMaxPriceSearchRequest request = (EggBreakMaxPriceSearchRequest) baseRequest;
            if (request.getCode() == 200) {
                List<SmashGoldenEgg> eggList = request.getResults();
                // A null or empty list just leaves the flipper empty.
                if (eggList != null && eggList.size() > 0) {
                    showEggList(eggList);
                }
            } else {
                ToastUtil.showToast(this, request.getCode(), request.getCacheKey());
            }
        } else if (baseRequest == smashRequest) {
            EggBreakOpenRequest request = (EggBreakOpenRequest) baseRequest;
            if (request.getCode() == 200) {
                SmashGoldenEgg egg = request.getEgg();
                if (egg != null) {
                    // The reveal waits 3000 ms after the response. arg1 carries
                    // request.getCount(), which the handler uses to pick the egg to crack, and obj
                    // carries the egg for the red packet dialog.
                    Message msg = messageHandler.obtainMessage(1);
                    msg.arg1 = request.getCount();
                    msg.obj = egg;
                    messageHandler.sendMessageDelayed(msg, 3000);
                    smashed = true;
                    // Sends an analytics event with the egg's fields as strings; the values built
                    // by concatenation turn a null into "null".
                    HashMap<String, String> eggMap = new HashMap<>();
                    eggMap.put("orderNo", egg.getOrderNo());
                    eggMap.put("venderGroupName", egg.getVenderGroupName());
                    eggMap.put("venderParentName", egg.getVenderParentName());
                    eggMap.put("amount", egg.getAmount() + "");
                    eggMap.put("sellerMobile", egg.getSellerMobile() + "");
                    eggMap.put("sellerName", egg.getSellerName());
                    eggMap.put("priceLevel", egg.getPriceLevel() + "");
                    eggMap.put("userKey", egg.getUserKey());
                    MobclickAgent.onEvent(this, "eggStatistic", eggMap);
                } else {
                    smashed = false;
                }
            } else {
                // A failed smash restores the clickable state and clears smashed, so another egg
                // can be tried.
                resetEggViews();
                smashed = false;
                ToastUtil.showToast(this, request.getCode(), request.getCacheKey());
            }
        }
    }

    /**
     * Created during construction on the main thread, so its messages run there and may touch
     * views. Only what == 1 is handled; a count outside 1 to 3 still shows the red packet but
     * cracks no egg.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                int which = message.arg1;
                SmashGoldenEgg egg = (SmashGoldenEgg) message.obj;
                showRedPacketDialog(egg);
                if (which == 1) {
                    egg01FullImg.setVisibility(View.GONE);
                    egg01BreakImg.setVisibility(View.VISIBLE);
                    chuizi01Img.setVisibility(View.GONE);
                } else if (which == 2) {
                    egg02FullImg.setVisibility(View.GONE);
                    egg02BreakImg.setVisibility(View.VISIBLE);
                    chuizi02Img.setVisibility(View.GONE);
                } else if (which == 3) {
                    egg03FullImg.setVisibility(View.GONE);
                    egg03BreakImg.setVisibility(View.VISIBLE);
                    chuizi03Img.setVisibility(View.GONE);
                }
            }
            return true;
        }
    });

    @Override
    public void onClick(View view) {
        // The three egg branches follow the same pattern: refuse if already smashed, otherwise
        // show that egg's hammer, animate it and send the smash with index 1, 2 or 3.
        int id = view.getId();
        if (id == R.id.egg01_full_img) {
            if (smashed) {
                ToastUtil.showToast(this, "你已经砸过啦！");
            } else {
                chuizi01Img.setVisibility(View.VISIBLE);
                initHitAnimation(chuizi01Img);
                smashEgg(orderNo, 1);
            }
        } else if (id == R.id.egg02_full_img) {
            if (smashed) {
                ToastUtil.showToast(this, "你已经砸过啦！");
            } else {
                chuizi02Img.setVisibility(View.VISIBLE);
                initHitAnimation(chuizi02Img);
                smashEgg(orderNo, 2);
            }
        } else if (id == R.id.egg03_full_img) {
            if (smashed) {
                ToastUtil.showToast(this, "你已经砸过啦！");
            } else {
                chuizi03Img.setVisibility(View.VISIBLE);
                initHitAnimation(chuizi03Img);
                smashEgg(orderNo, 3);
            }
        } else if (id == R.id.break_egg_record_id) {
            openBreakEggList(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Drops any pending delayed reveal, so it cannot build the red packet dialog after the
        // activity is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * An inner class so it can reach getVerifyCodeTv. That field is set by showValidateDialog,
     * which onCreate calls before any code can be requested.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getVerifyCodeTv.setText("获取验证码");
            getVerifyCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getVerifyCodeTv.setClickable(false);
            // Shows whole seconds by integer division, e.g. 45500 ms shows 45秒.
            getVerifyCodeTv.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    //按订单号查询金蛋
    EggInfoByOrderNoRequest orderSmashRequest = new EggInfoByOrderNoRequest(this);

    //已砸金蛋记录
    EggBreakMaxPriceSearchRequest eggListRequest = new EggBreakMaxPriceSearchRequest(this);

    //砸金蛋
    EggBreakOpenRequest smashRequest = new EggBreakOpenRequest(this);


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so page time is counted only while the screen is in
        // the foreground.
        MobclickAgent.onPageStart("EggBreakActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EggBreakActivity");
    }
}
