/*
 * Shows a vender's account, contact, company, qualification, address, region and bank-account
 * details and lets the user change them. Network requests report back through onResult, which
 * routes on each request's tag, and each load step starts the next one: root regions, then child
 * regions, then the next level down, then the vender's region ancestry, then the bank list.
 * Single-field edits happen in a separate screen; when it returns, the vender is fetched again,
 * stored in the DataManager singleton and redrawn by showVender. Region and bank picks come from
 * wheel dialogs whose listeners submit a shared KaHeadUpdateRequest. currentVender and the
 * DataManager copies of the vender, regions and banks are the state these methods share.
 */
package qualador.aijihui.activity.register;

import qualador.aijihui.R;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.usercenter.ModifyKAHeadSingleInfoActivity;
import qualador.aijihui.activity.usercenter.ModifyUserInfoActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.AccountAuditStatus;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.constant.ServiceType;
import qualador.aijihui.dialog.BankWheelDialog;
import qualador.aijihui.dialog.RegionWheelDialog;
import qualador.aijihui.extendmodel.common.Bank;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.model.RegionComparator;
import qualador.aijihui.request2.BankAllRequest;
import qualador.aijihui.request2.GetChildRegionRequest;
import qualador.aijihui.request2.GetParentsRegionRequest;
import qualador.aijihui.request2.GetRootsRequest;
import qualador.aijihui.request.kahead.KaHeadUpdateRequest;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Hosts every step of the profile screen and receives its own clicks and request results, so the
 * same instance is passed as listener and callback to each view and request.
 */
public class RegisterPartenerCompleteActivity extends BaseActivity implements View.OnClickListener,ConfigCallback {
	/**
	 * Fields with ViewInject are bound from their layout ids, and onCreate uses them right after
	 * setContentView, so the binding has to be in place by then.
	 */
	@ViewInject(id = R.id.top_user_info_layout_id)
	LinearLayout topLayout = null;
	
	/**
	 * The EDIT codes are passed to startActivityForResult and matched in onActivityResult. The
	 * LOAD and UPDATE codes are set as request tags and matched in onResult.
	 */
	public static final Integer REQUEST_EDIT_COMPANY_NAME = 1;
	public static final Integer REQUEST_EDIT_BUSINESS_LICENSE = 2;
	public static final Integer REQUEST_EDIT_DETAIL_ADDRESS = 3;
	public static final Integer REQUEST_EDIT_BANK_ACCOUNT = 5;
	public static final Integer REQUEST_LOAD_REGIONS = 6;
	public static final Integer REQUEST_LOAD_CHILD_REGIONS = 7;
	public static final Integer REQUEST_LOAD_GRANDCHILD_REGIONS = 8;
	public static final Integer REQUEST_UPDATE_REGION = 9;
	public static final Integer REQUEST_LOAD_BANKS = 10;
	public static final Integer REQUEST_UPDATE_COMPANY_NAME = 11;
	public static final Integer REQUEST_UPDATE_DETAIL_ADDRESS = 12;
	public static final Integer REQUEST_UPDATE_BANK_ACCOUNT = 13;
	public static final Integer REQUEST_UPDATE_BUSINESS_LICENSE = 14;
	public static final Integer REQUEST_LOAD_VENDER = 15;
	public static final Integer REQUEST_LOAD_VENDER_REGION = 16;
	public static final Integer REQUEST_UPDATE_BANK = 17;
	public static final Integer REQUEST_EDIT_BANK_HOLDER = 18;
	public static final Integer REQUEST_UPDATE_BANK_HOLDER = 19;
	public static final Integer REQUEST_EDIT_FAREN = 20;
	public static final Integer REQUEST_EDIT_LEGAL_MOBILE = 21;
	public static final Integer REQUEST_UPDATE_FAREN = 22;
	public static final Integer REQUEST_UPDATE_LEGAL_MOBILE = 23;
	
	@ViewInject(id = R.id.company_name_layout)
	LinearLayout  companyNameLayout = null;
	@ViewInject(id = R.id.company_name_tv)
	TextView companyNameTv = null;
	@ViewInject(id = R.id.business_license_layout)
	LinearLayout businessLicenseLayout = null;
	@ViewInject(id = R.id.business_license_name_tv)
	TextView businessLicenseNameTv = null;

	@ViewInject(id = R.id.region_layout)
	LinearLayout regionLayout = null;
	@ViewInject(id = R.id.region_name_tv)
	TextView regionNameTv = null;
	
	@ViewInject(id = R.id.detail_address_layout)
	LinearLayout detailAddressLayout = null;
	@ViewInject(id = R.id.detail_address_tv)
	TextView detailAddressTv = null;
	
