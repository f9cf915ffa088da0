/*
 * Shows the first stored bank account of the vendor passed in the launching Intent: holder,
 * account number and bank name. The bank name comes from the bank list cached in DataManager, or
 * from a BankAllRequest whose reply arrives in onResult. When the vendor has no account and is a
 * sub-account, a button opens CompleteFinanceInfo4SubActivity for a result. onActivityResult then
 * checks every returned account for completeness. If all are complete it posts
 * CompleteBnakInfoEvent and shows the details, and otherwise it keeps the completion prompt
 * visible.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.request2.BankAllRequest;
import qualador.aijihui.extendmodel.common.Bank;
import qualador.aijihui.extendmodel.eventmodel.CompleteBnakInfoEvent;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vender.VenderUserAccount;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.account.AccountHierarchy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的银行账户管理
 */
public class BankInfoActivity extends BaseActivity implements View.OnClickListener,
		ConfigCallback {

	// 查询银行列表的请求标识
	static final Integer BANK_LIST_REQUEST = 4;
	// 完善银行信息页面的请求码
	static final Integer COMPLETE_INFO_REQUEST = 6;

	/**
	 * 开户人姓名
	 */
	TextView financeAccountNameTv = null;

	/**
	 * 银行账号
	 */
	TextView bankAccountTv = null;

	/**
	 * 银行名称
	 */
	TextView bankNameTv = null;

	/**
	 * 返回首页按钮
	 */
	@ViewInject(id = R.id.home_button_id)
	ImageButton navigatorButton = null;

	/**
	 * Shown only while stored account details are on screen.
	 */
	@ViewInject(id = R.id.bank_tip_txt_id)
	TextView bankTipTxt = null;

	/**
	 * Shown together with completeBankInfoBtn whenever the vendor's account data is missing or
	 * incomplete.
	 */
	@ViewInject(id = R.id.complete_bank_tip_txt_id)
	TextView completeBankTipTxt = null;

	/**
	 * Clicks are routed to onClick, which starts the completion screen with request code
	 * COMPLETE_INFO_REQUEST.
	 */
	@ViewInject(id = R.id.complete_bank_info_btn_id)
	Button completeBankInfoBtn = null;

	/**
	 * 账户类型
	 */
	Integer accountType = null;

	/**
	 * 用户账户id
	 */
	Integer userAccountId = null;

	/**
	 * 商家信息
	 */
	Vender vender = null;

	/**
	 * 银行列表
	 */
	List<Bank> banks = new ArrayList<Bank>();

	/**
	 * Read from the "from" extra in onCreate.
	 */
	String from = null;

	// 判断用户是否已经填写银行信息
	Boolean hasBankAccount = false;

	// 判断银行的信息是否已经完成
	Boolean accountInfoComplete = true;

	/**
	 * 与服务器交互任务 <br>
	 * 查询银行列表
	 */
	BankAllRequest bankListTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bank_info);
		setTitle("银行信息");

		financeAccountNameTv = (TextView) findViewById(R.id.finance_account_name_et);
		bankAccountTv = (TextView) findViewById(R.id.bank_account_et);
		bankNameTv = (TextView) findViewById(R.id.bank_name_tv);

		// Every tip, the button and the home button start hidden, and the branches below reveal
		// only what the vendor's data calls for.
		bankTipTxt.setVisibility(View.GONE);
		completeBankTipTxt.setVisibility(View.GONE);
		completeBankInfoBtn.setVisibility(View.GONE);
		completeBankInfoBtn.setOnClickListener(this);
		navigatorButton.setVisibility(View.GONE);

		// 获取参数信息
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from");
			// vender is dereferenced right after this block, so callers must pass it as the
			// "vender" extra.
			vender = (Vender) intent.getSerializableExtra("vender");
		}

		// 获取用户的银行信息。
		List<VenderUserAccount> userAccounts = vender.getUserAccounts();
		if (userAccounts != null && userAccounts.size() > 0) {
			bankTipTxt.setVisibility(View.VISIBLE);
			hasBankAccount = true;

			// Only the first account is shown, even when the vendor has several.
			VenderUserAccount account = userAccounts.get(0);
			this.accountType = account.getAccountType();
			this.userAccountId = account.getId();

			if (account.getBankAccountHolder() != null) {
				financeAccountNameTv.setText(account.getBankAccountHolder());
			}

			if (account.getBankAccount() != null) {
				bankAccountTv.setText(account.getBankAccount());
			}

			if (account.getBankId() != null) {
				if (!ToastUtil
						.isListEmpty(DataManager.getInstance().getBanks())) {
					// The cached list avoids a network call; a match on bank id fills in the bank
					// name.
					banks = DataManager.getInstance().getBanks();

					// Every bank is scanned, so the last match wins; with no match the bank name
					// stays blank.
					for (Bank bank : banks) {
						if (bank.getId().equals(account.getBankId())) {
							bankNameTv.setText(bank.getName());
						}
					}
				} else {
					// With no cached list, all banks are requested and the wanted id rides on the
					// request so onResult can read it back.
					bankListTask = new BankAllRequest(this);
					bankListTask.setTag(BANK_LIST_REQUEST);
					bankListTask.setBankId(account.getBankId());
					bankListTask.execute();

					// Dismissed in onResult when the BANK_LIST_REQUEST reply arrives.
					showLoadingDialog();
				}

			}

		} else {
			hasBankAccount = false;
			// 判断是否是子账号
			if (vender.getVenderType().equals(
					AccountHierarchy.子账号.getCode())) {
				// Only sub-accounts get the completion prompt; other vendor types without an
				// account see an empty screen.
				completeBankInfoBtn.setVisibility(View.VISIBLE);
				completeBankTipTxt.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResult(BaseRequest request) {
		// Only the bank-list reply is handled; other tags are ignored.
		if (request.getTag().equals(BANK_LIST_REQUEST)) {
			dismissLoadingDialog();
			if (request.getCode() == 200) {
				BankAllRequest actualTask = (BankAllRequest) request;
				Integer bankId = actualTask.getBankId();

				banks = actualTask.getBanks();
				// Caching the list lets later screens, including this one reopened, take the
				// no-request path.
				DataManager.getInstance().setBanks(banks);

				for (Bank bank : banks) {
					if (bank.getId().equals(bankId)) {
						bankNameTv.setText(bank.getName());
					}
				}

			} else {
				// 其他错误码
				ToastUtil
						.showErrorToast(this, request.getCode(), request.getErrorMessage());
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the completion screen with data is handled; a cancel
		// leaves the screen as it was.
		if (resultCode == RESULT_OK
				&& requestCode == COMPLETE_INFO_REQUEST && data != null) {
			EventBus bus = EventBus.getDefault();
			vender = (Vender) data.getSerializableExtra("vender");
			List<VenderUserAccount> userAccounts = vender.getUserAccounts();
			accountInfoComplete = true;

			if (userAccounts != null && userAccounts.size() > 0) {
				for (VenderUserAccount userAccount : userAccounts) {
					if (TextUtils.isEmpty(userAccount.getBankAccount())
							|| TextUtils.isEmpty(userAccount
									.getBankAccountHolder())) {
						// accountInfoComplete is reset to true before this loop, so only the
						// accounts of this result decide it.
						accountInfoComplete = false;
					}
					// String.valueOf on a non-null Integer always gives digits, so in practice
					// only a null bank id marks the account incomplete here.
					if (userAccount.getBankId() == null
							|| (userAccount.getBankId() != null && TextUtils
									.isEmpty(String.valueOf(userAccount
											.getBankId())))) {
						accountInfoComplete = false;
					}
				}
				VenderUserAccount account = userAccounts.get(0);

				if (accountInfoComplete) {
					// Posted on the default bus so subscribers elsewhere learn the bank info is
					// now complete.
					bus.post(new CompleteBnakInfoEvent());

					bankTipTxt.setVisibility(View.VISIBLE);
					completeBankTipTxt.setVisibility(View.GONE);
					completeBankInfoBtn.setVisibility(View.GONE);

					financeAccountNameTv.setText(account
							.getBankAccountHolder());

					bankAccountTv.setText(account.getBankAccount());

					Integer bankId = account.getBankId();

					// The bank name is resolved from the DataManager cache only; no request is
					// made on this path.
					banks = DataManager.getInstance().getBanks();

					for (Bank bank : banks) {
						if (bank.getId().equals(bankId)) {
							bankNameTv.setText(bank.getName());
						}
					}
				} else {
					bankTipTxt.setVisibility(View.GONE);
					completeBankTipTxt.setVisibility(View.VISIBLE);
					completeBankInfoBtn.setVisibility(View.VISIBLE);
				}

			} else {
				// A vendor returned with no accounts at all is treated like incomplete data.
				bankTipTxt.setVisibility(View.GONE);
				completeBankTipTxt.setVisibility(View.VISIBLE);
				completeBankInfoBtn.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.complete_bank_info_btn_id) {
			Intent intent = new Intent(BankInfoActivity.this,
					CompleteFinanceInfo4SubActivity.class);
			// Passes the vendor held by DataManager, not this activity's vender field.
			intent.putExtra("vender", DataManager.getInstance().getVender());
			startActivityForResult(intent, COMPLETE_INFO_REQUEST);
		}
	}
}
