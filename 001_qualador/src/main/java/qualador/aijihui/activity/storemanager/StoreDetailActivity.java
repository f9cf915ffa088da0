/*
 * Shows and edits one store (vender group). On creation it loads the category list, then the store
 * whose id comes from the intent, then the top regions. When the region cache is still empty it
 * also loads the children of the first top region and the children of that region's first child.
 * Every step arrives in onResult and is routed by its request tag, and the store and region lists
 * are shared with other screens through DataManager. Tapping a row opens
 * ModifyStoreSingleInfoActivity for one field, and a pick in the region wheel sends an update and
 * then reloads the region path name.
 */
package qualador.aijihui.activity.storemanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.accountmanager.StoreAccountListActivity;
import qualador.aijihui.activity.ordermanager.StoreOrderListActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.accountstatus.AccountState;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.dialog.RegionWheelDialog;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.extendmodel.vendergroup.VenderGroupCategory;
import qualador.aijihui.model.RegionComparator;
import qualador.aijihui.request2.GetChildRegionRequest;
import qualador.aijihui.request2.GetParentsRegionRequest;
import qualador.aijihui.request2.GetRootsRequest;
import qualador.aijihui.vendergroup.VenderGroupCategoryAllRequest;
import qualador.aijihui.vendergroup.VenderGroupGetbyVenderGroupIdRequest;
import qualador.aijihui.vendergroup.VenderGroupUpdateRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
 * Serves as the callback for every request it creates, so the tag set on each request decides
 * which branch of onResult handles the response.
 */
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {

    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult, where they
     * are unboxed to int, so only their values matter.
     */
    public static final Integer REQUEST_MODIFY_ADDRESS = 1;
    /**
     * Tags set on requests so onResult can tell responses apart; each tag value must stay distinct
     * from the others and from nothing else sharing the callback.
     */
    public static final Integer TASK_TOP_REGIONS = 2;
    public static final Integer TASK_CHILD_REGIONS = 3;
    public static final Integer TASK_GRANDCHILD_REGIONS = 4;
    public static final Integer TASK_VENDER_GROUP_DETAIL = 5;
    public static final Integer TASK_VENDER_GROUP_LOAD = 6;
    public static final Integer TASK_REGION_NAMES = 7;
    public static final Integer TASK_VENDER_GROUP_UPDATE = 8;
    public static final Integer REQUEST_MODIFY_NAME = 9;
    public static final Integer REQUEST_MODIFY_AREA = 10;
    public static final Integer REQUEST_MODIFY_SALES_SCALE = 11;
    public static final Integer TASK_VENDER_GROUP_CATEGORIES = 12;

    @ViewInject(id = R.id.store_name_layout)
    LinearLayout storeNameLayout = null;

    @ViewInject(id = R.id.store_name_tv)
    TextView storeNameTv = null;

    @ViewInject(id = R.id.store_area_layout)
    LinearLayout storeAreaLayout = null;

    @ViewInject(id = R.id.store_area_tv)
    TextView storeAreaTv = null;

    @ViewInject(id = R.id.sales_scale_layout)
    LinearLayout salesScaleLayout = null;

    @ViewInject(id = R.id.sales_scale_tv)
    TextView salesScaleTv = null;

    @ViewInject(id = R.id.region_layout)
    LinearLayout regionLayout = null;

    @ViewInject(id = R.id.detail_address_layout)
    LinearLayout detailAddressLayout = null;

    @ViewInject(id = R.id.region_name_tv)
    TextView regionNameTv = null;

    @ViewInject(id = R.id.detail_address_tv)
    TextView detailAddressTv = null;

    @ViewInject(id = R.id.order_list_btn)
    Button orderListBtn = null;

    @ViewInject(id = R.id.child_account_btn)
    Button childAccountBtn = null;

    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;

    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    @ViewInject(id = R.id.store_type_tv)
    TextView storeTypeTv = null;

    /**
     * Values read back from the on-screen text just before an edit screen is opened, then passed
     * to it as extras.
     */
    String detailAddressValue = null;

    String storeNameValue = null;

    Integer storeAreaValue = null;

    Integer salesScaleValue = null;

    /**
     * Ids picked in the region wheel. After an update is sent, the id of the level that was saved
     * is reset to null, while cityId keeps the last region flagged as a city.
     */
    Integer topRegionId;
    Integer secondRegionId;
    Integer thirdRegionId;
    Integer cityId;
    Integer venderGroupId = null;

    /**
     * Running counts of loaded regions; grandchildRequestCount is set back to 0 right after it is
     * incremented.
     */
    Integer topRegionCount = 0;
    Integer childRegionCount = 0;
    Integer grandchildRequestCount = 0;

    VenderGroup venderGroup = null;

    /**
     * Created on the first tap of the region row and reused after that.
     */
    RegionWheelDialog regionDialog = null;

    /**
     * Region objects from the roots request; loading later attaches child lists to them, forming
     * the three-level tree the wheel dialog walks by index.
     */
    List<Region> topRegions = new ArrayList<Region>();
    List<Region> childRegions = new ArrayList<Region>();
    /**
     * Child lists keyed by parent id; this same map object is handed to DataManager as the
     * region-by-parent cache.
     */
    Map<Integer, List<Region>> childRegionsByParentId = new HashMap<Integer, List<Region>>();
    List<Region> grandchildRegions = new ArrayList<Region>();
    /**
     * Grandchild lists keyed by the id of their parent, handed to DataManager through
     * setRegionsById.
     */
    Map<Integer, List<Region>> grandchildRegionsByParentId = new HashMap<Integer, List<Region>>();
    /**
     * Must be filled before showVenderGroup runs for the store type to appear; onCreate ensures
     * this by requesting the store only after the categories arrive.
     */
    List<VenderGroupCategory> categories = new ArrayList<VenderGroupCategory>();

    GetRootsRequest topRegionRequest = null;
    VenderGroupUpdateRequest venderGroupEditRequest = null;
    VenderGroupGetbyVenderGroupIdRequest venderGroupDetailRequest = null;
    GetParentsRegionRequest regionSubtreeRequest = null;
    VenderGroupCategoryAllRequest categoryRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail_info);
        setTitle("门店详情");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);
        regionLayout.setOnClickListener(this);
        detailAddressLayout.setOnClickListener(this);
        storeNameLayout.setOnClickListener(this);
        storeAreaLayout.setOnClickListener(this);
        salesScaleLayout.setOnClickListener(this);
        venderGroupDetailRequest = new VenderGroupGetbyVenderGroupIdRequest(this);

        venderGroupEditRequest = new VenderGroupUpdateRequest(this);

        Intent intent = getIntent();
        // vender_group_id arrives as a string extra and is parsed with Integer.valueOf, which
        // throws if it is not a decimal integer; when the extra is absent the id defaults to 0.
        if (intent != null) {
            if (intent.getStringExtra("vender_group_id") != null) {
                venderGroupId = Integer.valueOf(intent.getStringExtra("vender_group_id"));
            } else {
                venderGroupId = 0;
            }
        }

        orderListBtn.setOnClickListener(this);
        childAccountBtn.setOnClickListener(this);

        // Starts the load chain: categories come first, and only their success triggers the store
        // request.
        categoryRequest = new VenderGroupCategoryAllRequest(this);
        categoryRequest.setTag(TASK_VENDER_GROUP_CATEGORIES);
        categoryRequest.execute();

        venderGroupEditRequest = new VenderGroupUpdateRequest(this);
        // The detail request is tagged for the full load path. It is executed later from the
        // categories branch of onResult, after its id is set there.
        venderGroupDetailRequest.setTag(TASK_VENDER_GROUP_LOAD);
        // The loading dialog stays up across the whole chain and is dismissed by the last step or
        // by any step that fails.
        showLoadingDialog();
    }

    /**
     * Writes the store fields into the views. A null store leaves them unchanged, which matters
     * for onResume before the first load finishes. A null area or monthly order count shows as 0.
     * The type text comes from the category whose id equals the store's category; if several
     * match, the last one wins, and if none match the text stays as it was.
     */
    public void showVenderGroup(VenderGroup venderGroup) {
        if (venderGroup != null) {
            String name = venderGroup.getVenderGroupName();
            storeNameTv.setText(name);

            if (venderGroup.getVenderGroupCategory() != null) {
                for (VenderGroupCategory category : categories) {
                    if (category.getId().equals(venderGroup.getVenderGroupCategory())) {
                        storeTypeTv.setText(category.getName());
                    }
                }
            }

            if (venderGroup.getVenderGroupArea() != null) {
                storeAreaTv.setText(venderGroup.getVenderGroupArea() + "");
            } else {
                storeAreaTv.setText("0");
            }

            if (venderGroup.getMonthOrderCount() != null) {
                salesScaleTv.setText(venderGroup.getMonthOrderCount() + "");
            } else {
                salesScaleTv.setText("0");
            }

            detailAddressTv.setText(venderGroup.getDetailAddress());
        }
    }

    @Override
    public void onResult(BaseRequest request) {
        // Each branch handles one request tag. Code 200 is success; any other code shows an error
        // toast built from the code and the cache key and ends the chain there.
        if (request.getTag() == TASK_TOP_REGIONS) {
            if (request.getCode() == 200) {
                topRegions = ((GetRootsRequest) request).getRegions();
                topRegionCount = topRegions.size();
                // A non-null but empty region cache means the tree is not built yet, so one branch
                // of it is fetched. The names of the current region's parents are loaded either way.
                if (DataManager.getInstance().getRegionsByParent() != null && DataManager.getInstance().getRegionsByParent().isEmpty()) {
                    regionSubtreeRequest = new GetParentsRegionRequest(this);
                    // venderGroup must already be set by the load branch, because its region id
                    // seeds the parent-name lookup.
                    regionSubtreeRequest.setChildId(venderGroup.getRegionId());
                    regionSubtreeRequest.setTag(TASK_REGION_NAMES);
                    regionSubtreeRequest.execute();
                    // Only the first top region's children are fetched, so the wheel starts with
                    // one branch filled in.
                    if (topRegions != null && topRegions.size() > 0) {
                        Region region = topRegions.get(0);
                        GetChildRegionRequest regionRequest = new GetChildRegionRequest(this);
                        regionRequest.setTag(TASK_CHILD_REGIONS);
                        regionRequest.setParentId(region.getId());
                        regionRequest.execute();
                    }
                } else {
                    // The cache is already built here. The dialog is dismissed and shown again
                    // around the name request, so it stays up until the names branch dismisses it.
                    dismissLoadingDialog();
                    regionSubtreeRequest = new GetParentsRegionRequest(this);
                    regionSubtreeRequest.setChildId(venderGroup.getRegionId());
                    regionSubtreeRequest.setTag(TASK_REGION_NAMES);
                    regionSubtreeRequest.execute();
                    showLoadingDialog();
                }
            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }
        } else if (request.getTag() == TASK_CHILD_REGIONS) {
            if (request.getCode() == 200) {
                GetChildRegionRequest childRequest = ((GetChildRegionRequest) request);
                childRegions = childRequest.getRegions();
                // The map is given to DataManager on every child response, so the cache holds the
                // children even before the grandchildren load.
                childRegionsByParentId.put(childRequest.getParentId(), childRegions);
                DataManager.getInstance().setRegionsByParent(childRegionsByParentId);
                // An empty or null child list stops the chain here without requesting
                // grandchildren, and the loading dialog is not dismissed on this path.
                if (childRegions != null && childRegions.size() > 0) {
                    Region region = childRegions.get(0);
                    GetChildRegionRequest grandchildRequest = new GetChildRegionRequest(this);
                    grandchildRequest.setTag(TASK_GRANDCHILD_REGIONS);
                    grandchildRequest.setParentId(region.getId());
                    grandchildRequest.execute();
                    childRegionCount += childRegions.size();
                }
            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }
        } else if (request.getTag() == TASK_GRANDCHILD_REGIONS) {
            if (request.getCode() == 200) {
                grandchildRequestCount++;
                GetChildRegionRequest grandchildRequest = (GetChildRegionRequest) request;
                // Only the first child's grandchildren were requested, so each load puts at most
                // one list into this map.
                grandchildRegions = grandchildRequest.getRegions();
                grandchildRegionsByParentId.put(grandchildRequest.getParentId(), grandchildRegions);

                DataManager.getInstance().setRegionsById(grandchildRegionsByParentId);
                grandchildRequestCount = 0;

                // Attach the loaded child and grandchild lists to the region tree
                for (Region r : topRegions) {
                    if (childRegionsByParentId.containsKey(r.getId())) {
                        List<Region> children = childRegionsByParentId.get(r.getId());
                        // setMchildList changes the Region objects held in topRegions, and that
                        // nested structure is what the wheel dialog and the selection listener
                        // read by index.
                        r.setMchildList(children);
                        for (Region region : children) {
                            if (grandchildRegionsByParentId.containsKey(region.getId())) {
                                region.setMchildList(grandchildRegionsByParentId.get(region.getId()));
                            }
                        }
                    }
                }
                dismissLoadingDialog();
            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }
        } else if (request.getTag() == TASK_VENDER_GROUP_UPDATE) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                // The returned store replaces the cached one and is redisplayed, then the region
                // path name is reloaded for its new region id. The dialog shown below is dismissed
                // by the names branch.
                venderGroup = ((VenderGroupUpdateRequest) request).getVenderGroup();
                DataManager.getInstance().setVenderGroup(venderGroup);
                showVenderGroup(DataManager.getInstance().getVenderGroup());
                regionSubtreeRequest = new GetParentsRegionRequest(this);
                regionSubtreeRequest.setChildId(venderGroup.getRegionId());
                regionSubtreeRequest.setTag(TASK_REGION_NAMES);
                regionSubtreeRequest.execute();
                showLoadingDialog();
                ToastUtil.show(this, "修改信息成功");
            } else {
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }
        } else if (request.getTag() == TASK_VENDER_GROUP_DETAIL) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                // Stores the loaded group and refreshes only the detail address, leaving the other
                // views as they are.
                venderGroup = ((VenderGroupGetbyVenderGroupIdRequest) request).getGroup();
                DataManager.getInstance().setVenderGroup(venderGroup);
                if (venderGroup.getDetailAddress() != null) {
                    detailAddressTv.setText(venderGroup.getDetailAddress());
                }
            } else {
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }
        } else if (request.getTag() == TASK_VENDER_GROUP_LOAD) {
            if (request.getCode() == 200) {
                venderGroup = ((VenderGroupGetbyVenderGroupIdRequest) request).getGroup();
                DataManager.getInstance().setVenderGroup(venderGroup);
                showVenderGroup(venderGroup);
                // The order list and child account buttons are shown only when the status equals
                // the code of AccountState.启用中; INVISIBLE keeps their space in the layout.
                if (venderGroup.getVenderGroupStatus().equals(AccountState.启用中.getCode())) {
                    orderListBtn.setVisibility(View.VISIBLE);
                    childAccountBtn.setVisibility(View.VISIBLE);
                } else {
                    orderListBtn.setVisibility(View.INVISIBLE);
                    childAccountBtn.setVisibility(View.INVISIBLE);
                }
                // Top regions are requested only after the store is known, because the region
                // branches read its region id.
                topRegionRequest = new GetRootsRequest(this);
                topRegionRequest.setTag(TASK_TOP_REGIONS);
                topRegionRequest.execute();
            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }
        } else if (request.getTag().equals(TASK_REGION_NAMES)) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                // Parents are sorted with RegionComparator and each name is followed by a space.
                // For three parents named A, B and C the text becomes "A B C ", and a null list
                // shows an empty text.
                List<Region> parents = ((GetParentsRegionRequest) request).getParents();
                String regionName = "";
                if (parents != null) {
                    Collections.sort(parents, new RegionComparator());
                    for (Region parent : parents) {
                        regionName += parent.getName() + " ";
                    }
                }
                regionNameTv.setText(regionName);
            } else {
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }

        } else if (request.getTag().equals(TASK_VENDER_GROUP_CATEGORIES)) {
            if (request.getCode() == 200) {
                categories = ((VenderGroupCategoryAllRequest) request).getCategories();
                // The intent's store id is set here, so the store request runs only once the
                // categories exist for matching its type.
                venderGroupDetailRequest.setVenderGroupId(venderGroupId);
                venderGroupDetailRequest.execute();
            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each edit screen reports success with result code 200 and sends the updated store as the
        // serializable vender_group extra. Any other result code, or a null intent, leaves the
        // screen unchanged.
        if ((requestCode == REQUEST_MODIFY_ADDRESS) && (resultCode == 200)) {
            if (data != null) {
                venderGroup = (VenderGroup) data.getSerializableExtra("vender_group");
                showVenderGroup(venderGroup);
            }
        } else if (requestCode == REQUEST_MODIFY_AREA && (resultCode == 200)) {
            if (data != null) {
                venderGroup = (VenderGroup) data.getSerializableExtra("vender_group");
                showVenderGroup(venderGroup);
            }
        } else if (requestCode == REQUEST_MODIFY_NAME && resultCode == 200) {
            if (data != null) {
                venderGroup = (VenderGroup) data.getSerializableExtra("vender_group");
                showVenderGroup(venderGroup);
            }
        } else if (requestCode == REQUEST_MODIFY_SALES_SCALE && resultCode == 200) {
            if (data != null) {
                venderGroup = (VenderGroup) data.getSerializableExtra("vender_group");
                showVenderGroup(venderGroup);
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        // Falls back to the cached store so the edit intents can read its id even if the load
        // response has not been stored in this field.
        if (venderGroup == null) {
            venderGroup = DataManager.getInstance().getVenderGroup();
        }
        if (arg0.getId() == R.id.region_name_tv || arg0.getId() == R.id.region_layout) {
            // The dialog is built only once, so it keeps the province list object and the selected
            // ids held at the first tap. A later reassignment of topRegions does not reach it.
            if (regionDialog == null) {
                regionDialog = new RegionWheelDialog(this, R.style.WheelDialog);

                regionDialog.setTitle(getString(R.string.district_type));

                regionDialog.setProvinceList(topRegions);

                regionDialog.setListener(regionSelectListener);

                regionDialog.setSelectedProvinceId(topRegionId);

                regionDialog.setSelectedCityId(secondRegionId);

                regionDialog.setSelectedDistrictId(thirdRegionId);
            }

            // Adjusts the dialog through DialogUtils before each show.
            DialogUtils.adjustDialog(regionDialog);

            regionDialog.show();

        } else if (arg0.getId() == R.id.detail_address_layout) {
            // The current texts are passed so the edit screen starts from what is displayed.
            detailAddressValue = detailAddressTv.getText().toString();
            Intent intent = new Intent(this, ModifyStoreSingleInfoActivity.class);
            intent.putExtra("modify_type", FieldType.门店详细地址.getValue());
            intent.putExtra("store_detail_address", detailAddressValue);
            intent.putExtra("vender_group_id", venderGroup.getVenderGroupId());
            this.startActivityForResult(intent, REQUEST_MODIFY_ADDRESS);
        } else if (arg0.getId() == R.id.store_name_layout) {
            storeNameValue = storeNameTv.getText().toString();
            Intent intent = new Intent(this, ModifyStoreSingleInfoActivity.class);
            intent.putExtra("modify_type", FieldType.店名.getValue());
            intent.putExtra("store_name", storeNameValue);
            intent.putExtra("vender_group_id", venderGroup.getVenderGroupId());
            this.startActivityForResult(intent, REQUEST_MODIFY_NAME);

        }
        else if (arg0.getId() == R.id.store_area_layout) {
            // The text "null" maps to 0. Any other text must parse as a decimal integer, or
            // Integer.valueOf throws. showVenderGroup writes either a number or "0" here.
            if (storeAreaTv.getText().toString().equals("null")) {
                storeAreaValue = 0;
            } else {
                storeAreaValue = Integer.valueOf(storeAreaTv.getText().toString());
            }
            Intent intent = new Intent(this, ModifyStoreSingleInfoActivity.class);
            intent.putExtra("modify_type", FieldType.门店面积.getValue());
            intent.putExtra("store_area", storeAreaValue);
            intent.putExtra("vender_group_id", venderGroup.getVenderGroupId());
            this.startActivityForResult(intent, REQUEST_MODIFY_AREA);
        }
        else if (arg0.getId() == R.id.sales_scale_layout) {
            // Same parsing as the area row: "null" becomes 0, and other text must be a decimal
            // integer.
            if (salesScaleTv.getText().toString().equals("null")) {
                salesScaleValue = 0;
            } else {
                salesScaleValue = Integer.valueOf(salesScaleTv.getText().toString());
            }
            Intent intent = new Intent(this, ModifyStoreSingleInfoActivity.class);
            intent.putExtra("modify_type", FieldType.销售规模.getValue());
            intent.putExtra("store_sale_scales", salesScaleValue);
            intent.putExtra("vender_group_id", venderGroup.getVenderGroupId());

            this.startActivityForResult(intent, REQUEST_MODIFY_SALES_SCALE);
        } else if (arg0.getId() == R.id.order_list_btn) {
            Intent intent = new Intent(this, StoreOrderListActivity.class);
            // Opens the order list filtered to the DAI_JIAN_HUO status, passing the vendor and the
            // store cached in DataManager.
            intent.putExtra("status", OrderStatus.DAI_JIAN_HUO.getValue());
            intent.putExtra("vender_group_id", venderGroup.getVenderGroupId());
            intent.putExtra("vender", DataManager.getInstance().getVender());
            intent.putExtra("vender_group", DataManager.getInstance().getVenderGroup());
            startActivity(intent);
        } else if (arg0.getId() == R.id.child_account_btn) {
            // Opens the store's child accounts, passing the vendor and the store from DataManager.
            Intent intent = new Intent(this, StoreAccountListActivity.class);
            intent.putExtra("vender_group_id", venderGroup.getVenderGroupId());
            intent.putExtra("vender", DataManager.getInstance().getVender());
            intent.putExtra("vender_group", DataManager.getInstance().getVenderGroup());
            startActivity(intent);
        } else if (arg0.getId() == R.id.home_button_id) {
            // Opens the popup menu anchored on the home button.
            showPopupMenu(arg0);
        }
    }

    /**
     * Maps the wheel's three indexes onto topRegions and the child lists attached during loading,
     * builds the display name, and saves the deepest level that has data.
     */
    private RegionWheelDialog.RegionSelectListener regionSelectListener = new RegionWheelDialog.RegionSelectListener() {

        @Override
        public void onRegionSelected(int provinceIndex, int cityIndex, int districtIndex) {
            // The indexes are used without bounds checks, so they must fall inside the lists the
            // dialog was given.
            if (topRegions != null && topRegions.size() > 0) {
                Region province = topRegions.get(provinceIndex);
                // cityId follows the deepest chosen level whose getCity flag is true; if no level
                // is flagged it keeps its earlier value.
                if(province.getCity() != null && province.getCity()){
                    cityId = province.getId();
                }
                topRegionId = province.getId();
                String regionName = province.getName() + " ";
                childRegions = province.getMchildList();
                if (childRegions != null && childRegions.size() > 0) {
                    Region city = childRegions.get(cityIndex);

                    if(city.getCity() != null && city.getCity()){
                        cityId = city.getId();
                    }

                    secondRegionId = city.getId();
                    regionName = regionName + city.getName() + " ";
                    // For indexes 0, 2 and 1, the district is the second entry in the child list
                    // of the third city of the first province, and the name becomes "province city
                    // district".
                    grandchildRegions = city.getMchildList();
                    if (grandchildRegions != null && grandchildRegions.size() > 0) {
                        Region district = grandchildRegions.get(districtIndex);
                        if(district.getCity() != null && district.getCity()){
                            cityId = district.getId();
                        }

                        thirdRegionId = district.getId();
                        regionName = regionName + district.getName();
                    }
                }

                // The name is shown at once, before the update response; the update branch later
                // replaces it with the server's parent path.
                regionNameTv.setText(regionName);

                // The same update request object is reused for every pick, with its tag and store
                // id set again each time.
                venderGroupEditRequest.setTag(TASK_VENDER_GROUP_UPDATE);
                venderGroupEditRequest.setVenderGroupId(venderGroupId);

                // Save the deepest selected region level
                if (grandchildRegions != null && grandchildRegions.size() > 0 && thirdRegionId != null) {
                    // Saves the district id together with the current cityId.
                    venderGroupEditRequest.setRegionId(thirdRegionId);

                    venderGroupEditRequest.setCityId(cityId);

                    venderGroupEditRequest.execute();
                    // Clearing the id means a later pick skips this branch unless a district id is
                    // set again.
                    thirdRegionId = null;
                    showLoadingDialog();
                } else if (childRegions != null && childRegions.size() > 0 && secondRegionId != null) {
                    venderGroupEditRequest.setRegionId(secondRegionId);

                    venderGroupEditRequest.setCityId(cityId);

                    venderGroupEditRequest.execute();
                    secondRegionId = null;
                    showLoadingDialog();
                } else if (topRegions != null && topRegions.size() > 0 && topRegionId != null) {
                    venderGroupEditRequest.setRegionId(topRegionId);

                    venderGroupEditRequest.setCityId(cityId);

                    venderGroupEditRequest.execute();
                    topRegionId = null;
                    showLoadingDialog();
                }
            }
        }

    };

    @Override
    public void onResume() {
        // Redisplays the cached store on every resume. On the first resume it is usually still
        // null and showVenderGroup ignores it; later it shows changes made on other screens.
        super.onResume();
        showVenderGroup(DataManager.getInstance().getVenderGroup());
    }

}
