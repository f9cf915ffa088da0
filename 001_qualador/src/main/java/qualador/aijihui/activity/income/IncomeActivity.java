/*
 * Shows a vender's income summary and opens the related record, detail and withdrawal screens.
 * onCreate takes the vender from the launching intent's "vender" extra, or from DataManager when
 * the extra is absent, and starts a settle-account query; onResume starts the same query again.
 * Both kinds of request call back into onResult, which tells them apart by their Integer tag. A
 * successful settle-account result fills the available, frozen and total amounts and then chains
 * the pending-amount query, whose result fills the dealing amount. The settleAccount cached by
 * that callback is what startWithdraw checks before opening the withdrawal screen.
 */
package qualador.aijihui.activity.income;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.constant.state.InspectionResultFilter;
import qualador.aijihui.extendmodel.settlemodel.VenderSettleAccount;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vender.VenderUserAccount;
import qualador.aijihui.settlement2.SettleaccountGetByVenderIdRequest;
import qualador.aijihui.settlement2.SettleaccountGetTradingFundByVenderIdRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 收入页面
 */
public class IncomeActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {

    @ViewInject(id = R.id.tixian_layout)
    LinearLayout tixianLayout = null;

    @ViewInject(id = R.id.mingxi_layout)
    LinearLayout mingxiLayout = null;

    @ViewInject(id = R.id.tixian_record_layout)
    LinearLayout tixianRecordLayout = null;

    @ViewInject(id = R.id.total_amount_tv)
    TextView totalAmountTv = null;

    @ViewInject(id = R.id.available_fund_tv)
    TextView availableFundTv = null;

    @ViewInject(id = R.id.dealing_txt_id)
    TextView dealingTv = null;

    @ViewInject(id = R.id.frozen_txt_id)
    TextView frozenTxt = null;

    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;

    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    @ViewInject(id = R.id.account_total_amount_layout)
    LinearLayout accountTotalAmountLayout = null;

    @ViewInject(id = R.id.available_fund_layout)
    LinearLayout availableFundLayout = null;


    @ViewInject(id = R.id.frozen_layout)
    LinearLayout frozenLayout = null;


    @ViewInject(id = R.id.account_mingxi_layout)
    LinearLayout accountMingxiLayout = null;


    @ViewInject(id = R.id.deal_record_layout)
    LinearLayout dealRecordLayout = null;

    @ViewInject(id = R.id.account_detail_deal_record_layout)
    LinearLayout accountDetailDealRecordLayout = null;


    /**
     * The vender whose funds are shown. It is set from the intent extra in onCreate; otherwise the
     * handlers below fill it from DataManager before passing it to the screens they open.
     */
    Vender vender = null;
    /**
     * 结算账号查询
     */
    SettleaccountGetByVenderIdRequest settleAccountQuery = null;

    /**
     * 待结算金额查询
     */
    SettleaccountGetTradingFundByVenderIdRequest pendingAmountQuery = null;

    /**
     * 结算账号
     */
    VenderSettleAccount settleAccount = null;

    /**
     * 请求类型：结算账号查询
     */
    private static final Integer TYPE_SETTLE_ACCOUNT = 1;

