/*
 * Shows the screen that follows a placed order, filling its tables from the shared
 * CreateOrderDataManager singleton, whose remark value serves as the order number in every request
 * and extra here. When the IS_SUPPORT_WEIXIN_PAY setting is on, it fetches a payment QR code and
 * pay code, then polls the order status every 3 seconds while resumed. Polling stops once a final
 * status arrives, after which the pay success or pay failure screen replaces this one. Two seconds
 * after each resume it also fetches the egg info for the order and shows or hides the egg image.
 * All three requests call back into onResult, which tells them apart by object reference, and the
 * message handler carries the delayed steps between them.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.SubAccountActivity;
import qualador.aijihui.activity.eggactivity.EggBreakActivity;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.request.egg.EggInfoByOrderNoRequest;
import qualador.aijihui.request3.VenderOrderRequest;
import qualador.aijihui.trade.request.PayInfoGenerateRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;

import net.tsz.afinal.annotation.view.ViewInject;

import org.piwik.sdk.e_2;
import org.piwik.sdk.g_2;

public class CreateOrderSuccessActivity extends BaseActivity implements
        View.OnClickListener, ConfigCallback {

	/**
	 * Seller name and mobile from the launching intent; they stay null when the intent lacks those
	 * extras, and are only forwarded to EggBreakActivity when the egg is tapped.
	 */
	private String operatorName, operatorMobile;

	@ViewInject(id = R.id.back_button_id)
	ImageButton backButton = null;
	@ViewInject(id = R.id.home_button_id)
	ImageButton homeButton = null;

	@ViewInject(click = "onBreakEggClicked", id = R.id.egg_img_id)
	private ImageView eggImg;

	/**
	 * Side length in pixels passed to AppUtils.createQrCode, both for the placeholder code and for
	 * the payment code.
	 */
	private static int qrCodeWidth = 800, qrCodeHeight = 800;
	@ViewInject(id = R.id.product_name_tv_id)
	private TextView mProductNameTv;
	@ViewInject(id = R.id.imei_tv_id)
	private TextView mImeiTv;
	@ViewInject(id = R.id.price_tv_id)
	private TextView mPriceTv;
	@ViewInject(id = R.id.normal_order_info_tl_id)
	private TableLayout mNormalOrderInfoTL;
	
	@ViewInject(click = "onOrderDetailBtnClicked", id = R.id.order_detail_tv_id)
	private TextView mOrderDetailTv;

	@ViewInject(click = "onRefreshBtnClicked", id = R.id.refresh_tv_id)
	private TextView mRefreshTv;
	@ViewInject(id = R.id.wei_xin_ll_id)
	private LinearLayout mWeiXinLL;
	@ViewInject(id = R.id.password_info_tv_id)
	private TextView mPasswordInfoTv;

	@ViewInject(click = "onShowPayPasswordBtnClicked", id = R.id.show_pay_password_tv_id)
	private TextView mShowPayPasswordTv;

	@ViewInject(id = R.id.product_name2_tv_id)
	private TextView mProductName2Tv;

	@ViewInject(id = R.id.price2_tv_id)
	private TextView mPrice2Tv;

	@ViewInject(id = R.id.qr_code_iv_id)
	private ImageView mQrImageView = null;
	@ViewInject(id = R.id.send_order_hint_line1_tv_id)
	private TextView mSendOrderHintLine1Tv;
	/* 订单编号后6位 */
	@ViewInject(id = R.id.order_no_6_id)
	private TextView orderNo6;

	/**
	 * Pay code from the last successful pay-info response that carried a non-empty one; it stays
	 * null until then and is shown only after the reveal tap.
	 */
	private String payPassword = null;
	/**
	 * Set when a status of paying, success, waiting-for-picking or fail is seen; onPause clears it
	 * and posts UpdatePayListEvent, so the pay list is told once per pause after such a status.
	 */
	private boolean payResultPending;

	/**
	 * onResult matches responses to these fields by reference, so each request must stay a single
	 * instance reused for every call.
	 */
	private VenderOrderRequest orderStatusRequest = new VenderOrderRequest(
			this);
	private PayInfoGenerateRequest payPasswordRequest = new PayInfoGenerateRequest(
			this);

	EggInfoByOrderNoRequest eggRequest = new EggInfoByOrderNoRequest(this);

	/**
	 * Message codes: 1 opens the success screen, 2 runs one status poll, 3 opens the failure
	 * screen, 4 fetches egg info for the current order.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				navigateToPaySuccess();
				break;
			case 2:
				// The order number is read again from the singleton on every poll rather than
				// cached.
				orderStatusRequest.setOrderNo(CreateOrderDataManager
						.getInstance().getRemark());
				orderStatusRequest.execute();
				break;
			case 3:
				navigateToPayFailed();
				break;
			case 4:
				requestEgg(CreateOrderDataManager.getInstance().getRemark());
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order_success);
		setTitle(getString(R.string.activity_create_order_success__title));
		ButterKnife.bind(this);
		setHomeButtonVisible(false);
		// 详细表格
		mProductNameTv.setText(CreateOrderDataManager.getInstance()
				.getStorageSize());
		// The getCategoryId value is what this screen shows as the price, with a yuan suffix here
		// and a yuan sign below; the same value is sent as the price extra to both result screens.
		mPriceTv.setText(CreateOrderDataManager.getInstance().getCategoryId()
				+ "元");
		String mVenderOrderNo = CreateOrderDataManager.getInstance().getRemark();
		Intent intent = getIntent();
		if (intent != null) {
			operatorName = intent.getStringExtra("sellerName");
			operatorMobile = intent.getStringExtra("sellerMobile");
		}
		mImeiTv
				.setText(CreateOrderDataManager.getInstance().getCustomerName());
		// The same flag decides whether the pay-info request runs in onCreate and whether polling
		// starts in onResume.
		if (AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY",
				false)) {
			// 支持微信支付
			mWeiXinLL.setVisibility(View.VISIBLE);
		} else {
			mWeiXinLL.setVisibility(View.GONE);
		}
		g_2 t = GlobalApplication.getTracker();
		if (t != null) {
			e_2.a().b().a(t);
			((e_2.a_2) e_2.a().a("order", "create_order_success")
					.a("total_price")
					.a(CreateOrderDataManager.getInstance().getCategoryId() * 1.0f))
					.a(t);
		}
		mPrice2Tv.setText("￥"
				+ CreateOrderDataManager.getInstance().getCategoryId());

		// 显示订单编号的后六位
		if (!TextUtils.isEmpty(mVenderOrderNo)) {
			// Only the last six characters of the order number are shown, e.g. an order number
			// ending in 123456 shows 123456; the hint wraps the same six characters in two string
			// resources and is parsed as HTML, so those resources may carry markup.
			orderNo6.setText(mVenderOrderNo.substring(mVenderOrderNo.length() - 6));
			String str = getResources().getString(R.string.delivery_order_tip)
					+ mVenderOrderNo.substring(mVenderOrderNo.length() - 6)
					+ getResources().getString(R.string.delivery_order_tip_end);
			mSendOrderHintLine1Tv.setText(Html.fromHtml(str));
		}
		// The product line reads "manufacturer name - storage size", or just the storage size when
		// no manufacturer is set.
		StringBuilder name = new StringBuilder();
		if (CreateOrderDataManager.getInstance().getManufactor() != null) {
			name.append(CreateOrderDataManager.getInstance().getManufactor()
					.getName());
			name.append(" - ");
		}
		name.append(CreateOrderDataManager.getInstance().getStorageSize());
		mProductName2Tv.setText(name.toString());
		// A placeholder QR code is drawn first; handlePayPasswordResponse replaces it with one for
		// the payment URL once that arrives.
		Bitmap bitmap = AppUtils.createQrCode("www.company.example",
				qrCodeWidth);
		if (bitmap != null) {
			mQrImageView.setImageBitmap(bitmap);
		}
	
		// The password starts masked behind the reveal button, the same state onRefreshBtnClicked
		// restores.
		mShowPayPasswordTv.setVisibility(View.VISIBLE);
		mPasswordInfoTv.setVisibility(View.GONE);
		mPasswordInfoTv.setText("******");

		payResultPending = false;

		// 拉取支付密码
		if (AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY",
				false)) {
			// 支持微信支付
			showLoadingDialog();
			// The loading dialog opened above is closed by handlePayPasswordResponse whatever the
			// outcome.
			payPasswordRequest.setOrderNo(CreateOrderDataManager.getInstance()
					.getRemark());
			payPasswordRequest.execute();
		}

		// 不让回到首页了
		homeButton.setVisibility(View.GONE);
		// The on-screen back button and the hardware back key both lead to SubAccountActivity with
		// CLEAR_TOP instead of back to the order form.
		backButton.setOnClickListener(CreateOrderSuccessActivity.this);

	}

	/**
	 * The answer arrives in the eggRequest branch of onResult.
	 */
	private void requestEgg(String orderNo) {
		// 请求抽奖信息
		eggRequest.setOrderNo(orderNo);
		eggRequest.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling the running status request and dropping queued message 2 halts polling while
		// paused; onResume starts it again. Messages 1, 3 and 4 stay queued, so a pending
		// navigation or egg fetch still runs.
		orderStatusRequest.cancel();
		messageHandler.removeMessages(2);
		if (payResultPending) {
			payResultPending = false;
			org.greenrobot.eventbus.EventBus.getDefault().post(new UpdatePayListEvent());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY",
				false)) {
			// Each resume schedules the first poll after 3 seconds and, below, an egg fetch after
			// 2 seconds.
			messageHandler.sendEmptyMessageDelayed(2, 3000);
		}

		messageHandler.sendEmptyMessageDelayed(4, 2000);

	}

	@Override
	public void onResult(BaseRequest request) {
		if (request == orderStatusRequest) {
			handleOrderStatus(orderStatusRequest);
		} else if (request == payPasswordRequest) {
			handlePayPasswordResponse(payPasswordRequest);
		}

		else if (request == eggRequest) {
			// The egg shows only when the code is 200, an egg is returned, it is not smashed (a
			// null smashed flag counts as not smashed) and ToastUtil.isEggAvailable() is true;
			// every other case hides it, and an error code also shows a toast.
			if (request.getCode() == 200) {
				SmashGoldenEgg smash = ((EggInfoByOrderNoRequest) request)
						.getEgg();
				if (smash != null) {
					if (smash.getSmashed() != null && smash.getSmashed()) {
						eggImg.setVisibility(View.GONE);
					} else {
						if (ToastUtil.isEggAvailable()) {
							eggImg.setVisibility(View.VISIBLE);
						} else {
							eggImg.setVisibility(View.GONE);
						}
					}

				} else {
					eggImg.setVisibility(View.GONE);
				}

			} else {// 发生错误不展示彩蛋
				eggImg.setVisibility(View.GONE);
				ToastUtil.showErrorToast(this, request.getCode(),
						request.getCacheKey());
			}
		}

	}

	/**
	 * Traced by status: WAIT_FOR_PAYING polls again after 3 seconds; PAYING polls again and sets
	 * payResultPending; SUCCESS or WAIT_FOR_PICKING queues message 1; FAIL queues message 3; any
	 * other status or a null order stops polling without leaving the screen. A failed request
	 * shows a toast and retries after 3 seconds.
	 */
	private void handleOrderStatus(VenderOrderRequest request) {

		if (request.isSuccess()) {
			dismissLoadingDialog();
			VenderOrder order = request.getOrder();
			// 尚无最终支付结果时继续查询订单状态
			boolean pollAgain = true;
			if (order != null) {
				String orderStatus = order.getVenderOrderStatus();
				logger.debug("Vendor order status: " + orderStatus);
				if (OrderStatus.PAYING.getKey().equals(orderStatus)) {
					payResultPending = true;
				} else if (!OrderStatus.WAIT_FOR_PAYING.getKey().equals(
						orderStatus)) {
					if (OrderStatus.SUCCESS.getKey().equals(orderStatus)
							|| OrderStatus.WAIT_FOR_PICKING.getKey().equals(
									orderStatus)) {
						messageHandler.sendEmptyMessage(1);
						payResultPending = true;
					} else if (OrderStatus.FAIL.getKey().equals(orderStatus)) {
						messageHandler.sendEmptyMessage(3);
						payResultPending = true;
					}
					// Reached for every status other than paying and waiting-for-paying, including
					// unknown ones, so polling ends even when no screen is opened.
					pollAgain = false;
				}

			} else {
				pollAgain = false;
			}
			if (pollAgain) {
				messageHandler.sendEmptyMessageDelayed(2, 3000);
			}
		} else {
			AppUtils.showErrorToast(this, request.getCode(),
					request.getErrorMessage());
			messageHandler.sendEmptyMessageDelayed(2, 3000);
		}
	}

	/**
	 * A non-empty getUrl2 replaces the QR image and a non-empty pay code replaces payPassword; an
	 * empty field keeps the earlier image or code.
	 */
	private void handlePayPasswordResponse(PayInfoGenerateRequest request) {
		dismissLoadingDialog();
		if (request.isSuccess()) {
			if (!TextUtils.isEmpty(request.getUrl2())) {
				Bitmap bitmap = AppUtils.createQrCode(request.getUrl2(),
						qrCodeWidth);
				if (bitmap != null) {
					mQrImageView.setImageBitmap(bitmap);
				}
			}
			if (!TextUtils.isEmpty(request.getPayCode())) {
				payPassword = request.getPayCode();
			}
		} else {
			AppUtils.showErrorToast(this, request.getCode(),
					request.getErrorMessage());
		}
	}

	public void onShowPayPasswordBtnClicked(View v) {
		// Shows whatever payPassword holds at tap time and swaps the reveal button for the text.
		mPasswordInfoTv.setText(payPassword);
		mShowPayPasswordTv.setVisibility(View.GONE);
		mPasswordInfoTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Remasks the password and requests a fresh pay code and QR code; the old payPassword stays
	 * until a response with a non-empty code replaces it.
	 */
	public void onRefreshBtnClicked(View v) {
		showLoadingDialog();
		mShowPayPasswordTv.setVisibility(View.VISIBLE);
		mPasswordInfoTv.setVisibility(View.GONE);
		mPasswordInfoTv.setText("******");
		payPasswordRequest.setOrderNo(CreateOrderDataManager.getInstance()
				.getRemark());
		payPasswordRequest.execute();
	}

	public void navigateToPaySuccess() {

		// finish() runs before the start, so returning from the result screen does not come back
		// here.
		finish();
		Intent intent = new Intent(this, OrderPaySuccessActivity.class);
		intent.putExtra("vender_order_no", CreateOrderDataManager
				.getInstance().getRemark());
		// OrderPaySuccessActivity reads price with getIntExtra, so it arrives only if
		// getCategoryId returns an int; any other type is read there as 0.
		intent.putExtra("price", CreateOrderDataManager
				.getInstance().getCategoryId());
		startActivity(intent);
	}

	public void navigateToPayFailed() {
		finish();
		Intent intent = new Intent(this, OrderPayFailedActivity.class);
		intent.putExtra("vender_order_no", CreateOrderDataManager
				.getInstance().getRemark());
		intent.putExtra("price", CreateOrderDataManager
				.getInstance().getCategoryId());
		startActivity(intent);

	}

	public void onOrderDetailBtnClicked(View v) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		String vendorOrderNo = CreateOrderDataManager.getInstance().getRemark();
		intent.putExtra("vender_order_no", vendorOrderNo);
		startActivity(intent);
	}

	public void onBreakEggClicked(View v) {
		// 查看彩蛋
		
		if (ToastUtil.isEggAvailable()) {
			String orderNo = CreateOrderDataManager.getInstance().getRemark();
			Intent mIntent = new Intent(this, EggBreakActivity.class);
			mIntent.putExtra("orderNo", orderNo);
			mIntent.putExtra("operatorName", operatorName);
			mIntent.putExtra("operatorMobile", operatorMobile);
			startActivity(mIntent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button_id) {
			Intent intent = new Intent(getApplicationContext(),
					SubAccountActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to super.onKeyDown; it opens SubAccountActivity with
		// CLEAR_TOP like the back button, and every other key goes to super.
		boolean re = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(),
					SubAccountActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			re = false;
		} else
			re = super.onKeyDown(keyCode, event);

		return re;
	}
}
