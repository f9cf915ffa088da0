/*
 * Shows a vender's profile and lets the user edit its fields one at a time. On creation it loads
 * the root regions, may expand the first root and that root's first city into a three-level tree
 * for the region picker, and fetches the vender's region path to show as text. Each field row
 * opens an edit screen under a request code; when that screen returns 200 with the updated vender,
 * the shared VenderDetailRequest is retagged and executed, and onResult routes the reply by tag to
 * refresh DataManager and the matching label. Picking in the region wheel sends the
 * KaHeadUpdateRequest set up in onCreate, and its reply triggers another region-path lookup.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.activity.common.PhotoActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.constant.ServiceType;
import qualador.aijihui.dialog.RegionWheelDialog;
import qualador.aijihui.request.kahead.KaHeadUpdateRequest;
import qualador.aijihui.request2.GetChildRegionRequest;
import qualador.aijihui.request2.GetParentsRegionRequest;
import qualador.aijihui.request2.GetRootsRequest;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.update.UploadRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.model.RegionComparator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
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
 * 用户资料界面
 */
public class MainUserInfoActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {

	/**
	 * Activity request codes and network request tags share this numbering, and onActivityResult
	 * and onResult both compare against these constants, so each value has to stay distinct (1 to
	 * 21 here).
	 */
	public static final Integer companyNameRequest = 1;
	public static final Integer businessLicenseRequest = 2;
	public static final Integer detailAddressRequest = 3;
	public static final Integer farenRequest = 4;
	public static final Integer venderLoadRequest = 5;
	public static final Integer regionLoadRequest = 6;
	public static final Integer childRegionLoadRequest = 7;
	public static final Integer venderInfoUpdateRequest = 8;
	public static final Integer companyNameUpdateRequest = 9;
	public static final Integer detailAddressUpdateRequest = 10;
	public static final Integer businessLicenseUpdateRequest = 11;
	public static final Integer regionNameUpdateRequest = 12;
	public static final Integer farenUpdateRequest = 13;
	public static final Integer contactNameRequest = 14;
	public static final Integer contactPhoneRequest = 15;
	public static final Integer contactEmailRequest = 16;
	
	/**
	 * These two are used only as tags for venderUpdateRequest, never as activity request codes.
	 */
	private static final Integer contactNameUpdateRequest = 17;
	private static final Integer contactEmailUpdateRequest = 18;
	/**
	 * Request code for PhotoActivity; onActivityResult handles it without checking the result
	 * code.
	 */
	static final Integer photoRequest = 19;

	/**
	 * Tag given to uploadRequest in onCreate.
	 */
	static final Integer venderDetailLoadRequest = 20;
	public static final Integer legalMobileRequest = 21;
	
	/**
	 * Last image path returned by PhotoActivity, passed back to it as "image_file_path" on the
	 * next launch.
	 */
	String photoFilePath;
	/**
	 * Ids of the region last picked at each level. They seed the picker only when it is first
	 * built, and the picker listener sets to null whichever one it sends as the region id.
	 */
	Integer provinceId;
	Integer cityId;
	Integer districtId;
	
	@ViewInject(id = R.id.company_name_layout)
	LinearLayout companyNameLayout = null;
	@ViewInject(id = R.id.faren_layout)
    LinearLayout farenLayout = null;
	@ViewInject(id = R.id.faren_tv)
	TextView farenTv = null;
	@ViewInject(id = R.id.business_license_layout)
	LinearLayout businessLicenseLayout = null;
	@ViewInject(id = R.id.region_layout)
	LinearLayout regionLayout = null;
	@ViewInject(id = R.id.detail_address_layout)
	LinearLayout detailAddressLayout = null;
	@ViewInject(id = R.id.contact_name_tv)
	TextView contactNameTv = null;
	@ViewInject(id = R.id.contact_name_layout)
	LinearLayout contactNameLayout = null;
	@ViewInject(id = R.id.contact_phone_tv)
	TextView contactPhoneTv = null;
	@ViewInject(id = R.id.contact_phone_layout)
	LinearLayout contactPhoneLayout = null;
	@ViewInject(id = R.id.contact_email_tv)
	TextView contactEmailTv = null;
	@ViewInject(id = R.id.contact_email_layout)
	LinearLayout contactEmailLayout = null;
	
