/*
 * Collects a new store's name, area, monthly sales, type, region and address and submits them as a
 * store-group create request for the current vender. Startup runs a chain of region requests:
 * provinces, then cities of the first province, then districts of that province's first city. The
 * replies arrive in onResult, are told apart by their tag, and are linked into a province, city
 * and district tree. The store-type picker fetches categories on each tap and the region wheel
 * reads the tree; both selection listeners write ids into fields that the save click later reads.
 * A successful create returns result code 200 to the caller and finishes.
 */
package qualador.aijihui.activity.storemanager;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.dialog.RegionWheelDialog;
import qualador.aijihui.dialog.StoreTypeDialog;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.extendmodel.vendergroup.VenderGroupCategory;
import qualador.aijihui.request2.GetChildRegionRequest;
import qualador.aijihui.request2.GetRootsRequest;
import qualador.aijihui.vendergroup.VenderGroupCategoryAllRequest;
import qualador.aijihui.vendergroup.VenderGroupCreateRequest;
import qualador.aijihui.requestmodel.vendergroup.VenderGroupCreateModel;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddStoreActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ConfigCallback {
    /**
     * Tags set on each request so onResult can tell the replies apart; the five values are
     * distinct and are compared with equals.
     */
    static final Integer REQUEST_PROVINCES = 1;
    static final Integer REQUEST_CITIES = 2;
    static final Integer REQUEST_DISTRICTS = 3;
    static final Integer REQUEST_SAVE_STORE = 4;

    static final Integer REQUEST_CATEGORIES = 5;


    @ViewInject(id = R.id.store_name_et)
    EditText storeNameEt = null;
    @ViewInject(id = R.id.sale_amount_name_et)
    EditText saleAmountNameEt = null;
    @ViewInject(id = R.id.store_area_et)
    EditText storeAreaEt = null;
    @ViewInject(id = R.id.region_name_et)
    TextView regionNameEt = null;
    @ViewInject(id = R.id.detail_address_name_et)
    EditText detailAddressNameEt = null;
    @ViewInject(id = R.id.save_btn_id)
    Button saveBtn = null;
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;
    @BindView(R.id.store_type_et)
    TextView storeTypeTv;


    String storeName = null;
    String monthlySales = null;
    String storeArea = null;
    String regionName = null;
    String detailAddress = null;

    Integer provinceId ;
    Integer cityId ;
    Integer districtId  ;

    /**
     * Province list from the root request; the district reply fills each element's child list from
     * citiesByProvince.
     */
    List<Region> provinces = new ArrayList<Region>();
    List<Region> cities = new ArrayList<Region>();
    /**
     * Keyed by province id and filled by city replies; the startup chain only requests cities for
     * the first province.
     */
    Map<Integer, List<Region>> citiesByProvince = new HashMap<Integer, List<Region>>();
    List<Region> districts = new ArrayList<Region>();
    /**
     * Keyed by city id and filled by district replies; the startup chain only loads districts for
     * the first city of the first province.
     */
    Map<Integer, List<Region>> districtsByCity = new HashMap<Integer, List<Region>>();

    List<VenderGroupCategory> categories = new ArrayList<>();
    /**
     * Running totals of loaded regions: provinceCount is set to the province list size, and
     * cityCount grows by the size of each non-empty city list.
     */
    Integer provinceCount = 0;
    Integer cityCount = 0;
    /**
     * 已加载的次数
     */
    Integer districtLoadCount = 0;


    Vender currentVender = null;
    VenderGroup venderGroup = null;


    /**
     * Set by the region listener to the id of the deepest selected level flagged as a city, or 0
     * when none is; it is sent as the create model's city id.
     */
    Integer regionCityId = 0;//城市id
    Boolean isSaving = false;
    RegionWheelDialog regionDialog = null;

    Integer venderId = null;
    Integer venderGroupCategoryId = null;

    String[] storeTypeNames = new String[]{};

    GetRootsRequest regionListRequest = null;
    VenderGroupCreateRequest venderGroupCreateRequest = null;
    VenderGroupCategoryAllRequest categoryListRequest = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store);
        ButterKnife.bind(this);

        setTitle("添加门店");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        regionNameEt.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // venderId is 0 when the extra is absent and stays null only if there is no intent; the
        // save step takes the vender id from DataManager's vender.
        Intent intent = getIntent();
        if (intent != null) {
            venderId = intent.getIntExtra("vender_id", 0);
        }

        // The create and category requests are built once here and reused, so each save or type
        // tap re-executes the same object.
        venderGroupCreateRequest = new VenderGroupCreateRequest(this);
        venderGroupCreateRequest.setTag(REQUEST_SAVE_STORE);

        categoryListRequest = new VenderGroupCategoryAllRequest(this);
        categoryListRequest.setTag(REQUEST_CATEGORIES);

        // Starts the region chain. The loading dialog shown next is dismissed in onResult by an
        // error reply, by the province reply when no child loading is needed, or by the district
        // reply.
        regionListRequest = new GetRootsRequest(this);
        regionListRequest.setTag(REQUEST_PROVINCES);
        regionListRequest.execute();
        showLoadingDialog();
    }


    @OnClick
    public void OnSelectStoreType() {
        categoryListRequest.execute();
        showLoadingDialog();
    }


    @Override
    public void onResult(BaseRequest request) {
        if (request.getTag().equals(REQUEST_PROVINCES)) {//省
            if (request.getCode() == 200) {
                provinces = ((GetRootsRequest) request).getRegions();

                provinceCount = provinces.size();

                // Child regions are fetched only when DataManager already holds a region map that
                // is empty. A null map or a filled one ends loading here, and this activity then
                // links no child lists into the provinces.
                if (DataManager.getInstance().getRegionsByParent() == null || !DataManager.getInstance().getRegionsByParent().isEmpty()) {
                    dismissLoadingDialog();
                } else {
                    // For example, provinces [A, B] trigger one city request with A's id as
                    // parentId and none for B.
                    if (provinces != null && provinces.size() > 0) {
                        Region region = provinces.get(0);
                        GetChildRegionRequest regionRequest = new GetChildRegionRequest(this);
                        regionRequest.setTag(REQUEST_CITIES);
                        regionRequest.setParentId(region.getId());
                        regionRequest.execute();
                    }
                }

            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request.getTag().equals(REQUEST_CITIES)) {//市
            if (request.getCode() == 200) {
                GetChildRegionRequest regionRequest = (GetChildRegionRequest) request;
                cities = regionRequest.getRegions();
                // The reply keeps its parentId, so the list is filed under the province it was
                // asked for; the map object is then handed to DataManager.
                citiesByProvince.put(regionRequest.getParentId(), cities);
                DataManager.getInstance().setRegionsByParent(citiesByProvince);

                // Again only the first city goes on to a district request.
                if (cities != null && cities.size() > 0) {
                    Region region = cities.get(0);
                    GetChildRegionRequest childRegionRequest = new GetChildRegionRequest(this);
                    childRegionRequest.setTag(REQUEST_DISTRICTS);
                    childRegionRequest.setParentId(region.getId());
                    childRegionRequest.execute();
                    cityCount += cities.size();
                }
            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request.getTag().equals(REQUEST_DISTRICTS)) {//区
            if (request.getCode() == 200) {
                districtLoadCount = districtLoadCount + 1;
                GetChildRegionRequest regionRequest = (GetChildRegionRequest) request;
                districts = regionRequest.getRegions();
                // Filed under the city id it was requested for and handed to DataManager through
                // setRegionsById.
                districtsByCity.put(regionRequest.getParentId(), districts);
                DataManager.getInstance().setRegionsById(districtsByCity);

                districtLoadCount = 0;

                /** 链接省市区列表 */
                for (Region r : provinces) {
                    // Provinces and cities with no loaded children get a null child list. Example:
                    // provinces [A, B], cities of A [A1, A2] and districts of A1 [d1] give A with
                    // [A1, A2], A1 with [d1], and null for A2 and B.
                    List<Region> rs = citiesByProvince.get(r.getId());
                    r.setMchildList(rs);

                    if (rs != null) {
                        for (Region cr : rs) {
                            List<Region> crs = districtsByCity.get(cr.getId());
                            cr.setMchildList(crs);
                        }
                    }
                }

                dismissLoadingDialog();

            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request.getTag().equals(REQUEST_SAVE_STORE)) {//门店
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                venderGroup = ((VenderGroupCreateRequest) request).getGroup();

                // Result code 200 goes back to the caller; the Intent names StoreListActivity but
                // serves only as the result data here.
                Intent resultIntent = new Intent(this, StoreListActivity.class);
                setResult(200, resultIntent);
                finish();
            } else {
                ToastUtil.showError(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request.getTag().equals(REQUEST_CATEGORIES)) {//门店类型
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                categories = ((VenderGroupCategoryAllRequest) request).getCategories();

                // A null or empty category list leaves the loading dialog dismissed and shows no
                // picker.
                if (categories != null && categories.size() > 0) {
                    // Names are copied in list order, so the index the dialog reports maps
                    // straight back into categories in storeTypeSelectListener.
                    String[] categoryNames = new String[categories.size()];
                    for (int i = 0; i < categories.size(); i++) {
                        categoryNames[i] = categories.get(i).getName();
                    }
                    StoreTypeDialog dlg = new StoreTypeDialog(this, R.style.WheelDialog);
                    dlg.setTitle(getString(R.string.district_type));
                    dlg.setStoreTypes(categoryNames);
                    dlg.setListener(storeTypeSelectListener);
                    DialogUtils.setupDialog(dlg);
                    dlg.show();
                }

            } else {
                ToastUtil.showError(this, request.getCode(), request.getErrorMessage());
            }
        }


    }

    @Override
    public void onClick(View v) {
        // currentVender is read from DataManager on the first click of a registered view and
        // reused afterwards; the save branch reads its id and name.
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }
        if (v.getId() == R.id.region_name_et) {
            // The region dialog is built on the first tap with the province list and selected ids
            // current at that moment; later taps reuse it without passing them again.
            if (regionDialog == null) {
                regionDialog = new RegionWheelDialog(this, R.style.WheelDialog);
                regionDialog.setTitle(getString(R.string.district_type));
                regionDialog.setProvinceList(provinces);
                regionDialog.setListener(regionSelectListener);
                regionDialog.setSelectedProvinceId(provinceId);
                regionDialog.setSelectedCityId(cityId);
                regionDialog.setSelectedDistrictId(districtId);
            }

            DialogUtils.setupDialog(regionDialog);
            regionDialog.show();
        } else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        } else if (v.getId() == R.id.save_btn_id) {
            storeName = storeNameEt.getText().toString();
            monthlySales = saleAmountNameEt.getText().toString();
            storeArea = storeAreaEt.getText().toString();
            regionName = regionNameEt.getText().toString();
            detailAddress = detailAddressNameEt.getText().toString();

            // Checks run in this fixed order and only the first missing field is reported; for
            // example, an empty name and an empty area show just the name prompt.
            if (TextUtils.isEmpty(storeName)) {
                ToastUtil.showToast(this, "请输入门店名称");
            } else if (TextUtils.isEmpty(storeArea)) {
                ToastUtil.showToast(this, "请输入门店面积");
            } else if (TextUtils.isEmpty(monthlySales)) {
                ToastUtil.showToast(this, "请输入门店月销量");
            } else if (venderGroupCategoryId == null) {
                ToastUtil.showToast(this, "请选择门店类型");
            } else if (TextUtils.isEmpty(detailAddress)) {
                ToastUtil.showToast(this, "请输入详细地址");
            } else if (TextUtils.isEmpty(regionName)) {
                ToastUtil.showToast(this, "请输入所在区域");
            } else {
                VenderGroupCreateModel venderGroupCreateModel = new VenderGroupCreateModel();
                // The vender id and owner name come from DataManager's vender, and the owner
                // mobile is sent as an empty string.
                venderGroupCreateModel.setVenderId(currentVender.getVenderId());
                venderGroupCreateModel.setGroupName(storeName);
                venderGroupCreateModel.setDetailAddress(detailAddress);
                // Both numbers go through BigDecimal, so decimal text is accepted and then
                // truncated by intValue: "12.7" becomes 12. Text that BigDecimal cannot parse
                // throws NumberFormatException.
                venderGroupCreateModel.setMonthOrderCount(new BigDecimal(monthlySales).intValue());
                venderGroupCreateModel.setVenderGroupArea(new BigDecimal(storeArea).intValue());

                venderGroupCreateModel.setOwnerName(currentVender.getVenderName());
                venderGroupCreateModel.setOwnerMobile("");


                venderGroupCreateModel.setVenderGroupCategory(venderGroupCategoryId);

                // 区域取最细一级：区、市、省
                if (districtId == null) {
                    // The listener nulls cityId and districtId on each pick, so a province with no
                    // loaded cities sends the province id.
                    if (cityId == null) {
                        venderGroupCreateModel.setRegionId(provinceId);
                    } else {
                        venderGroupCreateModel.setRegionId(cityId);
                    }
                } else {
                    venderGroupCreateModel.setRegionId(districtId);
                }
                // regionCityId stays 0 unless the picked province, city or district is flagged as
                // a city.
                venderGroupCreateModel.setCityId(regionCityId);
                venderGroupCreateRequest.setRequest(venderGroupCreateModel);
                venderGroupCreateRequest.execute();
                showLoadingDialog();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.account_name_et) {
        }
    }

    /**
     * Called with the wheel's indices, each used directly on the list at its level, so each must
     * lie within that list. The address text joins the picked names with spaces: province P, city
     * C and district D give "P C D".
     */
    private RegionWheelDialog.RegionSelectListener regionSelectListener = new RegionWheelDialog.RegionSelectListener() {
        @Override
        public void onRegionSelected(int provinceIdIndex, int cityIdIndex, int districtIdIndex) {

            if (provinces != null && provinces.size() > 0) {
                Region province = provinces.get(provinceIdIndex);
                logger.debug("省 : " + province.getName());
                // regionCityId resets to 0 and each deeper flagged level overwrites it, so the
                // deepest one wins. For example, city C (id 101, flagged) with district D (id
                // 1001, not flagged) gives regionCityId 101 and districtId 1001.
                regionCityId = 0;
                if (province.getCity() != null && province.getCity()) {
                    regionCityId = province.getId();
                }
                provinceId = province.getId();
                // Clearing the lower ids first means a province without cities, or a city without
                // districts, leaves them null for the save step.
                cityId = null;
                districtId = null;
                String address = province.getName() + " ";

                // cities and districts are replaced by the picked province's and city's child
                // lists, overwriting the lists loaded at startup.
                cities = province.getMchildList();

                if (cities != null && cities.size() > 0) {
                    Region city = cities.get(cityIdIndex);
                    logger.debug("市 : " + city.getName());
                    if (city.getCity() != null && city.getCity()) {
                        regionCityId = city.getId();
                    }
                    cityId = city.getId();
                    address += city.getName() + " ";
                    districts = city.getMchildList();

                    if (districts != null && districts.size() > 0) {
                        Region district = districts.get(districtIdIndex);
                        logger.debug("区 : " + district.getName());
                        if (district.getCity() != null && district.getCity()) {
                            regionCityId = district.getId();
                        }
                        districtId =  district.getId();
                        address += district.getName();
                    }

                }


                regionNameEt.setText(address);

            }

        }
    };

    /**
     * 选择门店类型
     */
    private StoreTypeDialog.StoreTypeSelectListener storeTypeSelectListener = new StoreTypeDialog.StoreTypeSelectListener() {
        @Override
        public void onStoreTypeSelected(int index) {
            // index comes from the names array built in the same order as categories, so it
            // selects the matching category; the id set here satisfies the type check in the save
            // step.
            storeTypeTv.setText(categories.get(index).getName());
            venderGroupCategoryId = categories.get(index).getId();
        }
    };
}
