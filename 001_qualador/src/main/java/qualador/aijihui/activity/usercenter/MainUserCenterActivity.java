/*
 * Shows the signed-in account's name and opens one of four screens when its rows are tapped. The
 * account comes from the launching intent's "vender" extra, falling back to DataManager, and is
 * kept in the inherited vender field. Each screen it opens is handed DataManager's current
 * account, not the one this screen started with.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.activity.SettingActivity;
import qualador.aijihui.activity.billmanager.SettlementInvoiceActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 总账号用户中心：公司资料、结算单、门店丢单统计、设置
 */
public class MainUserCenterActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.user_name_tv_id)
    TextView userNameTv = null;
    @ViewInject(id = R.id.user_info_layout)
    LinearLayout userInfoLayout = null;//公司资料
    @ViewInject(id = R.id.settlement_layout)
    LinearLayout settlementLayout = null;//结算单
    @ViewInject(id = R.id.risk_control_layout)
    LinearLayout riskControlLayout = null;//门店丢单统计
    @ViewInject(id = R.id.setting_layout)
    LinearLayout settingLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any use of the fields above, since BaseActivity fills the @ViewInject
        // fields inside setContentView; until then they are null.
        setContentView(R.layout.activity_main_user_center);
        setTitle("用户中心");

        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }
        // Runs both when there was no intent and when the extra was missing or null.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        // With no account from either source, the name view keeps whatever text the layout gives
        // it.
        if (vender != null) {
            userNameTv.setText(vender.getVenderName());
        }

        userInfoLayout.setOnClickListener(this);
        settlementLayout.setOnClickListener(this);
        riskControlLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v.getId() == R.id.user_info_layout) {
            intent = new Intent(this, MainUserInfoActivity.class);
        } else if (v.getId() == R.id.settlement_layout) {
            intent = new Intent(this, SettlementInvoiceActivity.class);
        } else if (v.getId() == R.id.risk_control_layout) {
            intent = new Intent(this, OperationRiskControlActivity.class);
        } else if (v.getId() == R.id.setting_layout) {
            intent = new Intent(this, SettingActivity.class);
        }
        // A tap from any other view leaves intent null, so nothing starts.
        if (intent != null) {
            // 资料可能已被修改，交出当前登录的账号
            intent.putExtra("vender", DataManager.getInstance().getVender());
            startActivity(intent);
        }
    }
}
