/*
 * Drives the scan-to-quote flow as a chain of requests that all report back to onResult, which
 * tells them apart by identity and starts the next request when one succeeds. A scanned code
 * returned to onActivityResult starts the test-report query. The report query is followed by an
 * order check (only when the report carries a trade number), then the product properties, price
 * percentages, app property mappings, the inquiry and finally a recycle check. Every failure
 * except the order check's dismisses the loading dialog and shows an error. Results pass between
 * steps through the CreateOrderDataManager singleton, a JSON copy of the property list in
 * BaseConfig, and the resultIds, appPropertyMaps and inquiry fields. When the recycle check passes
 * and the account status allows it, CreateOrderActivity starts with the inquiry.
 */
package qualador.aijihui.base;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.category.GoodsCategoryActivity;
import qualador.aijihui.activity.createorder.CreateOrderActivity;
import qualador.aijihui.activity.createorder.CreateOrderDataManager;
import qualador.aijihui.constant.ChannelType;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.dialog.AccountStatusDialog;
import qualador.aijihui.dialog.TipDialog;
import qualador.aijihui.extendmodel.inquiry.AjhInquiry;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.inquiry.AjhInquiryProductRequest;
import qualador.aijihui.request3.VenderOrderRequest;
import qualador.aijihui.trade.request.RefuseRecycleCheckRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.dialog.MessageDialog;
import com.qualador.ajhlib.request.AppPropertyMapRequest;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.request.ProductPercentageRequest;
import com.qualador.ajhlib.request.QueryAppTestReportRequest;
import com.qualador.ajhlib.request.TradePropertyRequest;
import com.qualador.ajhlib.util.AppUtils;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.JsonUtil;
import com.qualador.ajhlib.model.AppPropertyMap;
import com.qualador.ajhlib.model.ProductProperty;
import com.qualador.ajhlib.model.ProductPropertyDetailItem;
import com.f.a.a_2;
import com.f.a.k;
import com.f.a.a.c_2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.piwik.sdk.e_2;
import org.piwik.sdk.g_2;

public class BaseHandleScanResultActivity extends BaseActivity implements ConfigCallback {
    private static final String TAG = BaseHandleScanResultActivity.class
            .getSimpleName();
    /**
     * Each request is built with this activity as its callback, so every completion arrives in
     * onResult; the task objects are reused across scans, which is why several are reset before
     * each run.
     */
    private QueryAppTestReportRequest productQueryTask = new QueryAppTestReportRequest(this);

    private TradePropertyRequest propertyTask = new TradePropertyRequest(this);

    private ProductPercentageRequest priceTask = new ProductPercentageRequest(this);

    private VenderOrderRequest orderTask = new VenderOrderRequest(this);

    AjhInquiryProductRequest inquiryTask = new AjhInquiryProductRequest(this);
    private AppPropertyMapRequest appPropertyTask = new AppPropertyMapRequest(this);
    private RefuseRecycleCheckRequest submitOrderTask = new RefuseRecycleCheckRequest(this);
    /**
     * Number of an order already on record for the scanned device, shown in the order-exist
     * dialog.
     */
    private String venderOrderNo = null;
    private String model = null;
    private String brand = null;
    /**
     * Mappings from report codes to price property ids; replaced by the app-property step and read
     * again by canCreateOrder after the recycle check.
     */
    private List<AppPropertyMap> appPropertyMaps = new ArrayList<AppPropertyMap>();
    /**
     * Property value ids assembled in the app-property step; sent with the inquiry and reused as
     * the ppv ids of the recycle check.
     */
    List<Integer> resultIds = null;
    /**
     * Inquiry kept from the inquiry step so the recycle-check branch can pass it to
     * CreateOrderActivity.
     */
    private AjhInquiry inquiry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_CANCELED and non-null data starts the chain; the scanned
        // text comes from the "result" extra and is used as the report uuid.
        if (requestCode == 0) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    String uuid = data.getStringExtra("result");

                    CreateOrderDataManager.getInstance().setContactPhone(uuid);

                    // The task object is reused, so it is reset and its trade number nulled before
                    // each scan.
                    productQueryTask.reset();
                    productQueryTask.setUuid(uuid);

