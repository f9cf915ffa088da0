/*
 * Provides a form that creates or updates a vendor's bank account as personal or firm. onCreate
 * prefills the form from the first account of the passed Vender, builds both account requests and
 * starts a chain of region requests. The chain runs provinces, then the first province's cities,
 * then the first city's districts. Each reply in onResult starts the next request, and the last
 * one links the cached lists into the province objects that RegionPickerDialog shows. Tapping the
 * bank name shows a wheel from the cached or freshly requested bank list, and picking a bank sets
 * bankId. Save validates the fields and sends an update request when an account exists, or a
 * create request when none does. On success it fetches the vendor again with VenderDetailRequest,
 * stores it in DataManager and returns it as the "vender" extra with RESULT_OK.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.dialog.BankWheelDialog;
import qualador.aijihui.dialog.RegionPickerDialog;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.request2.AjhChildRegionRequest;
import qualador.aijihui.request2.AjhProvincesRequest;
import qualador.aijihui.request2.BankAllRequest;
import qualador.aijihui.settlement2.UserAccountCreateRequest;
import qualador.aijihui.settlement2.UserAccountUpdateRequest;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.extendmodel.common.AjhRegion;
import qualador.aijihui.extendmodel.common.Bank;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vender.VenderUserAccount;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.account.AccountType;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 完善子账号收款账户信息
 * 
 * 可以填写个人or商户的银行账户信息
 * 
 */
public class CompleteFinanceInfo4SubActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ConfigCallback {
	// 查询银行列表
	static final Integer TYPE_BANK_LIST = 1;
	// 查询商家详情
	static final Integer TYPE_SAVE_VENDER = 2;
	// 更新用户账户
	static final Integer TYPE_ADD_ACCOUNT = 3;
	// 查询银行信息
	static final Integer TYPE_BANK_QUERY = 4;
	// 新增用户账户
	static final Integer TYPE_UPDATE_ACCOUNT = 5;
	// 查询省份列表
	static final Integer TYPE_ROOT_REGIONS = 6;
	// 查询子区域
	static final Integer TYPE_CHILD_REGIONS = 7;
	// 查询子区域的子区域
	static final Integer TYPE_GRANDCHILD_REGIONS = 8;

	/**
	 * 开户人姓名
	 */
	EditText financeAccountNameEt = null;

	/**
	 * 银行账号
	 */
	EditText bankAccountEt = null;

	/**
	 * 银行名称
	 */
	TextView bankNameTv = null;

	/**
	 * 保存按钮
	 */
	Button completeBtn = null;

	/**
	 * 返回首页按钮
	 */
	@ViewInject(id = R.id.home_button_id)
	ImageButton navigatorButton = null;

	/**
	 * 保存账户信息
	 */
	VenderUserAccount userAccount;

	/**
	 * 确认银行账号
	 */
	@ViewInject(id = R.id.confirm_bank_account_et)
	EditText confirmBankAccountEt = null;

	/**
	 * 判断是对公还是对私
	 */
	@ViewInject(id = R.id.bank_account_info_radio_group_id)
	RadioGroup radioGroup = null;

	/**
	 * Firm (对公) choice: requires a bank region on save and sends the province and district names.
	 */
	@ViewInject(id = R.id.firm_radio_id)
	RadioButton firmRadio = null;

	/**
	 * Personal (对私) choice, checked by default in onCreate.
	 */
	@ViewInject(id = R.id.personal_radio_id)
	RadioButton personalRadio = null;

	/**
	 * 选择银行区域
	 */
	@ViewInject(id = R.id.bank_region_layout)
	LinearLayout bankRegionLayout = null;

	/**
	 * Its text is checked on save when the firm option is selected; it is written only by
	 * regionSelectListener.
	 */
	@ViewInject(id = R.id.bank_region_tv)
	TextView bankRegionTv = null;

	/**
	 * 选择银行的滚轮
	 */
	BankWheelDialog bankPickerDialog = null;

	/**
	 * 银行账号
	 */
	String bankAccount = null;

	/**
	 * 开户人
	 */
	String accountHolder = null;

