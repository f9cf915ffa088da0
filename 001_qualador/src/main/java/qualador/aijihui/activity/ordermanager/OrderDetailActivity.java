/*
 * Shows one vendor order, named by the "vender_order_no" intent extra, by chaining server requests
 * whose responses all reach onResult and are routed by tag. Logistics companies load first, then
 * the order, which starts the bonus request and either the invoice request or status rendering at
 * once. After that comes the inspection report, or the price properties followed by the order's
 * selected values. showOrderStatus and showPropertyItems draw on fields that earlier steps filled,
 * so each request relies on the one before it. onResume separately fetches the order's egg record
 * to decide whether the egg button shows.
 */
package qualador.aijihui.activity.ordermanager;

import qualador.aijihui.R;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.activity.common.ShowInspectionImageActivity;
import qualador.aijihui.activity.eggactivity.EggBreakActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.state.ExchangeType;
import qualador.aijihui.constant.state.InspectionOutcome;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.inquiry.GetInspectionReportRequest;
import qualador.aijihui.request.egg.EggInfoByOrderNoRequest;
import qualador.aijihui.request2.LogisticsCompanyRequest;
import qualador.aijihui.request3.OrderPricePropertyUnitRequest;
import qualador.aijihui.request3.PricePropertyProductRequest;
import qualador.aijihui.request3.VenderOrderInvoiceRequest;
import qualador.aijihui.request3.VenderOrderRequest;
import qualador.aijihui.settlement.CashbackStatus;
import qualador.aijihui.settlement.CommissionType;
import qualador.aijihui.settlement2.SettleaccountBonusGetByOrderNoRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.extendmodel.common.LogisticsCompany;
import qualador.aijihui.extendmodel.inquiry.InspectionImg;
import qualador.aijihui.extendmodel.inquiry.InspectionReportItem;
import qualador.aijihui.extendmodel.inquiry.PriceProperty;
import qualador.aijihui.extendmodel.inquiry.PricePropertyValue;
import qualador.aijihui.extendmodel.settlemodel.VenderBonusRecord;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener, ConfigCallback {

	/**
	 * Logs the order number read from the intent in onCreate.
	 */
	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Rows of the last inspection report. Each item carries an old and a new value id for one
	 * property, and the two are compared when its row is built.
	 */
	List<InspectionReportItem> inspectionReportItems = null;
	private LinearLayout containerLayout = null;
	private TextView priceBtnTv = null;
	private LinearLayout inspectionReportLayout = null;
	private TextView inspectionReportValueTv = null;
	private LinearLayout remarkLayout = null;
	private TextView inspectionRemarkValueTv = null;//质检备注

	@ViewInject(id = R.id.order_status_tv_id)
	TextView orderStatusTv = null;
	@ViewInject(id = R.id.good_image_view_id)
	ImageView productImg = null;
	@ViewInject(id = R.id.good_name_tv_id)
	TextView productNameTv = null;
	@ViewInject(id = R.id.price_tv_id)
	TextView priceNameTv = null;
	@ViewInject(id = R.id.suoshu_shanghu_tv_id)
	TextView suoshuShanghuTv = null;
	@ViewInject(id = R.id.merchant_layout_id)
	LinearLayout merchantLayout = null;
	@ViewInject(id = R.id.order_tv_id)
	TextView orderNoTv = null;
	@ViewInject(id = R.id.order_layout_id)
	LinearLayout orderLayout = null;
	@ViewInject(id = R.id.xiadan_time_tv_id)
	TextView xiadanTimeTv = null;
	@ViewInject(id = R.id.chengjiao_time_tv_id)
	TextView chengjiaoTimeTv = null;
	@ViewInject(id = R.id.chengjiao_time_layout_id)
	LinearLayout chengjiaoTimeLayout = null;
	@ViewInject(id = R.id.fangqi_jiaoyi_time_layout_id)
	LinearLayout fangqiJiaoyiTimeLayout = null;
	@ViewInject(id = R.id.fangqi_jiaoyi_time_tv_id)
	TextView fangqiJiaoyiTimeTv = null;
	@ViewInject(id = R.id.fahuodan_no_tv_id)
	TextView fahuodanTv = null;
	@ViewInject(id = R.id.fahuodanhao_layout_id)
	LinearLayout fahuodanhaoLayout = null;
	@ViewInject(id = R.id.fahuodan_wuliu_layout_id)
	LinearLayout fahuodanWuliuLayout = null;
	@ViewInject(id = R.id.fahuodan_wuliu_tv_id)
	TextView fahuodanWuliuTv = null;
	@ViewInject(id = R.id.tuihuo_wuliu_layout_id)
	LinearLayout tuihuoWuliuLayout = null;
	@ViewInject(id = R.id.tuihuo_wuliu_tv_id)
	TextView tuihuoWuliuTv = null;
	@ViewInject(id = R.id.home_button_id)
	ImageButton navigatorBunnton = null;
	@ViewInject(id = R.id.jiesuan_jine_layout_id)
	LinearLayout oldpriceLayout = null;
	@ViewInject(id = R.id.jiesuan_jine_tv_id)
	TextView jiesuanJineTv = null;
	@ViewInject(id = R.id.dingdan_fanli_layout_id)
	LinearLayout dingdanFanliLayout = null;
	@ViewInject(id = R.id.dingdan_fanli_tv_id)
	TextView dingdanFanliTv = null;
	@ViewInject(id = R.id.dingdan_ticheng_layout_id)
	LinearLayout dingdanTichengLayout = null;
	@ViewInject(id = R.id.dingdan_ticheng_tv_id)
	TextView dingdanTichengTv = null;
	@ViewInject(id = R.id.product_info_tv)
	TextView productInfoTv = null;
	@ViewInject(id = R.id.name_tv_id)
	TextView nameTv = null;
	@ViewInject(id = R.id.mobile_tv_id)
	TextView mobileTv = null;
	@ViewInject(id = R.id.identifier_tv_id)
	TextView identifierTv = null;
	@ViewInject(id = R.id.user_info_layout_id)
	LinearLayout userInfoLayout = null;
	@ViewInject(id = R.id.pulldown_layout_id)
	LinearLayout pulldownLayout = null;
	@ViewInject(id = R.id.tip_txt_id)
	TextView tipTxt = null;
	@ViewInject(id = R.id.pull_img)
	ImageView pullImg = null;
	@ViewInject(id = R.id.pull_up_img)
	ImageView pullUpImg = null;
	@ViewInject(id = R.id.order_property_tv_id)
	TextView orderPropertyTv = null;
	@ViewInject(id = R.id.model_do_not_match_layout_id)
	LinearLayout modelDonotMatchLayout = null;
    @ViewInject(id = R.id.model_recheck_layout_id)
	LinearLayout modelRecheckLayout=null;
    @ViewInject(id = R.id.model_value_tv_id)
	TextView modelValueTv = null;
    @ViewInject(id = R.id.model_recheck_txt_id)
	TextView modelRecheckTxt = null;
    @ViewInject(id = R.id.operator_tv_id)
    TextView operatorTv = null;
    @ViewInject(id = R.id.lv_yue_jin_layout_id)
    LinearLayout lvYueJinLayout = null;
    @ViewInject(id = R.id.lv_yue_jin_tv_id)
    TextView lvYueJinTv = null;
    @ViewInject(id = R.id.cheng_jiao_price_layout_id)
    LinearLayout chengJiaoPriceLayout = null;
    @ViewInject(id = R.id.cheng_jiao_price_tv_id)
    TextView chengJiaoPriceTv = null;
    @ViewInject(id = R.id.egg_break_img_id)
    ImageView eggBreakImg = null;

    /**
     * Each request is constructed with this activity, which implements ConfigCallback, and its
     * response comes back through onResult, where the tag set in onCreate picks the branch. The
     * order request is the exception: its tag is set only in the logistics branch, right before it
     * runs.
     */
    GetInspectionReportRequest inspectionReportRequest = new GetInspectionReportRequest(
			this);
	VenderOrderRequest orderRequest = new VenderOrderRequest(this);
	PricePropertyProductRequest pricePropertyRequest = new PricePropertyProductRequest(
			this);
	OrderPricePropertyUnitRequest propertyValueRequest = new OrderPricePropertyUnitRequest(
			this);
	VenderOrderInvoiceRequest invoiceRequest = new VenderOrderInvoiceRequest(
			this);
	LogisticsCompanyRequest logisticsRequest = new LogisticsCompanyRequest(this);
	VenderDetailRequest venderRequest = new VenderDetailRequest(this);
	SettleaccountBonusGetByOrderNoRequest bonusRequest = new SettleaccountBonusGetByOrderNoRequest(this);
	EggInfoByOrderNoRequest eggRequest = new EggInfoByOrderNoRequest(this);

	String pendingKey = null;
	int pendingCount = 0;
	/**
	 * Each of these two is shown in the report section only when non-null; otherwise its layout is
	 * hidden.
	 */
	String remarkText = null;
	String inspectionValue = null;

	/**
	 * Tags compared with equals in onResult. Every request needs a distinct value, or the first
	 * matching branch would take both responses.
	 */
	private static final Integer REQUEST_INSPECTION_REPORT = 1;
	private static final Integer REQUEST_ORDER_DETAIL = 2;
	private static final Integer REQUEST_PRICE_PROPERTY = 3;
	private static final Integer REQUEST_PROPERTY_VALUE = 4;
	private static final Integer REQUEST_INVOICE = 5;
	private static final Integer REQUEST_LOGISTICS = 6;
	private static final Integer REQUEST_VENDER = 7;
	private static final Integer REQUEST_BONUS = 8;
	private static final Integer REQUEST_EGG = 9;

	/**
	 * Read once in onCreate. A missing or empty value still starts the request chain, but it skips
	 * the egg request in onResume.
	 */
	String venderOrderNo = null;
	/**
	 * Set in the order detail branch and read by every later branch. The inspection, price
	 * property and invoice requests are only issued after it has been set.
	 */
	VenderOrder venderOrder = null;
	/**
	 * Filled only by the invoice branch. While it is null, showOrderStatus leaves the courier text
	 * as it was.
	 */
	VenderInvoice venderInvoice = null;
	/**
	 * Price properties of the ordered product. They are kept until the property value response
	 * arrives, so that value ids can be turned into names.
	 */
	List<PriceProperty> priceProperties = null;
	String propertyValueIds = null;
	/**
	 * Property name to selected value name, rebuilt on each showPropertyItems call. A second value
	 * under the same property name replaces the first.
	 */
	Map<String, String> selectedProperties = new HashMap<String, String>();
	List<LogisticsCompany> logisticsCompanies = new ArrayList<LogisticsCompany>();
	/**
	 * Merchant of the order, set only when the logged-in account is of the 总账号 type.
	 */
	Integer venderId = null;
	/**
	 * Logged-in account. It is fetched lazily from DataManager by showOrderStatus or by the egg
	 * branch, whichever runs first.
	 */
	Vender vender = null;
	/**
	 * Product named by the inspection report, compared with the ordered product to flag a model
	 * mismatch.
	 */
	Integer productId = null;
	String productName = null;
	/**
	 * Filtered per property when a row with differing values is built.
	 */
	List<InspectionImg> inspectionImgs = new ArrayList<InspectionImg>();//质检图片

	/**
	 * Binds the views that carry no injection annotation, hides every status-dependent row, tags
	 * the requests and starts the chain with the logistics request. The dialog shown here is
	 * dismissed by a later branch of onResult.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		setTitle("订单详情");
		containerLayout = (LinearLayout) findViewById(R.id.container_ll_id);
		navigatorBunnton.setOnClickListener(this);
		priceBtnTv = (TextView) findViewById(R.id.price_btn_id);
		inspectionReportLayout = (LinearLayout) findViewById(R.id.inspection_report_product_layout);
		inspectionReportValueTv = (TextView) findViewById(R.id.inspection_report_value_tv_id);
		remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
		inspectionRemarkValueTv = (TextView) findViewById(R.id.inspection_remark_value_tv_id);

		Intent intent = getIntent();
		if (intent != null) {
			venderOrderNo = intent.getStringExtra("vender_order_no");
		}
		log.debug("venderOrderNo = " + venderOrderNo);

		pulldownLayout.setOnClickListener(this);
		eggBreakImg.setOnClickListener(this);
		// These rows start hidden. showOrderStatus and the report branch reveal only the rows that
		// the order's status needs.
		fahuodanhaoLayout.setVisibility(View.GONE);
		chengjiaoTimeLayout.setVisibility(View.GONE);
		fahuodanWuliuLayout.setVisibility(View.GONE);
		tuihuoWuliuLayout.setVisibility(View.GONE);
		fangqiJiaoyiTimeLayout.setVisibility(View.GONE);
		dingdanFanliLayout.setVisibility(View.GONE);
		dingdanTichengLayout.setVisibility(View.GONE);
		userInfoLayout.setVisibility(View.GONE);
		tipTxt.setVisibility(View.VISIBLE);
		modelDonotMatchLayout.setVisibility(View.GONE);
        modelRecheckLayout.setVisibility(View.GONE);
        eggBreakImg.setVisibility(View.GONE);

		// Tags must be in place before any request runs, because onResult routes by tag alone.
		pricePropertyRequest.setTag(REQUEST_PRICE_PROPERTY);
		propertyValueRequest.setTag(REQUEST_PROPERTY_VALUE);
		inspectionReportRequest.setTag(REQUEST_INSPECTION_REPORT);
		invoiceRequest.setTag(REQUEST_INVOICE);
		logisticsRequest.setTag(REQUEST_LOGISTICS);
		venderRequest.setTag(REQUEST_VENDER);
		bonusRequest.setTag(REQUEST_BONUS);
		eggRequest.setTag(REQUEST_EGG);
		// Logistics companies load first so their names are in DataManager before showOrderStatus
		// builds the courier text.
		logisticsRequest.execute();
		showLoadingDialog();
	}

	/**
	 * Only the egg record of the order is requested here. The order itself comes from the chain
	 * started in onCreate.
	 */
	private void requestOrder(String orderNo) {
		eggRequest.setOrderNo(orderNo);
		eggRequest.execute();
	}

	/**
	 * Single entry for every response. A non-200 code ends that path of the chain with an error
	 * toast, except in the logistics branch, which goes on to the order anyway.
	 */
	@Override
	public void onResult(BaseRequest baseRequest) {
		// Every path that ends at the report lands here, so the loading dialog is dismissed before
		// the result code is checked.
		if (baseRequest.getTag().equals(REQUEST_INSPECTION_REPORT)) {
			dismissLoadingDialog();

			if (baseRequest.getCode() == 200) {
				GetInspectionReportRequest inspectionRequest = (GetInspectionReportRequest) baseRequest;
				// Clears earlier rows so a repeated report does not stack duplicates. The price
				// property rows share this container.
				containerLayout.removeAllViews();
				// With no report, the fields keep their previous values, which start as null or as
				// an empty image list.
				if(inspectionRequest.getReport() != null) {
					inspectionReportItems = inspectionRequest.getReport().getReportItems();
					productId = inspectionRequest.getReport().getProductId();
					productName = inspectionRequest.getReport().getProductName();
					inspectionImgs = inspectionRequest.getReport().getInspectionImgs();
				}
                // venderOrder is already set, because this request is only issued after the order
                // response. A non-null report product that differs from the ordered one shows both
                // names: ordered product 5 with report product 7 reveals the mismatch rows.
                if (productId != null && !productId.equals(venderOrder.getVenderOrderProductId())) {
                    modelDonotMatchLayout.setVisibility(View.VISIBLE);
                    modelRecheckLayout.setVisibility(View.VISIBLE);
                    // 下单商品
                    modelValueTv.setText(venderOrder.getVenderOrderProductName());
                    // 实际商品
                    modelRecheckTxt.setText(productName);
                } else {
                    modelDonotMatchLayout.setVisibility(View.GONE);
                    modelRecheckLayout.setVisibility(View.GONE);
                }
				// The inspectionValue and remarkText rows are shown only when their fields are
				// non-null.
				if(inspectionValue != null) {
					inspectionReportLayout.setVisibility(View.VISIBLE);
					inspectionReportValueTv.setText(inspectionValue);
				}else {
					inspectionReportLayout.setVisibility(View.GONE);
				}
				if(remarkText != null) {
					remarkLayout.setVisibility(View.VISIBLE);
					inspectionRemarkValueTv.setText(remarkText);
				}else {
					remarkLayout.setVisibility(View.GONE);
				}

				// One row is inflated per report item. An empty or missing list shows a failure
				// toast instead.
				if (inspectionReportItems != null
						&& inspectionReportItems.size() != 0) {
					for (final InspectionReportItem item : inspectionReportItems) {
						LinearLayout layout = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.inspection_report_item_layout,
										null);
						if (layout != null) {
							TextView nameTv = (TextView) layout
									.findViewById(R.id.property_name_tv_id);
							TextView valueTv = (TextView) layout
									.findViewById(R.id.property_value_tv_id);
							ImageView ivMark = (ImageView) layout
									.findViewById(R.id.property_value_iv_id);
							LinearLayout recheckLayout = (LinearLayout)layout
									.findViewById(R.id.recheck_layout_id);
							TextView recheckTxt = (TextView)layout
									.findViewById(R.id.recheck_txt_id);
							HorizontalListView imageListView = (HorizontalListView)layout.findViewById(R.id.image_list_view_id);

							// 属性名
							nameTv.setText(item.getPropertyName());
							// The row, and below it the value text, carry the item id as tag and
							// this activity as click listener.
							layout.setEnabled(true);
							layout.setOnClickListener(OrderDetailActivity.this);
							layout.setTag(item.getId());

							// Equal old and new value ids mean the property matched, so only the
							// old value and the agree mark show. Otherwise both values show with
							// the difference mark, followed by that property's photos.
							if (item.getNewValueId().equals(item.getOldValueId())) {
								// 属性值
								valueTv.setText(item.getOldValueName());
								// 符合
								ivMark.setBackgroundResource(R.mipmap.agree3x);
								recheckLayout.setVisibility(View.GONE);
								imageListView.setVisibility(View.GONE);
							} else {
								recheckLayout.setVisibility(View.VISIBLE);
								// 属性值
								valueTv.setText(item.getOldValueName());
								recheckTxt.setText(item.getNewValueName());
								// 不符合
								ivMark.setBackgroundResource(R.mipmap.difference3x);

								// Keeps only images whose property id equals the row's property
								// id. Images for properties 3, 5 and 3 give two URLs on a row for
								// property 3. With none, the photo strip is hidden.
								final List<String> imgUrls=new ArrayList<>();
								if(inspectionImgs != null && inspectionImgs.size() > 0){
									for(InspectionImg inspectionImg:inspectionImgs){
										if(inspectionImg.getPropertyId().equals(item.getPropertyId())){
											imgUrls.add(inspectionImg.getInspectionImgSeed());
										}
									}
								}
								if(imgUrls.size() > 0){
									imageListView.setVisibility(View.VISIBLE);
								}else {
									imageListView.setVisibility(View.GONE);
								}
								// The overridden method binds each URL in imgUrls to the
								// inspection_img_id view through imageLoader with
								// displayImageOptions.
								com.i.a.a.a.a_2<String> imageListAdapter = new com.i.a.a.a.a_2<String>(BaseApplication.getContext(),R.layout.list_item_image_layout,imgUrls) {
									@Override
									public void a(final com.i.a.a.a_2 viewHolder, String inspectionImgUrl) {
										ImageView inspeactionImg = (ImageView)viewHolder.a().findViewById(R.id.inspection_img_id);
										imageLoader.displayImage(inspectionImgUrl, inspeactionImg, displayImageOptions, null, null);
									}
								};

								// Opens ShowInspectionImageActivity with the tapped photo's URL as
								// "img_url". The position indexes imgUrls, which is the list the
								// adapter was built from.
								imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
										if(imgUrls != null && imgUrls.size() > 0){
											final  String imgUrl = imgUrls.get(position);
											Intent intent = new Intent(OrderDetailActivity.this, ShowInspectionImageActivity.class);
											intent.putExtra("img_url",imgUrl);
											startActivity(intent);
										}
									}
								});
								imageListView.setAdapter(imageListAdapter);
							}
							valueTv.setTag(item.getId());
							valueTv.setOnClickListener(this);

							// Full width, content height and zero weight, so rows stack in the
							// order the report lists them.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, 0);
							containerLayout.addView(layout, params);
						}
					}

				} else {
					ToastUtil.showToast(this, "获取质检报告失败");
				}

			} else {
				ToastUtil.showErrorToast(this, baseRequest.getCode(), baseRequest.getCacheKey());
			}
		} else if (baseRequest.getTag().equals(REQUEST_ORDER_DETAIL)) {
			if (baseRequest.getCode() == 200) {
				// The order must be stored before anything else here, since every later branch
				// reads venderOrder.
				VenderOrderRequest orderRequest = (VenderOrderRequest) baseRequest;
				venderOrder = orderRequest.getOrder();
				// IMEI, identity, order type and buyer mobile all come from the extension, so none
				// of them are set when it is null.
				if (venderOrder.getExtension() != null) {
					if(venderOrder.getExtension().getImei() != null){
						productInfoTv.setText("物品信息" + " ( " + "IMEI:" + venderOrder.getExtension().getImei()
								+ ")");
					}else {
						productInfoTv.setText("物品信息");
					}
					// The identity string is split at "@": for "abc@123" the name shows "abc" and
					// the identifier "123". Without an "@", neither is set. For "abc@" only the
					// name is set, since split drops the trailing empty part.
					if(venderOrder.getExtension().getIdentityNo() != null){
						if(venderOrder.getExtension().getIdentityNo().contains("@")){
							if(venderOrder.getExtension().getIdentityNo().split("@").length > 0){
								nameTv.setText(venderOrder.getExtension().getIdentityNo().split("@")[0]);
							}
							if(venderOrder.getExtension().getIdentityNo().split("@").length > 1){
								identifierTv.setText(venderOrder.getExtension().getIdentityNo().split("@")[1]);
							}
						}
					}else {
						// A null identity number is reported to the user, and the rest of the
						// order still renders.
						ToastUtil.showToast(this,"接口数据格式错误");
					}
					// For an old-to-new exchange, the label is followed by the new phone model
					// from the extra parameters, and nothing is written if that entry is missing.
					// Any other type shows its label alone.
					if (venderOrder.getExtension().getVenderOrderType() != null) {
						Integer orderPropertyType = venderOrder.getExtension()
								.getVenderOrderType();
						if(orderPropertyType.equals(ExchangeType.OLD_TO_NEW.getCode())){
							if (venderOrder.getExtraParams() != null
									&& venderOrder.getExtraParams().get(
									"newPhoneBrandAndModel") != null) {
								orderPropertyTv
										.setText(ExchangeType
												.fromCode(
														orderPropertyType)
												.getLabel()
												+ "( "
												+ venderOrder
												.getExtraParams()
												.get(
														"newPhoneBrandAndModel")
												+ " )");
							}
						}else {
							orderPropertyTv.setText(ExchangeType.fromCode(
									orderPropertyType).getLabel());
						}
					}
                    mobileTv.setText(venderOrder.getVenderOrderMobile());
				}
                // Packs the seller name and mobile into the egg button tag for onClick: name "s"
                // and mobile "138" give "s_138_eggBreakImg". A null part becomes the text "null",
                // and an underscore inside the name shifts the parts that onClick reads.
                if (venderOrder.getExtraParams() != null
                        && venderOrder.getExtraParams().containsKey("sellerName")) {
                    String sellerName = (String) venderOrder.getExtraParams().get("sellerName");
                    String sellerMobile = (String) venderOrder.getExtraParams().get("sellerMobile");
                    if (!TextUtils.isEmpty(sellerName)) {
                        operatorTv.setText(sellerName);
                    }
                    eggBreakImg.setTag(sellerName + "_" + sellerMobile + "_eggBreakImg");
                }
				// Bonus records are requested on every successful order load, whichever invoice
				// path follows.
				bonusRequest.setOrderNo(venderOrder.getVenderOrderNo());
				bonusRequest.execute();

				// With an invoice number, the status is rendered after the invoice arrives, so
				// courier details can be shown. Otherwise it is rendered now, with venderInvoice
				// still null.
				if (venderOrder != null
						&& !TextUtils.isEmpty(venderOrder
								.getVenderInvoiceNo())) {
					invoiceRequest.setInvoiceNo(venderOrder.getVenderInvoiceNo());
					invoiceRequest.execute();
				}else {
					showOrderStatus(venderOrder);
					// Orders in success, adjusting, user-confirming or fail status load the
					// inspection report. All others load the price properties and then the chosen
					// values.
					if(venderOrder.getVenderOrderStatus().equals(OrderStatus.SUCCESS.getKey()) ||
							venderOrder.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_ADJUSTING.getKey()) ||
							venderOrder.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey())||
							venderOrder.getVenderOrderStatus().equals(OrderStatus.FAIL.getKey())){
						inspectionReportRequest.setTradeNo(venderOrder
								.getVenderOrderNo());
						inspectionReportRequest.execute();
					}else {
						if (venderOrder != null) {
							pricePropertyRequest.setProductId(venderOrder
									.getVenderOrderProductId());
							pricePropertyRequest.execute();
						}
					}
				}
				// The dialog stays up while the follow-up requests run. The report, property
				// value, bonus or merchant branch dismisses it.
				showLoadingDialog();
			} else {
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, baseRequest.getCode(), baseRequest.getCacheKey());
			}
		} else if (baseRequest.getTag().equals(REQUEST_PRICE_PROPERTY)) {
			if (baseRequest.getCode() == 200) {
				PricePropertyProductRequest propertyRequest = (PricePropertyProductRequest) baseRequest;
				// Stored first, because the value branch converts ids to names with this list.
				priceProperties = propertyRequest.getPriceProperties();
				propertyValueRequest.setOrderNo(venderOrder.getVenderOrderNo());
				propertyValueRequest.execute();
			} else {
				ToastUtil.showErrorToast(this, baseRequest.getCode(), baseRequest.getCacheKey());
			}
		} else if (baseRequest.getTag().equals(REQUEST_PROPERTY_VALUE)) {
			// This is the last step of the price property path, so the dialog closes even on
			// error.
			dismissLoadingDialog();
			if (baseRequest.getCode() == 200) {
				OrderPricePropertyUnitRequest valueRequest = (OrderPricePropertyUnitRequest) baseRequest;
				propertyValueIds = valueRequest.getPricePropertyUnit();
				List<String> propertyValueIdsValueList = new ArrayList<String>();

				// Values are read only when the string holds a ";". "12;34;" gives 12 and 34,
				// since split drops trailing empty parts, and "12;;34" skips the empty middle
				// part. A single id without ";" shows nothing.
				if (!TextUtils.isEmpty(propertyValueIds) && (propertyValueIds.contains(";"))) {
					String[] string = (String[]) propertyValueIds.trim().split(";")
							.clone();
					if (string != null && string.length > 0) {
						for (int i = 0; i < string.length; i++) {
							if (!TextUtils.isEmpty(string[i])) {
								propertyValueIdsValueList.add(string[i]);
							}
						}
					}

					// With no properties, an empty list is passed, so the selection map stays
					// empty and no rows are added.
					if (priceProperties != null && priceProperties.size() > 0) {
						showPropertyItems(propertyValueIdsValueList,
								priceProperties);
					} else {
						priceProperties = new ArrayList<PriceProperty>();
						showPropertyItems(propertyValueIdsValueList,
								priceProperties);
					}
				}
			} else {
				ToastUtil.showErrorToast(this, baseRequest.getCode(), baseRequest.getCacheKey());
			}
		} else if (baseRequest.getTag().equals(REQUEST_INVOICE)) {
			if (baseRequest.getCode() == 200) {
				// Invoice and express numbers are filled first, so that showOrderStatus can then
				// add the courier company name from venderInvoice.
				VenderOrderInvoiceRequest invoiceReq = (VenderOrderInvoiceRequest) baseRequest;
				venderInvoice = invoiceReq.getInvoice();
				if (venderInvoice != null) {
					fahuodanTv.setText(venderInvoice.getVenderInvoiceNo());
					fahuodanWuliuTv.setText(venderInvoice.getExpressNo());
				}
				showOrderStatus(venderOrder);
				// This path loads the report only for success and adjusting. Other statuses,
				// including user confirming and fail, load the price properties instead.
				if(venderOrder.getVenderOrderStatus().equals(OrderStatus.SUCCESS.getKey()) ||
						venderOrder.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_ADJUSTING.getKey())){
					inspectionReportRequest.setTradeNo(venderOrder
							.getVenderOrderNo());
					inspectionReportRequest.execute();
				}else {
					if (venderOrder != null) {
						pricePropertyRequest.setProductId(venderOrder
								.getVenderOrderProductId());
						pricePropertyRequest.execute();
					}
				}
			} else {
				ToastUtil.showErrorToast(this, baseRequest.getCode(), baseRequest.getCacheKey());
			}
		} else if (baseRequest.getTag().equals(REQUEST_LOGISTICS)) {
			// The order request runs whether or not the companies loaded, so a logistics failure
			// does not stop the order from loading.
			if (baseRequest.getCode() == 200) {
				// Handed on to DataManager, where showOrderStatus looks up company names.
				logisticsCompanies = ((LogisticsCompanyRequest) baseRequest)
						.getCompanies();
				DataManager.getInstance().setLogisticsCompanies(logisticsCompanies);
				orderRequest.setTag(REQUEST_ORDER_DETAIL);
				orderRequest.setOrderNo(venderOrderNo);
				orderRequest.execute();
			} else {
				orderRequest.setTag(REQUEST_ORDER_DETAIL);
				orderRequest.setOrderNo(venderOrderNo);
				orderRequest.execute();
				ToastUtil.showErrorToast(this, baseRequest.getCode(), baseRequest.getCacheKey());
			}
		}else if(baseRequest.getTag().equals(REQUEST_BONUS)){
			// Only records whose type equals the 提成 code are shown. A record writes
			// dingdanTichengTv when it has a parent vender id and dingdanFanliTv otherwise, so a
			// later record overwrites an earlier one for the same row.
			dismissLoadingDialog();
			if(baseRequest.getCode() == 200){
				// Amounts use the device locale's currency format, while the fixed zero texts
				// always use "￥".
				NumberFormat nf = NumberFormat.getCurrencyInstance();
				SettleaccountBonusGetByOrderNoRequest request=(SettleaccountBonusGetByOrderNoRequest)baseRequest;
				List<VenderBonusRecord> bonusRecords=request.getBonusRecords();
				// A null or empty list leaves both rows with whatever text they already had.
				if (bonusRecords != null && bonusRecords.size() > 0) {
					for (VenderBonusRecord bonusRecord : bonusRecords) {
						// For paid-out records, first-bonus ones get the "(首单奖励)" suffix. Others
						// get "(预计)" unless the order succeeded, in which case the bare amount
						// shows.
						if (bonusRecord.getBonusStatus()
								.equals(
										CashbackStatus.返现成功.getCode())) {
							if (bonusRecord.getBonusType().equals(
									CommissionType.提成.getCode())) {
								if (bonusRecord.getFirstBonus()!= null
										&& bonusRecord.getFirstBonus()) {
									if (bonusRecord.getParentVenderId() != null) {
										// For dingdanTichengTv, an unfinished order shows the
										// amount only while adjusting and ￥0 otherwise.
										// dingdanFanliTv below is the reverse: ￥0 while adjusting
										// and the amount otherwise.
										if (venderOrder!=null && !venderOrder.getVenderOrderStatus().equals(OrderStatus.SUCCESS.getKey())) {
											if (venderOrder.getVenderOrderStatus().equals(
													OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
												dingdanTichengTv
														.setText(nf.format(bonusRecord.getBonusAmount())
																+ "(首单奖励)");
											} else {
												dingdanTichengTv
														.setText("￥0 (首单奖励)");
											}
										} else {
											dingdanTichengTv
													.setText(nf.format(bonusRecord.getBonusAmount())
															+ "(首单奖励)");
										}

									} else {
										if (venderOrder!=null && !venderOrder.getVenderOrderStatus().equals(
												OrderStatus.SUCCESS.getKey())) {
											if (venderOrder.getVenderOrderStatus().equals(
													OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
												dingdanFanliTv.setText("￥0 (首单奖励)");
											} else {
												dingdanFanliTv
														.setText(nf.format(bonusRecord
																.getBonusAmount())
																+ "(首单奖励)");
											}
										} else {
											dingdanFanliTv.setText(nf.format(bonusRecord.getBonusAmount())+ "(首单奖励)");
										}

									}
								} else {
									if (bonusRecord.getParentVenderId() != null) {
										if (venderOrder!=null && !venderOrder.getVenderOrderStatus().equals(
												OrderStatus.SUCCESS.getKey())) {
											if (venderOrder.getVenderOrderStatus().equals(
													OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
												dingdanTichengTv
														.setText(nf.format(bonusRecord
																.getBonusAmount())
																+ "(预计)");
											} else {
												dingdanTichengTv.setText("￥0 (预计)");
											}
										} else {
											dingdanTichengTv
													.setText(nf.format(bonusRecord.getBonusAmount()));
										}
									} else {
										if (venderOrder!=null && !venderOrder.getVenderOrderStatus().equals(
												OrderStatus.SUCCESS.getKey())) {
											if (venderOrder.getVenderOrderStatus().equals(
													OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
												dingdanFanliTv.setText("￥0 (预计)");
											} else {
												dingdanFanliTv
														.setText(nf.format(bonusRecord
																.getBonusAmount())
																+ "(预计)");
											}
										} else {
											dingdanFanliTv
													.setText(nf.format(bonusRecord
															.getBonusAmount()));
										}
									}
								}
							}
						} else if (bonusRecord.getBonusStatus()
								.equals(
										CashbackStatus.返现失败.getCode())) {
							// A failed payout shows zero in whichever row the parent vender id
							// selects.
							if (bonusRecord.getBonusType().equals(
									CommissionType.提成.getCode())) {
								if (bonusRecord.getParentVenderId() != null) {
									dingdanTichengTv
											.setText("￥ 0");
								} else {
									dingdanFanliTv.setText("￥ 0");
								}
							}
						} else if (bonusRecord.getBonusStatus()
								.equals(
										CashbackStatus.返现中.getCode())) {
							// While paying out, both rows show ￥0 (预计) for an adjusting order and
							// the estimated amount otherwise. Here a success status is not treated
							// apart.
							if (bonusRecord.getBonusType().equals(
									CommissionType.提成.getCode())) {
								if (bonusRecord.getParentVenderId() != null) {
									if (venderOrder.getVenderOrderStatus().equals(
											OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
										dingdanTichengTv
												.setText("￥0 (预计)");
									} else {
										dingdanTichengTv
												.setText(nf.format(bonusRecord
														.getBonusAmount())
														+ "(预计)");
									}
								} else {
									if (venderOrder.getVenderOrderStatus().equals(
											OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
										dingdanFanliTv.setText("￥0 (预计)");
									} else {
										dingdanFanliTv.setText(nf
												.format(bonusRecord
														.getBonusAmount())
												+ "(预计)");
									}
								}
							}
						}
					}
				}
		     }else {
		    	ToastUtil.showErrorToast(this, baseRequest.getCode(), baseRequest.getCacheKey());
			}
		}else if(baseRequest.getTag().equals(REQUEST_VENDER)){
			dismissLoadingDialog();
			// Only issued by showOrderStatus for 总账号 accounts. It shows the merchant as
			// "name(group name)".
			if(baseRequest.getCode() == 200){
				// The order's merchant; the vender field keeps the logged-in account.
				Vender vender = ((VenderDetailRequest)baseRequest).getVender();
				if (vender.getVenderName() != null) {
					suoshuShanghuTv.setText(vender.getVenderName() + "(" + vender.getVenderGroup().getVenderGroupName() + ")");
				}
			}else {
				ToastUtil.showErrorToast(OrderDetailActivity.this, baseRequest.getCode(),baseRequest.getCacheKey());
			}

		} else if (baseRequest.getTag().equals(REQUEST_EGG)) {
			// The egg button shows only when a record exists, it is not yet smashed (a null flag
			// counts as not smashed), the account is of the 子账号 type and
			// ToastUtil.isEggBreakEnabled() returns true. Every other outcome, errors included,
			// hides it.
			if(baseRequest.getCode() == 200){
				SmashGoldenEgg egg = ((EggInfoByOrderNoRequest) baseRequest).getEgg();
				if (egg != null) {
					if (egg.getSmashed() == null || !egg.getSmashed()) {
						if(vender == null){
							vender=DataManager.getInstance().getVender();
						}
						if(vender.getVenderType().equals(AccountHierarchy.子账号.getCode())){
							boolean eggBreakEnabled = ToastUtil.isEggBreakEnabled();
							if (eggBreakEnabled) {
								eggBreakImg.setVisibility(View.VISIBLE);
							} else {
								eggBreakImg.setVisibility(View.GONE);
							}
						}else{
							eggBreakImg.setVisibility(View.GONE);
						}
					} else {
						eggBreakImg.setVisibility(View.GONE);
					}
				} else {
					eggBreakImg.setVisibility(View.GONE);
				}
			}else{
				eggBreakImg.setVisibility(View.GONE);
				ToastUtil.showErrorToast(OrderDetailActivity.this, baseRequest.getCode(), baseRequest.getCacheKey());
			}
		}
	}

	/**
	 * Turns selected value ids into rows of property name and value name, appended to
	 * containerLayout. Each id is matched against every value of every property by its decimal
	 * text, and ids with no match are dropped. For ids "12" and "34", where Color has value 12
	 * named Black and Storage has value 34 named 64G, two rows appear. Rows follow HashMap
	 * iteration order, not id order.
	 */
	public void showPropertyItems(List<String> propertyValueIds,
								  List<PriceProperty> propertyList) {
		// 更新所选中的选项至页面
		if (selectedProperties != null && selectedProperties.size() > 0) {
			selectedProperties.clear();
		}
		if (propertyValueIds != null && propertyValueIds.size() > 0) {
			for (String propertyValueId : propertyValueIds) {
				if (propertyList != null && propertyList.size() > 0) {
					for (PriceProperty priceProperty : propertyList) {
						List<PricePropertyValue> propertyValues = priceProperty
								.getValues();
						if (propertyValues != null
								&& propertyValues.size() > 0) {
							for (PricePropertyValue value : propertyValues) {
								if (propertyValueId.equals("" + value.getId())) {
									selectedProperties.put(priceProperty
											.getName(), value.getName());
								}
							}
						}
					}
				}

			}
		}

		if (selectedProperties != null) {
			for (Map.Entry<String, String> item : selectedProperties.entrySet()) {
				String key = item.getKey();
				String value = item.getValue();

				LinearLayout layout = (LinearLayout) this.getLayoutInflater()
						.inflate(R.layout.select_property_item_layout, null);
				if (layout != null) {
					TextView nameTv = (TextView) layout
							.findViewById(R.id.property_name_tv_id);
					TextView valueTv = (TextView) layout
							.findViewById(R.id.property_value_tv_id);
					nameTv.setText(key);
					valueTv.setText(value);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 0);
					containerLayout.addView(layout, params);
				}
			}
		}
	}

	/**
	 * Fills the order number, creation time and product name, then picks the rows that fit the
	 * account type. After that it sets the status text, fees, invoice and time rows for the
	 * order's status. Any status label gets "(特殊豁免)" appended when the extension's remitted flag
	 * is true.
	 */
	public void showOrderStatus(VenderOrder tempOrder) {
		// 修改部分控件状态，以便应对不同的订单状态
		NumberFormat.getCurrencyInstance();
		orderNoTv.setText(tempOrder.getVenderOrderNo());
		xiadanTimeTv.setText(tempOrder.getCreateDt());
		productNameTv.setText(tempOrder.getVenderOrderProductName());
		// A 总账号 account sees dingdanFanli and the merchant row, and triggers the merchant request.
		// A 子账号 account sees dingdanTicheng instead. Other types change neither.
		if(vender==null){
			vender=DataManager.getInstance().getVender();
		}
		if(vender.getVenderType().equals(AccountHierarchy.总账号.getCode())){
			dingdanFanliLayout.setVisibility(View.VISIBLE);
			dingdanTichengLayout.setVisibility(View.GONE);
			merchantLayout.setVisibility(View.VISIBLE);
			venderId=tempOrder.getVenderId();
			venderRequest.setVenderId(venderId);
			venderRequest.execute();
			showLoadingDialog();
		}else if(vender.getVenderType().equals(AccountHierarchy.子账号.getCode())){
			merchantLayout.setVisibility(View.GONE);
			dingdanTichengLayout.setVisibility(View.VISIBLE);
			dingdanFanliLayout.setVisibility(View.GONE);
		}
		String status = tempOrder.getVenderOrderStatus(); // 根据状态来判断相应控件的可见性
		boolean isSpecial = false;
		// A null extension or null remitted flag counts as not remitted.
		if(tempOrder.getExtension() != null && tempOrder.getExtension().getRemitted() != null) {
			isSpecial = tempOrder.getExtension().getRemitted();
		}
		// isRiskControl is text, and Boolean.valueOf reads it as true only for "true" in any
		// letter case. Risk-controlled orders show the lvYueJin row and kaFee as the settlement
		// amount. Others show the order price.
		if (tempOrder.getIsRiskControl() != null && Boolean.valueOf(tempOrder.getIsRiskControl())) {
			lvYueJinLayout.setVisibility(View.VISIBLE);
			jiesuanJineTv.setText("￥" + tempOrder.getKaFee());
		} else {
			lvYueJinLayout.setVisibility(View.GONE);
			jiesuanJineTv.setText("￥" + tempOrder.getVenderOrderPrice());
		}
		// chengJiaoPrice is hidden first and shown again only for fail and success.
		if (status != null) {
			chengJiaoPriceLayout.setVisibility(View.GONE);
			// Orders waiting to be sent or collected show the invoice number and the performance
			// fee, but no courier row.
			if (status.equals(OrderStatus.WAIT_FOR_SENDING.getKey())) {
				fahuodanhaoLayout.setVisibility(View.VISIBLE);
				fahuodanTv.setText(tempOrder.getVenderInvoiceNo());
				lvYueJinTv.setText("￥" + tempOrder.getPerformanceFee());
				if(isSpecial){
					orderStatusTv.setText(OrderStatus.WAIT_FOR_SENDING.getLabel() + "(特殊豁免)");
				} else {
					orderStatusTv.setText(OrderStatus.WAIT_FOR_SENDING.getLabel());
				}
			}
			if (status.equals(OrderStatus.WAIT_FOR_ONDOOR.getKey())) {
				fahuodanhaoLayout.setVisibility(View.VISIBLE);
				fahuodanTv.setText(tempOrder.getVenderInvoiceNo());
				lvYueJinTv.setText("￥" + tempOrder.getPerformanceFee());
				if(isSpecial){
					orderStatusTv.setText(OrderStatus.WAIT_FOR_ONDOOR.getLabel() + "(特殊豁免)");
				} else {
					orderStatusTv.setText(OrderStatus.WAIT_FOR_ONDOOR.getLabel());
				}
			} else if (status.equals(OrderStatus.WAIT_FOR_RECEIVING.getKey())) {
				if(isSpecial){
					orderStatusTv.setText(OrderStatus.WAIT_FOR_RECEIVING.getLabel() + "(特殊豁免)");
				} else {
					orderStatusTv.setText(OrderStatus.WAIT_FOR_RECEIVING.getLabel());
				}
				lvYueJinTv.setText("￥" + tempOrder.getPerformanceFee());
				fahuodanhaoLayout.setVisibility(View.VISIBLE);
				fahuodanTv.setText(tempOrder.getVenderInvoiceNo());
				fahuodanWuliuLayout.setVisibility(View.VISIBLE);
				// Builds "(company) express no" from the invoice. The loop keeps the last company
				// whose id equals the invoice's courier id, or "" if none matches. Id 3 with a
				// matching company X and express 12345 gives "(X) 12345".
				if (venderInvoice != null) {
					List<LogisticsCompany> companies = DataManager.getInstance().getLogisticsCompanies();
					String companyName="";
					for(LogisticsCompany company : companies){
						companyName = company.getId().equals(venderInvoice.getExpressCorpId()) ? company.getName() : companyName;
					}
					fahuodanWuliuTv.setText("(" + companyName + ")"
							+ " " + venderInvoice.getExpressNo());
				}
			} else if (status.equals(OrderStatus.WAIT_FOR_CHECKING.getKey())) {
				if(isSpecial){
					orderStatusTv.setText(OrderStatus.WAIT_FOR_CHECKING.getLabel() + "(特殊豁免)");
				} else {
					orderStatusTv.setText(OrderStatus.WAIT_FOR_CHECKING.getLabel());
				}
				lvYueJinTv.setText("￥" + tempOrder.getPerformanceFee());
				fahuodanhaoLayout.setVisibility(View.VISIBLE);
				fahuodanTv.setText(tempOrder.getVenderInvoiceNo());
				fahuodanWuliuLayout.setVisibility(View.VISIBLE);
				// Same courier lookup as in the receiving branch.
				if (venderInvoice != null) {
					List<LogisticsCompany> companies = DataManager.getInstance().getLogisticsCompanies();
					String companyName="";
					for(LogisticsCompany company : companies){
						companyName = company.getId().equals(venderInvoice.getExpressCorpId()) ? company.getName() : companyName;
					}
					fahuodanWuliuTv.setText("(" + companyName + ")"
							+ " " + venderInvoice.getExpressNo());
				}
			}else if(status.equals(OrderStatus.WAIT_FOR_ADJUSTING.getKey())){
				if(isSpecial){
					orderStatusTv.setText(OrderStatus.WAIT_FOR_ADJUSTING.getLabel() + "(特殊豁免)");
				} else {
					orderStatusTv.setText(OrderStatus.WAIT_FOR_ADJUSTING.getLabel());
				}
				lvYueJinTv.setText("￥" + tempOrder.getPerformanceFee());
				// The deal time text is filled, but its row stays hidden for this status.
				chengjiaoTimeLayout.setVisibility(View.GONE);
				chengjiaoTimeTv.setText(tempOrder.getLastOperateDt());
				fahuodanhaoLayout.setVisibility(View.VISIBLE);
				fahuodanTv.setText(tempOrder.getVenderInvoiceNo());
				fahuodanWuliuLayout.setVisibility(View.VISIBLE);
				// Same courier lookup as in the receiving branch.
				if (venderInvoice != null) {
					List<LogisticsCompany> companies = DataManager.getInstance().getLogisticsCompanies();
					String companyName="";
					for(LogisticsCompany company : companies){
						companyName = company.getId().equals(venderInvoice.getExpressCorpId()) ? company.getName() : companyName;
					}
					fahuodanWuliuTv.setText("(" + companyName + ")"
							+ " " + venderInvoice.getExpressNo());
				}
			}else if(status.equals(OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey())){
				if(isSpecial){
					orderStatusTv.setText(OrderStatus.WAIT_FOR_USER_CONFIRMING.getLabel() + "(特殊豁免)");
				} else {
					orderStatusTv.setText(OrderStatus.WAIT_FOR_USER_CONFIRMING.getLabel());
				}
				lvYueJinTv.setText("￥" + tempOrder.getPerformanceFee());
				fahuodanhaoLayout.setVisibility(View.VISIBLE);
				fahuodanTv.setText(tempOrder.getVenderInvoiceNo());
				fahuodanWuliuLayout.setVisibility(View.VISIBLE);
				// Same courier lookup as in the receiving branch.
				if (venderInvoice != null) {
					List<LogisticsCompany> companies = DataManager.getInstance().getLogisticsCompanies();
					String companyName="";
					for(LogisticsCompany company : companies){
						companyName = company.getId().equals(venderInvoice.getExpressCorpId()) ? company.getName() : companyName;
					}
					fahuodanWuliuTv.setText("(" + companyName + ")"
							+ " " + venderInvoice.getExpressNo());
				}
			}else if (status.equals(OrderStatus.FAIL.getKey())) {
				chengJiaoPriceLayout.setVisibility(View.VISIBLE);
				chengJiaoPriceTv.setText("￥"+ tempOrder.getFinalDealPrice());
				if (tempOrder.getIsRiskControl() != null && Boolean.valueOf(tempOrder.getIsRiskControl())) {
					jiesuanJineTv.setText("￥" + tempOrder.getKaFee() + "(差异额：￥"
							+ tempOrder.getInspectFailAmount() + ")");
				} else {
					lvYueJinLayout.setVisibility(View.GONE);
					jiesuanJineTv.setText("￥" + tempOrder.getVenderOrderPrice() + "(差异额：￥"
							+ tempOrder.getInspectFailAmount() + ")");
				}

				if(isSpecial){
					orderStatusTv.setText(OrderStatus.FAIL.getLabel() + "(特殊豁免)");
				} else {
					orderStatusTv.setText(OrderStatus.FAIL.getLabel());
				}
				lvYueJinTv.setText("￥" + tempOrder.getPaidPerformanceFee());
				fangqiJiaoyiTimeLayout.setVisibility(View.VISIBLE);
				fangqiJiaoyiTimeTv.setText(tempOrder.getLastOperateDt());
			} else if (status.equals(OrderStatus.SUCCESS.getKey())) {
				chengJiaoPriceLayout.setVisibility(View.VISIBLE);
				chengJiaoPriceTv.setText("￥" + tempOrder.getFinalDealPrice());
				lvYueJinTv.setText("￥" + tempOrder.getPaidPerformanceFee());
				if(vender.getVenderType().equals(AccountHierarchy.总账号.getCode())){
					dingdanFanliLayout.setVisibility(View.VISIBLE);
				}else if(vender.getVenderType().equals(AccountHierarchy.子账号.getCode())){
					dingdanTichengLayout.setVisibility(View.VISIBLE);
				}
				if (tempOrder.getExtension() != null
						&& tempOrder.getExtension().getValidateResult() != null) {
					if (tempOrder.getExtension().getValidateResult().equals(InspectionOutcome.YANHUO_SUCCESS.getCode())) {
						if(isSpecial){
							orderStatusTv.setText(OrderStatus.SUCCESS.getLabel()
									+ "-"+ InspectionOutcome.YANHUO_SUCCESS.getLabel() + "(特殊豁免)");
						} else {
							orderStatusTv.setText(OrderStatus.SUCCESS.getLabel()
									+ "-"+ InspectionOutcome.YANHUO_SUCCESS.getLabel());
						}
					} else if (tempOrder.getExtension().getValidateResult().equals(InspectionOutcome.YANHUO_FAIL.getCode())) {
						if (isSpecial) {
							orderStatusTv.setText(OrderStatus.SUCCESS.getLabel()
									+ "-"+ InspectionOutcome.YANHUO_FAIL.getLabel() + "(特殊豁免)");
						} else {
							orderStatusTv.setText(OrderStatus.SUCCESS.getLabel()
									+ "-"+ InspectionOutcome.YANHUO_FAIL.getLabel());
						}
						if (tempOrder.getIsRiskControl() != null && Boolean.valueOf(tempOrder.getIsRiskControl())) {
							jiesuanJineTv.setText("￥" + tempOrder.getKaFee()  + "(差异额：￥"
									+ tempOrder.getInspectFailAmount() + ")");
						} else {
							lvYueJinLayout.setVisibility(View.GONE);
							jiesuanJineTv.setText("￥" + tempOrder.getVenderOrderPrice()  + "(差异额：￥"
									+ tempOrder.getInspectFailAmount() + ")");
						}
					}
				}
				chengjiaoTimeLayout.setVisibility(View.VISIBLE);
				chengjiaoTimeTv.setText(tempOrder.getLastOperateDt());
				fahuodanhaoLayout.setVisibility(View.VISIBLE);
				fahuodanTv.setText(tempOrder.getVenderInvoiceNo());
				fahuodanWuliuLayout.setVisibility(View.VISIBLE);
				// Same courier lookup as in the receiving branch.
				if (venderInvoice != null) {
					List<LogisticsCompany> companies = DataManager.getInstance().getLogisticsCompanies();
					String companyName="";
					for(LogisticsCompany company : companies){
						companyName = company.getId().equals(venderInvoice.getExpressCorpId()) ? company.getName() : companyName;
					}
					fahuodanWuliuTv.setText("(" + companyName + ")"
							+ " " + venderInvoice.getExpressNo());
				}
			}else if(status.equals(OrderStatus.WAIT_FOR_RETURNING.getKey())){
				if(isSpecial) {
					orderStatusTv.setText(OrderStatus.WAIT_FOR_RETURNING.getLabel() + "(特殊豁免)");
				} else {
					orderStatusTv.setText(OrderStatus.WAIT_FOR_RETURNING.getLabel());
				}
				fahuodanhaoLayout.setVisibility(View.VISIBLE);
				fahuodanTv.setText(tempOrder.getVenderInvoiceNo());
				fahuodanWuliuLayout.setVisibility(View.VISIBLE);
				// Same courier lookup as in the receiving branch.
				if (venderInvoice != null) {
					List<LogisticsCompany> companies = DataManager.getInstance().getLogisticsCompanies();
					String companyName="";
					for(LogisticsCompany company : companies){
						companyName = company.getId().equals(venderInvoice.getExpressCorpId()) ? company.getName() : companyName;
					}
					fahuodanWuliuTv.setText("(" + companyName + ")"
							+ " " + venderInvoice.getExpressNo());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles the buyer info panel. Expanding it hides the tip and shows the up arrow, and
		// collapsing restores them.
		if (v.getId() == R.id.pulldown_layout_id) {
			if (userInfoLayout.getVisibility() == View.GONE) {
				userInfoLayout.setVisibility(View.VISIBLE);
				tipTxt.setVisibility(View.GONE);
				pullImg.setVisibility(View.GONE);
				pullUpImg.setVisibility(View.VISIBLE);
			} else {
				userInfoLayout.setVisibility(View.GONE);
				tipTxt.setVisibility(View.VISIBLE);
				pullImg.setVisibility(View.VISIBLE);
				pullUpImg.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.home_button_id) {
			showPopupMenu(v);
		} else if (v.getId() == R.id.egg_break_img_id) {
			// The switch is checked again at tap time, so a button still on screen does nothing
			// once it is off. The intent's order number is passed, not the one held in
			// venderOrder.
			if (ToastUtil.isEggBreakEnabled()) {
				Intent intent = new Intent(this, EggBreakActivity.class);
				// Uses the tag set in the order detail handler. A missing tag, or fewer than three
				// "_"-separated parts, leave the operator name and mobile empty.
				Object tagObj = eggBreakImg.getTag();
				String tag = tagObj != null ? tagObj.toString() : "";
				String operatorName = "";
				String operatorMobile = "";
				if (tag.split("_").length > 2) {
					operatorName = eggBreakImg.getTag().toString().split("_")[0];
					operatorMobile = eggBreakImg.getTag().toString().split("_")[1];
				}
				intent.putExtra("operatorName", operatorName);
				intent.putExtra("operatorMobile", operatorMobile);
				intent.putExtra("orderNo", venderOrderNo);
				startActivity(intent);
			}
		}
	}

	/**
	 * Runs after onCreate and on every return, so the egg button is rechecked each time, for
	 * instance after coming back from EggBreakActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(venderOrderNo)) {
			requestOrder(venderOrderNo);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any dialog a pending request left open before the activity goes away.
		dismissLoadingDialog();
		super.onDestroy();
	}
}
