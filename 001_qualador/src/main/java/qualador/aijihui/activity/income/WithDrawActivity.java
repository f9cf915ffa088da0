/*
 * Withdrawal screen. It fetches the bank list, shows the vendor's first bank account, reports this
 * month's free withdrawals, and on submit checks the login password on the device before sending a
 * withdrawal. Three requests share onResult and are told apart by BANK_TAG, WITHDRAW_TAG and
 * MONTH_COUNT_TAG. The bank request starts in onCreate, and its result always starts the
 * month-count request, whether or not the bank call succeeded. A successful withdrawal opens the
 * withdrawal record list and closes this screen; only the first of the vendor's user accounts is
 * ever used.
 */
package qualador.aijihui.activity.income;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.dialog.WithdrawTimesDialog;
import qualador.aijihui.dialog.WithdrawValidateDialog;
import qualador.aijihui.account.AccountType;
import qualador.aijihui.request2.BankAllRequest;
import qualador.aijihui.settlement2.SettleaccountWithDrawGetCurrentMonthCountRequest;
import qualador.aijihui.settlement2.SettleaccountWithDrawRequest;
import qualador.aijihui.extendmodel.common.Bank;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vender.VenderUserAccount;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.requestmodel.income.BankcardWithdraw;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

public class WithDrawActivity extends BaseActivity implements OnClickListener, ConfigCallback {
	/**
	 * Tags for the three requests, compared with equals in onResult to route each result.
	 */
	static final Integer BANK_TAG      = 1;
	static final Integer WITHDRAW_TAG  = 2;
	static final Integer MONTH_COUNT_TAG  = 3;
	@ViewInject(id=R.id.bank_name_txt)
	TextView bankNameTxt = null;
	@ViewInject(id=R.id.bank_card_no_txt)
	TextView bankCardNoTxt = null;
	@ViewInject(id=R.id.bank_layout)
	LinearLayout bankLayout = null;
	
	@ViewInject(id=R.id.tixian_edit_txt_id)
	EditText tixianEdt = null;
	@ViewInject(id=R.id.tixian_btn_id)
	TextView tixianTxt = null;
	
	@ViewInject(id=R.id.back_button_id)
	ImageButton backButton = null;
	@ViewInject(id=R.id.home_button_id)
	ImageButton homeButton = null;
	