	/**
	 * 确认的银行账号
	 */
	String confirmedBankAccount = null;

	/**
	 * 银行id
	 */
	Integer bankId = null;

	/**
	 * 银行名称
	 */
	String bankName = null;

	/**
	 * 打款方式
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

	/**
	 * Set when a province is picked; sent as the bank province for firm accounts.
	 */
	private String provinceName;
	/**
	 * Set when a district is picked; sent as the bank city for firm accounts.
	 */
	private String districtName;
	// 判断用户是否已经填写银行信息
	Boolean hasBankAccount = false;
	/**
	 * 区域选择滚轮
	 */
	RegionPickerDialog regionPickerDialog = null;

	// 省列表
	List<AjhRegion> provinces = new ArrayList<AjhRegion>();
	// 市列表
	List<AjhRegion> cities = new ArrayList<AjhRegion>();
	// 各省的市列表
	Map<Integer, List<AjhRegion>> citiesByProvinceId = new HashMap<Integer, List<AjhRegion>>();
	// 县列表
	List<AjhRegion> districts = new ArrayList<AjhRegion>();
	// 各市的县列表
	Map<Integer, List<AjhRegion>> districtsByCityId = new HashMap<Integer, List<AjhRegion>>();

	/**
	 * 与服务器交互任务 <br>
	 * 查询银行列表
	 */
	BankAllRequest bankQueryTask = null;

	// 查询商家信息
	VenderDetailRequest venderSaveTask = null;

	// 更新账户信息
	UserAccountUpdateRequest addAccountTask = null;

	// 新增用户账户
	UserAccountCreateRequest updateAccountTask = null;

	// 获取区域列表
	AjhProvincesRequest regionListTask = null;