	@ViewInject(id = R.id.company_name_tv)
	TextView companyNameTv = null;
	@ViewInject(id = R.id.business_license_name_tv)
	TextView businessLicenseNameTv = null;
	@ViewInject(id = R.id.region_name_tv)
	TextView regionNameTv = null;
	@ViewInject(id = R.id.detail_address_tv)
	TextView detailAddressTv = null;
	@ViewInject(id = R.id.vender_name_tv_id)
	TextView venderNameTv = null;
	@ViewInject(id = R.id.modify_photo_ll_id)
	LinearLayout modifyPhotoLayout = null;
	@ViewInject(id = R.id.current_photo_img)
	ImageView currentPhotoImg = null;
	
	@ViewInject(id = R.id.back_button_id)
	ImageButton backButton = null;
	@ViewInject(id = R.id.home_button_id)
	ImageButton homeButton = null;
	
	@ViewInject(id = R.id.business_mode_layout)
	LinearLayout businessModeLayout = null;
	@ViewInject(id = R.id.business_mode_tv)
	TextView businessModeTv = null;
	
	@ViewInject(id = R.id.legal_mobile_layout)
    LinearLayout legalMobileLayout = null;
	@ViewInject(id = R.id.legal_mobile_tv)
	TextView legalMobileTv = null;

	/**
	 * businessLicenseName, detailAddress and legalPerson take the label text just before the
	 * matching edit screen is launched.
	 */
	String companyName = null;
	String businessLicenseName = null;
	String detailAddress = null;
	String legalPerson = null;
	
	/**
	 * regionCount holds the number of root regions and childRegionCount adds up the cities loaded.
	 * districtRequestCount is incremented and then set back to 0 within the district branch of
	 * onResult.
	 */
	Integer regionLevelCount = 0;
	Integer regionCount = 0;
	Integer childRegionCount = 0;
	Integer districtRequestCount = 0;

	Vender currentVender = null;

	/**
	 * Id of the deepest picked region whose getCity() is true; it stays -1 until such a region is
	 * picked and is sent as the city id of the region update.
	 */
	Integer selectedRegionId = -1;
	RegionWheelDialog regionPickerDialog = null;
	/**
	 * regions is the root list. regionChildren maps a root id to its cities and districtChildren
	 * maps a city id to its districts, and onResult links them into regions through setMchildList
	 * so the picker can read all three levels. cityRegions and districtRegions are overwritten by
	 * each load and each pick.
	 */
	List<Region> regions = new ArrayList<Region>();
	List<Region> cityRegions = new ArrayList<Region>();
	Map<Integer,List<Region>> regionChildren = new HashMap<Integer, List<Region>>();
	List<Region> districtRegions =  new ArrayList<Region>();
	Map<Integer,List<Region>> districtChildren = new HashMap<Integer, List<Region>>();

