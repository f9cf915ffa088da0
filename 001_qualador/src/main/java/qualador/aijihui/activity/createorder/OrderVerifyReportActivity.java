/*
 * Shows a device order's verification report: the price and header text on top, one grid row per
 * phone function the report covers, and one row per product property with its chosen value.
 * onCreate fills the header from the intent and the shared CreateOrderDataManager, then starts a
 * chain of four requests: trade property, product percentage, app property map, then test report.
 * In onResult each successful step starts the next one. A nonzero code at any step dismisses the
 * loading dialog, shows an error toast and ends the chain. The property map step turns the
 * collected JSON keys into the testFlags bitmask, which buildTestItems later reads. The last step
 * parses the report, fills the grid and selects property values before addPropertyViews renders
 * them.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.inquiry.AjhInquiry;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.device.StatusKeys;
import com.qualador.ajhlib.model.AppProperty;
import com.qualador.ajhlib.model.AppPropertyMap;
import com.qualador.ajhlib.model.AppTestItem;
import com.qualador.ajhlib.model.ProductProperty;
import com.qualador.ajhlib.model.ProductPropertyDetailItem;
import com.qualador.ajhlib.request.AppPropertyMapRequest;
import com.qualador.ajhlib.request.AppPropertyRequest;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.request.ProductPercentageRequest;
import com.qualador.ajhlib.request.QueryAppTestReportRequest;
import com.qualador.ajhlib.request.TradePropertyRequest;
import com.qualador.ajhlib.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * All five requests report back through ConfigCallback.onResult, which tells them apart by
 * comparing the request reference with each field.
 */
public class OrderVerifyReportActivity extends BaseActivity implements AdapterView.OnItemClickListener, ConfigCallback {
    @ViewInject(id = R.id.listView)
    private ListView mAppPropertyListView = null;

    @ViewInject(id = R.id.price_tv_id)
    private TextView mPriceTv = null;

    @ViewInject(id = R.id.imei_tv_id)
    private TextView mImeiTv = null;

    @ViewInject(id = R.id.product_name_tv_id)
    private TextView mProductNameTv = null;

    /**
     * The list is static, so it is the same list object the adapter holds; buildTestItems clears
     * and refills it in place instead of replacing it, so the adapter always sees the current
     * rows.
     */
    private static List<AppTestItem> testItems = new ArrayList<>();

    private TestItemGridAdapter appTestAdapter = null;

    @ViewInject(id = R.id.container_ll_id)
    private LinearLayout mContainerLL = null;

    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;

    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    /**
     * Each request is built with this activity as its callback, so every completion arrives in
     * onResult.
     */
    private AppPropertyRequest deviceInfoRequest = new AppPropertyRequest(this);

    private TradePropertyRequest productPropertyRequest = new TradePropertyRequest(this);

    private QueryAppTestReportRequest testReportRequest = new QueryAppTestReportRequest(this);

    private AppPropertyMapRequest appPropertyMapRequest = new AppPropertyMapRequest(this);

    private ProductPercentageRequest productPercentageRequest = new ProductPercentageRequest(this);

    private List<AppProperty> appProperties = null;

    /**
     * Filled by the trade property step; the AppUtils helpers and selectPropertyValues then work
     * on it before addPropertyViews draws one row per entry.
     */
    List<ProductProperty> productProperties = null;

    /*
     * IDs of property values taken from the app test report
     */
    private ArrayList<Integer> selectedPropertyIds = new ArrayList<>();
    private ArrayList<Integer> extraPropertyIds = new ArrayList<>();
    /**
     * Filled from the report's extension units; selectPropertyValues treats a match here the same
     * way as a match in selectedPropertyIds.
     */
    private ArrayList<Integer> excludedPropertyIds = new ArrayList<>();

    /**
     * Bitwise OR of the StatusKeys flags of every collected JSON key. It stays 0 until the
     * property map step succeeds, and buildTestItems adds no rows for 0.
     */
    private int testFlags = 0;

    private String productId = null;

    private String uuid = null;

    private JSONObject reportJson = null;

