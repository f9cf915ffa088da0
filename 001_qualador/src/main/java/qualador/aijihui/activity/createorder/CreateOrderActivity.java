/*
 * onCreate reads the intent and CreateOrderDataManager, works out the price and writes it back to
 * the manager. Tapping the create button validates the form and runs statisticRequest. Its
 * onResult either blocks at the order limit or opens a confirm dialog, whose positive button runs
 * createOrder. When createRequest succeeds, an inspection update may be sent without waiting, and
 * goToSuccess stores the trade number and final price in the manager before opening the success
 * screen. All three requests report to the single onResult, and fields set in createOrder and
 * onResult are read later in goToSuccess.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.activity.common.WebViewActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.PaymentType;
import qualador.aijihui.constant.state.ExchangeType;
import qualador.aijihui.dialog.CreateOrderTipDialog;
import qualador.aijihui.extendmodel.inquiry.AjhInquiry;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.request3.OrderStatisticRequest;
import qualador.aijihui.trade.request.AjhRecycleTradeCreateRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.AppInspectionUpdateRequest;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.ui.AutoRatioImageview;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows the quote ("ajhInquiry") for the device, takes the customer's mobile, name and ID card and
 * the operator, checks the customer's order count against the limit, then creates the trade and
 * opens CreateOrderSuccessActivity.
 * Product name, IMEI and the scanned report uuid come from CreateOrderDataManager, where the
 * scan chain and the Verify screens left them.
 */
public class CreateOrderActivity extends BaseActivity implements ConfigCallback {
    /**
     * Tell onActivityResult which ID card side the returned camera bitmap belongs to.
     */
    static final int REQUEST_FRONT_PHOTO = 1;
    static final int REQUEST_BACK_PHOTO = 2;

    @BindView(R.id.create_order_btn_id)
    Button mCreateOrderBtn;
    @BindView(R.id.to_commitment_tv)
    TextView toCommitmentTv;
    @BindView(R.id.text_jiujixiankuan)
    TextView jiuJiXianKuanTv;
    @BindView(R.id.text_lvyuejin)
    TextView lvYueJinTv;
    @BindView(R.id.layout_risk_control)
    LinearLayout riskControlLayout;
    @BindView(R.id.divider_view)
    View dividerView;
    @BindView(R.id.red_packet_img)
    ImageView redPacketImg;
    @BindView(R.id.positive_photo_img)
    AutoRatioImageview positivePhotoImg;
    @BindView(R.id.back_photo_img)
    AutoRatioImageview backPhotoImg;
    @BindView(R.id.name_layout_id)
    LinearLayout nameLayout;
    @BindView(R.id.id_card_no_layout_id)
    LinearLayout idCardNoLayout;
    @BindView(R.id.id_info_layout)
    LinearLayout idInfoLayout;
    @BindView(R.id.front_tip_text_id)
    TextView frontTipText;
    @BindView(R.id.back_tip_text_id)
    TextView backTipText;
    @BindView(R.id.id_card_tip_text_id)
    TextView idCardTipText;
    @BindView(R.id.front_scan_tip_text_id)
    TextView frontScanTipText;
    @BindView(R.id.front_scan_tip01_text_id)
    TextView frontScanTip01Text;
    @BindView(R.id.back_scan_tip_text_id)
    TextView backScanTipText;
    @BindView(R.id.back_scan_tip01_text_id)
    TextView backScanTip01Text;

    @ViewInject(id = R.id.product_name_tv_id)
    private TextView mProductNameTv;
    @ViewInject(id = R.id.imei_tv_id)
    private TextView mImeiTv;
    @ViewInject(id = R.id.price_tv_id)
    private TextView mPriceTv;
    @ViewInject(id = R.id.customer_mobile_et_id)
    private EditText mMobileEt;
    @ViewInject(id = R.id.customer_name_et_id)
    private EditText mNameEt;
    @ViewInject(id = R.id.id_card_no_et_id)
    private EditText mIdCardNoEt;
    @ViewInject(id = R.id.seller_name_et_id)
    private EditText mSellerNameEt;
    @ViewInject(id = R.id.seller_mobile_et_id)
    private EditText mSellerMobileEt;

    /**
     * Null when the intent has no "ajhInquiry"; then the price comes from the manager and the
     * inquiry key is sent as null.
     */
    private AjhInquiry ajhInquiry;
    /**
     * When true, no inspection update is sent after the order is created.
     */
    private boolean isManualOrder;
    /**
     * tradeNo is set in onResult and the seller fields in createOrder; goToSuccess reads all
     * three.
     */
    private String tradeNo, sellerName, sellerMobile;

