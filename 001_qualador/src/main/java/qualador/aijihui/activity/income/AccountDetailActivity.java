/*
 * Shows a vender's account statistics: available, frozen and total funds, in-progress order
 * amounts, and figures about validated and failed orders. onCreate resolves the vender from the
 * "vender" intent extra or DataManager, sends one KaStatisticByVenderIdRequest and shows a loading
 * dialog. onResult then fills the text views from the returned KAMoneyStatistics. The request is
 * sent only from onCreate, so the figures are not reloaded on resume.
 */
package qualador.aijihui.activity.income;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.settlemodel.KAMoneyStatistics;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.settlement2.KaStatisticByVenderIdRequest;
import qualador.aijihui.util.DataManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;

import net.tsz.afinal.annotation.view.ViewInject;

public class AccountDetailActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {

    /**
     * Tag set on the statistics request so onResult can recognise its result.
     */
    private static final Integer REQUEST_CODE = 1;
    @ViewInject(id = R.id.available_fund_text)
    TextView availableFundText = null; // 可提现金额
    @ViewInject(id = R.id.frozen_fund_text)
    TextView frozenFundText = null; // 冻结金额
    @ViewInject(id = R.id.account_amount_text)
    TextView accountAmountText = null; // 账户总额
    @ViewInject(id = R.id.dealing_amount_text)
    TextView dealingAmountText = null;
    @ViewInject(id = R.id.dealingTotalOrderPrice_text)
    TextView dealingTotalOrderPriceText = null;
    @ViewInject(id = R.id.kaPredictBonus_text)
    TextView kaPredictBonusText = null; // 预估线上渠道加价
    @ViewInject(id = R.id.text07)
    TextView text07 = null;
    @ViewInject(id = R.id.validateFailOrderPriceGap_text1)
    TextView validateFailOrderPriceGapText1 = null;
    @ViewInject(id = R.id.text09)
    TextView text09 = null;
    @ViewInject(id = R.id.text10)
    TextView text10 = null;
    @ViewInject(id = R.id.text11)
    TextView text11 = null;
    @ViewInject(id = R.id.text12)
    TextView text12 = null;

    KAMoneyStatistics statistics;

    Vender vender = null;
    KaStatisticByVenderIdRequest request = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail_layout);
        setTitle("账户明细");

        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }

        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        request = new KaStatisticByVenderIdRequest(this);
        request.setTag(REQUEST_CODE);
        // Uses the vender resolved above: the intent extra first, DataManager second.
        request.setVenderId(vender.getVenderId());
        request.execute();

        showLoadingDialog();

    }

    @Override
    public void onClick(View v) {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

    }

    @Override
    public void onResult(BaseRequest request) {

        // Every amount is formatted with the default locale's currency format and then loses its
        // first character through substring(1). For a locale that puts a one-character symbol
        // first, ¥1,234.50 becomes 1,234.50.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

        if (request.getTag().equals(REQUEST_CODE)) {
            dismissLoadingDialog();
            KaStatisticByVenderIdRequest moneyStatisticsRequest = (KaStatisticByVenderIdRequest) request;

            if (moneyStatisticsRequest.getCode() == 200) {
                statistics = moneyStatisticsRequest.getStatistics();
                if (statistics != null) {
                    // Each group of views is filled only when all the values it needs are
                    // non-null, so a missing value leaves that whole group unchanged.
                    if (statistics.getAvailableFund() != null && statistics.getFrozenFund() != null) {
                        availableFundText.setText(currencyFormat.format(statistics.getAvailableFund()).substring(1));
                        frozenFundText.setText(currencyFormat.format(statistics.getFrozenFund()).substring(1));
                        // The account total is available plus frozen: 800.00 and 200.00 are shown
                        // as 1,000.00.
                        accountAmountText.setText(currencyFormat.format(statistics.getAvailableFund().add(statistics.getFrozenFund())).substring(1));
                    }
                    if (statistics.getDealingTotalOrderPrice()!=null&&statistics.getKaPredictBonus()!=null) {
                        dealingTotalOrderPriceText.setText(currencyFormat.format(statistics.getDealingTotalOrderPrice()).substring(1));
                        kaPredictBonusText.setText(currencyFormat.format(statistics.getKaPredictBonus()).substring(1));
                        // The dealing amount is the in-progress order price plus the predicted
                        // bonus: 500.00 and 10.00 give 510.00.
                        dealingAmountText.setText(currencyFormat.format(statistics.getDealingTotalOrderPrice().add(statistics.getKaPredictBonus())).substring(1));
                    }
                    if (statistics.getValidateFailOrderPriceGap()!=null&&statistics.getFrozenFund()!=null&&statistics.getValidateSuccessTotalOrderPrice()!=null) {
                        validateFailOrderPriceGapText1.setText(currencyFormat.format(statistics.getValidateFailOrderPriceGap()).substring(1));
                        text07.setText(currencyFormat.format(statistics.getFrozenFund()).substring(1));
                        // The validated-success total is followed by the literal label " X 2%"; no
                        // multiplication is performed.
                        text09.setText(currencyFormat.format(statistics.getValidateSuccessTotalOrderPrice()).substring(1)+" X 2%");
                        text11.setText(currencyFormat.format(statistics.getValidateFailOrderPriceGap()).substring(1));
                        text12.setText(currencyFormat.format(statistics.getValidateSuccessTotalOrderPrice()).substring(1));
                        // The rate is computed only when the success total is not equal to
                        // BigDecimal.ZERO. The gap is divided by the total at scale 4 with
                        // ROUND_HALF_DOWN, then multiplied by 100 as a float. For example, a gap
                        // of 25 over a total of 1000 gives 0.0250, shown as about 2.5%.
                        if (statistics.getValidateSuccessTotalOrderPrice() != null && !statistics.getValidateSuccessTotalOrderPrice().equals(BigDecimal.ZERO)) {
                            Float cailvText = statistics.getValidateFailOrderPriceGap().divide(statistics.getValidateSuccessTotalOrderPrice(), 4, BigDecimal.ROUND_HALF_DOWN).floatValue();
                            text10.setText(cailvText * 100 + "%");
                        }
                    }
                }
            } else {
                // A non-200 code leaves every field as it was and only shows an error toast.
                AppUtils.showErrorToast(this, request.getCode(), request.getCacheKey());
            }
        }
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