	/**
	 * Request objects are kept in fields and reused. venderUpdateRequest is retagged before each
	 * execute, and that tag picks the onResult branch that handles the reply.
	 */
	GetRootsRequest regionListRequest = null;
	KaHeadUpdateRequest venderFetchRequest=null;
	VenderDetailRequest venderUpdateRequest=null;
	GetParentsRegionRequest regionNamesRequest=null;
	UploadRequest uploadRequest = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main_user_info);
		setTitle("用户资料");
		
		businessLicenseLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		detailAddressLayout.setOnClickListener(this);
		farenLayout.setOnClickListener(this);
		
		contactNameLayout.setOnClickListener(this);
		contactPhoneLayout.setOnClickListener(this);
		contactEmailLayout.setOnClickListener(this);

		modifyPhotoLayout.setOnClickListener(this);
		legalMobileLayout.setOnClickListener(this);
		
		backButton.setVisibility(View.VISIBLE);
		homeButton.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// The vender passed in the "vender" extra wins; DataManager's vender is the fallback.
		// currentVender must be non-null by the setVendorId call below.
		if(intent!=null){
			currentVender = (Vender)intent.getSerializableExtra("vender");
		}
		if(currentVender==null){
			currentVender = DataManager.getInstance().getVender();
		}
		// uploadRequest is created and tagged here but not executed.
		venderUpdateRequest = new VenderDetailRequest(this);
		uploadRequest = new UploadRequest(this);
		uploadRequest.setTag(venderDetailLoadRequest);

		// venderFetchRequest only gets its vender id and tag here; the region picker listener
		// fills in the region ids and executes it.
		venderFetchRequest = new KaHeadUpdateRequest(this);
		venderFetchRequest.setVendorId(currentVender.getVenderId());
		venderFetchRequest.setTag(venderInfoUpdateRequest);

		// This root load starts the chain handled in onResult under venderLoadRequest. The loading
		// dialog shown here stays up until a later branch dismisses it.
		regionListRequest = new GetRootsRequest(this);
		regionListRequest.setTag(venderLoadRequest);
		regionListRequest.execute();
		showLoadingDialog();
	}

	@Override
	public void onResult(BaseRequest request) {
		if(request.getTag() == venderLoadRequest){
			if(request.getCode() == 200){
				regions = ((GetRootsRequest)request).getRegions();
				regionCount = regions.size();
				// Roots are expanded only when DataManager holds a region map that exists but is
				// empty. The vender's region names are fetched either way.
				if(DataManager.getInstance().getRegionsByParent()!=null && DataManager.getInstance().getRegionsByParent().isEmpty()){
					regionNamesRequest = new GetParentsRegionRequest(MainUserInfoActivity.this);
					regionNamesRequest.setChildId(currentVender.getVenderRegionId());
					regionNamesRequest.setTag(regionNameUpdateRequest);
					regionNamesRequest.execute();
					// Only the first root is expanded here, so the other roots get no child list
					// from this activity.
					if(regions!=null && regions.size()>0) {
						Region region = regions.get(0);
						GetChildRegionRequest regionRequest = new GetChildRegionRequest(this);
						regionRequest.setTag(regionLoadRequest);
						regionRequest.setParentId(region.getId());
						regionRequest.execute();
					}
				} else {

					regionNamesRequest = new GetParentsRegionRequest(MainUserInfoActivity.this);
					regionNamesRequest.setChildId(currentVender.getVenderRegionId());
					regionNamesRequest.setTag(regionNameUpdateRequest);
					regionNamesRequest.execute();

					// The loading dialog is shown again on this path and is dismissed when the
					// region-path reply arrives.
					showLoadingDialog();
				}
			} else{
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if (request.getTag() == regionLoadRequest){
			if(request.getCode() == 200){
				GetChildRegionRequest childRegionRequest = (GetChildRegionRequest) request;
				// regionChildren is keyed by the parent id this request was built with, and the
				// whole map is handed to DataManager after each load.
				cityRegions = childRegionRequest.getRegions();
				regionChildren.put(childRegionRequest.getParentId(), cityRegions);
				DataManager.getInstance().setRegionsByParent(regionChildren);
				if(cityRegions!=null && cityRegions.size()>0) {
					Region secondLevelRegion = cityRegions.get(0);
					GetChildRegionRequest secondLevelRegionRequest = new GetChildRegionRequest(this);
					secondLevelRegionRequest.setTag(childRegionLoadRequest);
					secondLevelRegionRequest.setParentId(secondLevelRegion.getId());
					secondLevelRegionRequest.execute();
					// Only the first city is expanded to districts. childRegionCount still grows
					// by the number of cities in this reply.
					childRegionCount += cityRegions.size();
				}
			} else{
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if(request.getTag() == childRegionLoadRequest){
			if(request.getCode() == 200){
			    districtRequestCount++;
				GetChildRegionRequest childRegionRequest = (GetChildRegionRequest) request;
				districtRegions = childRegionRequest.getRegions();
				districtChildren.put(childRegionRequest.getParentId(), districtRegions);
				DataManager.getInstance().setRegionsById(districtChildren);
				// initialize the local data
                districtRequestCount = 0;
                // Links the loaded lists into the tree: each root found in regionChildren gets its
                // cities, and each of those cities found in districtChildren gets its districts.
                // Example: root 1 with cities [10, 11] and districts loaded only for 10 gives 1 →
                // [10, 11], 10 → its districts, and 11 keeps whatever child list it already had.
                for(Region region : regions){
                    if(regionChildren.containsKey(region.getId())){
                        List<Region> districts = regionChildren.get(region.getId());
                        region.setMchildList(districts);
                        for(Region city : districts){
                            if(districtChildren.containsKey(city.getId())){
                                city.setMchildList(districtChildren.get(city.getId()));
                            }
                        }
                    }
                }
                // Ends the loading dialog of the initial region chain.
                this.dismissLoadingDialog();
			} else{
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if(request.getTag() == venderInfoUpdateRequest){
			this.dismissLoadingDialog();
			if(request.getCode() == 200){
				// Only the region id is copied into DataManager's vender, and the screen is
				// redrawn from that object, not from currentVender. The region path is then
				// fetched again so regionNameTv shows the server's names for the new id.
				KaHeadUpdateRequest venderInfoRequest = (KaHeadUpdateRequest) request;
				currentVender = venderInfoRequest.getVender();
				DataManager.getInstance().getVender().setVenderRegionId(currentVender.getVenderRegionId());
				showVender(DataManager.getInstance().getVender());

				regionNamesRequest = new GetParentsRegionRequest(MainUserInfoActivity.this);
				regionNamesRequest.setChildId(currentVender.getVenderRegionId());
				regionNamesRequest.setTag(regionNameUpdateRequest);
				regionNamesRequest.execute();
				ToastUtil.showToast(this, "修改信息成功");
			} else{
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if(request.getTag() == detailAddressUpdateRequest){
			this.dismissLoadingDialog();
			if(request.getCode() == 200){
				// The reply replaces both currentVender and DataManager's vender, which showVender
				// and onResume read back.
				VenderDetailRequest venderInfoRequest = (VenderDetailRequest) request;
				currentVender = venderInfoRequest.getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				if(currentVender.getVenderDetail()!=null)
					detailAddressTv.setText(currentVender.getVenderDetail().getDetailAddress());
			} else{
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if(request.getTag() == companyNameUpdateRequest){
			this.dismissLoadingDialog();
			if(request.getCode() == 200){
				VenderDetailRequest venderInfoRequest = (VenderDetailRequest) request;
				currentVender = venderInfoRequest.getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				companyNameTv.setText(currentVender.getVenderName());
			} else{
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if(request.getTag() == businessLicenseUpdateRequest){
			this.dismissLoadingDialog();
			if(request.getCode() == 200){
				VenderDetailRequest venderInfoRequest = (VenderDetailRequest) request;
				currentVender = venderInfoRequest.getVender();
				DataManager.getInstance().setVender(currentVender);
				showVender(DataManager.getInstance().getVender());
				if(currentVender.getVenderQualification()!=null)
					businessLicenseNameTv.setText(currentVender.getVenderQualification().getCertificationNo());
			} else{
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if(request.getTag() == regionNameUpdateRequest){
			this.dismissLoadingDialog();
			if(request.getCode() == 200){
				GetParentsRegionRequest regionRequest = (GetParentsRegionRequest) request;
				List<Region> cityRegionNames = regionRequest.getParents();
				// Parents are sorted with RegionComparator before joining, and each name gets a
				// trailing space, so parents A and B give "A B ". A null list leaves the label
				// empty.
				String regionName = "";
				if(cityRegionNames!=null){
					Collections.sort(cityRegionNames, new RegionComparator());
					for(Region cityRegion : cityRegionNames){
						regionName += cityRegion.getName()+" ";
					}

				}
				regionNameTv.setText(regionName);
			} else{
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if(request.getTag() == contactNameUpdateRequest){
			this.dismissLoadingDialog();
			if(request.getCode() == 200){
				// This branch and the next two don't call showVender; only the one label for the
				// edited field is set.
				VenderDetailRequest venderInfoRequest = (VenderDetailRequest) request;
				currentVender = venderInfoRequest.getVender();
				DataManager.getInstance().setVender(currentVender);
				if(currentVender.getVenderDetail()!=null)
					contactNameTv.setText(currentVender.getContact());
			} else{
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if(request.getTag() == contactEmailUpdateRequest){
			this.dismissLoadingDialog();
			if(request.getCode() == 200){
				VenderDetailRequest venderInfoRequest = (VenderDetailRequest) request;
				currentVender = venderInfoRequest.getVender();
				DataManager.getInstance().setVender(currentVender);
				if(currentVender.getVenderDetail()!=null)
					contactEmailTv.setText(currentVender.getVenderDetail().getMail());
			}  else{
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		} else if(request.getTag().equals(farenUpdateRequest)){
			this.dismissLoadingDialog();
			if(request.getCode() == 200){
				VenderDetailRequest venderInfoRequest = (VenderDetailRequest) request;
				currentVender = venderInfoRequest.getVender();
				DataManager.getInstance().setVender(currentVender);
				if(currentVender.getVenderQualification()!=null) {
					farenTv.setText(currentVender.getVenderQualification().getLegalPerson());
				}
			}  else{
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		}
	}

	/**
	 * Copies a vender's fields into the labels; a null vender changes nothing. Fields inside
	 * venderDetail and venderQualification are set only when those parts exist, so a missing part
	 * leaves the old text in place. Business mode maps ServiceType SALE and REPAIR to their two
	 * labels, and any other value leaves the label as it was.
	 */
	public void showVender(Vender vender){
		if(vender != null){
			venderNameTv.setText(vender.getVenderAccount());
			contactNameTv.setText(vender.getContact());
			contactPhoneTv.setText(vender.getVenderMobile());
			if(vender.getVenderDetail()!=null) {
				contactEmailTv.setText(vender.getVenderDetail().getMail());
				detailAddressTv.setText(vender.getVenderDetail().getDetailAddress());
				if(vender.getVenderDetail().getBusinessMode()!=null){
					if(vender.getVenderDetail().getBusinessMode().equals(ServiceType.SALE.getValue())){
						businessModeTv.setText("零售");
					} else if(vender.getVenderDetail().getBusinessMode().equals(ServiceType.REPAIR.getValue())){
						businessModeTv.setText("维修");
					}
				}
			}
			companyNameTv.setText(vender.getVenderName());
			if(vender.getVenderQualification()!=null) {
				businessLicenseNameTv.setText(vender.getVenderQualification().getCertificationNo());
				legalMobileTv.setText(vender.getVenderQualification().getLegalPersonMobile());
			}
			// Unlike the certificate number and legal mobile above, the legal person label is
			// overwritten only when the value is non-null.
			if(vender.getVenderQualification()!=null && vender.getVenderQualification().getLegalPerson()!=null) {
					farenTv.setText(vender.getVenderQualification().getLegalPerson());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == farenRequest && resultCode == 200){
			if(intent!=null){
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderUpdateRequest.setTag(farenUpdateRequest);
				venderUpdateRequest.setVenderId(currentVender.getVenderId());
				venderUpdateRequest.execute();
				showLoadingDialog();
			}
		} else if (requestCode == businessLicenseRequest && resultCode == 200){
			if(intent!=null){
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderUpdateRequest.setTag(businessLicenseUpdateRequest);
				venderUpdateRequest.setVenderId(currentVender.getVenderId());
				venderUpdateRequest.execute();
				showLoadingDialog();
			}
		} else if (requestCode == companyNameRequest && resultCode == 200){
			if(intent!=null){
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderUpdateRequest.setTag(companyNameUpdateRequest);
				venderUpdateRequest.setVenderId(currentVender.getVenderId());
				venderUpdateRequest.execute();
				showLoadingDialog();
			}
		} else if (requestCode == detailAddressRequest && resultCode == 200){
			if(intent!=null){
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderUpdateRequest.setTag(detailAddressUpdateRequest);
				venderUpdateRequest.setVenderId(currentVender.getVenderId());
				venderUpdateRequest.execute();
				showLoadingDialog();
			}
		} else if (requestCode == contactNameRequest && resultCode == 200){
			if(intent!=null){
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderUpdateRequest.setTag(contactNameUpdateRequest);
				venderUpdateRequest.setVenderId(currentVender.getVenderId());
				venderUpdateRequest.execute();
				showLoadingDialog();
			}
		}  else if (requestCode == contactPhoneRequest && resultCode == 200){
			// No request is sent for the phone; the label takes the mobile from the returned
			// vender directly.
			if(intent!=null){
				currentVender = (Vender)intent.getSerializableExtra("vender");
				contactPhoneTv.setText(currentVender.getVenderMobile());
			}
		} else if (requestCode == contactEmailRequest && resultCode == 200){
			if (intent != null) {
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderUpdateRequest.setTag(contactEmailUpdateRequest);
				venderUpdateRequest.setVenderId(currentVender.getVenderId());
				venderUpdateRequest.execute();
				showLoadingDialog();
			}
		} else if (requestCode == legalMobileRequest && resultCode == 200){
			// This branch executes under the contactEmailUpdateRequest tag, so onResult handles
			// its reply in the email branch and sets the email label.
			if (intent != null) {
				currentVender = (Vender)intent.getSerializableExtra("vender");
				venderUpdateRequest.setTag(contactEmailUpdateRequest);
				venderUpdateRequest.setVenderId(currentVender.getVenderId());
				venderUpdateRequest.execute();
				showLoadingDialog();
			}
		} else if(requestCode == photoRequest){
			// Only a non-empty "file_name" extra is taken. The path is kept for the next
			// PhotoActivity launch and loaded into the current photo view.
			String filePath = intent != null ? intent.getStringExtra("file_name") : null;
			if(!TextUtils.isEmpty(filePath)){
				photoFilePath = filePath;
				
				ToastUtil.loadImage(photoFilePath, currentPhotoImg);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// The fallback to DataManager is needed because every edit branch below reads
		// currentVender.getVenderId().
		if(currentVender==null)
			currentVender = DataManager.getInstance().getVender();
		if(v.getId() == R.id.region_name_tv || v.getId() == R.id.region_layout){
			// The picker is built once and then reused, so its province list and selected ids come
			// from the first tap. A tap before the root regions arrive gives the dialog the list
			// as it stood at that moment.
			if (regionPickerDialog == null) {
				regionPickerDialog = new RegionWheelDialog(MainUserInfoActivity.this,
						R.style.WheelDialog);
				regionPickerDialog.setTitle(getString(R.string.district_type));
				regionPickerDialog.setProvinceList(regions);
				regionPickerDialog.setListener(regionSelectListener);
				regionPickerDialog.setSelectedProvinceId(provinceId);
				regionPickerDialog.setSelectedCityId(cityId);
				regionPickerDialog.setSelectedDistrictId(districtId);
			}

			DialogUtils.show(regionPickerDialog);
			regionPickerDialog.show();
		} else if(v.getId() == R.id.company_name_layout){
			
		} else if(v.getId() == R.id.business_license_layout){
			businessLicenseName=businessLicenseNameTv.getText().toString();
			Intent businessLicenseIntent  = new Intent(this,ModifyKAHeadSingleInfoActivity.class);
			businessLicenseIntent.putExtra("modify_type", FieldType.营业执照.getValue());
			businessLicenseIntent.putExtra("business_license_name", businessLicenseName);
			businessLicenseIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(businessLicenseIntent,businessLicenseRequest);
		} else if(v.getId() == R.id.faren_layout){
			legalPerson=farenTv.getText().toString();
			Intent farenIntent  = new Intent(this,ModifyKAHeadSingleInfoActivity.class);
			farenIntent.putExtra("modify_type", FieldType.法人.getValue());
			farenIntent.putExtra("faren", legalPerson);
			farenIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(farenIntent,farenRequest);
		} else if(v.getId() == R.id.detail_address_layout){
			detailAddress=detailAddressTv.getText().toString();
			Intent detailAddressIntent  = new Intent(this,ModifyKAHeadSingleInfoActivity.class);
			detailAddressIntent.putExtra("modify_type", FieldType.详细地址.getValue());
			detailAddressIntent.putExtra("detail_address", detailAddress);
			detailAddressIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(detailAddressIntent,detailAddressRequest);
		} else if(v.getId() == R.id.contact_name_layout){
			Intent contactNameIntent  = new Intent(this,ModifyKAHeadSingleInfoActivity.class);
			contactNameIntent.putExtra("modify_type", FieldType.联系人.getValue());
			contactNameIntent.putExtra("contact_name", contactNameTv.getText().toString());
			contactNameIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(contactNameIntent, contactNameRequest);
		} else if(v.getId() == R.id.contact_phone_layout){
			// The phone edit goes to ModifyPhoneActivity and also passes a "from" extra naming
			// this activity.
			Intent contactPhoneIntent = new Intent(this,ModifyPhoneActivity.class);
			contactPhoneIntent.putExtra("from", "MainUserInfoActivity");
			contactPhoneIntent.putExtra("modify_type", FieldType.手机.getValue());
			contactPhoneIntent.putExtra("phone", contactPhoneTv.getText().toString());
			contactPhoneIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(contactPhoneIntent, contactPhoneRequest);
			
		} else if(v.getId() == R.id.contact_email_layout){
			Intent contactEmailIntent  = new Intent(this,ModifyKAHeadSingleInfoActivity.class);
			contactEmailIntent.putExtra("modify_type", FieldType.邮箱.getValue());
			contactEmailIntent.putExtra("email", contactEmailTv.getText().toString());
			contactEmailIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(contactEmailIntent, contactEmailRequest);
		} else if(v.getId() == R.id.legal_mobile_layout){
			Intent legalMobileIntent  = new Intent(this,ModifyKAHeadSingleInfoActivity.class);
			legalMobileIntent.putExtra("modify_type", FieldType.法人联系方式.getValue());
			legalMobileIntent.putExtra("legal_mobile", legalMobileTv.getText().toString());
			legalMobileIntent.putExtra("vender_id", currentVender.getVenderId());
			startActivityForResult(legalMobileIntent, legalMobileRequest);
		} else if(v.getId() == R.id.home_button_id){
			// The home button opens the popup menu from the base class.
			showPopupMenu(v);
		} else if(v.getId() == R.id.modify_photo_ll_id){
			onModifyPhotoBtnClicked(v);
		}
	}
	
	/**
	 * Starts PhotoActivity under photoRequest, passing the last chosen image path when one exists.
	 */
	public void onModifyPhotoBtnClicked(View v){
		
		Intent intent = new Intent(this, PhotoActivity.class);
		if(!TextUtils.isEmpty(photoFilePath)){
			intent.putExtra("image_file_path", photoFilePath);
		}
		startActivityForResult(intent, photoRequest);
	}

    /**
     * Turns the picker's three indices into region ids and a label, then sends the deepest picked
     * id as the vender's region. selectedRegionId ends as the deepest level whose getCity() is
     * true. Example: province 1, city 10 marked as a city, and district 100 give the label "P C
     * D", region id 100 and city id 10, and districtId is then set to null. The indices index the
     * lists directly, so each must lie within the list the dialog shows.
     */
    private RegionWheelDialog.RegionSelectListener regionSelectListener = new RegionWheelDialog.RegionSelectListener() {
        @Override
        public void onRegionSelected(int proindex, int cityindex, int discountyindex) {
            if(regions!=null && regions.size()>0){
                Region region = regions.get(proindex);
                if(region.getCity()!=null && region.getCity()){
                    selectedRegionId =region.getId();
                }
                provinceId = region.getId();
                String regionName = region.getName() + " ";
                cityRegions = region.getMchildList();
                if(cityRegions!=null && cityRegions.size()>0) {
                    Region city = cityRegions.get(cityindex);
                    if(city.getCity()!=null && city.getCity()){
                        selectedRegionId =city.getId();
                    }
                    cityId = city.getId();
                    regionName = regionName + city.getName() + " ";
                    districtRegions = city.getMchildList();
                    if(districtRegions!=null && districtRegions.size()>0) {
                        Region discounty = districtRegions.get(discountyindex);
                        if(discounty.getCity()!=null && discounty.getCity()){
                            selectedRegionId =discounty.getId();
                        }
                        districtId = discounty.getId();
                        regionName = regionName +discounty.getName();
                    }
                }
                regionNameTv.setText(regionName);
                // Setting the sent id to null stops it from passing this check in a later pick
                // where that level's list is left over rather than refreshed. districtRegions is
                // only reassigned when the picked province has cities.
                if(districtRegions!=null && districtRegions.size()>0 && districtId!=null){
                    venderFetchRequest.setRegionId(districtId);
					venderFetchRequest.setCityId(selectedRegionId);
                    venderFetchRequest.execute();
                    districtId = null;
                    showLoadingDialog();
                } else if(cityRegions!=null && cityRegions.size()>0 && cityId!=null){
                    venderFetchRequest.setRegionId(cityId);
					venderFetchRequest.setCityId(selectedRegionId);
                    venderFetchRequest.execute();
                    cityId = null;
                    showLoadingDialog();
                } else if(regions!=null && regions.size()>0 && provinceId!=null) {
                    venderFetchRequest.setRegionId(provinceId);
					venderFetchRequest.setCityId(selectedRegionId);
                    venderFetchRequest.execute();
                    provinceId = null;
                    showLoadingDialog();
                }
            }
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        showVender(DataManager.getInstance().getVender());
    }
	
	
}