    /**
     * Each request is created once and reused; onResult tells them apart by identity, and reset is
     * called before each reuse so earlier parameters are not carried over.
     */
    private AjhRecycleTradeCreateRequest createRequest = new AjhRecycleTradeCreateRequest(this);
    private OrderStatisticRequest statisticRequest = new OrderStatisticRequest(this);
    private AppInspectionUpdateRequest inspectionUpdateRequest = new AppInspectionUpdateRequest(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        ButterKnife.bind(this);
        setTitle(getString(R.string.activity_create_order__title));

        ajhInquiry = (AjhInquiry) getIntent().getSerializableExtra("ajhInquiry");
        isManualOrder = getIntent().getBooleanExtra("is_manual_order", false);

        CreateOrderDataManager data = CreateOrderDataManager.getInstance();
        // For example, a manufactor named A with storage size B gives "A - B"; without a
        // manufactor only B is shown.
        StringBuilder name = new StringBuilder();
        if (data.getManufactor() != null) {
            name.append(data.getManufactor().getName()).append(" - ");
        }
        name.append(data.getStorageSize());
        mProductNameTv.setText(name.toString());
        // The value returned by getCustomerName is shown in the IMEI field, and createOrder sends
        // the same value as the imei.
        mImeiTv.setText(data.getCustomerName());

        // With a reinquiry the price is the old-device cash (kaFee) plus the performance fee, as
        // the scan chain and the Verify screens show it; otherwise the vender order price.
        int price = data.getCategoryId();
        // All three optional views are hidden first and shown only when their condition holds
        // below, so the layout's defaults do not matter.
        riskControlLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        redPacketImg.setVisibility(View.GONE);
        if (ajhInquiry != null) {
            if (ajhInquiry.getReinquiry() != null && ajhInquiry.getKaFee() != null
                    && ajhInquiry.getPerformanceFee() != null) {
                // For example, kaFee 800 and performanceFee 200 give a price of 1000, and the two
                // parts are shown separately in the risk control row.
                price = ajhInquiry.getKaFee() + ajhInquiry.getPerformanceFee();
                jiuJiXianKuanTv.setText(ajhInquiry.getKaFee() + "元");
                lvYueJinTv.setText(ajhInquiry.getPerformanceFee() + "元");
                riskControlLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            } else if (ajhInquiry.getVenderOrderPrice() != null) {
                price = ajhInquiry.getVenderOrderPrice();
            }
            // A zero or negative red packet amount keeps the icon hidden.
            if (ajhInquiry.getRedPacketAmount() != null && ajhInquiry.getRedPacketAmount().signum() > 0) {
                redPacketImg.setVisibility(View.VISIBLE);
            }
        }
        mPriceTv.setText(price + "元");
        // CreateOrderSuccessActivity shows this as the order price.
        data.setCategoryId(price);
        // Saved so the value is still there after this activity is gone.
        data.saveToCache();
    }

