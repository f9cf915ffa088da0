/*
 * Shows a static packing-example layout titled 打包实例 with the home button hidden. It marks the page
 * start and end for the MobclickAgent analytics calls on resume and on pause.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

public class PinchImage4ExpressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_pinch_iamge);

        ButterKnife.bind(this);


        setTitle("打包实例");
        setHomeButtonVisible(false);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The name here must match the one passed to onPageEnd in onPause, or the visit is not
        // paired.
        MobclickAgent.onPageStart("PinchImage4ExpressActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PinchImage4ExpressActivity");
    }
}