    private AjhInquiry inquiry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_verify_report);
        Intent intent = getIntent();

        if (intent != null) {
            productId = intent.getStringExtra("product_id");
            uuid = intent.getStringExtra("uuid");

            // The header does not come from the intent: the IMEI view gets the customer name and
            // the product name view gets the storage size, both from the shared
            // CreateOrderDataManager singleton.
            mImeiTv.setText(CreateOrderDataManager.getInstance().getCustomerName());
            mProductNameTv.setText(CreateOrderDataManager.getInstance().getStorageSize());

            inquiry = (AjhInquiry) intent.getSerializableExtra("ajhInquiry");
        }

        setTitle(getString(R.string.verify_report_title));
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        String priceFormat = getResources().getString(R.string.price_arg);

        // With a reinquiry the price shown is the sum of the two fees, each taken with intValue()
        // first, so fees of 120 and 30 show as 150. Without one, the vendor order price is
        // formatted as is. A missing value clears the text, and a null inquiry leaves the layout's
        // default text.
        if (inquiry != null) {
            if (inquiry.getReinquiry() != null) {
                if (inquiry.getKaFee() != null && inquiry.getPerformanceFee() != null) {
                    int totalPrice = inquiry.getKaFee().intValue() + inquiry.getPerformanceFee().intValue();
                    String priceString = String.format(priceFormat, totalPrice);

                    mPriceTv.setText(priceString);
                } else {
                    mPriceTv.setText("");
                }
            } else {
                if (inquiry.getVenderOrderPrice() != null) {
                    String priceString = String.format(priceFormat, inquiry.getVenderOrderPrice());

                    mPriceTv.setText(priceString);
                } else {
                    mPriceTv.setText("");
                }
            }
        }

        // show empty message if list is empty.
        TextView emptyMessageTv = new TextView(this);

        // The empty view has to be in the view hierarchy to be drawn, so it is added to the list's
        // parent. setEmptyView then lets the list show it whenever the adapter has no items.
        emptyMessageTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyMessageTv.setText(R.string.empty_app_property);
        emptyMessageTv.setGravity(Gravity.CENTER);
        emptyMessageTv.setVisibility(View.GONE);
        ((ViewGroup) mAppPropertyListView.getParent()).addView(emptyMessageTv);
        mAppPropertyListView.setEmptyView(emptyMessageTv);

        // Binds the adapter to the static testItems list, so later refills appear after
        // notifyDataSetChanged.
        appTestAdapter = new TestItemGridAdapter(testItems, this);

        mAppPropertyListView.setAdapter(appTestAdapter);

        mAppPropertyListView.setOnItemClickListener(this);
        mAppPropertyListView.setFocusableInTouchMode(true);
        mAppPropertyListView.setFocusable(true);

        // Starts the request chain. The loading dialog shown here is dismissed only when a step
        // fails or the test report step returns.
        productPropertyRequest.setProductId(productId);
        productPropertyRequest.setTradeId(null);
        productPropertyRequest.execute();
        showLoadingDialog();
    }

    @Override
    public void onResult(BaseRequest request) {
        // The branches run in chain order, so by the time a later branch runs, productProperties
        // and the percentage request's threshold values are already filled.
        if (request == productPropertyRequest) {
            if (request.getCode() == 0) {
                productProperties = productPropertyRequest.getPropertyList();

                productPercentageRequest.setProductId(productId);
                productPercentageRequest.execute();
            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request == productPercentageRequest) {
            if (request.getCode() == 0) {
                appPropertyMapRequest.setProductId(productId);
                appPropertyMapRequest.execute();
            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request == appPropertyMapRequest) {
            if (request.getCode() == 0) {

                List<AppPropertyMap> appPropertyMaps = appPropertyMapRequest.getAppPropertyMaps();

                // Both helpers are called only for their effect, since neither result is used.
                // They run before collectJsonKeys so it sees the adjusted productProperties.
                AppUtils.updateSelection(productProperties, productPercentageRequest.getPpnThreshold(), productPercentageRequest.getPpvPercentage());

                AppUtils.extractThresholdProperties(productProperties, appPropertyMaps);

                Set<String> jsonKeys = AppUtils.collectJsonKeys(appPropertyMaps, productProperties);

                List<AppProperty> propertyList = new ArrayList<>();

                // Each collected key becomes a bare AppProperty that carries only its JSON key.
                for (String key : jsonKeys) {
                    AppProperty appProperty = new AppProperty();

                    appProperty.setJsonKey(key);
                    propertyList.add(appProperty);
                }

                appProperties = propertyList;
                int appTestFlags = 0;

                // Each key's status flag is ORed in, so keys that map to the bits 0b0001 and
                // 0b0100 give testFlags 0b0101.
                for (AppProperty appProperty : appProperties) {
                    int flag = StatusKeys.getStatusFlag(appProperty.getJsonKey());

                    appTestFlags = appTestFlags | flag;
                }

                testFlags = appTestFlags;

                // The uuid came from the intent in onCreate.
                testReportRequest.setUuid(uuid);
                // The report is looked up by uuid, so no trade number is passed.
                testReportRequest.setTradeNo(null);
                testReportRequest.execute();
            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request == testReportRequest) {
            // This is the last step, so the dialog is dismissed whatever the outcome.
            dismissLoadingDialog();

            if (request.getCode() == 0) {
                if (testReportRequest.isReportLoaded()) {
                    try {
                        // setResultJson runs before buildTestItems, because buildTestItems ends
                        // with notifyDataSetChanged and the rows must redraw against the new
                        // report.
                        reportJson = new JSONObject(testReportRequest.getAppTestReport());
                        appTestAdapter.setResultJson(reportJson);
                        buildTestItems();

                        // The mapped properties are added to the list that getInquiryUnits
                        // returned. Both ID lists must be assigned before addPropertyViews, which
                        // reads them.
                        selectedPropertyIds = testReportRequest.getInquiryUnits();
                        selectedPropertyIds.addAll(testReportRequest.getMappedProperties());
                        excludedPropertyIds = testReportRequest.getExtensionUnits();
                        addPropertyViews();
                    } catch (Exception e) {
                    }
                } else {
                    AppUtils.showToastResource(this, R.string.no_app_test_report);
                }
            } else {
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        }
    }

    /**
     * Linear scan. equals autoboxes the int, so the check compares values, not references. A null
     * list gives false.
     */
    private boolean containsId(int propertyId, ArrayList<Integer> ids) {
        if (ids != null) {
            for (Integer id : ids) {
                if (id.equals(propertyId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * For each price value whose ID is in either list, replaces the property's selection with a
     * one-element list holding that ID. If several values match, the last one in
     * getPricePropertyValues order wins. If none match, the existing selection is left as it was.
     */
    private void selectPropertyValues(ProductProperty productProperty, ArrayList<Integer> selectedIds, ArrayList<Integer> unselectedIds) {
        if (productProperty != null) {
            List<ProductPropertyDetailItem> detailItems = productProperty.getPricePropertyValues();

            if (detailItems != null) {
                for (ProductPropertyDetailItem item : detailItems) {
                    if (containsId(item.getId(), selectedIds)) {
                        List<Integer> propertyValueIds = new ArrayList<Integer>();

                        propertyValueIds.add(item.getId());
                        productProperty.setSelectedPropertyValues(propertyValueIds);
                    } else if (containsId(item.getId(), unselectedIds)) {
                        List<Integer> propertyValueIds = new ArrayList<Integer>();

                        propertyValueIds.add(item.getId());
                        productProperty.setSelectedPropertyValues(propertyValueIds);
                    }
                }
            }
        }
    }

    /**
     * Adds a view for each product property to the container.
     */
    private void addPropertyViews() {
        // Clearing first keeps a repeated call from adding a second set of rows.
        mContainerLL.removeAllViews();

        if (productProperties != null) {
            for (ProductProperty property : productProperties) {
                // Skip the key function property
                if (property.getName() != null && property.getName().trim().equals("\u6309\u952e\u529f\u80fd")) {
                    continue;
                }

                // The selection has to be set before ToastUtil.showSelectedValues reads the
                // property to fill the value text.
                selectPropertyValues(property, selectedPropertyIds, excludedPropertyIds);

                // Inflated without a parent; the layout params are supplied when the row is added
                // below.
                LinearLayout rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.product_property_item_with_icon_layout, null);

                if (rootView != null) {
                    TextView nameTv = (TextView) rootView.findViewById(R.id.property_name_tv_id);
                    TextView valueTv = (TextView) rootView.findViewById(R.id.property_value_tv_id);
                    ImageView imageView = (ImageView) rootView.findViewById(R.id.image_view_id);

                    nameTv.setText(property.getName());
                    ToastUtil.showSelectedValues(valueTv, property);

                    // An image is loaded only when the icon field is non-empty. The icon value is
                    // placed in a fixed image URI with w and h set to 100, and the image is cached
                    // on disk but not in memory.
                    if (!TextUtils.isEmpty(property.getIconUrl())) {

                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(false)
                                .cacheOnDisc(true)
                                .build();

                        String uri = "http://static.recycler.example/image?file=" + property.getIconUrl() + "&w=100&h=100";

                        imageLoader.displayImage(uri, imageView, options, null, null);
                    }

                    // Full width, height wrapped to the content, weight 0.
                    mContainerLL.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                }
            }
        }
    }

    /**
     * Rebuilds the shared list in a fixed order, adding one row for each StatusKeys flag set in
     * testFlags. For example, testFlags = GSENSOR | GPS gives two rows, the G-sensor first and GPS
     * second.
     */
    private void buildTestItems() {
        List<AppTestItem> items = testItems;

        items.clear();

        if ((testFlags & StatusKeys.GSENSOR) > 0) {
            addTestItem(items, StatusKeys.GSENSOR, R.mipmap.g_sensor, R.string.g_sensor);
        }

        if ((testFlags & StatusKeys.COMPASS) > 0) {
            addTestItem(items, StatusKeys.COMPASS, R.mipmap.compass, R.string.compass);
        }

        if ((testFlags & StatusKeys.VIBRATOR) > 0) {
            addTestItem(items, StatusKeys.VIBRATOR, R.mipmap.vibrator, R.string.vibrator);
        }

        if ((testFlags & StatusKeys.WLAN) > 0) {
            addTestItem(items, StatusKeys.WLAN, R.mipmap.wifi, R.string.wlan);
        }

        if ((testFlags & StatusKeys.MIC_AND_SPEAKER) > 0) {
            addTestItem(items, StatusKeys.MIC_AND_SPEAKER, R.mipmap.mic, R.string.mic_and_speaker);
        }

        if ((testFlags & StatusKeys.SIM_CARD) > 0) {
            addTestItem(items, StatusKeys.SIM_CARD, R.mipmap.call, R.string.simcard);
        }

        if ((testFlags & StatusKeys.GPS) > 0) {
            addTestItem(items, StatusKeys.GPS, R.mipmap.p_gps, R.string.gps);
        }

        if ((testFlags & StatusKeys.BLUETOOTH) > 0) {
            addTestItem(items, StatusKeys.BLUETOOTH, R.mipmap.bluetooth, R.string.bluetooth);
        }

        if ((testFlags & StatusKeys.P_SENSOR) > 0) {
            addTestItem(items, StatusKeys.P_SENSOR, R.mipmap.p_sensor, R.string.p_sensor);
        }

        if ((testFlags & StatusKeys.USB_CHARGING) > 0) {
            addTestItem(items, StatusKeys.USB_CHARGING, R.mipmap.charging, R.string.usb_charging);
        }

        if ((testFlags & StatusKeys.FRONT_CAMERA) > 0) {
            addTestItem(items, StatusKeys.FRONT_CAMERA, R.mipmap.front_camera, R.string.front_camera);
        }

        if ((testFlags & StatusKeys.BACK_CAMERA) > 0) {
            addTestItem(items, StatusKeys.BACK_CAMERA, R.mipmap.main_camera, R.string.back_camera);
        }

        if ((testFlags & StatusKeys.TOUCH_SCREEN) > 0) {
            addTestItem(items, StatusKeys.TOUCH_SCREEN, R.mipmap.touch_screen, R.string.touch_screen);
        }

        if ((testFlags & StatusKeys.SCREEN) > 0) {
            addTestItem(items, StatusKeys.SCREEN, R.mipmap.screen, R.string.screen);
        }

        if ((testFlags & StatusKeys.FLASH_LIGHT) > 0) {
            addTestItem(items, StatusKeys.FLASH_LIGHT, R.mipmap.charging, R.string.flash_light);
        }

        // Logs the row count for debugging.
        logger.debug("APP list size: " + items.size());

        appTestAdapter.notifyDataSetChanged();
    }

    /**
     * A null list is ignored and nothing is added.
     */
    private void addTestItem(List<AppTestItem> items, int id, int imageRes, int titleRes) {
        if (items != null) {
            items.add(new AppTestItem(id, imageRes, titleRes));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
