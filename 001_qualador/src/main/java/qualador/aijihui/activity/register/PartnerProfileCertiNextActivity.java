/*
 * Collects a company partner's registration details, checks them on the "next" tap and hands them
 * to RegisterFinanceInfoActivity as intent extras. On start it requests the root regions and then,
 * only while the DataManager region cache is empty, the children of the first province and of that
 * province's first child, so RegionWheelDialog can offer three levels. Network replies all arrive
 * in onResult and are told apart by the Integer tag set on each request. The photo flow shares
 * filePath between the camera, gallery and PhotoActivity results, and the saved instance state
 * keeps it alive across recreation.
 */
package qualador.aijihui.activity.register;

import qualador.aijihui.R;
import qualador.aijihui.activity.common.PhotoActivity;
import qualador.aijihui.activity.common.PhotoPopupWindow;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.CertificateType;
import qualador.aijihui.constant.AccountType;
import qualador.aijihui.constant.ServiceType;
import qualador.aijihui.dialog.NoVenderGroupTipDialog.NoVenderGroupTipDialogBuilder;
import qualador.aijihui.dialog.RegionWheelDialog;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.request.kahead.KaHeadCreateRequest;
import qualador.aijihui.request2.GetChildRegionRequest;
import qualador.aijihui.request2.GetRootsRequest;
import qualador.aijihui.vender.VenderCheckAccountRequest;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.update.UploadRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.f.a.a_2;
import com.f.a.k;
import com.f.a.a.c_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class PartnerProfileCertiNextActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,ConfigCallback
{
	/**
	 * Tags handed to setTag on each request so onResult can tell the replies apart; they only need
	 * to differ from one another.
	 */
	static final Integer REQUEST_CHECK_ACCOUNT = 1;
	static final Integer REQUEST_KA_HEAD_CREATE = 2;
	static final Integer REQUEST_ROOT_REGIONS = 3;
	static final Integer REQUEST_CHILD_REGIONS = 4;
	static final Integer REQUEST_GRANDCHILD_REGIONS = 5;
	static final Integer REQUEST_UPLOAD_IMAGE = 6;
	static final Integer REQUEST_VENDER_DETAIL = 7;
	
	@ViewInject(id = R.id.modify_photo_ll_id)//修改照片
	LinearLayout mModifyPhotoLL;
	@ViewInject(id = R.id.take_photo_ll_id)//拍照上传照片
	LinearLayout  mTakePhotoLL	;
	@ViewInject(id = R.id.account_name_et)//账号
	EditText accountNameEt = null;
	@ViewInject(id = R.id.psd_name_et)
	EditText accountPsdEt = null;
	@ViewInject(id = R.id.confirm_psd_name_et)
	EditText confirmAccountPsdEt = null;
	@ViewInject(id = R.id.contact_name_et)
	EditText contactNameEt = null;
	@ViewInject(id = R.id.zhiwu_name_et)
	EditText zhiwuNameEt = null;
	@ViewInject(id = R.id.email_name_et)
	EditText emailEt = null;
	@ViewInject(id = R.id.company_name_et)//公司名称
	EditText comapnyNameEt = null;
	@ViewInject(id = R.id.yyzz_name_et)//营业执照
	EditText yyzzEt = null;
	@ViewInject(id = R.id.region_name_et)//所在区域
	TextView regionNameEt = null;
	@ViewInject(id = R.id.detail_address_name_et)//详细地址
	EditText detailAddressNameEt = null;
	@BindView(R.id.legal_phone_et)//法人联系电话
	EditText legalPhoneEt;
	@BindView(R.id.legal_phone_layout)
	LinearLayout legalPhoneLayout;
	@BindView(R.id.repair_radio)//是否维修
	RadioButton  repairRadio;
	@BindView(R.id.sale_radio)//是否回收
	RadioButton  saleRadio;
	@ViewInject(id = R.id.legal_name_et)//法人姓名
	EditText legalNameEt = null;
	@ViewInject(id = R.id.shop_count_et)//门店数量
	EditText shopCountEt = null;
	@ViewInject(id = R.id.proxy_code_et)//邀请码
	EditText proxyCodeEt = null;
	@ViewInject(id = R.id.next_btn_id)
	Button nextBtn = null;
	@ViewInject(id = R.id.add_photo_img)//添加照片
	ImageView addPhotoImg = null;
	@ViewInject(id = R.id.home_button_id)
	ImageButton navigatorButton = null;
	@ViewInject(id = R.id.current_photo_img)
	ImageView mCurrentPhotoImg = null;
	@ViewInject(id = R.id.home_button_id)
	ImageButton homeButton = null;

	PhotoPopupWindow photoPopupWindow = null;
	String accountName = null;
	String accountPassword = null;
	String confirmPassword = null;
	String contactName = null;// 联系人姓名
	String position = null;// 职务
	String email = null;
	String companyName = null;
	String businessLicense = null;// 营业执照号码
	String regionName = null;// 所在区域,三级联动
	String detailAddress = null;
	String shopCount = null;// 门店数量
	String proxyCode = null;
	String legalPhone = null;
	String legalName = null;
	/**
	 * Set from the account-check reply when the account field loses focus; the next-button checks
	 * do not read it.
	 */
	boolean accountExists = false;
	/**
	 * Read from the launching intent, with 0 when the extra is missing.
	 */
	Integer qualificationType = null;
	List<String> qualificationTypeList = new ArrayList<String>();
	/**
	 * Numbers parsed from qualificationTypeList in onCreate, one per entry and in the same order.
	 */
	List<Integer> qualificationTypes = new ArrayList<Integer>();
	/**
	 * Region tree filled by the load in onResult: provinces, their children keyed by parent id,
	 * and grandchildren keyed by parent id.
	 */
	List<Region> provinceList = new ArrayList<Region>();
	List<Region> childRegions = new ArrayList<Region>();
	Map<Integer, List<Region>> childRegionsByParent = new HashMap<Integer, List<Region>>();
	List<Region> grandChildRegions = new ArrayList<Region>();
	Map<Integer, List<Region>> grandChildRegionsByParent = new HashMap<Integer, List<Region>>();
	Integer provinceCount = 0;
	Integer childRegionCount = 0;
	Integer pendingRequestCount = 0;
	String mobile = null;
	Vender vender = null;
	/**
	 * Id of the deepest selected region whose getCity() is true, or 0 when none is; sent on as
	 * venderCityId.
	 */
	Integer venderCityId = 0;
	
	
	
	/**
	 * Ids picked in the region dialog; a null city or district means that level was not chosen,
	 * and navigateToFinanceInfo falls back to the next level up.
	 */
	Integer selectedProvinceId;
	Integer selectedCityId;
	Integer selectedDistrictId;
	/**
	 * Path of the current photo; the camera writes to it, and the gallery pick and PhotoActivity
	 * results replace it.
	 */
	File photoFile;
	String filePath;
	DisplayImageOptions displayImageOptions;
	private a_2 dialogBuilder;
	
	/**
	 * Built on the first tap of the region field and reused afterwards, so the province list and
	 * selected ids passed at creation are the ones it keeps.
	 */
	RegionWheelDialog regionDialog = null;
	ImageLoader imageLoader = ImageLoader.getInstance();
	UploadRequest uploadRequest = new UploadRequest(this);
	VenderCheckAccountRequest venderCheckAccountRequest = null;
	KaHeadCreateRequest kaHeadCreateRequest = null;
	GetRootsRequest rootsRequest = null;
	VenderDetailRequest venderDetailRequest = null;

	/**
	 * Wires the views, restores a photo from the saved state, parses the intent extras, prepares
	 * the tagged requests and starts the root-region load behind a loading dialog that onResult
	 * closes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		logger.debug("onCreate");
		setContentView(R.layout.activity_partner_profile_certi_next);

		setTitle("合作商资料认证");
		homeButton.setVisibility(View.INVISIBLE);
		//使用ButterKnife进行Android IOC捕获控件对象
		ButterKnife.bind(this);
		// Placed after ButterKnife.bind, which is what fills the @BindView fields (the legal phone
		// field, its layout and the two radio buttons); those fields must not be used before that
		// call.
		mModifyPhotoLL.setVisibility(View.GONE);
		mModifyPhotoLL.setOnClickListener(this);
		// Only a recreated activity has a saved photo path, and the preview is redrawn from that
		// file.
		if (savedInstanceState != null)
		{
			filePath = savedInstanceState.getString("file_name");
			if (!TextUtils.isEmpty(filePath))
			{
				//拍照得到的照片(file)
				File file = new File(filePath);
				//获取图片被旋转的角度
				int rotateAngle = ToastUtil.getRotateAngle(file.getAbsolutePath());
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				//缩小为原图的一半
				o2.inSampleSize = 2;
				// An inSampleSize of 2 halves each side, so a 4000x3000 photo decodes at 2000x1500
				// with a quarter of the pixels, before it is turned by the angle ToastUtil
				// reports.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
				//旋转图片
				bitmap = ToastUtil.rotateBitmap(rotateAngle, bitmap);
				mCurrentPhotoImg.setImageBitmap(bitmap);
				mTakePhotoLL.setVisibility(View.GONE);
				mModifyPhotoLL.setVisibility(View.VISIBLE);
			}
		}
		regionNameEt.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		accountNameEt.setOnFocusChangeListener(this);
		confirmAccountPsdEt.setOnFocusChangeListener(this);
		// Looked up again by the same id as homeButton, so hiding it here overrides the INVISIBLE
		// set above with GONE.
		navigatorButton = (ImageButton) findViewById(R.id.home_button_id);
		navigatorButton.setVisibility(View.GONE);
		addPhotoImg.setOnClickListener(this);
		// The image loader is set up here with default settings before ToastUtil.displayImage is
		// used in the photo callbacks.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		//读取传入的参数
		Intent intent = getIntent();
		if (intent != null)
		{
			qualificationType = intent.getIntExtra("qualification_type", 0);
			qualificationTypeList = intent.getStringArrayListExtra("qualification_type_list");
			mobile = intent.getStringExtra("mobile");
		}
		// A missing extra makes qualificationTypeList null, and this check then skips parsing.
		if (qualificationTypeList != null && qualificationTypeList.size() > 0)
		{
			qualificationTypes.clear();
			for (String typeStr : qualificationTypeList)
			{
				// Keeps the text after the first underscore, so an entry "x_3" adds 3; an entry
				// without an underscore, or with a non-number there, throws.
				String[] arr = typeStr.split("_");
				String type = arr[1];
				qualificationTypes.add(Integer.valueOf(type));
			}
		}
		//注册校验请求
		venderCheckAccountRequest = new VenderCheckAccountRequest(this);
		venderCheckAccountRequest.setTag(REQUEST_CHECK_ACCOUNT);
		
		//KA商户注册请求
		kaHeadCreateRequest = new KaHeadCreateRequest(this);

		kaHeadCreateRequest.setTag(REQUEST_KA_HEAD_CREATE);
		
		//上传图片请求
		uploadRequest.setTag(REQUEST_UPLOAD_IMAGE);
		//获取根节点区域请求
		rootsRequest = new GetRootsRequest(this);
		rootsRequest.setTag(REQUEST_ROOT_REGIONS);
		// The loading dialog shown next stays up until one of the region branches in onResult
		// dismisses it.
		rootsRequest.execute();
		showLoadingDialog();

	}
	
	
	/**
	 * 请求结果回调
	 */
	@Override
	public void onResult(BaseRequest mRequest)
	{
		//校验账号请求
		if (mRequest.getTag() == REQUEST_CHECK_ACCOUNT)
		{
			// The account check needs no follow-up request, so the dialog closes whatever the
			// reply code.
			dismissLoadingDialog();
			if (mRequest.getCode() == 200)
			{
				VenderCheckAccountRequest venderCheckAccountRequest = (VenderCheckAccountRequest) mRequest;
				accountExists = venderCheckAccountRequest.isSuccess();
			}
			else
			{
				ToastUtil.showErrorToast(this, mRequest.getCode(), mRequest.getErrorMessage());
			}
		}
		//获取门店详情请求
		else if (mRequest.getTag() == REQUEST_VENDER_DETAIL)
		{
			dismissLoadingDialog();
			if (mRequest.getCode() == 200)
			{
				VenderDetailRequest venderDetailRequest = (VenderDetailRequest) mRequest;
				// The vender from the detail reply is stored in DataManager and passed to the
				// completion screen.
				vender = venderDetailRequest.getVender();
				//保存获取到的默认门店
				DataManager.getInstance().setVender(vender);
				Intent i = new Intent(this, RegisterPartenerCompleteActivity.class);
				i.putExtra("vender", vender);
				startActivity(i);
			}
			//提示错误信息
			else
			{
				ToastUtil.showErrorToast(this, mRequest.getCode(), mRequest.getErrorMessage());
			}
		}
		else if (mRequest.getTag() == REQUEST_KA_HEAD_CREATE)
		{
			//成功结果回掉
			if (mRequest.getCode() == 200)
			{
				// A successful create leads straight into a detail request without closing the
				// loading dialog, so it stays up until the REQUEST_VENDER_DETAIL branch answers.
				KaHeadCreateRequest kaHeadCreateRequest = (KaHeadCreateRequest) mRequest;
				//获得vender
				vender = kaHeadCreateRequest.getVender();
                //保存vender的token
				AppConstants.setVenderToken(vender.getVenderToken());
				//获取默认门店
				venderDetailRequest = new VenderDetailRequest(PartnerProfileCertiNextActivity.this);
				venderDetailRequest.setVenderId(vender.getVenderId());
				venderDetailRequest.setTag(REQUEST_VENDER_DETAIL);
				venderDetailRequest.execute();
			}
			else
			{
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, mRequest.getCode(), mRequest.getErrorMessage());
			}
		}
		//获得根节点地区
		else if (mRequest.getTag() == REQUEST_ROOT_REGIONS)
		{
			// provinceList is replaced by the reply, and that is the list the region dialog
			// receives when it is first opened.
			if (mRequest.getCode() == 200)
			{
				GetRootsRequest rootsRequest = (GetRootsRequest) mRequest;
				provinceList = rootsRequest.getRegions();
				provinceCount = provinceList.size();
				//地区缓存为空时才继续查询子地区
				if (DataManager.getInstance().getRegionsByParent() != null && DataManager.getInstance().getRegionsByParent().isEmpty())
				{
					// Only the first province's children are requested here; the child branch then
					// requests only the first child's children.
					if (provinceList != null && provinceList.size() > 0)
					{
						Region province = provinceList.get(0);
						//通过省市区地区，查询子类地区
						GetChildRegionRequest childRegionRequest = new GetChildRegionRequest(PartnerProfileCertiNextActivity.this);
						childRegionRequest.setTag(REQUEST_CHILD_REGIONS);
						childRegionRequest.setParentId(province.getId());
						childRegionRequest.execute();
					}
				}
				else
				{
					// With a filled region cache no more requests follow, so the dialog closes
					// here.
					dismissLoadingDialog();
				}
			}
			else
			{
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, mRequest.getCode(), mRequest.getCacheKey());
			}
		}
		//获得根省下面子地区
		else if (mRequest.getTag() == REQUEST_CHILD_REGIONS)
		{
			if (mRequest.getCode() == 200)
			{
				GetChildRegionRequest childRegionRequest = (GetChildRegionRequest) mRequest;
				//获得子地区
				childRegions = childRegionRequest.getRegions();
				// The children are stored by parent id, and that map goes into the DataManager
				// cache, so the next start skips this load.
				childRegionsByParent.put(childRegionRequest.getParentId(), childRegions);
				//保存获取到的省和对应的城市id
				DataManager.getInstance().setRegionsByParent(childRegionsByParent);
				if (childRegions != null && childRegions.size() > 0)
				{
					Region region = childRegions.get(0);
					//通过子地区，查询子类地区
					GetChildRegionRequest grandChildRegionRequest = new GetChildRegionRequest(PartnerProfileCertiNextActivity.this);
					grandChildRegionRequest.setTag(REQUEST_GRANDCHILD_REGIONS);
					grandChildRegionRequest.setParentId(region.getId());
					grandChildRegionRequest.execute();
					// Counts every child region received so far across replies.
					childRegionCount = childRegionCount + childRegions.size();
				}
			}
			else
			{
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, mRequest.getCode(), mRequest.getCacheKey());
			}
		}
		//得到根节点的下面节点
		else if (mRequest.getTag() == REQUEST_GRANDCHILD_REGIONS)
		{
			if (mRequest.getCode() == 200)
			{
				// The count goes up by one and is set back to 0 a few steps later, so after this
				// branch it is always 0.
				pendingRequestCount = pendingRequestCount + 1;
				GetChildRegionRequest grandChildRegionRequest = (GetChildRegionRequest) mRequest;
				grandChildRegions = grandChildRegionRequest.getRegions();
				grandChildRegionsByParent.put(grandChildRegionRequest.getParentId(), grandChildRegions);
				//保存获取到省a下面的城市b，城市b下面的市区c
				DataManager.getInstance().setRegionsById(grandChildRegionsByParent);
				pendingRequestCount = 0;
				// Links the fetched lists onto the Region objects so the wheel dialog can walk
				// province, city and district; a province or city with nothing fetched gets a null
				// child list.
				for (Region region : provinceList)
				{
					List<Region> childRegionList = childRegionsByParent.get(region.getId());
					region.setMchildList(childRegionList);
					if (childRegionList != null)
					{
						for (Region childRegion : childRegionList)
						{
							childRegion.setMchildList(grandChildRegionsByParent.get(childRegion.getId()));
						}
					}
				}
				dismissLoadingDialog();
			}
			else
			{
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, mRequest.getCode(), mRequest.getCacheKey());
			}
		}
		//上传图片结果
		else if (mRequest.getTag().equals(REQUEST_UPLOAD_IMAGE))
		{
			// The upload reply is only logged and changes no state.
			logger.debug("Upload image: " + mRequest.getCode());
		}
	}

	@Override
	public void onClick(View view)
	{
		// The dialog shows the region tree loaded so far; onRegionSelected writes the chosen names
		// and ids back.
		if (view.getId() == R.id.region_name_et)
		{
			if (regionDialog == null)
			{
				//创建对话框
				regionDialog = new RegionWheelDialog(PartnerProfileCertiNextActivity.this, R.style.WheelDialog);
				regionDialog.setTitle(getString(R.string.district_type));
				regionDialog.setProvinceList(provinceList);
				regionDialog.setListener(regionSelectListener);
				regionDialog.setSelectedProvinceId(selectedProvinceId);
				regionDialog.setSelectedCityId(selectedCityId);
				regionDialog.setSelectedDistrictId(selectedDistrictId);
			}
			DialogUtils.adjustDialog(regionDialog);
			regionDialog.show();
		}//点击下一步校验输入并进入财务信息页面
		else if (view.getId() == R.id.next_btn_id)
		{
			// Every field is copied first so that navigateToFinanceInfo, which may run later from
			// the invitation-code dialog, sends these values.
			accountName = accountNameEt.getText().toString();
			contactName = contactNameEt.getText().toString();
			position = zhiwuNameEt.getText().toString();
			email = emailEt.getText().toString();
			companyName = comapnyNameEt.getText().toString();
			businessLicense = yyzzEt.getText().toString();
			regionName = regionNameEt.getText().toString();
			detailAddress = detailAddressNameEt.getText().toString();
			proxyCode = proxyCodeEt.getEditableText().toString();
			shopCount = shopCountEt.getEditableText().toString();

			accountPassword = accountPsdEt.getEditableText().toString();
			confirmPassword = confirmAccountPsdEt.getEditableText().toString();
			legalPhone = legalPhoneEt.getText().toString();
			legalName = legalNameEt.getText().toString();
			// The checks run in this order and only the first failing one shows its toast, so an
			// empty account name hides all other errors.
			if (TextUtils.isEmpty(accountName))
			{
				ToastUtil.showToast(this, "请输入账户名");
			}
			else if (TextUtils.isEmpty(accountPassword) || TextUtils.isEmpty(confirmPassword))
			{
				ToastUtil.showToast(this, "请输入密码");
			}
			else if (!accountPassword.equals(confirmPassword))
			{
				ToastUtil.showToast(this, "两次密码输入不一致");
			}
			else if (TextUtils.isEmpty(contactName))
			{
				ToastUtil.showToast(this, "请输入联系人姓名");
			}
			else if (TextUtils.isEmpty(position))
			{
				ToastUtil.showToast(this, "请输入联系人职务");
			}
			else if (TextUtils.isEmpty(email))
			{
				ToastUtil.showToast(this, "请输入联系人邮箱");
			}
			else if (TextUtils.isEmpty(companyName))
			{
				ToastUtil.showToast(this, "请输入公司名称");
			}
			else if (TextUtils.isEmpty(legalName))
			{
				ToastUtil.showToast(this, "请输入公司法人姓名");
			}
			else if (TextUtils.isEmpty(legalPhone))
			{
				ToastUtil.showToast(this, "请输入公司法人联系电话");
			}
			else if (TextUtils.isEmpty(businessLicense))
			{
				ToastUtil.showToast(this, "请输入营业执照号码");
			}
			else if (TextUtils.isEmpty(detailAddress))
			{
				ToastUtil.showToast(this, "请输入详细地址");
			}
			else if (TextUtils.isEmpty(shopCount))
			{
				ToastUtil.showToast(this, "请输入门店数量");
			}
			
			else if (!TextUtils.isEmpty(shopCount) && Integer.valueOf(shopCount) <= 0)
			{
				NoVenderGroupTipDialogBuilder builder = new NoVenderGroupTipDialogBuilder(this);
				builder.setMessage("您还没有门店,无法注册成为示例平台合作商户");
				builder.setPositiveButton("关闭", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			else
			{
				// The region is checked last, after the shop count, and only its text is tested,
				// not the selected ids.
				regionName = regionNameEt.getText().toString();
				if (TextUtils.isEmpty(regionName))
				{
					ToastUtil.showToast(this, "请输入所在区域");
				}
				else
				{
					// An empty invitation code asks the user first; that dialog can still continue
					// without a code.
					if (TextUtils.isEmpty(proxyCode))
					{
						//邀请码
						showAuthCodeTip();
					}
					else
					{
						navigateToFinanceInfo();
					}
				}
			}
		}//照片上传
		else if (view.getId() == R.id.add_photo_img)
		{
			// The popup sits at the bottom of the screen, placed against the next button, and
			// popupClickListener handles its buttons.
			photoPopupWindow = new PhotoPopupWindow(this, popupClickListener, null);
			photoPopupWindow.showAtLocation((View) findViewById(R.id.next_btn_id), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
		else if (view.getId() == R.id.modify_photo_ll_id)
		{
			onModifyPhotoBtnClicked(view);
		}

	}

	/**
	 * 邀请码提示框
	 */
	private void showAuthCodeTip()
	{
		// Shows the invitation-code prompt at nine tenths of the screen width, so a 1080-pixel
		// screen gives 972; the negative button goes on without a code and the positive button
		// returns to the code field.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_auth_code_tip, null);
		dialogBuilder = a_2.a(PartnerProfileCertiNextActivity.this)
		.a(new k(view))
		.a(false)
		.e(displayMetrics.widthPixels * 9 / 10)
		.d(LayoutParams.WRAP_CONTENT)
		.a(R.color.white)
		.b(R.color.mask_fg_color)
		.c(Gravity.CENTER)
		.a(new c_2()
		{
			public void a(a_2 dialog, View v1)
			{
				switch (v1.getId())
				{
				case R.id.negativeButton:
					//取消按钮；关闭邀请码提示框
					dialog.c();
					// The dialog is closed before leaving, so it is not left open behind the
					// finance page.
					navigateToFinanceInfo();
					break;
				case R.id.positiveButton:
					//提交按钮
					dialog.c();
					// Moves the cursor to the code field so the user can type one and tap next
					// again.
					proxyCodeEt.requestFocus();
					break;

				default:
					break;
				}
			}
		}).b();
		dialogBuilder.a();
	}

	/**
	 * 跳转到注册财务页面
	 */
	private void navigateToFinanceInfo()
	{
		Intent i = new Intent(PartnerProfileCertiNextActivity.this, RegisterFinanceInfoActivity.class);
		// The qualification type sent is always the company account value, not the
		// qualificationType read from the intent.
		i.putExtra("qualificationType", AccountType.公司.getValue());
		i.putExtra("accountName", accountName);
		i.putExtra("contactNameStr", contactName);
		i.putExtra("positionStr", position);
		i.putExtra("emailStr", email);
		i.putExtra("businessLicenseStr", businessLicense);
		i.putExtra("detailAddressStr", detailAddress);
		i.putExtra("legalPhone", legalPhone);
		i.putExtra("companyNameStr", companyName);

		// confirmPassword is sent as the password; the next-button checks only get here once it
		// equals accountPassword.
		i.putExtra("password", confirmPassword);
		// Sale is checked before repair, and sale is also used when neither radio is checked.
		if(saleRadio.isChecked())
		{
			i.putExtra("businessType", ServiceType.SALE.getValue());
		}
		else if(repairRadio.isChecked())
		{
			i.putExtra("businessType", ServiceType.REPAIR.getValue());
		}
		else
		{
			i.putExtra("businessType", ServiceType.SALE.getValue());
		}
		i.putExtra("mobile", mobile);
		//证书类型:营业执照
		i.putExtra("certificationType", CertificateType.YIN_YE_ZHI_ZHAO.getCode());
		// Read again from the field rather than the saved shopCount; the next-button checks have
		// already ensured it parses as a positive number.
		i.putExtra("shopCount", Integer.parseInt(shopCountEt.getEditableText().toString()));
		i.putExtra("legalName", legalNameEt.getEditableText().toString());
		i.putExtra("proxyCode", proxyCodeEt.getEditableText().toString());
		//获取对应省市区id，保存
		if (selectedDistrictId == null)
		{
			// Sends the deepest selected id: with province 10 and city 20 but no district the
			// value is 20, and with only a province it is 10.
			if (selectedCityId == null)
			{
				i.putExtra("venderRegionId", selectedProvinceId);
			}
			else
			{
				i.putExtra("venderRegionId", selectedCityId);
			}
		}
		else
		{
			i.putExtra("venderRegionId", selectedDistrictId);
		}
		i.putExtra("venderCityId", venderCityId);
		startActivity(i);
	}

	/**
	 * Request code 2 is the camera, 1 the gallery pick and 3 PhotoActivity; any result other than
	 * RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		logger.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
		displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).build();

		// The camera branch relies on filePath, set in takePhoto and kept across recreation by
		// onSaveInstanceState, since this code reads no path from data for the camera.
		if (resultCode == RESULT_OK)
		{
			//拍照的回掉
			if (requestCode == 2 && !TextUtils.isEmpty(filePath))
			{
				//拍照得到的照片(file)
				ToastUtil.displayImage(filePath,mCurrentPhotoImg);
				mTakePhotoLL.setVisibility(View.GONE);
				mModifyPhotoLL.setVisibility(View.VISIBLE);

			}
			//相册回掉
			if (requestCode == 1)
			{
				// The gallery result gives a content Uri; the file path is read from the DATA
				// column of the first cursor row, and the preview only changes if a path is found.
				String photoPath = null;
				Uri photoUri = data.getData();
				String[] filePathColumn =
				{ MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(photoUri, filePathColumn, null, null, null);
				if (cursor != null)
				{
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					photoPath = cursor.getString(columnIndex);
				}
				if (!TextUtils.isEmpty(photoPath))
				{
					filePath = photoPath;
				    ToastUtil.displayImage(filePath,mCurrentPhotoImg);
					mTakePhotoLL.setVisibility(View.GONE);
					mModifyPhotoLL.setVisibility(View.VISIBLE);
				}
			}
			//重拍照片的回掉
			else if (requestCode == 3)
			{
				// PhotoActivity returns the new path under "file_name"; an empty value keeps the
				// current photo.
				String newFile = data.getStringExtra("file_name");
				if (!TextUtils.isEmpty(newFile))
				{
					filePath = newFile;
					ToastUtil.displayImage(filePath,mCurrentPhotoImg);
				}
			}
		}
	}

	/**
	 * Checks run only when a field loses focus: the account name is sent to the server, and the
	 * two passwords are compared locally.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (view.getId() == R.id.account_name_et)
		{
			//校验账户是否存在
			EditText et = (EditText) view;
			String account = et.getText().toString();
			if (!TextUtils.isEmpty(account))
			{
				// The account check is sent on every blur of a non-empty field, with a loading
				// dialog that the check-account branch in onResult closes.
				if (!hasFocus)
				{
					venderCheckAccountRequest.setAccount(account);
					venderCheckAccountRequest.execute();
					showLoadingDialog();
				}
			}
		}
		else if (view.getId() == R.id.confirm_psd_name_et)
		{
			EditText confirmEt = (EditText) view;
			String password = accountPsdEt.getText().toString();
			String confirmPSD = confirmEt.getText().toString();
			// An empty confirmation is skipped here, so the inner "please confirm" toast cannot be
			// reached; the next-button checks catch empty passwords.
			if (!hasFocus && !TextUtils.isEmpty(confirmPSD))
			{
				if (!TextUtils.isEmpty(password))
				{
					if (!TextUtils.isEmpty(confirmPSD))
					{
						if (!confirmPSD.equals(password))
						{
							ToastUtil.showToast(this, "两次密码输入不一致");
						}
					}
					else
					{
						ToastUtil.showToast(this, "请确认密码");
					}
				}
				else
				{
					ToastUtil.showToast(this, "请输入密码");
				}
			}
		}
	}

	private RegionWheelDialog.RegionSelectListener regionSelectListener = new RegionWheelDialog.RegionSelectListener()
	{
		@Override
		public void onRegionSelected(int provinceIndex, int cityIndex, int districtIndex)
		{
			// Rebuilds the text and ids from the dialog's selection, not from the indexes passed
			// in.
			String regionStr = "";
			if (regionDialog != null)
			{
				Region province = regionDialog.getSelectedProvince();
				if (province != null)
				{
					// Lower levels are cleared first so that picking only a province does not
					// leave ids from an earlier pick.
					selectedCityId = null;
					selectedDistrictId = null;
					venderCityId = 0;
					// Each level whose getCity() is true overwrites venderCityId, so the deepest
					// flagged level wins and 0 stays when no level is flagged.
					if(province.getCity()!=null&&province.getCity())
					{
						venderCityId = province.getId();
					}
					selectedProvinceId = province.getId();

					regionStr += province.getName() + " ";
					Region city = regionDialog.getSelectedCity();
					if(city!=null)
					{
						if(city.getCity()!=null&&city.getCity())
						{
							venderCityId = city.getId();
						}
						selectedCityId = city.getId();

						regionStr += city.getName() + " ";
						Region district = regionDialog.getSelectedDistrict();
						if (district != null)
						{
							if(district.getCity()!=null&&district.getCity())
							{
								venderCityId = district.getId();
							}
							selectedDistrictId = district.getId();
							regionStr += district.getName();
						}
					}
				}
			}
			// With no dialog or no province the field is set to an empty string, which the
			// next-button region check then rejects.
			regionNameEt.setText(regionStr);
		}
	};

	private View.OnClickListener popupClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The popup is closed before the chosen action starts, whichever button was tapped.
			photoPopupWindow.dismiss();
			switch (v.getId())
			{
			case R.id.btn_take_photo:
				takePhoto(v);
				break;
			case R.id.btn_pick_photo:
				pickPhoto(v);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps filePath under "file_name", the key that onCreate and onRestoreInstanceState read, so
	 * a camera photo is not lost if the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putString("file_name", filePath);
		logger.debug("onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		logger.debug("onRestoreInstanceState");
		if (savedInstanceState != null)
		{
			// Draws the preview again; unlike onCreate, this does not switch the take and modify
			// photo layouts.
			filePath = savedInstanceState.getString("file_name");
			ToastUtil.displayImage(filePath,mCurrentPhotoImg);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		logger.debug("onDestroy");
	}

		/**
		 * Lets the user view or retake the current photo; the new path comes back as request 3.
		 */
		public void onModifyPhotoBtnClicked(View v)
		{
			Intent i = new Intent(PartnerProfileCertiNextActivity.this, PhotoActivity.class);
			i.putExtra("image_file_path", filePath);
			startActivityForResult(i,3);
		}

		private void takePhoto(View v)
		{
			// The name combines the user id and the current time in milliseconds, so each capture
			// gets a new file under the register folder.
			filePath = AppConstants.getStorageDirectory() + "/register" + "/" + AppConstants.getUserId() + "_" + System.currentTimeMillis() + ".jpg";
			photoFile = new File(filePath);
			try
			{
				// Parent folders and an empty file are created first; if that fails the error is
				// only logged and the camera is still started.
				if (!photoFile.exists())
				{
					photoFile.getParentFile().mkdirs();
					photoFile.createNewFile();
				}
			}
			catch (IOException e)
			{
				logger.debug("Could not create file.");
			}
			// The camera writes its output to this file Uri, and for this reason the result for
			// request 2 reads filePath instead of data.
			Uri uri = Uri.fromFile(photoFile);
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra("orientation", 0);
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(i, 2);
		}

		private void pickPhoto(View v)
		{
			// Any image type may be picked; the result arrives as request 1.
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			startActivityForResult(i, 1);

		}
		@Override
		public void onResume()
		{
			super.onResume();
			// The page is counted under the class name, and onPause ends it with the same name.
			MobclickAgent.onPageStart("PartnerProfileCertiNextActivity"); // 统计页面
		}

		@Override
		public void onPause()
		{
			super.onPause();
			MobclickAgent.onPageEnd("PartnerProfileCertiNextActivity");
		}
	}