    /**
     * Checks the form and the customer's order count, then asks for confirmation before the order
     * is created.
     */
    @OnClick(R.id.create_order_btn_id)
    void onCreateOrderTip() {
        String mobile = mMobileEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this, R.string.create_order_form__mobile_is_empty);
            return;
        }
        if (!ToastUtil.isMobileNo(mobile)) {
            ToastUtil.showToast(this, R.string.create_order_form__mobile_no_is_invalid);
            return;
        }
        if (TextUtils.isEmpty(mNameEt.getText().toString().trim())) {
            ToastUtil.showToast(this, R.string.create_order_form__name_is_empty);
            return;
        }
        if (TextUtils.isEmpty(mIdCardNoEt.getText().toString().trim())) {
            ToastUtil.showToast(this, R.string.create_order_form__id_card_no_is_empty);
            return;
        }
        // The loading dialog is dismissed in the statisticRequest branch of onResult, on both
        // success and failure.
        statisticRequest.reset();
        statisticRequest.setUserMobile(mobile);
        statisticRequest.setUserIdentityNo(mIdCardNoEt.getText().toString().trim());
        statisticRequest.execute();
        showLoadingDialog();
    }

    /**
     * Reached only after the order-count check passes; Cancel just closes the dialog and leaves
     * the form as it is.
     */
    private void confirmCreateOrder() {
        CreateOrderTipDialog.CreateOrderTipDialogBuilder builder = new CreateOrderTipDialog.CreateOrderTipDialogBuilder(this);
        builder.setMessage(getString(R.string.create_order_form__confirm));
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                createOrder();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The form is read again here, at confirm time. The seller fields are not validated and may be
     * empty.
     */
    private void createOrder() {
        String name = mNameEt.getText().toString().trim();
        sellerName = mSellerNameEt.getText().toString().trim();
        sellerMobile = mSellerMobileEt.getText().toString().trim();

        createRequest.reset();
        createRequest.setMobile(mMobileEt.getText().toString().trim());
        createRequest.setContact(name);
        // Order details read identityNo back as "name@number".
        createRequest.setIdentityNo(name + "@" + mIdCardNoEt.getText().toString().trim());
        // Only the inquiry's key is sent, and only when an inquiry was passed in.
        createRequest.setInquiryKey(ajhInquiry != null ? ajhInquiry.getInquiry().getKey() : null);
        createRequest.setImei(CreateOrderDataManager.getInstance().getCustomerName());
        createRequest.setSellerName(sellerName);
        createRequest.setSellerMobile(sellerMobile);
        // Every order made here has the RECYCLE_OLD exchange type.
        createRequest.setVenderOrderType(ExchangeType.RECYCLE_OLD.getCode());
        Vender vender = DataManager.getInstance().getVender();
        // The agent is set only when a Vender is held in DataManager, which login fills.
        if (vender != null) {
            createRequest.setAgentId(vender.getVenderAgent());
        }
        // CreateOrderSuccessActivity offers WeChat pay for the order when it is supported.
        if (AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY", false)) {
            createRequest.setPaymentType(PaymentType.WECHAT.getValue());
        }
        createRequest.execute();
        showLoadingDialog();
    }

    @Override
    public void onResult(BaseRequest request) {
        if (request == createRequest) {
            tradeNo = createRequest.getTradeNo();
            // Success needs both a success response and a non-empty trade number. A success
            // without one shows create_order_failed, and a failed response shows the server's
            // error.
            if (request.isSuccess() && !TextUtils.isEmpty(tradeNo)) {
                // A scanned device's report is tied to the new trade, so the next scan finds it.
                String uuid = CreateOrderDataManager.getInstance().getContactPhone();
                // Manual orders and orders without a uuid skip the update. Its result is only
                // logged, so goToSuccess does not wait for it.
                if (!isManualOrder && !TextUtils.isEmpty(uuid)) {
                    inspectionUpdateRequest.setUuid(uuid);
                    inspectionUpdateRequest.setTradeNo(tradeNo);
                    inspectionUpdateRequest.execute();
                }
                dismissLoadingDialog();
                goToSuccess();
            } else {
                dismissLoadingDialog();
                if (request.isSuccess()) {
                    ToastUtil.showToast(this, R.string.create_order_failed);
                } else {
                    ToastUtil.showErrorToast(this, request.getCode(), request.getErrorMessage());
                }
            }
        } else if (request == statisticRequest) {
            dismissLoadingDialog();
            if (!request.isSuccess()) {
                ToastUtil.showErrorToast(this, request.getCode(), request.getErrorMessage());
            } else if (statisticRequest.getMaxOrderCount() > 0
                    && statisticRequest.getUserOrderCount() >= statisticRequest.getMaxOrderCount()) {
                // The customer has reached the order limit: no order.
                CreateOrderTipDialog.CreateOrderTipDialogBuilder builder = new CreateOrderTipDialog.CreateOrderTipDialogBuilder(this);
                builder.setMessage(getString(R.string.create_order_form__over_limit,
                        statisticRequest.getUserOrderCount(), statisticRequest.getMaxOrderCount()));
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                confirmCreateOrder();
            }
        } else if (request == inspectionUpdateRequest) {
            logger.debug("App inspection update code = " + request.getCode());
        }
    }

    /**
     * remark receives the trade number. categoryId takes the server's sum price when one is
     * returned, and otherwise keeps the price set in onCreate.
     */
    private void goToSuccess() {
        CreateOrderDataManager data = CreateOrderDataManager.getInstance();
        data.setRemark(tradeNo);
        if (createRequest.getSumPrice() != null) {
            data.setCategoryId(createRequest.getSumPrice());
        }
        data.saveToCache();
        Intent intent = new Intent(this, CreateOrderSuccessActivity.class);
        intent.putExtra("sellerName", sellerName);
        intent.putExtra("sellerMobile", sellerMobile);
        startActivity(intent);
        // Closing the form means Back from the success screen does not return to an order that was
        // already created.
        finish();
    }

    @OnClick(R.id.to_commitment_tv)
    void onCommitmentBtnClicked(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", toCommitmentTv.getText().toString());
        // The statement page is opened with AppConstants.webUrl and the link's own text as the
        // title.
        intent.putExtra("url", AppConstants.webUrl(AppConstants.customerStatementUrl));
        startActivity(intent);
    }

    @OnClick(R.id.red_packet_img)
    void onGoToRedPacket(View view) {
        // Only reachable while the icon is visible, which needs an inquiry with an amount above
        // zero, so ajhInquiry is not null here.
        ToastUtil.showToast(this, getString(R.string.create_order_form__red_packet, ajhInquiry.getRedPacketAmount().toPlainString()));
    }

    @OnClick(R.id.positive_photo_img)
    void onPositivePhotoImg(View view) {
        // Without EXTRA_OUTPUT, the camera app returns a small bitmap in the "data" extra, which
        // onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_FRONT_PHOTO);
    }

    @OnClick(R.id.back_photo_img)
    void onBackPhotoImg(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_BACK_PHOTO);
    }

    /**
     * The ID card photos stay on this screen; the order carries the typed name and number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or an empty result leaves the current photo and tips unchanged.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (requestCode == REQUEST_FRONT_PHOTO) {
            positivePhotoImg.setImageBitmap(bitmap);
            frontScanTipText.setVisibility(View.GONE);
            frontScanTip01Text.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_BACK_PHOTO) {
            backPhotoImg.setImageBitmap(bitmap);
            backScanTipText.setVisibility(View.GONE);
            backScanTip01Text.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.id_card_tip_text_id)
    void goToDetail(View view) {
        // Opens PinchImage4CreateOrderActivity; nothing is passed to it from this form.
        startActivity(new Intent(this, PinchImage4CreateOrderActivity.class));
    }
}