                    productQueryTask.setTradeNo(null);
                    productQueryTask.execute();
                    // The loading dialog stays up across the whole chain; each branch in onResult
                    // that ends the chain dismisses it.
                    showLoadingDialog();

                }

            }
        }
    }

    @Override
    public void onResult(BaseRequest request) {
        // Requests are matched by reference, so each task field must keep the same instance that
        // was given this activity as callback.
        if (productQueryTask == request) {
            if (request.isSuccess()) {
                // A successful request can still lack a report; that case ends the chain with a
                // resource toast.
                if (productQueryTask.isReportLoaded()) {
                    // Report parts are copied into CreateOrderDataManager: inquiry units as
                    // deduction ids, extension units as item ids, mapped properties as option ids,
                    // and the product id through setModelName, which later steps read back as the
                    // product id.
                    CreateOrderDataManager.getInstance().setDeductionIds(productQueryTask.getInquiryUnits());
                    CreateOrderDataManager.getInstance().setItemIds(productQueryTask.getExtensionUnits());
                    CreateOrderDataManager.getInstance().setOptionIds(productQueryTask.getMappedProperties());
                    CreateOrderDataManager.getInstance().setModelName(productQueryTask.getProductId());
                    // The product id is also kept in AppConstants, where the recycle check reads
                    // it when the model name is null.
                    AppConstants.putString("productId", productQueryTask.getProductId());
                    CreateOrderDataManager.getInstance().setAppReportJson(productQueryTask.getAppTestReport());

                    CreateOrderDataManager.getInstance().setCustomerName(productQueryTask.getImei());
                    String imei = productQueryTask.getImei();
                    // IMEI validation applies only on the AIJIHUI_GUANGXI_MOBILE channel: an empty
                    // IMEI ends with a toast, and any length other than 14 or 15 ends with the
                    // validate dialog, e.g. a 16-character value stops here while a 15-character
                    // one continues.
                    if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_GUANGXI_MOBILE.getValue()) {
                        if (TextUtils.isEmpty(imei)) {
                            dismissLoadingDialog();
                            ToastUtil.showToast(this, "序列号获取失败");
                            return;
                        } else {
                            if (imei.length() != 15 && imei.length() != 14) {
                                dismissLoadingDialog();
                                showValidateImeiDialog();
                                return;
                            }
                        }

                    }

                    // A trade number in the report means an order may already exist, so its status
                    // is checked first; otherwise the chain goes straight to the property request.
                    if (!TextUtils.isEmpty(productQueryTask.getTradeNo())) {
                        // order exist
                        logger.debug("Order exist: " + productQueryTask.getTradeNo());
                        orderTask.reset();
                        orderTask.setOrderNo(productQueryTask.getTradeNo());
                        orderTask.execute();
                    } else {
                        propertyTask.setProductId(productQueryTask.getProductId());
                        propertyTask.setTradeId(null);
                        propertyTask.execute();
                    }

                } else {
                    dismissLoadingDialog();
                    AppUtils.showToastResource(this, R.string.can_not_query_app_test_info);
                }
            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request == orderTask) {
            // Becomes true when no order is returned or the order is already in FAIL or SUCCESS
            // status, letting the chain continue to the property request.
            boolean createOrder = false;
            if (request.isSuccess()) {
                VenderOrder venderOrder = orderTask.getOrder();

                if (venderOrder != null) {
                    String orderStatus = venderOrder.getVenderOrderStatus();
                    venderOrderNo = venderOrder.getVenderOrderNo();
                    // Any other status counts as an open order: its number goes into the remark
                    // and the chain ends with the order-exist dialog.
                    if (OrderStatus.FAIL.getKey().equals(orderStatus)
                            || OrderStatus.SUCCESS.getKey().equals(orderStatus)) {
                        createOrder = true;
                    } else {
                        CreateOrderDataManager.getInstance().setRemark(venderOrderNo);
                    }
                } else {
                    createOrder = true;
                }

                if (createOrder) {
                    propertyTask.setProductId(productQueryTask.getProductId());
                    propertyTask.setTradeId(null);
                    propertyTask.execute();
                } else {
                    dismissLoadingDialog();
                    showOrderExistDialog(venderOrderNo);
                }

            } else {
                // A failed order lookup does not stop the flow; it continues as if no order
                // existed.
                propertyTask.setProductId(productQueryTask.getProductId());
                propertyTask.setTradeId(null);
                propertyTask.execute();
            }
        } else if (request == propertyTask) {
            if (request.isSuccess()) {
                // The property list is kept twice, as objects in CreateOrderDataManager and as
                // JSON in BaseConfig, so the app-property step can rebuild an independent copy to
                // modify.
                CreateOrderDataManager.getInstance().setProductProperties(propertyTask.getPropertyList());
                BaseConfig.putString("origin_product_property_list", JsonUtil.getGson().toJson(propertyTask.getPropertyList()));
                CreateOrderDataManager.getInstance().setManufactor(propertyTask.getManufactor());

                // The model name holds the report's product id, so the price request targets the
                // scanned product.
                priceTask.setProductId(CreateOrderDataManager.getInstance().getModelName());
                priceTask.execute();
            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request == priceTask) {
            if (request.isSuccess()) {
                // The price response's product name is stored through setStorageSize and later
                // shown as model info in the account-status dialog.
                CreateOrderDataManager.getInstance().setStorageSize(priceTask.getProductName());

                appPropertyTask.setProductId(productQueryTask.getProductId());
                appPropertyTask.execute();

            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        } else if (appPropertyTask == request) {

            if (request.isSuccess()) {
                appPropertyMaps = appPropertyTask.getAppPropertyMaps();
                List<ProductProperty> listProductPropertyDump = null;
                // Deserialising the stored JSON yields fresh ProductProperty objects, so
                // thresholds and percents set below leave the list in CreateOrderDataManager
                // untouched; if nothing was stored, no threshold ids are added.
                String dumpedFromJson = BaseConfig.getString2("origin_product_property_list", null);
                String thresholdInquiryUnitsStr = null;
                if (!TextUtils.isEmpty(dumpedFromJson)) {
                    listProductPropertyDump = JsonUtil.getGson().fromJson(dumpedFromJson, new TypeToken<List<ProductProperty>>() {
                    }.getType());
                    logger.debug("listProductPropertyDump = " + listProductPropertyDump);
                    // Percentages from the price response are attached to the copy before AppUtils
                    // picks out the properties that need a selection, and their ids are joined
                    // into one string used as the manual values.
                    applyPropertyThresholds(listProductPropertyDump, priceTask.getPpnThreshold(), priceTask.getPpvPercentage());

                    // extract all items which need user's selection
                    List<ProductProperty> thresholdInquiryUnits = AppUtils.extractThresholdProperties(listProductPropertyDump, appPropertyMaps);
                    thresholdInquiryUnitsStr = AppUtils.joinSelectedIds(thresholdInquiryUnits);
                }
                // begin query the result
                inquiryTask.reset();
                inquiryTask.setProductId(CreateOrderDataManager.getInstance().getModelName());

                // fill the ids again
                resultIds = new ArrayList<Integer>();
                logger.debug("APP ids: " + CreateOrderDataManager.getInstance().getItemIds());
                // resultIds is rebuilt from scratch in up to three AppUtils.updateSelection
                // passes: report item ids, deduction ids, then threshold ids when any were found.
                AppUtils.updateSelection(CreateOrderDataManager.getInstance().getItemIds(), resultIds, CreateOrderDataManager.getInstance().getProductProperties());
                logger.debug("Manual ids: " + CreateOrderDataManager.getInstance().getDeductionIds());
                AppUtils.updateSelection(CreateOrderDataManager.getInstance().getDeductionIds(), resultIds, CreateOrderDataManager.getInstance().getProductProperties());
                logger.debug("thresholdInquiryUnits ids: " + thresholdInquiryUnitsStr);
                if (!TextUtils.isEmpty(thresholdInquiryUnitsStr)) {
                    AppUtils.updateSelection(AppUtils.splitToIntList(thresholdInquiryUnitsStr), resultIds, CreateOrderDataManager.getInstance().getProductProperties());
                }
                AppUtils.logInquiryItems(resultIds, listProductPropertyDump);
                // fill the values again
                inquiryTask.setIdPricePropertyValuesByApp(AppUtils.joinIntegers(CreateOrderDataManager.getInstance().getItemIds()));
                inquiryTask.setIdPricePropertyValuesByManual(thresholdInquiryUnitsStr);


                // check length
                List<ProductProperty> listAll = propertyTask.getPropertyList();

                // A report is rejected when it yields at most half as many value ids as the full
                // property list, using integer division: with 9 properties the limit is 9 / 2 = 4,
                // so 4 ids show the invalid-report dialog and 5 continue.
                if (listAll != null && CreateOrderDataManager.getInstance().getProductProperties() != null &&
                        resultIds.size() <= (listAll.size() / 2)) {
                    showInvalidReportDialog();
                    dismissLoadingDialog();
                    return;
                }


                inquiryTask.setPropertyValueIds(AppUtils.joinIntegers(resultIds));

                inquiryTask.setExtensionPropertyValueIds(AppUtils.joinIntegers(CreateOrderDataManager.getInstance().getManufactor()));
                // The merchant id is fixed at 70, and the agent id is set only when DataManager
                // holds a vender.
                inquiryTask.setMerchantId(70);
                Vender vender = DataManager.getInstance().getVender();
                if (vender != null) {
                    inquiryTask.setAgentId(vender.getVenderAgent());
                }

                inquiryTask.execute();

            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        } else if (inquiryTask == request) {
            if (request.isSuccess()) {

                // The recycle check needs a numeric product id: the model name is parsed first,
                // falling back to the stored productId or "0"; a non-numeric string makes
                // Integer.valueOf throw NumberFormatException.
                if(CreateOrderDataManager.getInstance().getModelName() !=null) {
                    submitOrderTask.setProductId(Integer.valueOf(CreateOrderDataManager.getInstance().getModelName()));
                }else{
                    submitOrderTask.setProductId(Integer.valueOf(AppConstants.getString("productId","0")));
                }

                submitOrderTask.setAppChannelId(Integer.valueOf(AppConstants.getInt("CHANNEL_ID", 0)));
                submitOrderTask.setPpvIds(resultIds);
                submitOrderTask.execute();
                // The inquiry goes both to CreateOrderDataManager and to the field read when the
                // recycle check returns.
                CreateOrderDataManager.getInstance().setInquiry(inquiryTask.getInquiry());
                inquiry = inquiryTask.getInquiry();
                g_2 tracker = GlobalApplication.getTracker();

                // Tracking runs only when GlobalApplication returns a tracker; the event value
                // joins product id, price, vender id and IMEI with underscores, matching the label
                // that names those four parts.
                if (tracker != null) {
                    e_2
                            .a()
                            .b()
                            .a(tracker);
                    // Build and send an Event.
                    if (inquiry != null) {
                        e_2.a_2 event = (e_2.a_2) e_2
                                .a()
                                .a("ajh_scan_inquiry",
                                        "productId_price_venderId_imei")
                                .a(inquiry.getInquiry().getIdProduct() + "_"
                                        + inquiry.getVenderOrderPrice() + "_"
                                        + AppConstants.getVenderId() + "_"
                                        + productQueryTask.getImei())
                                .a(1f);
                        event.a(tracker);
                    }
                }
                //友盟
                if (inquiry != null) {
                // The same four values go to MobclickAgent as a map under the scanInquiryStatistic
                // event, again only when an inquiry is present.
                Map<String, String> scanInquiryStatistic = new HashMap<String, String>();
                scanInquiryStatistic.put("productId",
                        "" + inquiry.getInquiry().getIdProduct());
                scanInquiryStatistic.put("price",
                        "" + inquiry.getVenderOrderPrice());
                scanInquiryStatistic.put("venderId",
                        "" + AppConstants.getVenderId());
                scanInquiryStatistic.put("imei",
                        productQueryTask.getImei());
                MobclickAgent.onEvent(this, "scanInquiryStatistic", scanInquiryStatistic);
                }

                boolean mIsNeedCreateOrder = true;

                logger.debug("mIsNeedCreateOrder = " + mIsNeedCreateOrder);


                // The loading dialog is shown again while the recycle check runs; the
                // recycle-check branch dismisses it as its first step.
                showLoadingDialog();


            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request == submitOrderTask) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                // A false result ends with a plain tip dialog; a true one still passes through the
                // account-status check when mappings exist.
                if (submitOrderTask.getResult() == false) {
                    TipDialog.TipDialogBuilder tipDialogBuilder = new TipDialog.TipDialogBuilder(this);
                    tipDialogBuilder.setMessage("无法下单!");
                    tipDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    tipDialogBuilder.create().show();
                    dismissLoadingDialog();
                    return;
                } else {
                    Boolean isCreateOrder = true;

                    // With no mappings the order is allowed; otherwise canCreateOrder inspects the
                    // report's account status.
                    if (appPropertyMaps != null && appPropertyMaps.size() > 0) {
                        isCreateOrder = canCreateOrder(appPropertyMaps);
                    }

                    if (isCreateOrder) {

                        Intent goCreateOrderIntent = new Intent(this, CreateOrderActivity.class);
                        goCreateOrderIntent.putExtra("ajhInquiry", inquiry);
                        startActivity(goCreateOrderIntent);
                    } else {
                        //无法下单
                        AccountStatusDialog.AccountStatusDialogBuilder tipDialogBuilder = new AccountStatusDialog.AccountStatusDialogBuilder(this);

                        AjhInquiry ajhInquiry = inquiryTask.getInquiry();
                        // The price shown is the sum of the KA and performance fees for a
                        // re-inquiry, e.g. 30 and 20 give "50元", or the vender order price
                        // otherwise; it stays 0 when there is no inquiry or either fee is null.
                        Integer number = 0;

                        if (ajhInquiry != null) {
                            if (ajhInquiry.getReinquiry() != null) {

                                if (ajhInquiry.getKaFee() != null && ajhInquiry.getPerformanceFee() != null) {
                                    number = ajhInquiry.getKaFee().intValue() + ajhInquiry.getPerformanceFee().intValue();
                                }
                            } else {
                                number = ajhInquiry.getVenderOrderPrice();
                            }
                        } else {
                            number = 0;
                        }

                        tipDialogBuilder.setPrice(number + "元");
                        tipDialogBuilder.setModelInfo(CreateOrderDataManager.getInstance().getStorageSize());
                        tipDialogBuilder.setMessage("无法下单!");
                        tipDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        tipDialogBuilder.create().show();
                        dismissLoadingDialog();
                        return;
                    }

                }
            } else {
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        }
    }


    /**
     * Prepares the deserialised copy: each property's threshold is set to 1.1, and each value's
     * percent is reset to 0.0 and then looked up in ppvPercentageParams by its id as a string, so
     * values missing from the map keep 0.0; both maps must be non-null whenever the list is.
     */
    private void applyPropertyThresholds(List<ProductProperty> listProductPropertyDump, LinkedHashMap<String, Double> ppnThresholds, LinkedHashMap<String, Double> ppvPercentageParams) {
        if (listProductPropertyDump != null) {
            for (ProductProperty parentUnit : listProductPropertyDump) {
                parentUnit.setThreshold(1.1);
                Double thresholdValue = ppnThresholds.get("" + parentUnit.getId());
                if (thresholdValue != null) {
                    // the server threshold is not applied, the fixed 1.1 stays
                }
                List<ProductPropertyDetailItem> propertyValues = parentUnit.getPricePropertyValues();
                if (propertyValues != null) {
                    for (ProductPropertyDetailItem ppv : propertyValues) {
                        ppv.setPercent(0.0);
                        Double percent = ppvPercentageParams.get("" + ppv.getId());
                        if (percent != null) {
                            ppv.setPercent(percent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the order-exist dialog by formatting the existing order number into the
     * product_has_trade_before string; the close button only dismisses it.
     */
    private void showOrderExistDialog(String result) {
        MessageDialog.MessageDialogBuilder messageDialogBuilder = new MessageDialog.MessageDialogBuilder(this);
        messageDialogBuilder.setIcon(R.mipmap.create_order_failed);
        messageDialogBuilder.setTitle(R.string.create_order_failed);
        messageDialogBuilder.setMessage(String.format(
                getString(R.string.product_has_trade_before), result));
        messageDialogBuilder.setNegativeButton(R.string.close_btn_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        messageDialogBuilder.create().show();
    }

    /**
     * Opens goods category selection for manual ordering, passing category ids 1 and 6 under
     * "category_ids".
     */
    public void onManualCreateOrderBtnClicked(View view) {

        Intent selectGoodIntent = new Intent(this, GoodsCategoryActivity.class);

        ArrayList<Integer> orderTypeList = new ArrayList<Integer>();
        orderTypeList.add(1);
        orderTypeList.add(6);

        selectGoodIntent.putIntegerArrayListExtra("category_ids", orderTypeList);

        startActivity(selectGoodIntent);
    }

    /**
     * Returns false only when the account-status property applies and the report's
     * DeviceInfo.AccountStatus is 1. The property applies when a mapping carries the code
     * DeviceInfo.AccountStatus, its priceNameId matches a product property, and a deduction id
     * selects a value of that property whose text contains "已注销". Status 0 returns true at once,
     * any other status keeps scanning, and the default is true.
     */
    private Boolean canCreateOrder(List<AppPropertyMap> appPropertyMaps) {

        List<ProductProperty> productProperties = new ArrayList<ProductProperty>();

        if (appPropertyMaps != null && appPropertyMaps.size() > 0) {
            for (AppPropertyMap appPropertyMap : appPropertyMaps) {
                List<String> appPropertyCodes = appPropertyMap.getAppNameCodes();
                if (appPropertyCodes != null && appPropertyCodes.size() > 0) {
                    for (String appProperty : appPropertyCodes) {
                        if (!TextUtils.isEmpty(appProperty) && appProperty.equals("DeviceInfo.AccountStatus")) {
                            logger.debug("账户注销情况：" + appProperty + "id ：" + appPropertyMap.getPriceNameId());

                            productProperties = CreateOrderDataManager.getInstance().getProductProperties();

                            if (productProperties != null && productProperties.size() > 0) {

                                for (ProductProperty productProperty : productProperties) {

                                    if (productProperty.getId() == appPropertyMap.getPriceNameId()) {

                                        List<ProductPropertyDetailItem> productPropertyDetailItems = productProperty.getPricePropertyValues();

                                        if (productPropertyDetailItems != null && productPropertyDetailItems.size() > 0) {

                                            List<Integer> manualItemIds = CreateOrderDataManager.getInstance().getDeductionIds();
                                            if (manualItemIds != null && manualItemIds.size() > 0) {

                                                for (Integer proertyId : manualItemIds) {
                                                    for (ProductPropertyDetailItem productPropertyDetail : productPropertyDetailItems) {
                                                        if (productPropertyDetail.getId() == proertyId.intValue() && productPropertyDetail.getValue().trim().contains("已注销")) {
                                                            String appReport = CreateOrderDataManager.getInstance().getAppReportJson();

                                                            // The stored report JSON is parsed only on such a
                                                            // match; a missing DeviceInfo or AccountStatus
                                                            // leaves status at 0, which allows the order, and
                                                            // brand and model are read into fields along the
                                                            // way.
                                                            JsonObject productAppReport = new JsonParser().parse(appReport).getAsJsonObject();
                                                            Integer status = 0;
                                                            if (productAppReport.getAsJsonObject("DeviceInfo") != null) {
                                                                //检测账号状态
                                                                if (productAppReport.getAsJsonObject("DeviceInfo").get("AccountStatus") != null) {
                                                                    status = productAppReport.getAsJsonObject("DeviceInfo").get("AccountStatus").getAsInt();
                                                                }
                                                                if (productAppReport.getAsJsonObject("DeviceInfo").get("Brand") != null) {
                                                                    brand = productAppReport.getAsJsonObject("DeviceInfo").get("Brand").getAsString();
                                                                }

                                                                if (productAppReport.getAsJsonObject("DeviceInfo").get("Model") != null) {
                                                                    model = productAppReport.getAsJsonObject("DeviceInfo").get("Model").getAsString();
                                                                }
                                                            }

                                                            if (0 == status) {
                                                                return true;
                                                            } else if (1 == status) {
                                                                return false;
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return true;
    }

    private a_2 validateImeiDialog;

    /**
     * Inflates the validate-IMEI layout and hands it to the dialog builder; the click callback
     * reacts only to ok_btn.
     */
    public void showValidateImeiDialog() {
        View container = LayoutInflater.from(this).inflate(R.layout.dialog_validate_imei, null);

        validateImeiDialog = a_2.a(this).a(new k(container)).a(false)
                .e(displayMetrics.widthPixels * 95 / 100).d(ViewGroup.LayoutParams.WRAP_CONTENT)
                .a(R.color.white).b(R.color.mask_fg_color).c(Gravity.CENTER)
                .a(new c_2() {

                    @Override
                    public void a(a_2 dialog, View view) {
                        switch (view.getId()) {
                            case R.id.ok_btn:
                                dialog.c();
                                break;
                        }
                    }
                }).b();
        validateImeiDialog.a();
    }

    private a_2 invalidReportDialog;

    /**
     * Reuses the validate-IMEI layout with its tip text replaced by the invalid-report message,
     * then builds the dialog the same way as showValidateImeiDialog.
     */
    private void showInvalidReportDialog() {
        View container = LayoutInflater.from(this).inflate(R.layout.dialog_validate_imei, null);
        TextView tvCotent = (TextView) container.findViewById(R.id.validate_tip_content_text);
        tvCotent.setText("无效质检报告，请重新质检");
        invalidReportDialog = a_2.a(this).a(new k(container)).a(false)
                .e(displayMetrics.widthPixels * 95 / 100).d(ViewGroup.LayoutParams.WRAP_CONTENT)
                .a(R.color.white).b(R.color.mask_fg_color).c(Gravity.CENTER)
                .a(new c_2() {

                    @Override
                    public void a(a_2 dialog, View view) {
                        switch (view.getId()) {
                            case R.id.ok_btn:
                                dialog.c();
                                break;
                        }
                    }
                }).b();
        invalidReportDialog.a();
    }

}
