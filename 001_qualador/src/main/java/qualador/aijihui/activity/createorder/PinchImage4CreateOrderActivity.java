/*
 * Shows a fixed explanatory page: onCreate sets the layout, binds views with ButterKnife, sets the
 * title and hides the home button. onResume and onPause mark the page start and end in Umeng
 * analytics under the class name, so those two calls must stay paired.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

public class PinchImage4CreateOrderActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_express_pinch_iamge);
        ButterKnife.bind(this);

        setTitle("商务部说明");

        setHomeButtonVisible(false);

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PinchImage4CreateOrderActivity"); // Mobclick
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PinchImage4CreateOrderActivity"); // Mobclick
    }

}
