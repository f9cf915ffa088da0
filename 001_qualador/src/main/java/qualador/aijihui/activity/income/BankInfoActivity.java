/*
 * Displays a vender's bank account holder, account number and bank name, all taken from the
 * "bankholder", "bankaccount" and "bankname" intent extras, with nothing fetched over the network.
 * The vender is read from the "vender" extra or, when that is absent, from DataManager.
 */
package qualador.aijihui.activity.income;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

public class BankInfoActivity extends BaseActivity implements View.OnClickListener, ConfigCallback{

    @ViewInject(id = R.id.yinghanghuming_txt_id)
    TextView yingHangHuMingTxt = null;
    @ViewInject(id = R.id.yinghangaccount_txt_id)
    TextView yingHangAccountTxt = null;
    @ViewInject(id = R.id.bank_txt_id)
    TextView bankTxt = null;

    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    Vender vender = null;
    String bankName = null;
    String bankAccount = null;
    String bankHolder = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_info_layout);
        setTitle("银行信息");

        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
            bankName = intent.getStringExtra("bankname");
            bankAccount = intent.getStringExtra("bankaccount");
            bankHolder = intent.getStringExtra("bankholder");
        }
        // When an extra is missing its string stays null, and TextView.setText shows that as empty
        // text.
        yingHangHuMingTxt.setText(bankHolder);
        yingHangAccountTxt.setText(bankAccount);
        bankTxt.setText(bankName);

        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResult(BaseRequest request) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
