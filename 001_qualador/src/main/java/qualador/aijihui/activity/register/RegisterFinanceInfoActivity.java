/*
 * Collects a merchant's bank account details as the last step of registration and sends them,
 * together with the basic and extended merchant fields received through the Intent, in one
 * registration request. onCreate reads the extras, prepares the reusable register request and
 * starts a province, city, district request chain that fills the region picker. Every network
 * reply arrives in onResult and is routed by its tag. A successful registration triggers a
 * merchant detail request, whose success stores the merchant globally, sends an analytics event,
 * and then either closes this screen or opens the completion screen. The bank name label and
 * region layout open wheel pickers whose listeners write the chosen bank id and region ids back
 * into fields.
 */
package qualador.aijihui.activity.register;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.CertificateType;
import qualador.aijihui.constant.AccountType;
import qualador.aijihui.constant.ServiceType;
import qualador.aijihui.dialog.BankWheelDialog;
import qualador.aijihui.dialog.RegionPickerDialog;
import qualador.aijihui.extendmodel.common.AjhRegion;
import qualador.aijihui.extendmodel.common.Bank;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vender.VenderUserAccount;
import qualador.aijihui.request2.AjhChildRegionRequest;
import qualador.aijihui.request2.AjhProvincesRequest;
import qualador.aijihui.request2.BankAllRequest;
import qualador.aijihui.request.kahead.KaHeadCreateRequest;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 注册完善财务信息
 */
public class RegisterFinanceInfoActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        ConfigCallback {

    // 网络请求
    static final Integer REQUEST_REGISTER = 1;
    /**
     * Tags that onResult compares against response.getTag() to decide which branch handles a
     * reply; each request is tagged before execute.
     */
    static final Integer REQUEST_BANK_LIST = 2;
    static final Integer REQUEST_VENDER_DETAIL = 3;
    static final Integer REQUEST_BANK_NAME = 4;
    static final Integer REQUEST_REGION_LIST = 5;
    static final Integer REQUEST_CITY_LIST = 6;
    static final Integer REQUEST_DISTRICT_LIST = 7;

    /**
     * Ids of the region last chosen in the region picker, set by regionSelectListener; they stay 0
     * until a choice is made and are handed to the picker only when it is first built.
     */
    int provinceId;
    int cityId;
    int districtId;
    /**
     * Choice between a company and a personal bank account; onCheckedChanged shows the bank region
     * row only for the company option.
     */
    @ViewInject(id = R.id.bank_account_info_radio_group_id)
    RadioGroup radioGroup;

    /**
     * These views and the two buttons are looked up in onCreate after setContentView, while the
     * annotated fields are used in onCreate right after it without a lookup, so they must already
     * be bound by then.
     */
    EditText accountNameEt = null;
    EditText bankAccountEt = null;
    TextView bankNameTv = null;

    Button completeButton = null;
    Button skipButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton navigatorButton = null;
    @ViewInject(id = R.id.firm_radio_id)
    RadioButton firmRadio = null;
    @ViewInject(id = R.id.personal_radio_id)
    RadioButton personalRadio = null;
    @ViewInject(id = R.id.bank_region_layout)
    LinearLayout bankRegionLayout = null;
    @ViewInject(id = R.id.bank_region_tv)
    TextView bankRegionTv = null;

    // 基本信息参数
    Integer qualificationType = null;// 资质类型

    /**
     * Basic-info values copied from the Intent in onCreate and passed unchanged into the register
     * request on the complete click.
     */
    String accountName = null;// 账号名字
    String contactName = null;// 联系人
    String position = null;// 职位
    String email = null;// 邮箱
    String businessLicense = null;// 营业执照或身份证编号
    String detailAddress = null;// 详细地址
    String companyName = null;// 公司名称
    String mobile = null;// 手机号码
    String legalPhone = null;// 法人手机号码
    /**
     * Both ids default to 0 when the Intent lacks them and are sent as the merchant's region and
     * city.
     */
    Integer venderRegionId = null;// 省
    Integer venderCityId = null; //城市id
    Integer certificationType = null;//认证类型
    String password = null;// 密码

    String idCardNo = null;// 身份证号码
    /**
     * Extended merchant values from the Intent; shopCount defaults to 0 and is sent as the group
     * number.
     */
    String legalName = null;// 法人姓名
    String proxyCode = null;// 授权码
    Integer shopCount = null;// 店铺数
    Integer businessType = null;// 经营模式