    /**
     * 请求类型：待结算金额查询
     */
    private static final Integer TYPE_PENDING_AMOUNT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_layout);
        setTitle("我的收入");
        ButterKnife.bind(this);
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        // All these blocks share this activity as their listener, and onClick dispatches on the
        // clicked view's id.
        tixianLayout.setOnClickListener(this);
        mingxiLayout.setOnClickListener(this);
        tixianRecordLayout.setOnClickListener(this);
        accountTotalAmountLayout.setOnClickListener(this);
        availableFundLayout.setOnClickListener(this);
        frozenLayout.setOnClickListener(this);
        accountMingxiLayout.setOnClickListener(this);

        dealRecordLayout.setOnClickListener(this);


        // The intent extra takes priority, and DataManager's vender is only a fallback when the
        // extra is missing.
        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }

        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        // The type code picks the visibility: the 总账号 code shows the detail record block and the
        // 子账号 code hides it. Any other code, or a null type, leaves the visibility set by the
        // layout.
        if (vender != null && vender.getVenderType() != null) {
            if(vender.getVenderType().equals(AccountHierarchy.总账号.getCode())){
                accountDetailDealRecordLayout.setVisibility(View.VISIBLE);
            }else if(vender.getVenderType().equals(AccountHierarchy.子账号.getCode())){
                accountDetailDealRecordLayout.setVisibility(View.GONE);
            }
        }

        // Without a vender no query runs here, so the amount fields keep their layout text and
        // settleAccount stays null.
        if (vender != null) {
            settleAccountQuery = new SettleaccountGetByVenderIdRequest(this);
            // onResult recognises this response only through this tag. The tag must match
            // TYPE_SETTLE_ACCOUNT for the chained pending-amount query to start.
            settleAccountQuery.setTag(TYPE_SETTLE_ACCOUNT);
            settleAccountQuery.setVenderId(vender.getVenderId());
            settleAccountQuery.execute();
            // The dialog stays up across both chained queries and is dismissed when the
            // pending-amount response arrives or the settle-account query fails.
            showLoadingDialog();
        }


    }

    @Override
    public void onClick(View v) {
        if (vender == null) {
            vender = DataManager.getInstance().  getVender();
        }
        // The tixian block and the available-fund block both go through the same withdrawal check
        // in startWithdraw.
        if (v.getId() == R.id.tixian_layout) {
            startWithdraw();
        } else if (v.getId() == R.id.mingxi_layout) {
            // Picks the list screen by vender type; if the type matches neither code, no screen
            // opens.
            if (vender.getVenderType() == AccountHierarchy.总账号.getCode()) {
                Intent intent = new Intent(this, MainAccountMingXiListActivity.class);
                intent.putExtra("vender", vender);
                startActivity(intent);
            } else if (vender.getVenderType() == AccountHierarchy.子账号.getCode()) {
                Intent intent = new Intent(this, SubAccountMingXiListActivity.class);
                intent.putExtra("vender", vender);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tixian_record_layout) {
            Intent intent = new Intent(this, WithDrawRecordListActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.account_total_amount_layout) {
            // The three record entries open the same list screen and differ only in the status
            // code sent under the "status" extra: ALL here, INSPECTION_FAIL for the frozen block
            // and INSEPCTION_SUCCESS for the deal record block.
            Intent intent = new Intent(this, DealRecordListActivity.class);
            intent.putExtra("status", InspectionResultFilter.ALL.getCode());
            startActivity(intent);
        } else if (v.getId() == R.id.available_fund_layout) {
            startWithdraw();
        } else if (v.getId() == R.id.frozen_layout) {

            Intent intent = new Intent(this, DealRecordListActivity.class);
            intent.putExtra("status", InspectionResultFilter.INSPECTION_FAIL.getCode());
            startActivity(intent);
        } else if (v.getId() == R.id.account_mingxi_layout) {
            Intent intent = new Intent(this, AccountDetailActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);

        } else if (v.getId() == R.id.deal_record_layout) {

            Intent intent = new Intent(this, DealRecordListActivity.class);
            intent.putExtra("status", InspectionResultFilter.INSEPCTION_SUCCESS.getCode());
            startActivity(intent);
        }
    }

    /**
     * 提现
     */
    private void startWithdraw() {
        // Withdrawal passes three gates in order. The vender must have at least one user account,
        // onResult must already have loaded a settle account, and that account's available fund
        // must be positive.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        // 判断是否设置过
        List<VenderUserAccount> userAccounts = vender.getUserAccounts();
        if (userAccounts != null && userAccounts.size() > 0) {
            if (settleAccount != null) {
                // The BigDecimal is narrowed to a Float, and that Float travels in the "avaliable"
                // extra. An available fund of 0.00 fails the > 0 test and shows the balance toast
                // instead.
                Float available = settleAccount.getAvailableFund().floatValue();
                if (available > 0) {
                    Intent intent = new Intent(IncomeActivity.this, WithDrawActivity.class);
                    intent.putExtra("vender", vender);
                    intent.putExtra("avaliable", available);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(IncomeActivity.this, "可提现余额不足");
                }
            } else {
                ToastUtil.showToast(IncomeActivity.this, "获取结算账号信息失败");
            }
        } else {
            ToastUtil.showToast(IncomeActivity.this, "请先去完善财务信息");
        }
    }

    /**
     * 获取数据回调函数
     *
     * @param result
     */
    @Override
    public void onResult(BaseRequest result) {

        // The currency format follows the default locale. Every amount shown below drops the first
        // character of the formatted text with substring(1).
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();

        // The tags are Integer objects, so equals compares their values.
        if (result.getTag().equals(TYPE_SETTLE_ACCOUNT)) {
            SettleaccountGetByVenderIdRequest request = (SettleaccountGetByVenderIdRequest) result;
            if (request.getCode() == 200) {
                settleAccount = request.getSettleAccount();
                // The amounts are drawn only when both funds are present. Otherwise an error toast
                // shows, but the pending-amount query below still starts.
                if (settleAccount != null && settleAccount.getAvailableFund() != null
                        && settleAccount.getTotalFrozenFund() != null) {
                    // The length of the plain string decides the unit, and the decimal point
                    // counts as a character: 8 or more characters switches to units of ten
                    // thousand. For example, 12345.67 has 8 characters; movePointLeft(4) gives
                    // 1.234567, shown as 1.23 followed by 万 in a two-decimal locale with a
                    // one-character symbol. 1234.56 has only 7 characters and shows as 1,234.56.
                    String availableFundStr = settleAccount.getAvailableFund().toString();
                    // 格式化显示
                    if (availableFundStr != null && availableFundStr.length() >= 8) {

                        BigDecimal yuan = settleAccount.getAvailableFund().movePointLeft(4);

                        String wan = numberFormat.format(yuan);
                        availableFundTv.setText(wan.substring(1) + "万");

                    } else {
                        availableFundTv.setText(numberFormat.format(settleAccount.getAvailableFund()).substring(1));
                    }

                    // The frozen fund uses the same 8-character threshold and ten-thousand scaling
                    // as the available fund.
                    String frozenFund = settleAccount.getTotalFrozenFund().toString();
                    // 冻结金额格式化显示
                    if (frozenFund != null && frozenFund.length() >= 8) {
                        BigDecimal yuan = settleAccount.getTotalFrozenFund().movePointLeft(4);
                        String wan = numberFormat.format(yuan);
                        frozenTxt.setText(wan.substring(1) + "万");
                    } else {
                        frozenTxt.setText(numberFormat.format(settleAccount.getTotalFrozenFund()).substring(1));
                    }
                    // The total is the exact BigDecimal sum of available and frozen. It is always
                    // formatted without the ten-thousand scaling, whatever its size.
                    BigDecimal totalAmount = settleAccount.getAvailableFund().add(settleAccount.getTotalFrozenFund());
                    totalAmountTv.setText(numberFormat.format(totalAmount).substring(1));
                } else {
                    ToastUtil.showToast(IncomeActivity.this, "接口返回数据错误");
                }
                // 查询待结算金额
                pendingAmountQuery = new SettleaccountGetTradingFundByVenderIdRequest(this);
                // Started only after a 200 settle-account response, using the vender id carried by
                // the returned account, or the screen's vender when no account is returned.
                pendingAmountQuery.setTag(TYPE_PENDING_AMOUNT);
                pendingAmountQuery.setVenderId(settleAccount != null ? settleAccount.getVenderId() : vender.getVenderId());
                pendingAmountQuery.execute();
            } else {
                // A failed settle-account query ends the chain here, so the dialog is closed at
                // once. settleAccount keeps whatever value an earlier successful response gave it.
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, result.getCode(), result.getCacheKey());
            }
        } else if (result.getTag().equals(TYPE_PENDING_AMOUNT)) {
            // The pending-amount response closes the dialog whatever its code.
            dismissLoadingDialog();
            SettleaccountGetTradingFundByVenderIdRequest request = (SettleaccountGetTradingFundByVenderIdRequest) result;
            if (request.getCode() == 200) {
                if (request.getTradingFund() != null) {
                    // 格式化显示
                    String tradingFund = request.getTradingFund();
                    // The trading fund arrives as a string and is parsed with new BigDecimal,
                    // which throws NumberFormatException for non-numeric text. The 8-character
                    // threshold also applies here: "123456.7" becomes 12.34567 and shows as 12.35
                    // followed by 万.
                    if (tradingFund != null && tradingFund.length() >= 8) {


                        BigDecimal d = new BigDecimal(tradingFund);
                        d = d.movePointLeft(4);
                        String wan = numberFormat.format(d);
                        dealingTv.setText(wan.substring(1) + "万");
                    } else {
                        dealingTv.setText(numberFormat.format(new BigDecimal(tradingFund)).substring(1));
                    }
                } else {
                    // A null trading fund shows placeholder text in place of an amount.
                    dealingTv.setText("客官别急");
                }
            } else {
                AppUtils.showErrorToast(this, result.getCode(), result.getCacheKey());
            }
        }
    }

    /**
     * Runs after onCreate and on every return to this screen. Each run starts a fresh
     * settle-account query under the same tag, so settleAccount and the amounts are reloaded, and
     * each successful response chains its own pending-amount query.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        if (vender != null) {
            SettleaccountGetByVenderIdRequest request = new SettleaccountGetByVenderIdRequest(this);
            request.setTag(TYPE_SETTLE_ACCOUNT);
            request.setVenderId(vender.getVenderId());
            request.execute();
            showLoadingDialog();
        }
        // Page tracking is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("IncomeActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IncomeActivity");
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