	@ViewInject(id = R.id.bank_account_holder_layout)
	LinearLayout bankAccountHolderLayout = null;
	@ViewInject(id = R.id.bank_account_holder_tv)
	TextView bankAccountHolderTv = null;
	
	@ViewInject(id = R.id.bank_account_layout)
	LinearLayout bankAccountLayout = null;
	@ViewInject(id = R.id.bank_account_tv)
	TextView bankAccountTv = null;
	
	@ViewInject(id = R.id.bank_layout)
	LinearLayout bankLayout = null;
	@ViewInject(id = R.id.bank_tv)
	TextView bankTv = null;
	
	@ViewInject(id = R.id.contact_name_tv)
	TextView contactNameTv = null;
	@ViewInject(id = R.id.contact_phone_tv)
	TextView contactPhoneTv = null;
	@ViewInject(id = R.id.contact_email_tv)
	TextView contactEmailTv = null;
	@ViewInject(id = R.id.vender_type_tv_id)
	TextView venderTypeTv = null;
	@ViewInject(id = R.id.vender_name_tv_id)
	TextView venderNameTv = null;
	@ViewInject(id = R.id.top_tip_txt_id)
	TextView topTipTxt = null;
	@ViewInject(id = R.id.quit_btn_id)
	Button quitBtn = null;
	@ViewInject(id = R.id.back_button_id)
	ImageView backButton = null;
	@ViewInject(id = R.id.home_button_id)
	ImageView homeButton = null;
	
	@ViewInject(id = R.id.business_mode_layout)
	LinearLayout  businessModeLayout= null;
	@ViewInject(id = R.id.business_mode_tv)
	TextView businessModeTv= null;
	
	@ViewInject(id = R.id.legal_mobile_layout)
	LinearLayout  legalMobileLayout= null;
	@ViewInject(id = R.id.legal_mobile_tv)
	TextView legalMobileTv= null;
	
	@ViewInject(id = R.id.faren_layout)
	LinearLayout  farenLayout= null;
	@ViewInject(id = R.id.faren_tv)
	TextView farenTv= null;
	
	/**
	 * These hold the text read from the screen just before it is handed to an edit screen; they
	 * are refreshed on each click rather than kept in sync.
	 */
	String contactName = null;
	String contactPhone = null;
	String contactEmail = null;
	
	String companyName = null;
	String businessLicenseName = null;
	String legacyText = null;
	String detailAddress = null;
	String bankAccountHolder = null;
	String bankAccount = null;
	String placeholderText = null;
	String legalMobile = null;
	String faren = null;
	
	/**
	 * These record the last region picked at each level. The region listener clears the mid and
	 * district levels at the start of each pick and clears the submitted level after executing.
	 */
	Integer selectedProvinceId;
	Integer selectedMidRegionId;
	Integer selectedCityId;
	Integer selectedDistrictId;
	Integer selectedBankId;
	
	Integer regionCount = 0;
	Integer childRegionCount = 0;
	Integer pendingRequestCount = 0;
	String pendingText = null;
	/**
	 * Holds the latest vender seen. It is replaced by intent data, the DataManager fallback,
	 * edit-screen results and every refetch response.
	 */
	Vender currentVender = null;
	
	RegionWheelDialog regionDialog = null;
	/**
	 * Root regions from GetRootsRequest. After the lower levels load, each province is linked to
	 * its children through setMchildList, and the region dialog reads that tree.
	 */
	List<Region> provinceList = new ArrayList<Region>();
	List<Region> subRegionList = new ArrayList<Region>();
	/**
	 * Child regions keyed by parent region id. The whole map is also written to
	 * DataManager.setRegionsByParent, which onResult checks to decide whether the tree must be
	 * fetched.
	 */
	Map<Integer, List<Region>> subRegionMap = new HashMap<Integer, List<Region>>();
	List<Region> districtList = new ArrayList<Region>();
	/**
	 * District lists keyed by the id of their parent sub-region; the map is mirrored into
	 * DataManager.setRegionsById.
	 */
	Map<Integer, List<Region>> districtMap = new HashMap<Integer, List<Region>>();
	List<Bank> bankList = new ArrayList<Bank>();
	BankWheelDialog bankDialog = null;
	