    // 选择银行对话框
    BankWheelDialog bankPicker = null;
    /**
     * Names from the region picker; for company accounts provinceName is sent as the bank province
     * and districtName as the bank city.
     */
    private String provinceName;
    private String districtName;
    /**
     * The account, holder and bank name are read from the form on each complete click; bankId is
     * only set by bankSelectListener and stays null until a bank is picked.
     */
    String bankAccount = null;// 银行账号
    String accountHolder = null;// 银行户名
    Integer bankId = null;// 银行ID
    String bankName = null;

    // 账户信息
    Vender currentVender = null;

    // 银行信息列表
    List<Bank> bankList = new ArrayList<Bank>();
    /**
     * When this equals "MainUserCenterActivity", the complete click sends no registration, and a
     * detail reply only finishes this screen.
     */
    String from = null;

    //选择地区
    RegionPickerDialog regionPicker = null;
    /**
     * Region data filled by the request chain: the province list from the province reply, and the
     * last city and district lists received.
     */
    List<AjhRegion> provinceList = new ArrayList<AjhRegion>();
    List<AjhRegion> cityList = new ArrayList<AjhRegion>();
    /**
     * Cities keyed by the province id the request asked for; the district reply reads this map to
     * attach cities to their province.
     */
    Map<Integer, List<AjhRegion>> cityListByProvince = new HashMap<Integer, List<AjhRegion>>();

    List<AjhRegion> districtList = new ArrayList<AjhRegion>();
    /**
     * Districts keyed by the city id the request asked for, used the same way to attach districts
     * to cities.
     */
    Map<Integer, List<AjhRegion>> districtListByCity = new HashMap<Integer, List<AjhRegion>>();

    // 网络请求
    KaHeadCreateRequest venderRegisterRequest = null;
    /**
     * Built anew each time the bank list has to be fetched.
     */
    BankAllRequest bankListRequest = null;
    VenderDetailRequest venderAccountRequest = null;
    AjhProvincesRequest regionListRequest = null;


    /**
     * Views must be looked up after setContentView, and the province request is started here so
     * region data is ready before the user opens the region picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_finance_info);
        // 标题
        setTitleText("完善银行信息");
        // 对象初始化
        accountNameEt = (EditText) findViewById(R.id.finance_account_name_et);
        bankAccountEt = (EditText) findViewById(R.id.bank_account_et);
        bankNameTv = (TextView) findViewById(R.id.bank_name_tv);

        completeButton = (Button) findViewById(R.id.complete_btn_id);
        completeButton.setOnClickListener(this);

        skipButton = (Button) findViewById(R.id.skip_btn_id);
        skipButton.setOnClickListener(this);

        bankNameTv.setOnClickListener(this);
        // 左侧导航栏
        navigatorButton.setVisibility(View.GONE);

        // A tap on the region row is handled by onClick, which opens the region picker.
        bankRegionLayout.setOnClickListener(this);

        // 获取传递参数
        Intent intent = getIntent();
        // Defaults used when an extra is missing: company qualification, SALE business mode,
        // YIN_YE_ZHI_ZHAO certification code, and 0 for ids and shop count.
        if (intent != null) {
            // 获取基本信息中的参数
            qualificationType = intent.getIntExtra("qualificationType",
                    AccountType.公司.getValue());
            accountName = intent.getStringExtra("accountName");
            contactName = intent.getStringExtra("contactNameStr");
            position = intent.getStringExtra("positionStr");

            email = intent.getStringExtra("emailStr");
            businessLicense = intent.getStringExtra("businessLicenseStr");

            detailAddress = intent.getStringExtra("detailAddressStr");
            companyName = intent.getStringExtra("companyNameStr");
            legalPhone = intent.getStringExtra("legalPhone");
            businessType = intent.getIntExtra("businessType", ServiceType.SALE.getValue());
            mobile = intent.getStringExtra("mobile");
            venderRegionId = intent.getIntExtra("venderRegionId", 0);
            venderCityId = intent.getIntExtra("venderCityId", 0);
            certificationType = intent.getIntExtra("certificationType", CertificateType.YIN_YE_ZHI_ZHAO.getCode());
            password = intent.getStringExtra("password");

            from = intent.getStringExtra("from");

            // 账户信息
            currentVender = (Vender) intent.getSerializableExtra("vender");

            // 获取商家扩展信息中的参数
            legalName = intent.getStringExtra("legalName");
            proxyCode = intent.getStringExtra("proxyCode");
            shopCount = intent.getIntExtra("shopCount", 0);
        }
        // Registered after the views exist so that toggling the account type can show or hide the
        // region row.
        radioGroup.setOnCheckedChangeListener(this);
        // 网络请求对象初始化
        venderRegisterRequest = new KaHeadCreateRequest(this);
        // This tag sends the reply into the registration branch of onResult.
        venderRegisterRequest.setTag(REQUEST_REGISTER);

        regionListRequest = new AjhProvincesRequest(this);
        regionListRequest.setTag(REQUEST_REGION_LIST);
        // Starts the chain: the province reply requests the cities of the first province, and the
        // city reply requests the districts of the first city.
        regionListRequest.execute();
    }

    /**
     * 地址选择监听器
     */
    private RegionPickerDialog.RegionSelectedListener regionSelectListener = new RegionPickerDialog.RegionSelectedListener() {
        // Builds a text address from the picker's current province, city and district, reading
        // each level only when the level above is non-null; the index arguments are not used.
        @Override
        public void onRegionSelected(int provinceIndex, int cityIndex, int districtIndex) {
            // For example, province A, city B and district C give "A B C" in the log, and each
            // level also updates its id field.
            String address = "";
            if (regionPicker != null) {
                AjhRegion provinceRegion = regionPicker.getSelectedProvince();
                if (provinceRegion != null) {
                    provinceId = provinceRegion.getId();
                    provinceName = provinceRegion.getName();
                    address = provinceRegion.getName() + ' ';
                    AjhRegion cityRegion = regionPicker.getSelectedCity();
                    if (cityRegion != null) {
                        cityId = cityRegion.getId();
                        address = address + cityRegion.getName() + ' ';
                        AjhRegion districtt = regionPicker.getSelectedDistrict();
                        if (districtt != null) {
                            districtId = districtt.getId();
                            districtName = districtt.getName();
                            address = address + districtt.getName();
                        }
                    }
                }
            }
            logger.debug("选择的地址 " + address);
            // The label shows only the province and district names, separated by a space; the city
            // name appears only in the logged address.
            bankRegionTv.setText(provinceName + " " + districtName);
        }
    };