	Vender vender                    = null;
	/**
	 * Available amount from the Intent; used only to build the input hint.
	 */
	Float avaliable                  = null;
	/**
	 * Filled from BankAllRequest and used to turn the account's bankId into a bank name.
	 */
	List<Bank> banks                 = new ArrayList<Bank>();
	/**
	 * Password field inside the validation dialog, looked up each time the dialog is built in
	 * onClick.
	 */
	EditText passwordEdit            = null;
	String password                  = null;
	TextView monthCountTimesTxt  = null;
	TextView withdrawTipTxt      = null;
	SettleaccountWithDrawRequest withdrawRequest = null;
	BankAllRequest bankAllRequest   = null;
	SettleaccountWithDrawGetCurrentMonthCountRequest monthCountRequest = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_layout);
		setTitle("我要提现");
		
		bankLayout.setOnClickListener(this);
		tixianTxt.setOnClickListener(this);
		
		backButton.setVisibility(View.VISIBLE);
		homeButton.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		if (null != intent) {
			vender    = (Vender) intent.getSerializableExtra("vender");
			// getFloatExtra returns 0.0f when the extra is missing, so the hint below is set only
			// for a positive amount.
			avaliable     = intent.getFloatExtra("avaliable", 0.0f);
		}
		
		if (avaliable != null && avaliable > 0) {
			tixianEdt.setHint("可提现金额 " + avaliable + " 元");
		}
		
		tixianEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			    String temp = s.toString();
				
				if (temp.contains(".")) {
					tixianEdt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(temp.substring(0, temp.lastIndexOf(".")).length()+3) });
				}
			}
		});
		
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}
		
		// Created now but executed only after the password check in the submit dialog.
		withdrawRequest = new SettleaccountWithDrawRequest(this);
		withdrawRequest.setTag(WITHDRAW_TAG);
		
		bankAllRequest = new BankAllRequest(this);
		bankAllRequest.setTag(BANK_TAG);
		// Starts the chain: the BANK_TAG result shows the bank info and then requests the monthly
		// free count.
		bankAllRequest.execute();
		showLoadingDialog();
	}

	/**
	 * Shows the bank name and card tail of the vendor's first user account. Every bank whose id
	 * matches sets the name, so the last match wins. An account of four characters or fewer gives
	 * a toast instead; for example "12345678" is shown as "尾号5678".
	 */
	private void showBankInfo(Vender vender) {
		if (null != vender) {
			List<VenderUserAccount> venderUserAccounts = vender.getUserAccounts();
			if (venderUserAccounts != null && venderUserAccounts.size() > 0) {
				VenderUserAccount venderUserAccount = venderUserAccounts.get(0);
				if (venderUserAccount != null) {
					String bankAccount = venderUserAccount.getBankAccount();
					Integer bankId = venderUserAccount.getBankId();
					
					for (Bank bank : banks) {
						if (bank.getId().equals(bankId)) {
							bankNameTxt.setText(bank.getName());
						}
					}
					
					if (bankAccount.length() > 4) {
						bankCardNoTxt.setText("尾号" + bankAccount.substring(bankAccount.length()-4));
					} else {
						ToastUtil.showToast(this, "银行卡号错误");
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Falls back to the DataManager vender when the Intent supplied none.
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}
		
		if (v.getId() == R.id.bank_layout) {
			// Opens BankInfoActivity with the holder, bank name (only when a match is found),
			// account and vender. Nothing happens when the vendor has no user accounts.
			Intent intent = new Intent(this, BankInfoActivity.class);
			List<VenderUserAccount> venderUserAccounts = vender.getUserAccounts();
			if (venderUserAccounts != null && venderUserAccounts.size() > 0) {
				VenderUserAccount venderUserAccount = venderUserAccounts.get(0);
				if (venderUserAccount != null) {
					String bankAccount = venderUserAccount.getBankAccount();
					Integer bankId     = venderUserAccount.getBankId();
					String bankName = null;
					for (Bank bank : banks) {
						// Keeps the name of the last matching bank; otherwise it keeps the
						// previous value.
						bankName = (bank.getId().equals(bankId)) ? bank.getName() : bankName;
					}
					
					intent.putExtra("bankholder", venderUserAccount.getBankAccountHolder());
					if (bankName != null) {
						intent.putExtra("bankname", bankName);
					}
					intent.putExtra("bankaccount", bankAccount);
					intent.putExtra("vender", this.vender);
					startActivity(intent);
				} else {
					ToastUtil.showToast(this, "银行信息缺失");
				}
			}
		} else if (v.getId() == R.id.tixian_btn_id) {
			// Read before the dialog opens and declared final, so the confirm listener uses the
			// amount present when submit was pressed.
			final String amount = tixianEdt.getText().toString();
			if (TextUtils.isEmpty(amount)) {
				ToastUtil.showToast(this, "请输入提现金额");
				return;
			}
			//密码验证
			WithdrawValidateDialog.Builder builder = new WithdrawValidateDialog.Builder(WithDrawActivity.this);
			builder.setPositiveButton("确定", (new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// The withdrawal proceeds only if the password is non-empty, a DataManager
					// vender exists, and the encrypted input equals that vender's stored password.
					// Only then is the amount parsed.
					password = passwordEdit.getEditableText().toString();

					if (!TextUtils.isEmpty(password)) {
						Vender mVender = DataManager.getInstance().getVender();
						if (mVender != null) {
							// ToastUtil.encryptPassword output is compared directly with
							// getVenderPwd, so the stored password must be in that same encrypted
							// form.
							String oldPassword = ToastUtil.encryptPassword(password);
							String venderPassword = mVender.getVenderPwd();
							if (oldPassword.equals(venderPassword)) {
								BankcardWithdraw withdrawVo = new BankcardWithdraw();
								try {
									// The BigDecimal constructor throws NumberFormatException on
									// input such as "." alone; the toast then asks for an amount
									// again and the dialog stays open.
									withdrawVo.setWithdrawAmount(new BigDecimal(amount));
								} catch (NumberFormatException e) {
									ToastUtil.showToast(WithDrawActivity.this, "请输入提现金额");
									return;
								}

								List<VenderUserAccount> venderUserAccounts = vender.getUserAccounts();
								if (venderUserAccounts != null && venderUserAccounts.size() > 0) {
									VenderUserAccount venderUserAccount = venderUserAccounts.get(0);
									if (venderUserAccount != null) {
										String bankAccount = venderUserAccount.getBankAccount();
										withdrawVo.setBankId(venderUserAccount.getBankId());
										withdrawVo.setBankAccountHolder(venderUserAccount.getBankAccountHolder());
										withdrawVo.setBankAccount(bankAccount);
										withdrawVo.setVenderId(vender.getVenderId());
										withdrawVo.setWithdrawType(venderUserAccount.getAccountType());
										
										// When the account has no property set, it defaults to the
										// code of AccountType.PERSONAL.
										withdrawVo.setBankAccountProperty(
												venderUserAccount.getAccountProperty() == null 
												? AccountType.PERSONAL.getCode() 
												: venderUserAccount.getAccountProperty());
									}
									// The dialog is dismissed only here, so after a wrong password
									// or a bad amount it stays open for another try.
									withdrawRequest.setBankcardWithdraw(withdrawVo);
									withdrawRequest.execute();
									showLoadingDialog();
									dialog.dismiss();
								}
							} else//密码验证不通过
							{
								ToastUtil.showToast(WithDrawActivity.this, "登录密码错误，请重新输入");

							}
						}
					} else {
						ToastUtil.showToast(WithDrawActivity.this, "请输入登录密码");
					}
				}
			}));

			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			WithdrawValidateDialog validateDialog = builder.create();
			// Looked up on the created dialog before show; the confirm listener reads it when the
			// user presses OK.
			passwordEdit = (EditText) validateDialog.findViewById(R.id.psd_ed_id);
			validateDialog.show();
		} else if (v.getId() == R.id.home_button_id) {
			showPopupMenu(v);
		}
	}
	
	@Override
	public void onResult(BaseRequest req) {
		if (req.getTag().equals(BANK_TAG)) {
			dismissLoadingDialog();
			if (req.getCode() == HttpURLConnection.HTTP_OK) {
				BankAllRequest request = (BankAllRequest) req;
				banks = request.getBanks();
				DataManager.getInstance().setBanks(banks);
				// The bank list is stored in DataManager even when it is null or empty; the bank
				// info is shown only for a non-empty list.
				if (banks != null && banks.size() > 0) {
					showBankInfo(vender);
				} else {
					ToastUtil.showToast(this, "获取银行信息失败");
				}
			} else {
				ToastUtil.showErrorToast(this, req.getCode(), req.getCacheKey());
			}
			//查询免费提现次数
			monthCountRequest = new SettleaccountWithDrawGetCurrentMonthCountRequest(this);
			monthCountRequest.setTag(MONTH_COUNT_TAG);
			monthCountRequest.setVenderId(vender.getVenderId());
			monthCountRequest.setWithdrawType(1);
			monthCountRequest.execute();
			showLoadingDialog();
		} else if (req.getTag().equals(WITHDRAW_TAG)) {
			dismissLoadingDialog();
			if (req.getCode() == HttpURLConnection.HTTP_OK) {
				SettleaccountWithDrawRequest request = (SettleaccountWithDrawRequest) req;
				Intent intent = new Intent(WithDrawActivity.this, WithDrawRecordListActivity.class);
				intent.putExtra("vender", vender);
				intent.putExtra("from", "WithDrawActivity");
				// Passes the vender and a "from" marker to the record list, then finishes so Back
				// does not return to this form.
				startActivity(intent);
				finish();
			} else {
				ToastUtil.showErrorToast(this, req.getCode(), req.getCacheKey());
			}
			
		} else if (req.getTag().equals(MONTH_COUNT_TAG)) {
			dismissLoadingDialog();
			if (req.getCode() == HttpURLConnection.HTTP_OK) {
				SettleaccountWithDrawGetCurrentMonthCountRequest request = (SettleaccountWithDrawGetCurrentMonthCountRequest) req;
				Integer monthCountTimes = request.getFreeCount();
				WithdrawTimesDialog.Builder builder = new WithdrawTimesDialog.Builder(WithDrawActivity.this);
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				WithdrawTimesDialog timesDialog = builder.create();
				// A null free count is concatenated as the text "null", which has no digits and so
				// gets no red span.
				String text = "当前剩余免费提现次数: " + monthCountTimes;
				String  text1 = "即日起每人每月享有4次免费提现额度，超出后每单将收取3元手续费";
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				SpannableStringBuilder ssb1 = new SpannableStringBuilder(text1);
				// Every run of digits in both texts gets a red ForegroundColorSpan. In the count
				// line that is the remaining number; in the tip text it is each number in the
				// fixed message.
				Pattern pattern = Pattern.compile("\\d+");
				Matcher matcher1 = pattern.matcher(text1);
				int start1 =0;
				int end1 = 0;
				while (matcher1.find()) {
					start1 = matcher1.start();
					end1 = matcher1.end();
					ssb1.setSpan(new ForegroundColorSpan(Color.RED), start1,end1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				Matcher matcher = pattern.matcher(text);
				int start = 0;
				int end = 0;
				while (matcher.find()) {
					start = matcher.start();
					end = matcher.end();
					ssb.setSpan(new ForegroundColorSpan(Color.RED), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Views are looked up on the created dialog before show, so the styled text is set
				// before it becomes visible.
				monthCountTimesTxt = (TextView)timesDialog.findViewById(R.id.month_count_times_txt_id);
				monthCountTimesTxt.setText(ssb);
				withdrawTipTxt = (TextView)timesDialog.findViewById(R.id.withdraw_tip_txt);
				withdrawTipTxt.setText(ssb1);
				timesDialog.show();
			}else {
				ToastUtil.showErrorToast(this, req.getCode(), req.getCacheKey());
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