	GetRootsRequest regionRequest = null;
	/**
	 * One update request is shared by the region and bank listeners, so each listener sets the tag
	 * before executing to route the response to the right branch.
	 */
	KaHeadUpdateRequest venderUpdateRequest = null;
	BankAllRequest bankListRequest = null;
	/**
	 * One detail request is reused for every refetch. Its tag is changed before each execute and
	 * decides which onResult branch redraws the screen.
	 */
	VenderDetailRequest venderRequest = null;
	GetParentsRegionRequest venderRegionRequest = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_partener_complete);
		setTitle("用户中心");
		
		topLayout.setOnClickListener(this);
		companyNameLayout.setOnClickListener(this);
		businessLicenseLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		detailAddressLayout.setOnClickListener(this);
		bankAccountLayout.setOnClickListener(this);
		bankAccountHolderLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		quitBtn.setOnClickListener(this);
		// Back and home are hidden, so the only ways out are the quit button and the back key, and
		// both go to LoginActivity.
		backButton.setVisibility(View.INVISIBLE);
		homeButton.setVisibility(View.INVISIBLE);
		legalMobileLayout.setOnClickListener(this);
		farenLayout.setOnClickListener(this);
		
		// A vender passed in the intent is drawn at once, before any request returns.
		Intent intent = getIntent();
		if(intent != null) {
			currentVender = (Vender)intent.getSerializableExtra("vender");
			if(currentVender != null) {
				showVender(currentVender);
			}
		}
		
		// Falls back to the vender held by DataManager. Without either source, later steps that
		// read currentVender have nothing to use.
		if(currentVender == null) {
			currentVender = DataManager.getInstance().getVender();
		}
		venderRequest= new VenderDetailRequest(this);
		venderRequest.setTag(REQUEST_LOAD_VENDER);
		venderUpdateRequest = new KaHeadUpdateRequest(this);
		// The vendor id is set once here, so every region and bank update targets the vender known
		// when the screen was created.
		if(currentVender != null) {
			venderUpdateRequest.setVendorId(currentVender.getVenderId());
		}
		
		// Starts the load chain with the root regions. The loading dialog shown here is dismissed
		// at the end of each chain step or on its error branch.
		regionRequest = new GetRootsRequest(this);
		regionRequest.setTag(REQUEST_LOAD_REGIONS);
		regionRequest.execute();
		showLoadingDialog();
	}
	@Override
	public void onResult(BaseRequest response) {
		// Each branch below handles one tag. A non-200 code shows an error toast built from the
		// code and cache key, and the chain stops there.
		if(response.getTag() == REQUEST_LOAD_REGIONS) {
			if(response.getCode() == 200) {
				provinceList = ((GetRootsRequest)response).getRegions();
				regionCount = provinceList.size();
				//通过父Id获取下一级地址列表 （加载到内存中）
				if(DataManager.getInstance().getRegionsByParent() != null && DataManager.getInstance().getRegionsByParent().isEmpty()) {
					if(provinceList != null && provinceList.size() > 0) {
						// Only the first province is expanded here. The other provinces keep no
						// children, so the region dialog offers lower levels only under the first
						// one.
						Region region = provinceList.get(0);
						GetChildRegionRequest childRegionRequest = new GetChildRegionRequest(this);
						childRegionRequest.setTag(REQUEST_LOAD_CHILD_REGIONS);
						childRegionRequest.setParentId(region.getId());
						childRegionRequest.execute();
					}
				} else {
					dismissLoadingDialog();
					// Same step as at the end of the district branch. currentVender is filled from
					// DataManager first because the region id is read from it.
					venderRegionRequest = new GetParentsRegionRequest(this);
					if(currentVender == null) {
						currentVender = DataManager.getInstance().getVender();
					}
					venderRegionRequest.setChildId(currentVender.getVenderRegionId());
					venderRegionRequest.setTag(REQUEST_LOAD_VENDER_REGION);
					venderRegionRequest.execute();
					showLoadingDialog();
				}
			}else {
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_LOAD_CHILD_REGIONS) {
			if(response.getCode() == 200) {
				GetChildRegionRequest childRegionRequest = (GetChildRegionRequest)response;
				subRegionList = childRegionRequest.getRegions();
				
				// The child list is stored under the parent id it was requested for and pushed to
				// DataManager. A later load with the same parent replaces the entry.
				subRegionMap.put(childRegionRequest.getParentId(), subRegionList);
				DataManager.getInstance().setRegionsByParent(subRegionMap);
				
				if(subRegionList != null && subRegionList.size() > 0) {
					// Only the first sub-region is taken down to the next level. Its sizes are
					// added to childRegionCount, which accumulates across loads.
					Region region = subRegionList.get(0);
					GetChildRegionRequest grandChildRegionRequest = new GetChildRegionRequest(this);
					grandChildRegionRequest.setTag(REQUEST_LOAD_GRANDCHILD_REGIONS);
					grandChildRegionRequest.setParentId(region.getId());
					grandChildRegionRequest.execute();
					childRegionCount += subRegionList.size();
				}
			} else {
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_LOAD_GRANDCHILD_REGIONS) {
			if(response.getCode() == 200) {
				pendingRequestCount ++;
				GetChildRegionRequest childRegionRequest = (GetChildRegionRequest)response;
				districtList = childRegionRequest.getRegions();
				
				// The district list is stored under the sub-region id it was requested for, and
				// the map is mirrored into DataManager before the tree is linked.
				districtMap.put(childRegionRequest.getParentId(), districtList);
				DataManager.getInstance().setRegionsById(districtMap);
				pendingRequestCount = 0;
				//通过循环设置从最高一层到最低层的各级Region
				for(Region region : provinceList) {
					if(subRegionMap.containsKey(region.getId())) {
						List<Region> regions = subRegionMap.get(region.getId());
						region.setMchildList(regions);
						
						for(Region subRegion : regions) {
							if(districtMap.containsKey(subRegion.getId())) {
								subRegion.setMchildList(districtMap.get(subRegion.getId()));
							}
						}
					}
				}
				
				dismissLoadingDialog();
				// With the tree ready, the ancestry of the vender's own region is requested so its
				// full name can be shown.
				venderRegionRequest = new GetParentsRegionRequest(this);
				//从营点中得到用户地址的RegionId
				venderRegionRequest.setChildId(currentVender.getVenderRegionId());
				venderRegionRequest.setTag(REQUEST_LOAD_VENDER_REGION);
				venderRegionRequest.execute();
				
			} else {
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_LOAD_BANKS) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				bankList = ((BankAllRequest)response).getBanks();
				DataManager.getInstance().setBanks(bankList);
				// The bank row shows the name of the bank whose id matches the first user
				// account's bankId. If no id matches, the row keeps its earlier text.
				if(currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0 && currentVender.getUserAccounts().get(0) != null){
					if(currentVender.getUserAccounts().get(0).getBankId() != null && bankList != null && bankList.size() > 0){
						for(Bank bank : bankList){
							if(bank.getId().equals(currentVender.getUserAccounts().get(0).getBankId())){
								bankTv.setText(bank.getName());
							}
						}
					}
				}
			} else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
			
		} 
		else if(response.getTag() == REQUEST_UPDATE_REGION) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				// The update response gives the new region id. Only that id is copied into the
				// DataManager vender, and that shared copy is redrawn.
				currentVender = ((KaHeadUpdateRequest)response).getVender();
				
				DataManager.getInstance().getVender().setVenderRegionId(currentVender.getVenderRegionId());
				showVender(DataManager.getInstance().getVender());
				
				// Reloads the region ancestry so the name row shows the server's value. On success
				// that branch also reloads the bank list.
				venderRegionRequest = new GetParentsRegionRequest(this);
				//从营点中得到用户地址的RegionId
				venderRegionRequest.setChildId(currentVender.getVenderRegionId());
				venderRegionRequest.setTag(REQUEST_LOAD_VENDER_REGION);
				venderRegionRequest.execute();
				
				ToastUtil.showToast(this, "修改信息成功");
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_UPDATE_BANK) {
			if(response.getCode() == 200) {
				currentVender = ((KaHeadUpdateRequest)response).getVender();
				// After a bank change, the full vender is fetched again under the holder tag, so
				// the bank-holder branch stores and redraws it.
				venderRequest.setTag(REQUEST_UPDATE_BANK_HOLDER);
				venderRequest.setVenderId(currentVender.getVenderId());
				venderRequest.execute();
				ToastUtil.showToast(this, "修改信息成功");
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_LOAD_VENDER) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				// Replaces both the local and the shared vender with the fetched detail before
				// drawing it.
				currentVender = ((VenderDetailRequest)response).getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(currentVender);
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			} 
		} else if(response.getTag() == REQUEST_LOAD_VENDER_REGION) {
			if(response.getCode() == 200) {
				// Ancestors are sorted with RegionComparator and joined with a trailing space
				// each. For example, three ancestors named A, B and C give "A B C ". A null list
				// leaves the row empty.
				List<Region> regions = ((GetParentsRegionRequest)response).getParents();
				String regionNameStr = "";
				if(regions != null) {
					Collections.sort(regions, new RegionComparator());
					
    				for(Region region : regions) {
    					regionNameStr += region.getName() + " ";
    				}
				}
				regionNameTv.setText(regionNameStr);
				
				// The bank list is loaded only after the region name is set, which makes it the
				// last step of the chain; its branch dismisses the dialog shown here.
				bankListRequest = new BankAllRequest(this);
				bankListRequest.setTag(REQUEST_LOAD_BANKS);
				bankListRequest.execute();
				showLoadingDialog();
			}else {
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_UPDATE_COMPANY_NAME) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				// Each edit-refresh branch below stores the fetched vender, redraws it through
				// showVender, and then sets the edited field again from the same data.
				currentVender = ((VenderDetailRequest)response).getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				companyNameTv.setText(currentVender.getVenderName());
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_UPDATE_DETAIL_ADDRESS) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				// The address is read from the vender detail and is left untouched when that
				// detail is null.
				if(currentVender.getVenderDetail() != null) {
					detailAddressTv.setText(currentVender.getVenderDetail().getDetailAddress());
				}
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_UPDATE_BANK_ACCOUNT) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				// Reads only the first user account, the same one the edit screen was given.
				if(currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0) {
					bankAccountTv.setText(currentVender.getUserAccounts().get(0).getBankAccount());
				}
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_UPDATE_BANK_HOLDER) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				if(currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0) {
					bankAccountHolderTv.setText(currentVender.getUserAccounts().get(0).getBankAccountHolder());
				}
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag() == REQUEST_UPDATE_BUSINESS_LICENSE) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				// The certification number is taken from the qualification object, and the row is
				// left as it was when that object is null.
				if(currentVender.getVenderQualification() != null) {
					businessLicenseNameTv.setText(currentVender.getVenderQualification().getCertificationNo());
				}
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} else if(response.getTag().equals(REQUEST_UPDATE_FAREN)) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				if(currentVender.getVenderQualification() != null){
					farenTv.setText(currentVender.getVenderQualification().getLegalPerson());
				}
				
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		}else if(response.getTag().equals(REQUEST_UPDATE_LEGAL_MOBILE)) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				currentVender = ((VenderDetailRequest)response).getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				if(currentVender.getVenderQualification() != null){
					legalMobileTv.setText(currentVender.getVenderQualification().getLegalPersonMobile());
				}
				
			}else {
				ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
			}
		} 
	}
	/**
	 * Fills the screen from one vender, and a null vender is ignored. It is called after every
	 * refresh and on each resume, so each row is set from the given vender. A row whose value is
	 * missing keeps its earlier text, except that the bank rows are hidden when there is no
	 * account.
	 */
	public void showVender(Vender vender) {
		if(vender != null) {
			//更改显示用户类型的文字
			Integer status = vender.getVenderStatus();
			if(status != null) {
				// Maps the status code to its label. Only the pending-review status shows the top
				// tip, and an unmatched status leaves both the label and the tip as they were.
				if(AccountAuditStatus.QI_YONG_ZHONG.getCode() == status){
					venderTypeTv.setText(AccountAuditStatus.QI_YONG_ZHONG.getLabel());
					topTipTxt.setVisibility(View.GONE);
				} else if(AccountAuditStatus.YI_TING_YONG.getCode() == status){
					venderTypeTv.setText(AccountAuditStatus.YI_TING_YONG.getLabel());
					topTipTxt.setVisibility(View.GONE);
				} else if(AccountAuditStatus.DAI_SHEN_HE.getCode() == status){
					venderTypeTv.setText(AccountAuditStatus.DAI_SHEN_HE.getLabel());
					topTipTxt.setVisibility(View.VISIBLE);
				}
			}
			venderNameTv.setText(vender.getVenderAccount());
			contactNameTv.setText(vender.getContact());
			contactPhoneTv.setText(vender.getVenderMobile());
			companyNameTv.setText(vender.getVenderName());
			if(vender.getVenderQualification() != null) {
				businessLicenseNameTv.setText(vender.getVenderQualification().getCertificationNo());
				legalMobileTv.setText(vender.getVenderQualification().getLegalPersonMobile());
				farenTv.setText(vender.getVenderQualification().getLegalPerson());
				logger.debug("businessLicenseNameTv --->  " + vender.getVenderQualification().getCertificationNo());
			}
			if(vender.getVenderDetail() != null) {
				contactEmailTv.setText(vender.getVenderDetail().getMail() );
				detailAddressTv.setText(vender.getVenderDetail().getDetailAddress());
				// The business mode is compared with the SALE and REPAIR service values; any other
				// value leaves the row unchanged.
				if(vender.getVenderDetail().getBusinessMode() != null) {
					if(vender.getVenderDetail().getBusinessMode().equals(ServiceType.SALE.getValue())) {
						businessModeTv.setText("零售");
					} else if(vender.getVenderDetail().getBusinessMode().equals(ServiceType.REPAIR.getValue())) {
						businessModeTv.setText("维修");
					}
				}
			}
			
		    
			// Only the first user account feeds the three bank rows.
			if(vender.getUserAccounts() != null && vender.getUserAccounts().size() > 0) {
				if(vender.getUserAccounts().get(0) != null){
					if(vender.getUserAccounts().get(0).getBankAccount() != null){
						bankAccountTv.setText(vender.getUserAccounts().get(0).getBankAccount());
					}
					if(vender.getUserAccounts().get(0).getBankAccountHolder() != null){
						bankAccountHolderTv.setText(vender.getUserAccounts().get(0).getBankAccountHolder());
					}
					if(vender.getUserAccounts().get(0).getBankId() != null) {
						// The bank name comes from DataManager's cached list. Before the bank list
						// has loaded, the name stays unset until the bank-load branch matches it.
						List<Bank> allBanks = DataManager.getInstance().getBanks();
						if(allBanks != null && allBanks.size() > 0) {
							for(Bank bank : allBanks) {
								if(bank.getId().equals(vender.getUserAccounts().get(0).getBankId())) {
									bankTv.setText(bank.getName());
								}
							}
						}
					}
				}
				
			} else {
				// With no account at all, the holder, account number and bank rows are hidden.
				bankAccountHolderLayout.setVisibility(View.GONE);
				bankAccountLayout.setVisibility(View.GONE);
				bankLayout.setVisibility(View.GONE);
			}  
		}
	}
	
	/**
	 * An edit screen signals success with a result code of 200 rather than RESULT_OK. The vender
	 * it returns only supplies the id, and the full record is fetched again with a tag matching
	 * the edited field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_EDIT_COMPANY_NAME && resultCode == 200) {
			 if(data != null) {
				// If the returned intent lacks a vender extra, the id lookup below has nothing to
				// read.
				currentVender = (Vender)data.getSerializableExtra("vender");
				
				venderRequest.setTag(REQUEST_UPDATE_COMPANY_NAME);
				venderRequest.setVenderId(currentVender.getVenderId());
				venderRequest.execute();
				showLoadingDialog();
			} 
		} else if(requestCode == REQUEST_EDIT_DETAIL_ADDRESS && resultCode == 200) {
			if(data != null) {
				currentVender = (Vender)data.getSerializableExtra("vender");
				
				venderRequest.setTag(REQUEST_UPDATE_DETAIL_ADDRESS);
				
				venderRequest.setVenderId(currentVender.getVenderId());
				venderRequest.execute();
				
				showLoadingDialog();
			} 
		} else if(requestCode == REQUEST_EDIT_BANK_ACCOUNT && resultCode == 200) {
			if(data != null) {
				currentVender = (Vender)data.getSerializableExtra("vender");
				
				venderRequest.setTag(REQUEST_UPDATE_BANK_ACCOUNT);
				
				venderRequest.setVenderId(currentVender.getVenderId());
				venderRequest.execute();
				
				showLoadingDialog();
			} 
		} else if(requestCode == REQUEST_EDIT_BANK_HOLDER && resultCode == 200) {
			if(data != null) {
				currentVender = (Vender)data.getSerializableExtra("vender");
				
				venderRequest.setTag(REQUEST_UPDATE_BANK_HOLDER);
				venderRequest.setVenderId(currentVender.getVenderId());
				venderRequest.execute();
				
				showLoadingDialog();
			} 
		}else if(requestCode == REQUEST_EDIT_BUSINESS_LICENSE && resultCode == 200) {
			if(data != null) {
				currentVender = (Vender)data.getSerializableExtra("vender");
				venderRequest.setTag(REQUEST_UPDATE_BUSINESS_LICENSE);
				venderRequest.setVenderId(currentVender.getVenderId());
				venderRequest.execute();
				
				showLoadingDialog();
			} 
		}else if(requestCode == REQUEST_EDIT_FAREN && resultCode == 200) {
			if(data != null) {
				currentVender = (Vender)data.getSerializableExtra("vender");
				venderRequest.setTag(REQUEST_UPDATE_FAREN);
				venderRequest.setVenderId(currentVender.getVenderId());
				venderRequest.execute();
				
				showLoadingDialog();
			} 
		}else if(requestCode == REQUEST_EDIT_LEGAL_MOBILE && resultCode == 200) {
			if(data != null) {
				currentVender = (Vender)data.getSerializableExtra("vender");
				venderRequest.setTag(REQUEST_UPDATE_LEGAL_MOBILE);
				venderRequest.setVenderId(currentVender.getVenderId());
				venderRequest.execute();
				
				showLoadingDialog();
			} 
		}
		
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.region_name_tv || view.getId() == R.id.region_layout) {
			// The dialog is built on the first tap only, so the preselected ids are captured then.
			// Later taps reuse the same dialog and its province list.
			if(regionDialog == null) {
				regionDialog = new RegionWheelDialog(this, R.style.WheelDialog);
				regionDialog.setTitle(getString(R.string.district_type));
				regionDialog.setProvinceList(provinceList);
				regionDialog.setListener(regionPickListener);
				regionDialog.setSelectedProvinceId(selectedProvinceId);
				regionDialog.setSelectedCityId(selectedMidRegionId);
				regionDialog.setSelectedDistrictId(selectedDistrictId);
			}
			// The window is set up before every show, including reuse of an existing dialog.
			DialogUtils.initDialogWindow(regionDialog);
			regionDialog.show();
		} else if(view.getId() == R.id.top_user_info_layout_id) {
			// The contact screen is started without a result code, so this screen redraws after it
			// only through onResume, from the DataManager vender.
			contactName = contactNameTv.getText().toString();
			contactPhone = contactPhoneTv.getText().toString();
			contactEmail = contactEmailTv.getText().toString();
			
			Intent intent = new Intent(this, ModifyUserInfoActivity.class);
			intent.putExtra("contact_name", contactName);
			intent.putExtra("contact_phone", contactPhone);
			intent.putExtra("contact_email", contactEmail);
			if(currentVender != null) {
				intent.putExtra("vender_id", currentVender.getVenderId());
			}
			startActivity(intent);
		} else if(view.getId() == R.id.company_name_layout) {
			// Each single-field row opens the same edit screen. The modify_type value picks the
			// field, and the current text and vender id are passed along.
			companyName = companyNameTv.getText().toString();
			Intent intent = new Intent(this, ModifyKAHeadSingleInfoActivity.class);
			intent.putExtra("modify_type", FieldType.公司名称.getValue());
			intent.putExtra("company_name", companyName);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_EDIT_COMPANY_NAME);
		} else if(view.getId() == R.id.business_license_layout) {
			businessLicenseName = businessLicenseNameTv.getText().toString();
			Intent intent = new Intent(this, ModifyKAHeadSingleInfoActivity.class);
			intent.putExtra("modify_type", FieldType.营业执照.getValue());
			intent.putExtra("business_license_name", businessLicenseName);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_EDIT_BUSINESS_LICENSE);
		} else if(view.getId() == R.id.detail_address_layout) {
			detailAddress = detailAddressTv.getText().toString();
			Intent intent = new Intent(this, ModifyKAHeadSingleInfoActivity.class);
			intent.putExtra("modify_type", FieldType.详细地址.getValue());
			intent.putExtra("detail_address", detailAddress);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_EDIT_DETAIL_ADDRESS);
		} else if(view.getId() == R.id.faren_layout) {
			faren = farenTv.getText().toString();
			Intent intent = new Intent(this, ModifyKAHeadSingleInfoActivity.class);
			intent.putExtra("modify_type", FieldType.法人.getValue());
			intent.putExtra("faren", faren);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_EDIT_FAREN);
		}  else if(view.getId() == R.id.legal_mobile_layout) {
			legalMobile = legalMobileTv.getText().toString();
			Intent intent = new Intent(this, ModifyKAHeadSingleInfoActivity.class);
			intent.putExtra("modify_type", FieldType.法人联系方式.getValue());
			intent.putExtra("legal_mobile", legalMobile);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_EDIT_LEGAL_MOBILE);
		}  else if(view.getId() == R.id.bank_account_holder_layout) {
			bankAccountHolder = bankAccountHolderTv.getText().toString();
			Intent intent = new Intent(this, ModifyKAHeadSingleInfoActivity.class);
			intent.putExtra("modify_type", FieldType.银行户名.getValue());
			intent.putExtra("bank_account_holder", bankAccountHolder);
			// The id of the first user account is added only when an account exists; the
			// account-number row below does the same.
			if(currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0) {
				intent.putExtra("user_account_id", currentVender.getUserAccounts().get(0).getId());
			}
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_EDIT_BANK_HOLDER);
		} else if(view.getId() == R.id.bank_account_layout) {
			bankAccount = bankAccountTv.getText().toString();
			Intent intent = new Intent(this, ModifyKAHeadSingleInfoActivity.class);
			intent.putExtra("modify_type", FieldType.银行账户.getValue());
			if(currentVender.getUserAccounts() != null && currentVender.getUserAccounts().size() > 0) {
				intent.putExtra("user_account_id", currentVender.getUserAccounts().get(0).getId());
			}
			intent.putExtra("bank_account", bankAccount);
			intent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(intent, REQUEST_EDIT_BANK_ACCOUNT);
		} 
		else if(view.getId() == R.id.bank_layout) {
			// When no banks are cached, the click only loads them. The load branch caches them and
			// sets the bank name, so a second tap opens the picker.
			if(ToastUtil.isEmpty(DataManager.getInstance().getBanks())) {
				bankListRequest = new BankAllRequest(this);
				bankListRequest.setTag(REQUEST_LOAD_BANKS);
				bankListRequest.execute();
				showLoadingDialog();
			} else {
				bankList = DataManager.getInstance().getBanks();
				if(bankList != null && bankList.size() > 0) {
					// Built once with the list at that time; later taps show the same dialog
					// again.
					if(bankDialog == null) {
						bankDialog = new BankWheelDialog(this, R.style.WheelDialog);
						bankDialog.setTitle(getString(R.string.bank_type));
						bankDialog.setBanks(bankList);
						bankDialog.setListener(bankPickListener);
					}
					DialogUtils.initDialogWindow(bankDialog);
					bankDialog.show();
				} else {
					ToastUtil.showToast(this, "获取银行信息失败");
				}
			}
			
		}else if(view.getId() == R.id.quit_btn_id) {
			// Starts login in a fresh task and clears the current one, so this screen is not kept
			// in the back stack.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("FROM", "RegisterPartenerCompleteActivity");
			startActivity(intent);
		}
	}
	
	/**
	 * Turns the wheel indexes into region ids, shows the picked path and submits the deepest
	 * picked level. For example, province 11 (not a city) and sub-region 1101 (flagged as a city)
	 * with no districts submit region 1101 with city 1101.
	 */
	private RegionWheelDialog.RegionSelectListener regionPickListener = new RegionWheelDialog.RegionSelectListener() {
		
		@Override
		public void onRegionSelected(int ppos, int cpos, int dpos) {
			if(provinceList != null && provinceList.size() > 0) {
				// ppos, cpos and dpos index the province list, that province's child list and the
				// chosen child's own list, in that order.
				Region province = provinceList.get(ppos);
				// The city id is overwritten at each deeper level flagged as a city, so the
				// deepest flagged level wins.
				if(province.getCity() != null && province.getCity()) {
					selectedCityId = province.getId();
				}
				selectedProvinceId = province.getId();
				selectedMidRegionId = null;
				selectedDistrictId = null;
				String regionText = province.getName() +" ";
				// The children come from the tree linked in onResult, so only provinces and
				// sub-regions that were expanded there offer deeper levels.
				subRegionList = province.getMchildList();
				if(subRegionList != null && subRegionList.size() > 0) {
					Region subRegion = subRegionList.get(cpos);
					if(subRegion.getCity() != null && subRegion.getCity()) {
						selectedCityId = subRegion.getId();
					}
					selectedMidRegionId = subRegion.getId();
					regionText += subRegion.getName() + " ";
					
					districtList = subRegion.getMchildList();
					if(districtList != null && districtList.size() > 0) {
						Region disctrict = districtList.get(dpos);
						if(disctrict.getCity() != null && disctrict.getCity()) {
							selectedCityId = disctrict.getId();
						}
						selectedDistrictId = disctrict.getId();
						regionText += disctrict.getName();
					}
				} 
				// The new name appears at once. The update response then reloads the ancestry and
				// replaces this text with the server's version.
				regionNameTv.setText(regionText);
				
				venderUpdateRequest.setTag(REQUEST_UPDATE_REGION);
				
				// submit the most specific region that was picked
				if(selectedDistrictId != null) {
					venderUpdateRequest.setRegionId(selectedDistrictId);
					venderUpdateRequest.setCityId(selectedCityId);
					venderUpdateRequest.execute();
					// Lower levels are cleared at the start of each pick, so a pick with fewer
					// levels falls through to the next level up. Every level that is picked is assigned again
					// first.
					selectedDistrictId = null;
				} else if(selectedMidRegionId != null)  {
					venderUpdateRequest.setRegionId(selectedMidRegionId);
					venderUpdateRequest.setCityId(selectedCityId);
					venderUpdateRequest.execute();
					selectedMidRegionId = null;
				} else {
					venderUpdateRequest.setRegionId(selectedProvinceId);
					venderUpdateRequest.setCityId(selectedCityId);
					venderUpdateRequest.execute();
					selectedProvinceId = null;
				}
				
				showLoadingDialog();
			}
		}
	};
	/**
	 * Sets the bank name at once and submits the bank id; the response triggers a full vender
	 * refetch.
	 */
	private BankWheelDialog.BankSelectListener bankPickListener = new BankWheelDialog.BankSelectListener() {
		@Override
		public void onSelected(int index) {
			if(bankList != null && bankList.size() > 0) {
				String name = bankList.get(index).getName();
				// The index refers to bankList as it was when the dialog was built with setBanks.
				selectedBankId = bankList.get(index).getId();
				bankTv.setText(name);
				
				venderUpdateRequest.setTag(REQUEST_UPDATE_BANK);
				venderUpdateRequest.setBankId(selectedBankId);
				venderUpdateRequest.execute();
			}
		}
	};
	/**
	 * Redraws from the shared DataManager vender on every resume. That copy is the one each
	 * refresh branch updates.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showVender(DataManager.getInstance().getVender());
	}
	
	/**
	 * A first press of back goes to LoginActivity with CLEAR_TOP and finishes this screen.
	 * Repeated back events and every other key fall through to return false without calling the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("FROM", "RegisterPartenerCompleteActivity");
			startActivity(intent);
			finish();
			return false;
		}
		return false;
	}
}
