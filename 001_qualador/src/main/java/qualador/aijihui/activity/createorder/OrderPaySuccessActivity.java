/*
 * Shows the payment-success screen with the paid total and keeps the order number from the
 * launching intent. The order detail button opens OrderDetailActivity for that order through
 * BaseActivity's startActivityByName.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

public class OrderPaySuccessActivity extends BaseActivity {

	@ViewInject(id = R.id.price_tv_id)
	private TextView mPriceTv;

	@ViewInject(click = "onOrderDetailBtnClicked", id = R.id.order_detail_tv_id)
	private TextView mOrderDetailTv;

	private String vendorOrderNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_success);
		setTitle(getString(R.string.order_pay_success_title));

		Intent intent = getIntent();
		if (intent != null) {
			// Read as an int with default 0, so a missing extra or one stored as another type
			// shows a total of 0.
			int orderPrice = intent.getIntExtra("price", 0);
			vendorOrderNo = intent.getStringExtra("vender_order_no");
			String preString = getResources().getString(R.string.pay_total);
			// pay_total is used as a format string, and its placeholder receives the int price,
			// e.g. a price of 1299 fills in 1299.
			String totalCost = String.format(preString, orderPrice);
			mPriceTv.setText(totalCost);
		}
	}

	public void onOrderDetailBtnClicked(View v) {
		Intent intent = new Intent();
		// vendorOrderNo is null here when the launching intent had no order number extra.
		intent.putExtra("vender_order_no", vendorOrderNo);
		startActivityByName(OrderDetailActivity.class.getName(), intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