	// 省id
	int provinceId;
	// 市id
	int cityId;
	// 区县id
	int districtId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_subaccount_complete_finance_info);
		setTitle("完善银行信息");

		firmRadio.setClickable(true);
		// Checked before the group listener is attached below, so this default does not run
		// onCheckedChanged.
		personalRadio.setChecked(true);

		financeAccountNameEt = (EditText) findViewById(R.id.finance_account_name_et);
		bankAccountEt = (EditText) findViewById(R.id.bank_account_et);
		bankNameTv = (TextView) findViewById(R.id.bank_name_tv);
		completeBtn = (Button) findViewById(R.id.complete_btn_id);
		completeBtn.setOnClickListener(this);
		bankNameTv.setOnClickListener(this);
		navigatorButton.setVisibility(View.VISIBLE);
		radioGroup.setOnCheckedChangeListener(this);

		bankRegionTv.setOnClickListener(this);
		bankRegionLayout.setOnClickListener(this);

		// 获取参数信息
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from");
			vender = (Vender) intent.getSerializableExtra("vender");
		}

		// Both account requests are created up front; their tags route each reply to the matching
		// onResult branch.
		addAccountTask = new UserAccountUpdateRequest(this);
		addAccountTask.setTag(TYPE_ADD_ACCOUNT);

		updateAccountTask = new UserAccountCreateRequest(this);
		updateAccountTask.setTag(TYPE_UPDATE_ACCOUNT);

		// 获取用户的银行信息。
		List<VenderUserAccount> userAccounts = vender.getUserAccounts();
		if (userAccounts != null && userAccounts.size() > 0) {
			hasBankAccount = true;

			VenderUserAccount account = userAccounts.get(0);
			this.accountType = account.getAccountType();
			this.userAccountId = account.getId();
			// Starts bankId at the stored account's bank so a save without a new pick keeps it.
			this.bankId = account.getBankId();

			if (account.getBankAccountHolder() != null) {
				financeAccountNameEt.setText(account.getBankAccountHolder());
			}

			if (account.getBankAccount() != null) {
				bankAccountEt.setText(account.getBankAccount());
			}

			if (account.getBankId() != null) {
				if (!ToastUtil
						.isListEmpty(DataManager.getInstance().getBanks())) {
					// A cached bank list fills the name directly; otherwise TYPE_BANK_QUERY
					// fetches all banks with the wanted id attached.
					banks = DataManager.getInstance().getBanks();

					for (Bank bank : banks) {
						if (bank.getId().equals(account.getBankId())) {
							bankNameTv.setText(bank.getName());
						}
					}
				} else {
					bankQueryTask = new BankAllRequest(this);
					bankQueryTask.setTag(TYPE_BANK_QUERY);
					bankQueryTask.setBankId(account.getBankId());
					bankQueryTask.execute();

					showLoadingDialog();
				}

			}

		} else {
			hasBankAccount = false;
		}

		// 查询省份列表
		regionListTask = new AjhProvincesRequest(this);
		regionListTask.setTag(TYPE_ROOT_REGIONS);
		regionListTask.execute();
	}

	@Override
	public void onResult(BaseRequest request) {
		// Replies are dispatched by tag; each branch casts the request to the type that carries
		// that tag.
		if (request.getTag().equals(TYPE_SAVE_VENDER)) {
			dismissLoadingDialog();
			if (request.getCode() == 200) {
				VenderDetailRequest actualTask = (VenderDetailRequest) request;
				vender = actualTask.getVender();
				// The refreshed vendor replaces the shared copy, and the caller receives it
				// through onActivityResult.
				DataManager.getInstance().setVender(vender);
				Intent intent = new Intent();
				intent.putExtra("vender", vender);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// 其他错误码
				ToastUtil
						.showErrorToast(this, request.getCode(), request.getErrorMessage());
			}
		} else if (request.getTag().equals(TYPE_BANK_LIST)) {
			dismissLoadingDialog();
			if (request.getCode() == 200) {
				BankAllRequest actualTask = (BankAllRequest) request;
				// The reply also fills the shared cache, so the next tap on the bank name skips
				// the request.
				banks = actualTask.getBanks();
				DataManager.getInstance().setBanks(banks);

				if (banks != null && banks.size() > 0) {
					// The wheel is built once with the list present at that time; later taps reuse
					// it as built.
					if (bankPickerDialog == null) {
						bankPickerDialog = new BankWheelDialog(this,
								R.style.WheelDialog);
						bankPickerDialog.setTitle(getString(R.string.bank_type));
						bankPickerDialog.setBanks(banks);
						bankPickerDialog.setListener(bankSelectListener);
					}
					DialogUtils.showDialog(bankPickerDialog);
					bankPickerDialog.show();
				} else {
					// A successful reply with an empty list still counts as a failure for the
					// user.
					ToastUtil.showToast(this, "获取银行信息失败");
				}

			} else {
				// 其他错误码
				ToastUtil
						.showErrorToast(this, request.getCode(), request.getErrorMessage());
			}
		} else if (request.getTag().equals(TYPE_BANK_QUERY)) {
			dismissLoadingDialog();
			if (request.getCode() == 200) {
				BankAllRequest actualTask = (BankAllRequest) request;
				// This local bankId shadows the field, so the bankId to be saved is not changed by
				// this reply.
				Integer bankId = actualTask.getBankId();

				banks = actualTask.getBanks();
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
		} else if (request.getTag().equals(TYPE_ADD_ACCOUNT)) {
			// On success the loading dialog stays open through the vendor reload and is dismissed
			// in the TYPE_SAVE_VENDER branch.
			if (request.getCode() == 200) {

				UserAccountUpdateRequest actualTask = (UserAccountUpdateRequest) request;
				userAccount = actualTask.getUserAccount();
				venderSaveTask = new VenderDetailRequest(this);
				// If the reply carries no account, the vendor request runs without a vender id.
				if (userAccount != null) {
					venderSaveTask.setVenderId(userAccount.getVenderId());
				}
				venderSaveTask.setTag(TYPE_SAVE_VENDER);
				venderSaveTask.execute();

			} else {
				// 其他错误码
				dismissLoadingDialog();
				ToastUtil
						.showErrorToast(this, request.getCode(), request.getErrorMessage());
			}
		} else if (request.getTag().equals(TYPE_UPDATE_ACCOUNT)) {
			if (request.getCode() == 200) {

				UserAccountCreateRequest actualTask = (UserAccountCreateRequest) request;
				userAccount = actualTask.getUserAccount();
				venderSaveTask = new VenderDetailRequest(this);
				if (userAccount != null) {
					venderSaveTask.setVenderId(userAccount.getVenderId());
				}
				venderSaveTask.setTag(TYPE_SAVE_VENDER);
				venderSaveTask.execute();
			} else {
				// 其他错误码
				dismissLoadingDialog();
				ToastUtil
						.showErrorToast(this, request.getCode(), request.getErrorMessage());
			}

		} else if (request.getTag() == TYPE_ROOT_REGIONS) {
			if (request.getCode() == 200) {
				AjhProvincesRequest actualTask = (AjhProvincesRequest) request;

				provinces = actualTask.getRegions();

				// 初始化省
				if (provinces != null && provinces.size() > 0) {
					// Only the first province's cities are fetched. With provinces [A, B, C], only
					// A gets a city list, and B and C keep null children after linking.
					AjhRegion province = provinces.get(0);
					// 初始化地址
					AjhChildRegionRequest childRegionTask = new AjhChildRegionRequest(
							this);
					childRegionTask.setTag(TYPE_CHILD_REGIONS);
					childRegionTask.setRegionId(province.getId());
					childRegionTask.execute();
				}

			} else {
				// 其他错误码
				dismissLoadingDialog();
				ToastUtil
						.showErrorToast(this, request.getCode(), request.getMessage());

			}
		} else if (request.getTag() == TYPE_CHILD_REGIONS) {
			if (request.getCode() == 200) {
				AjhChildRegionRequest actualTask = (AjhChildRegionRequest) request;
				// 初始化市
				cities = actualTask.getRegions();
				// Cities are cached by the province id they were requested for, which the linking
				// step later reads.
				citiesByProvinceId
						.put(actualTask.getRegionId(), cities);

				// 初始化县
				if (cities != null && cities.size() > 0) {
					// Likewise, only the first city's districts are requested.
					AjhRegion city = cities.get(0);
					// 初始化地址
					AjhChildRegionRequest nextRegionTask = new AjhChildRegionRequest(
							this);
					nextRegionTask.setTag(TYPE_GRANDCHILD_REGIONS);
					nextRegionTask.setRegionId(city.getId());
					nextRegionTask.execute();
				}

			} else {
				// 其他错误码
				dismissLoadingDialog();
				ToastUtil
						.showErrorToast(this, request.getCode(), request.getMessage());
			}
		} else if (request.getTag() == TYPE_GRANDCHILD_REGIONS) {
			dismissLoadingDialog();
			if (request.getCode() == 200) {
				AjhChildRegionRequest actualTask = (AjhChildRegionRequest) request;
				districts = actualTask.getRegions();
				districtsByCityId.put(actualTask.getRegionId(),
						districts);

				// Links the cached lists into the region tree; a province or city with no cached
				// entry gets a null child list.
				for (AjhRegion province : provinces) {
					List<AjhRegion> cityList = citiesByProvinceId
							.get(province.getId());
					province.setChildList(cityList);
					if (cityList != null) {
						for (AjhRegion city : cityList) {
							city.setChildList(districtsByCityId.get(city
									.getId()));
						}
					}
				}
			} else {
				// 其他错误码
				ToastUtil
						.showErrorToast(this, request.getCode(), request.getMessage());
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.complete_btn_id) {
			// Raw field text is kept; trimming happens only in the comparison and the values sent.
			bankAccount = bankAccountEt.getText().toString();
			accountHolder = financeAccountNameEt.getText().toString();
			bankName = bankNameTv.getText().toString();
			confirmedBankAccount = confirmBankAccountEt.getText().toString();

			String regionText = bankRegionTv.getText().toString();

			if (vender == null) {
				vender = DataManager.getInstance().getVender();
			}

			// A region is required only for firm accounts, and this check runs before any other
			// field check.
			if (firmRadio.isChecked() && TextUtils.isEmpty(regionText)) {
				ToastUtil.showToast(this, "请选择银行所在区域");
			} else if (!TextUtils.isEmpty(bankAccount)
					&& !TextUtils.isEmpty(accountHolder)
					&& !TextUtils.isEmpty(bankName)
					&& !TextUtils.isEmpty(confirmedBankAccount)) {
				// Compared after trimming, so "6222 " and "6222" count as equal.
				if (!bankAccount.trim().equals(confirmedBankAccount.trim())) {
					ToastUtil.showToast(this, "两次输入的银行卡号不一致");
				} else {
					// 更新账户信息
					if (hasBankAccount) {

						if (addAccountTask == null) {
							addAccountTask = new UserAccountUpdateRequest(this);
							addAccountTask.setTag(TYPE_ADD_ACCOUNT);
						}
						// An update keeps the account type and id read from the stored account in
						// onCreate.
						addAccountTask.setAccountType(accountType);
						addAccountTask.setUserAccountId(userAccountId);
						// bankId is the stored account's bank unless another is picked on this
						// screen.
						addAccountTask.setBankId(bankId);
						addAccountTask.setBankAccount(bankAccount.trim());
						addAccountTask.setBankAccountHolder(accountHolder.trim());

						if (firmRadio.isChecked()) {
							addAccountTask.setAccountProperty(AccountType.FIRM
									.getCode());
							// 对公账户
							addAccountTask.setBankProvince(provinceName);
							// districtName, not a city name, is sent as the bank city.
							addAccountTask.setBankCity(districtName);
							// Re-applies the region layout visibility for the chosen type before
							// sending.
							bankRegionLayout.setVisibility(View.VISIBLE);
						} else if (personalRadio.isChecked()) {
							addAccountTask
									.setAccountProperty(AccountType.PERSONAL
											.getCode());
							bankRegionLayout.setVisibility(View.GONE);
						}

						addAccountTask.execute();

						// 显示加载对话框
						showLoadingDialog();
					} else {

						if (updateAccountTask == null) {
							updateAccountTask = new UserAccountCreateRequest(
									this);
							updateAccountTask.setTag(TYPE_UPDATE_ACCOUNT);
						}
						// A new account always uses account type 1.
						updateAccountTask.setAccountType(1);
						// vender is non-null here when either the Intent or DataManager supplied
						// one.
						updateAccountTask.setVenderId(vender.getVenderId());
						updateAccountTask.setBankId(bankId);
						updateAccountTask.setBankAccount(bankAccount.trim());
						updateAccountTask.setBankAccountHolder(accountHolder.trim());

						if (firmRadio.isChecked()) {
							updateAccountTask.setAccountProperty(AccountType.FIRM
									.getCode());
							// 对公账户
							updateAccountTask.setBankProvince(provinceName);
							updateAccountTask.setBankCity(districtName);
							bankRegionLayout.setVisibility(View.VISIBLE);
						} else if (personalRadio.isChecked()) {
							updateAccountTask
									.setAccountProperty(AccountType.PERSONAL
											.getCode());
							bankRegionLayout.setVisibility(View.GONE);
						}

						updateAccountTask.execute();
						showLoadingDialog();
					}

				}

			} else if (TextUtils.isEmpty(accountHolder)) {
				// When several fields are empty, only the first missing one in this order is
				// reported: holder, account, confirmation, bank.
				ToastUtil.showToast(this, "请输入银行户名");
			} else if (TextUtils.isEmpty(bankAccount)) {
				ToastUtil.showToast(this, "请输入银行账户");
			} else if (TextUtils.isEmpty(confirmedBankAccount)) {
				ToastUtil.showToast(this, "请确认您的银行卡账号");
			} else if (TextUtils.isEmpty(bankName)) {
				ToastUtil.showToast(this, "请选择银行");
			}
		} else if (v.getId() == R.id.bank_name_tv) {
			// A cached bank list opens the wheel at once; otherwise a TYPE_BANK_LIST request
			// without a bank id fetches the list and opens the wheel in onResult.
			if (!ToastUtil.isListEmpty(DataManager.getInstance().getBanks())) {
				banks = DataManager.getInstance().getBanks();
				if (banks != null && banks.size() > 0) {
					if (bankPickerDialog == null) {
						bankPickerDialog = new BankWheelDialog(this,
								R.style.WheelDialog);
						bankPickerDialog.setTitle(getString(R.string.bank_type));
						bankPickerDialog.setBanks(banks);
						bankPickerDialog.setListener(bankSelectListener);
					}
					DialogUtils.showDialog(bankPickerDialog);
					bankPickerDialog.show();
				} else {
					ToastUtil.showToast(this, "获取银行信息失败");
				}
			} else {
				bankQueryTask = new BankAllRequest(this);
				bankQueryTask.setTag(TYPE_BANK_LIST);
				bankQueryTask.execute();

				showLoadingDialog();
			}

		} else if (v.getId() == R.id.bank_region_tv
				|| v.getId() == R.id.bank_region_layout) {
			// 初始化滚轮页面
			if (regionPickerDialog == null) {
				// Built on first tap only, with the provinces list and the selected ids held at
				// that moment; later taps reuse it.
				regionPickerDialog = new RegionPickerDialog(this,
						R.style.WheelDialog);
				regionPickerDialog.setTitle(getString(R.string.district_type));
				regionPickerDialog.setProvinces(provinces);
				regionPickerDialog
						.setOnRegionSelectedListener(regionSelectListener);

				regionPickerDialog.setProvinceId(provinceId);
				regionPickerDialog.setCityId(cityId);
				regionPickerDialog.setDistrictId(districtId);
			}

			DialogUtils.showDialog(regionPickerDialog);
			regionPickerDialog.show();

		}

	}

	/**
	 * 银行列表
	 */
	private BankWheelDialog.BankSelectListener bankSelectListener = new BankWheelDialog.BankSelectListener() {

		@Override
		public void onSelected(int pos) {
			// pos indexes this activity's current banks list; the picked bank's id becomes the
			// bankId sent on save.
			if (banks != null && banks.size() > 0) {
				String selectBankName = banks.get(pos).getName();
				bankId = banks.get(pos).getId();
				bankNameTv.setText(selectBankName);
			}
		}

	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows the region picker row for firm accounts and hides it for personal ones.
		switch (checkedId) {
		case R.id.firm_radio_id:
			bankRegionLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.personal_radio_id:
			bankRegionLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 地址监听
	 */
	private RegionPickerDialog.RegionSelectedListener regionSelectListener = new RegionPickerDialog.RegionSelectedListener() {

		// Each level is read only when the level above was selected. provinceName and districtName
		// keep earlier values when nothing new is picked, and the label stays as it was until both
		// are known.
		@Override
		public void onRegionSelected(int provinceId, int cityId, int districtId) {
			// Builds the full province, city and district text, which is used only for the debug
			// log.
			String chinaRegion = "";

			AjhRegion selectedRegion;

			if (regionPickerDialog != null) {
				selectedRegion = regionPickerDialog.getSelectedProvince();

				if (selectedRegion != null) {
					// The outer fields are qualified because the method parameters share their
					// names; the parameters themselves are not read.
					CompleteFinanceInfo4SubActivity.this.provinceId = selectedRegion.getId();
					provinceName = selectedRegion.getName();
					chinaRegion = selectedRegion.getName() + " ";

					selectedRegion = regionPickerDialog.getSelectedCity();
					if (selectedRegion != null) {
						CompleteFinanceInfo4SubActivity.this.cityId = selectedRegion.getId();
						chinaRegion += selectedRegion.getName() + " ";

						selectedRegion = regionPickerDialog
								.getSelectedDistrict();
						if (selectedRegion != null) {
							CompleteFinanceInfo4SubActivity.this.districtId = selectedRegion.getId();
							districtName = selectedRegion.getName();
							chinaRegion += selectedRegion.getName();
						}
					}
				}

			}

			logger.debug("选择的地址 " + chinaRegion);

			// 更新地址显示
			if (provinceName != null && districtName != null) {
				bankRegionTv.setText(provinceName + " " + districtName);
			}
		}

	};

}
