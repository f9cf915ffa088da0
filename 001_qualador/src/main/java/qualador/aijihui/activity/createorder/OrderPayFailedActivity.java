/*
 * Shows the payment-failed screen and keeps the order number from the launching intent. The order
 * detail button then opens OrderDetailActivity for that order through BaseActivity's
 * startActivityByName.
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

public class OrderPayFailedActivity extends BaseActivity {

	@ViewInject(click = "onOrderDetailBtnClicked", id = R.id.order_detail_tv_id)
	private TextView mOrderDetailTv;

	private String vendorOrderNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_failed);
		setTitle(getString(R.string.order_pay_failed_title));

		Intent intent = getIntent();
		if (intent != null) {
			intent.getIntExtra("price", 0);
			// Stays null when the extra is absent, and is then passed on as null.
			vendorOrderNo = intent.getStringExtra("vender_order_no");
		}
	}

	public void onOrderDetailBtnClicked(View v) {
		Intent intent = new Intent();
		// The intent carries only the extra; startActivityByName supplies the target class by
		// name.
		intent.putExtra("vender_order_no", vendorOrderNo);
		startActivityByName(OrderDetailActivity.class.getName(), intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
