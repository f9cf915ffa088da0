/*
 * Shows a payment QR code and a hidden pay code for a vendor order, then polls the order status
 * until it is paid or failed. onCreate requests the pay info; its result replaces the first QR
 * image and stores the pay code. Polls run through handler message 2: onResume schedules one 3000
 * ms later, and each status result schedules another while the order is pending or the request
 * failed. Messages 1 and 3 finish this screen and open the success or failure screen. onPause
 * stops polling and, if a status change was seen, posts UpdatePayListEvent on the default
 * EventBus.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.activity.SubAccountActivity;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.request3.VenderOrderRequest;
import qualador.aijihui.trade.request.PayInfoGenerateRequest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class PayActivity extends BaseActivity implements ConfigCallback {
	/**
	 * Size passed to createQrCode for both the first QR image and the pay info QR image.
	 */
	private static int qrCodeSize = 800;

	private static int paymentQrSize = 800;

	@ViewInject(id = R.id.qr_code_iv_id)
	private ImageView mQrImageView = null;

	@ViewInject(id = R.id.price2_tv_id)
	private TextView mPrice2Tv = null;

	@ViewInject(id = R.id.product_name2_tv_id)
	private TextView mProductName2Tv = null;

	@ViewInject(click = "onOrderDetailBtnClicked", id = R.id.order_detail_tv_id)
	private TextView mOrderDetailTv = null;

	@ViewInject(id = R.id.password_info_tv_id)
	private TextView mPasswordInfoTv = null;

	@ViewInject(click = "onShowPayPasswordBtnClicked", id = R.id.show_pay_password_tv_id)
	private TextView mShowPayPasswordTv = null;

	@ViewInject(click = "onRefreshBtnClicked", id = R.id.refresh_tv_id)
	private TextView mRefreshTv = null;

	private VenderOrderRequest payStatusRequest = new VenderOrderRequest(this);

	private PayInfoGenerateRequest qrCodeRequest = new PayInfoGenerateRequest(this);

	private VenderOrder venderOrder = null;

	/**
	 * Message 1 opens the success screen, message 2 runs one status poll for the current order,
	 * and message 3 opens the failure screen. Returning false means the Handler's own
	 * handleMessage also runs after this callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    gotoPaySuccess();
                    break;
                case 2:
                    payStatusRequest.setOrderNo(venderOrder.getVenderOrderNo());
                    payStatusRequest.execute();
                    break;
                case 3:
                    gotoPayFailed();
                    break;
            }
			return false;
		}
	});
	private String payPassword = null;
	/**
	 * Set when a poll shows the order as paying, succeeded or failed. onPause posts
	 * UpdatePayListEvent once and then clears it.
	 */
	private boolean needsResultNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		setTitle(getString(R.string.activity_create_order_success__title));
		setHomeButtonVisible(false);

		Intent intent = getIntent();

		if (intent != null) {
			venderOrder = (VenderOrder) intent.getSerializableExtra("vender_order");
			mPrice2Tv.setText("\uffe5" + venderOrder.getVenderOrderPrice());
			mProductName2Tv.setText(venderOrder.getVenderOrderProductName());
		}

		// A QR built from fixed text is shown first. handleQrCode replaces it when the pay info
		// request returns a non-empty URL.
		Bitmap bitmap = AppUtils.createQrCode("www.recycler.example", qrCodeSize);

		if (bitmap != null) {
			mQrImageView.setImageBitmap(bitmap);
		}

		// The pay code starts hidden behind a mask, with only the reveal button visible.
		mShowPayPasswordTv.setVisibility(View.VISIBLE);
		mPasswordInfoTv.setVisibility(View.GONE);
		mPasswordInfoTv.setText("******");
        needsResultNotify = false;

		showLoadingDialog();
		qrCodeRequest.setOrderNo(venderOrder.getVenderOrderNo());
		qrCodeRequest.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		payStatusRequest.cancel();
		// Cancelling the request and removing any pending message 2 stops polling while the screen
		// is in the background; onResume starts it again.
		handler.removeMessages(2);

        if (needsResultNotify) {
            needsResultNotify = false;
            EventBus.getDefault().post(new UpdatePayListEvent());
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Schedules the first poll 3000 ms after each resume.
		handler.sendEmptyMessageDelayed(2, 3000);
	}

	public void onHomeBtnClicked(View view) {
		Intent intent = new Intent(getApplicationContext(), SubAccountActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onResult(BaseRequest request) {
		if (request == payStatusRequest) {
			handlePayStatus((VenderOrderRequest) request);
		} else if (request == qrCodeRequest) {
			handleQrCode((PayInfoGenerateRequest) request);
		}
	}

	/**
	 * PAYING and WAIT_FOR_PAYING schedule another poll, and PAYING also marks the list for an
	 * update. SUCCESS or WAIT_FOR_PICKING posts message 1, and FAIL posts message 3. Any other
	 * status, or a null order, ends polling. A failed request shows an error toast and retries
	 * after 3000 ms.
	 */
	private void handlePayStatus(VenderOrderRequest request) {
		boolean repeat = false;

		if (request.isSuccess()) {
			dismissLoadingDialog();

			VenderOrder venderOrder = request.getOrder();

			if (venderOrder != null) {
				String status = venderOrder.getVenderOrderStatus();

				logger.debug("Vendor order status: " + status);

				// Keep polling while the order is pending; stop once it has succeeded or failed.
				if (OrderStatus.PAYING.getKey().equals(status)) {
                    needsResultNotify = true;
					repeat = true;
				} else if (OrderStatus.WAIT_FOR_PAYING.getKey().equals(status)) {
					repeat = true;
				} else if (OrderStatus.SUCCESS.getKey().equals(status) || OrderStatus.WAIT_FOR_PICKING.getKey().equals(status)) {
					handler.sendEmptyMessage(1);
                    needsResultNotify = true;
				} else if (OrderStatus.FAIL.getKey().equals(status)) {
					handler.sendEmptyMessage(3);
                    needsResultNotify = true;
				}
			}

			if (repeat) {
				handler.sendEmptyMessageDelayed(2, 3000);
			}
		} else {
			AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
			handler.sendEmptyMessageDelayed(2, 3000);
		}
	}

	/**
	 * The URL from getUrl2 becomes the QR image. The pay code is stored only when it is non-empty,
	 * so a blank reply keeps the earlier code for the reveal button.
	 */
	private void handleQrCode(PayInfoGenerateRequest request) {
		dismissLoadingDialog();

		if (request.isSuccess()) {
			String qrField = request.getUrl2();

			if (!TextUtils.isEmpty(qrField)) {
				Bitmap qrCodeBitmap = AppUtils.createQrCode(qrField, qrCodeSize);

				if (qrCodeBitmap != null) {
					mQrImageView.setImageBitmap(qrCodeBitmap);
				}
			}

			qrField = request.getPayCode();

			if (!TextUtils.isEmpty(qrField)) {
				payPassword = request.getPayCode();
			}
		} else {
			AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
		}
	}

	/**
	 * Shows whatever pay code the last pay info reply stored.
	 */
	public void onShowPayPasswordBtnClicked(View view) {
		mPasswordInfoTv.setText(payPassword);
		mShowPayPasswordTv.setVisibility(View.GONE);
		mPasswordInfoTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the pay code again and requests fresh pay info; handleQrCode dismisses the dialog when
	 * the reply arrives.
	 */
	public void onRefreshBtnClicked(View view) {
		showLoadingDialog();

		mShowPayPasswordTv.setVisibility(View.VISIBLE);
		mPasswordInfoTv.setVisibility(View.GONE);
		mPasswordInfoTv.setText("******");

		qrCodeRequest.setOrderNo(venderOrder.getVenderOrderNo());
		qrCodeRequest.execute();
	}

	/**
	 * Passes the order number and price to the next screen as extras. Calling finish keeps this
	 * screen off the back stack.
	 */
	public void gotoPaySuccess() {
		finish();

		Intent intent = new Intent(this, OrderPaySuccessActivity.class);

        intent.putExtra("vender_order_no", venderOrder.getVenderOrderNo());
        intent.putExtra("price", venderOrder.getVenderOrderPrice());
        startActivity(intent);
	}

	public void gotoPayFailed() {
		finish();

		Intent intent = new Intent(this, OrderPayFailedActivity.class);

        intent.putExtra("vender_order_no", venderOrder.getVenderOrderNo());
        intent.putExtra("price", venderOrder.getVenderOrderPrice());
        startActivity(intent);
	}

	/**
	 * Opens the detail screen for this order by its vendor order number.
	 */
	public void onOrderDetailBtnClicked(View view) {
		Intent intent = new Intent(this, OrderDetailActivity.class);

		intent.putExtra("vender_order_no", venderOrder.getVenderOrderNo());
		startActivity(intent);
	}
}