    /**
     * Routes each reply by tag; code 200 means success, and any other code is shown through
     * ToastUtil.showError.
     */
    @Override
    public void onResult(BaseRequest response) {
        // 注册
        if (response.getTag() == REQUEST_REGISTER) {
            // On success the token from the register reply is saved first, and the detail request
            // is sent using the new merchant id.
            if (response.getCode() == 200) {
                // currentVender now holds the register response. The detail response replaces it below.
                currentVender = ((KaHeadCreateRequest) response).getVender();
                // 存储token
                AppConstants.setVenderToken(currentVender.getVenderToken());
                // The loading dialog shown by the complete click stays open until the detail reply
                // closes it.
                venderAccountRequest = new VenderDetailRequest(this);
                venderAccountRequest.setVenderId(currentVender.getVenderId());
                venderAccountRequest.setTag(REQUEST_VENDER_DETAIL);
                venderAccountRequest.execute();
            } else {
                // No follow-up request is sent on failure, so the dialog is closed here.
                dismissLoadingDialog();
                // 异常信息提示
                ToastUtil.showError(this, response.getCode(),
                        response.getErrorMessage());
            }
            // 获取商家详情
        } else if (response.getTag() == REQUEST_VENDER_DETAIL) {
            // The dialog is closed before the code is checked, so it closes on both success and
            // failure.
            dismissLoadingDialog();
            if (response.getCode() == 200) {
                currentVender = ((VenderDetailRequest) response).getVender();
                // The detail reply becomes the global merchant through the DataManager singleton,
                // replacing the register reply's merchant.
                DataManager.getInstance().setVender(currentVender);
                /** 友盟事件统计 */
                HashMap<String, String> params = new HashMap<String, String>();
                // The map holds strings, so numeric values are joined with an empty string to turn
                // them into text.
                params.put("venderId", currentVender.getVenderId() + "");
                params.put("venderName", currentVender.getVenderName());
                params.put("venderAccount", currentVender.getVenderAccount());
                params.put("channel", currentVender.getAppChannel() + "");
                params.put("venderType", currentVender.getVenderType() + "");
                // Only the first user account's bank fields are reported, and only when the list
                // and its first entry are present.
                if (currentVender.getUserAccounts() != null && currentVender.getUserAccounts().get(0) != null) {
                    params.put("bankAccount", ((VenderUserAccount) currentVender.getUserAccounts().get(0)).getBankAccount());
                    params.put("bankAccountHolder", ((VenderUserAccount) currentVender.getUserAccounts().get(0)).getBankAccountHolder());
                    params.put("accountType", ((VenderUserAccount) currentVender.getUserAccounts().get(0)).getAccountType() + "");
                }
                params.put("certificationNo",
                        currentVender.getVenderQualification().getCertificationNo());
                params.put("venderAccount", currentVender.getVenderAccount());
                params.put("venderMobile", currentVender.getVenderMobile() + "");
                params.put("venderType", currentVender.getVenderType() + "");
                // Sends the collected values to Umeng analytics as the "registerStatistic" event.
                MobclickAgent.onEvent(this, "registerStatistic", params);
                // Coming from the user center, this screen closes; otherwise the completion screen
                // opens with the merchant, and this screen stays on the back stack.
                if (from != null && from.equals("MainUserCenterActivity")) {
                    finish();
                } else {
                    Intent registerCompleteIntent = new Intent(this,
                            RegisterPartenerCompleteActivity.class);
                    registerCompleteIntent.putExtra("vender", currentVender);
                    startActivity(registerCompleteIntent);
                }

            } else {
                // 异常信息提示
                ToastUtil.showError(this, response.getCode(),
                        response.getErrorMessage());
            }
            // 获取银行信息
        } else if (response.getTag() == REQUEST_BANK_LIST) {
            // The fetched list is cached in DataManager, so later taps on the bank label take the
            // cached path in onClick.
            dismissLoadingDialog();
            if (response.getCode() == 200) {
                bankList = ((BankAllRequest) response).getBanks();
                // 获取银行信息，存储到全局变量中
                DataManager.getInstance().setBanks(bankList);
                if (bankList == null || bankList.size() <= 0) {
                    ToastUtil.show(this, "获取银行信息失败");
                } else {
                    // The picker is built only once, with the list current at that moment;
                    // DialogUtils.prepare runs before every show.
                    if (bankPicker == null) {
                        bankPicker = new BankWheelDialog(this,
                                R.style.WheelDialog);
                        bankPicker.setTitle(getString(R.string.bank_type));
                        bankPicker.setBanks(bankList);
                        bankPicker.setListener(bankSelectListener);
                    }
                    DialogUtils.prepare(bankPicker);
                    bankPicker.show();
                }
            } else {
                // 异常信息提示
                ToastUtil.showError(this, response.getCode(),
                        response.getErrorMessage());
            }
        } else if (response.getTag() == REQUEST_BANK_NAME) {
            // Shows the name of the bank whose id equals the id the request carried; equals
            // compares the Integer values, and with duplicate ids the last match wins.
            dismissLoadingDialog();
            if (response.getCode() == 200) {
                Integer requestedBankId = ((BankAllRequest) response).getBankId();
                bankList = ((BankAllRequest) response).getBanks();
                // 获取银行信息，存储到全局变量中
                DataManager.getInstance().setBanks(bankList);
                for (Bank bank : bankList) {
                    if (bank.getId().equals(requestedBankId)) {
                        bankNameTv.setText(bank.getName());
                    }
                }
            } else {
                // 异常信息提示
                ToastUtil.showError(this, response.getCode(),
                        response.getErrorMessage());
            }
        } else if (response.getTag() == REQUEST_REGION_LIST) {
            // Cities are requested only for the first province; for provinces [P1, P2] only P1
            // gets children in this pass.
            if (response.getCode() == 200) {
                provinceList = ((AjhProvincesRequest) response).getRegions();
                if (provinceList != null && provinceList.size() > 0) {
                    AjhRegion provinceAjhRegion = provinceList.get(0);
                    AjhChildRegionRequest cityRequest = new AjhChildRegionRequest(this);
                    cityRequest.setTag(REQUEST_CITY_LIST);
                    cityRequest.setRegionId(provinceAjhRegion.getId());
                    cityRequest.execute();
                }
            } else {
                // The chain stops on failure, so the loading dialog is closed here.
                dismissLoadingDialog();
                ToastUtil.showError(this, response.getCode(), response.getMessage());
            }
        } else if (response.getTag() == REQUEST_CITY_LIST) {
            // The city list is stored under the id the request asked for, and then districts are
            // requested for the first city only.
            if (response.getCode() == 200) {
                AjhChildRegionRequest cityRequest = (AjhChildRegionRequest) response;
                cityList = cityRequest.getRegions();
                // This local variable hides the provinceId field, so the picker's selected
                // province is left as it was.
                int provinceId = cityRequest.getRegionId();
                cityListByProvince.put(provinceId, cityList);

                if (cityList != null && cityList.size() > 0) {
                    AjhRegion cityAjhRegion = cityList.get(0);
                    AjhChildRegionRequest districtRequest = new AjhChildRegionRequest(this);
                    districtRequest.setTag(REQUEST_DISTRICT_LIST);
                    districtRequest.setRegionId(cityAjhRegion.getId());
                    districtRequest.execute();
                }
            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, response.getCode(), response.getMessage());
            }
        } else if (response.getTag() == REQUEST_DISTRICT_LIST) {
            // This is the end of the chain, so the dialog is closed on both outcomes.
            dismissLoadingDialog();
            if (response.getCode() == 200) {
                AjhChildRegionRequest districtRequest = (AjhChildRegionRequest) response;
                districtList = districtRequest.getRegions();
                // This local variable also hides its field, leaving the selected city id as it
                // was.
                int cityId = districtRequest.getRegionId();
                districtListByCity.put(cityId, districtList);
                // 组装省市区层级
                for (AjhRegion province : provinceList) {
                    List<AjhRegion> tmpCityList = cityListByProvince.get(province.getId());
                    province.setChildList(tmpCityList);
                    if (tmpCityList != null) {
                        for (AjhRegion city : tmpCityList) {
                            List<AjhRegion> tmpDistrictList = districtListByCity.get(city.getId());
                            city.setChildList(tmpDistrictList);
                        }
                    }
                }
            } else {
                ToastUtil.showError(this, response.getCode(), response.getMessage());
            }
        }
    }

    /**
     * Handles the complete button, the bank name label and the region row.
     */
    @Override
    public void onClick(View v) {
        // Checks run in order: account number, region (company accounts only), holder, then bank
        // name; only the first failure is reported, so a form missing both the account and the
        // holder shows only the account prompt.
        if (v.getId() == R.id.complete_btn_id) {
            //保存银行信息
            bankAccount = bankAccountEt.getText().toString();
            //银行账户户名
            accountHolder = accountNameEt.getText().toString();
            //银行账户开户行信息
            bankName = bankNameTv.getText().toString();
            //省市县区域

            String regionStr = bankRegionTv.getText().toString();
            if (TextUtils.isEmpty(bankAccount)) {
                ToastUtil.show(this, "请输入银行账户");
            } else if ((firmRadio.isChecked() && TextUtils.isEmpty(regionStr))) {
                ToastUtil.show(this, "请选择银行所在区域");
            } else if (TextUtils.isEmpty(accountHolder)) {
                ToastUtil.show(this, "请输入银行户名");
            } else if (TextUtils.isEmpty(bankName)) {
                ToastUtil.show(this, "请选择银行");
            } else {

                // From the user center, a valid form sends nothing and shows no dialog.
                if (from == null || !from.equals("MainUserCenterActivity")) {
                    // 注册请求
                    venderRegisterRequest.setQualificationType(qualificationType);
                    venderRegisterRequest.setVenderAccount(accountName);
                    venderRegisterRequest.setContact(contactName);
                    venderRegisterRequest.setContactDuty(position);
                    venderRegisterRequest.setMail(email);
                    venderRegisterRequest.setDetailAddress(detailAddress);
                    venderRegisterRequest.setPassword(password);
                    venderRegisterRequest.setBusinessMode(businessType);
                    venderRegisterRequest.setLegalPersonMobile(legalPhone);

                    // Company registrations use the company name and business licence number;
                    // personal ones use the account name and idCardNo.
                    if (qualificationType.intValue() == AccountType.公司.getValue()) {
                        venderRegisterRequest.setVenderName(companyName);
                        venderRegisterRequest.setCertificationNo(businessLicense);
                    } else if (qualificationType.intValue() == AccountType.个人.getValue()) {
                        venderRegisterRequest.setVenderName(accountName);
                        venderRegisterRequest.setCertificationNo(idCardNo);
                    }
                    venderRegisterRequest.setVenderMobile(mobile);
                    //银行信息
                    venderRegisterRequest.setBankAccount(bankAccount);
                    venderRegisterRequest.setBankAccountHolder(accountHolder);
                    // 账户性质，对公账户需设置开户省市
                    if (firmRadio.isChecked()) {
                        // Company accounts also carry the bank province and city names, and the
                        // region row is shown again to match the choice.
                        venderRegisterRequest.setAccountProperty(Integer.valueOf(qualador.aijihui.account.AccountType.FIRM.getCode()));
                        venderRegisterRequest.setBankProvince(provinceName);
                        venderRegisterRequest.setBankCity(districtName);
                        bankRegionLayout.setVisibility(View.VISIBLE);
                    } else if (personalRadio.isChecked()) {
                        // Personal accounts send no bank region, and the row is hidden.
                        venderRegisterRequest.setAccountProperty(Integer.valueOf(qualador.aijihui.account.AccountType.PERSONAL.getCode()));
                        bankRegionLayout.setVisibility(View.GONE);
                    }
                    // bankId is whatever the bank picker last set, or null if no bank was picked.
                    venderRegisterRequest.setBankId(bankId);
                    venderRegisterRequest.setCityId(venderCityId);
                    venderRegisterRequest.setRegionId(venderRegionId);
                    venderRegisterRequest.setVenderLevel(certificationType);
                    //商家拓展信息
                    venderRegisterRequest.setAuthorizationCode(proxyCode);
                    venderRegisterRequest.setLegalPerson(legalName);
                    venderRegisterRequest.setGroupNum(shopCount);
                    // The reply arrives in the REQUEST_REGISTER branch of onResult, which closes
                    // the dialog or passes it on to the detail request.
                    venderRegisterRequest.execute();
                    // 显示进度信息
                    showLoadingDialog();
                }
            }
        } else if (v.getId() == R.id.bank_name_tv) {
            // 没有缓存的银行信息时从网络获取
            if (ToastUtil.isEmpty(DataManager.getInstance().getBanks())) {
                // When ToastUtil.isEmpty reports the cached list as empty, the list is fetched,
                // and the REQUEST_BANK_LIST branch shows the picker when it arrives.
                bankListRequest = new BankAllRequest(this);
                bankListRequest.setTag(REQUEST_BANK_LIST);
                bankListRequest.execute();
                // 显示进度信息
                showLoadingDialog();
            } else {
                // The cached path builds and shows the same picker as the network branch without a
                // request.
                bankList = DataManager.getInstance().getBanks();
                if (bankList == null || bankList.size() <= 0) {
                    ToastUtil.show(this, "获取银行信息失败");
                } else {
                    if (bankPicker == null) {
                        bankPicker = new BankWheelDialog(this,
                                R.style.WheelDialog);
                        bankPicker.setTitle(getString(R.string.bank_type));
                        bankPicker.setBanks(bankList);
                        bankPicker.setListener(bankSelectListener);
                    }
                    DialogUtils.prepare(bankPicker);
                    bankPicker.show();
                }
            }

        } else if (v.getId() == R.id.bank_region_layout) {

            // Built only on the first tap, with the province list and selected ids as they are at
            // that moment; later taps reuse the same picker.
            if (regionPicker == null) {
                regionPicker = new RegionPickerDialog(this, R.style.WheelDialog);
                regionPicker.setTitle(getString(R.string.district_type));
                regionPicker.setProvinces(provinceList);
                regionPicker.setOnRegionSelectedListener(regionSelectListener);
                regionPicker.setProvinceId(provinceId);
                regionPicker.setCityId(cityId);
                regionPicker.setDistrictId(districtId);
            }
            DialogUtils.prepare(regionPicker);
            regionPicker.show();
        }
    }

    /**
     * 银行信息的监听器
     */
    private BankWheelDialog.BankSelectListener bankSelectListener = new BankWheelDialog.BankSelectListener() {
        @Override
        public void onSelected(int curIdx) {
            // curIdx is an index into bankList, so an empty list is ignored rather than indexed.
            if (bankList == null || bankList.size() <= 0) {
                return;
            }
            String bankNameStr = bankList.get(curIdx).getName();
            // 全局变量赋值
            bankId = bankList.get(curIdx).getId();
            bankNameTv.setText(bankNameStr);
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the company option shows the region row, matching the check that asks for a region
        // only for company accounts.
        switch (checkedId) {
            case R.id.firm_radio_id:
                bankRegionLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.personal_radio_id:
                bankRegionLayout.setVisibility(View.GONE);
                break;
        }
    }

}
