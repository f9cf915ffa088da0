/*
 * Shows the orders in one delivery invoice as a list of rows and lets the user select, locally
 * remove, revoke or ship them. The "FROM" extra read in onResume picks the data source. Invoices
 * already sent or awaiting pickup are loaded from the server by invoice number into fetchedOrders,
 * while the other entry points use the orderList passed in the intent. renderOrders rebuilds every
 * row and the totals from whichever list it is given, and the row checkboxes fill the selection
 * list shared through DataManager via onCheckedChanged. Server replies arrive in onResult and are
 * told apart by the tag set on each request: 1 for the order search and 2 for the revoke.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.state.InspectionOutcome;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.dialog.DeleteTipDialog;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.request3.InvoiceDeleteOrdersRequest;
import qualador.aijihui.request3.VenderOrderSearchRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.f.a.a_2;
import com.f.a.k;
import com.f.a.a.c_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * The activity is its own click, checkbox and request listener, so every row view, the select-all
 * box and both requests report back to the methods below, which branch on view id or request tag.
 */
public class DeliveryGoodsDetailsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,ConfigCallback {

    private Logger logger14=Logger.getLogger(getClass());

    ImageButton backButton =null;
    TextView  orderNoTxt  =null;
    TextView editTxt =null;
    LinearLayout goodsContainer =null;
    /**
     * Checkboxes of the rows currently on screen, rebuilt by each renderOrders call; the
     * select-all logic walks this list.
     */
    List<CheckBox> checkBoxes =  new ArrayList<>();
    LinearLayout totalLayout= null;
     LinearLayout statisticLayout =null;
    Button confirmDeliveryBtn=null;
    Button deleteBtn=null;
    TextView totalPriceTxt =null;
    TextView totalCountTxt =null;
    CheckBox selectAllCheckBox = null;
    LinearLayout bottomLayout =null;
    ImageView emptyImg =null;
    TextView noDataTxt =null;
    TextView selectAllTxt =null;

    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton =null;
    // 2: not editing, 1: editing
    private int editMode  = 2;
    String invoiceStatus =null;
    String venderStatus = null;
    String invoiceNo =null;
    VenderInvoice invoice =null;
    /**
     * Orders loaded from the server for this invoice; findOrderByNo searches this list only when
     * the screen was opened from YiFaHuoFragment or DaiQuHuoFragment.
     */
    List<VenderOrder> fetchedOrders = new ArrayList<>();
    /**
     * Orders passed in through the vender_order_list extra. The confirm and delete buttons always
     * total or edit this list, and findOrderByNo searches it for every entry point other than the
     * two invoice fragments.
     */
    List<VenderOrder> orderList = new ArrayList<>();
    /**
     * Reference to the last dialog built by showLogisticsDialog.
     */
    a_2  contactDialog =null;
    /**
     * Tag 1 routes this search's reply in onResult; the tag and query fields are set again before
     * every execute.
     */
    VenderOrderSearchRequest orderQuery = new VenderOrderSearchRequest(this);
    /**
     * Given tag 2 once in onCreate and run only by the revoke confirmation.
     */
    InvoiceDeleteOrdersRequest deliveryTask = new InvoiceDeleteOrdersRequest(this);
    /**
     * Order numbers gathered by the delete button from the current selection; cleared at the start
     * of every press.
     */
    List<String> orderNos = new ArrayList<>();
    String fromPage = null;
    /**
     * Order whose revoke request is in flight; onResult removes it from fetchedOrders once the
     * request returns 200.
     */
    private VenderOrder revokingOrder = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_goods_order_detail_layout);
        // Must follow setContentView, since the @BindView fields below are looked up in the layout
        // set there.
        ButterKnife.bind(this);


        homeButton.setOnClickListener(this);

        selectAllTxt = (TextView)findViewById(R.id.select_all_text_id);
        selectAllTxt.setOnClickListener(this);

        emptyImg = (ImageView)findViewById(R.id.empty_img_id);
        noDataTxt = (TextView)findViewById(R.id.no_data_text_id);

        bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout_id);
        totalPriceTxt = (TextView)findViewById(R.id.total_price_txt_id);
        // Placeholder totals until renderOrders writes the real sum and count.
        totalPriceTxt.setText("￥");
        totalCountTxt = (TextView)findViewById(R.id.total_count_id);
        totalCountTxt.setText("0");
        selectAllCheckBox = (CheckBox)findViewById(R.id.select_all_order_btn_id);
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        goodsContainer  = (LinearLayout)findViewById(R.id.goods_container_ll_id);
        totalLayout = (LinearLayout)findViewById(R.id.total_layout);
        // Starts hidden; the edit toggle shows it when leaving edit mode.
        totalLayout.setVisibility(View.GONE);

        confirmDeliveryBtn  =  (Button)findViewById(R.id.confirm_delivery_btn);
        confirmDeliveryBtn.setOnClickListener(this);
        confirmDeliveryBtn.setVisibility(View.VISIBLE);


        deleteBtn  =  (Button)findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setVisibility(View.INVISIBLE);

        statisticLayout = (LinearLayout)findViewById(R.id.statistic_layout);
        statisticLayout.setVisibility(View.VISIBLE);

        backButton = (ImageButton)findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        titleTxt = (TextView)findViewById(R.id.title_tv_id);
        titleTxt.setText(getString(R.string.to_delivery_good_detail));

        orderNoTxt = (TextView) findViewById(R.id.order_no_txt_id);

        editTxt = (TextView)findViewById(R.id.edit_txt_id);
        editTxt.setOnClickListener(this);
        // getSerializableExtra and getStringExtra return null for absent keys, so orderList,
        // invoice and the status strings are null when the caller leaves them out.
        Intent intent =getIntent();
        if(intent !=null){
            invoiceStatus = intent.getStringExtra("invoice_status");
            venderStatus = intent.getStringExtra("vender_status");
            fromPage = intent.getStringExtra("FROM");
            orderList = (List<VenderOrder>)intent.getSerializableExtra("vender_order_list");
            invoiceNo = intent.getStringExtra("invoice_no");
            invoice = (VenderInvoice)intent.getSerializableExtra("vender_invoice");
        }
        String orderNoStr = "发货单号 "+invoiceNo;
        orderNoTxt.setText(orderNoStr);

        // Clears the selection shared through DataManager so choices left over from another screen
        // do not count as selected here.
        DataManager.getInstance().getVenderOrders().clear();
        deliveryTask.setTag(2);

    }


    /**
     * Draws the list when it has at least one order. For a null or empty list it hides the edit
     * link and bottom bar and gives the row container wrap-content size centred in its frame.
     */
    private void refreshOrders(List<VenderOrder> venderOrderList){

        if(venderOrderList!=null && venderOrderList.size()>0){
            renderOrders(venderOrderList);
        }else{
            editTxt.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity= Gravity.CENTER;
            goodsContainer.setLayoutParams(frameLayoutParams);
        }
    }
    /**
     * Runs on every return to the screen, so the server reload for sent or picked-up invoices
     * repeats each time, for example after coming back from OrderDetailActivity. The FROM extra
     * selects one of five layouts; only the two invoice-fragment branches start a request.
     */
    @Override
    public void onResume(){
        super.onResume();
        Intent intent =getIntent();
        if(intent !=null){
            fromPage = intent.getStringExtra("FROM");
        }
        if(fromPage != null && fromPage.equals("YiFaHuoFragment")){
            orderNoTxt.setVisibility(View.VISIBLE);
            deliveryOrderDetailInfoTbl.setVisibility(View.VISIBLE);
            deliveryInfoTbl.setVisibility(View.GONE);
            // The summary comes from the invoice passed in the intent and is replaced by figures
            // computed from the loaded rows when the search reply reaches renderOrders.
            tarckNoTxt.setText("发货物流单号："+invoice.getExpressCorpName()+"("+invoice.getExpressNo()+")");
            deliveryGoodCountTxt.setText("物品数量："+invoice.getTotalCount()+"单");
            String totalJine = "金额合计："+invoice.getTotalAmount()+"元";
            SpannableString jineStr = new SpannableString(totalJine);
            // The label "金额合计：" is five characters long, so the span starts at index 5 and covers
            // exactly the amount's digits; a total of 350 colours indices 5 to 8, leaving the
            // trailing 元 uncoloured.
            jineStr.setSpan(new ForegroundColorSpan(Color.RED), 5, invoice.getTotalAmount().toString().length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            deliveryJineTxt.setText(jineStr);
            orderQuery.setTag(1);
            orderQuery.setInvoiceNo(invoiceNo);
            // Requests up to 100 orders of this invoice in a single page; the reply arrives in
            // onResult under tag 1.
            orderQuery.setPageSize(100);
            orderQuery.execute();
            showLoadingDialog();
            editTxt.setVisibility(View.INVISIBLE);
            topOrderNoLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }else if(fromPage != null && fromPage.equals("DaiQuHuoFragment")){
            orderNoTxt.setVisibility(View.VISIBLE);
            deliveryOrderDetailInfoTbl.setVisibility(View.VISIBLE);
            deliveryInfoTbl.setVisibility(View.GONE);
            tarckNoTxt.setText("发货物流单号："+invoice.getExpressCorpName()+"("+invoice.getExpressNo()+")");
            deliveryGoodCountTxt.setText("物品数量："+invoice.getTotalCount()+"单");
            String totalJine = "金额合计："+invoice.getTotalAmount()+"元";
            SpannableString jineStr = new SpannableString(totalJine);
            jineStr.setSpan(new ForegroundColorSpan(Color.RED), 5, invoice.getTotalAmount().toString().length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            deliveryJineTxt.setText(jineStr);

            orderQuery.setTag(1);
            orderQuery.setInvoiceNo(invoiceNo);
            orderQuery.setPageSize(100);
            orderQuery.execute();
            showLoadingDialog();
            editTxt.setVisibility(View.INVISIBLE);
            topOrderNoLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
        else if(fromPage != null && fromPage.equals("DaiFaHuoFragment")){
            topOrderNoLayout.setVisibility(View.GONE);
            orderNoTxt.setVisibility(View.INVISIBLE);
            refreshOrders(orderList);
            deliveryOrderDetailInfoTbl.setVisibility(View.GONE);
            deliveryInfoTbl.setVisibility(View.VISIBLE);
            editTxt.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else  if(fromPage != null && fromPage.equals("VenderOrderAdapter")){
            if(venderStatus != null && venderStatus.equals(OrderStatus.WAIT_FOR_SENDING.getKey())){
                editTxt.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }else {
                editTxt.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        }else {
            editTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        // vender is filled lazily here because the revoke path below reads its venderId.
        if(vender==null){
            vender = DataManager.getInstance().getVender();
        }
        if(v.getId() == R.id.back_button_id){
              finish();
        }else  if(v.getId() == R.id.edit_txt_id){
            // Entering edit mode (2 to 1) swaps the totals for the statistic bar and the confirm
            // button for delete. Leaving it does the reverse. In both directions renderOrders runs
            // again so each row's checkbox visibility follows the new mode.
            if(editMode ==  2){
                editMode = 1;
                editTxt.setText("完成");
                totalLayout.setVisibility(View.GONE);
                statisticLayout.setVisibility(View.VISIBLE);
                confirmDeliveryBtn.setVisibility(View.INVISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
                renderOrders(orderList);
            }else  if(editMode ==  1){
                editMode = 2;
                editTxt.setText("撤回");
                totalLayout.setVisibility(View.VISIBLE);
                statisticLayout.setVisibility(View.GONE);
                confirmDeliveryBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.INVISIBLE);
                renderOrders(orderList);
            }
        }else  if(v.getId() == R.id.confirm_delivery_btn){
            // Sums the whole orderList, not just the selection. Risk-controlled orders
            // (getIsRiskControl parses as true) count their kaFee, all others their vender price,
            // and null amounts add nothing. Each amount is added as its intValue, so prices of
            // 120.5 and 79.9 add up to 120 + 79 = 199.
            Integer totalPrice =0;
            List<String> totalOrderNos = new ArrayList<>();
            if(orderList != null && orderList.size()>0){
                for(VenderOrder vo:orderList){
                    if(vo.getIsRiskControl()!=null && Boolean.valueOf(vo.getIsRiskControl())){
                        if(vo.getKaFee()!=null){
                            totalPrice = totalPrice+vo.getKaFee().intValue();
                        }
                    }else if(vo.getVenderOrderPrice()!=null){
                        totalPrice = totalPrice+vo.getVenderOrderPrice().intValue();
                    }
                    totalOrderNos.add(vo.getVenderOrderNo());
                }
                // A total under 200 only shows a toast; with the 199 above nothing ships, while
                // exactly 200 opens the logistics dialog.
                if(totalPrice < 200){
                    ToastUtil.showToast(DeliveryGoodsDetailsActivity.this,"发货单累计金额不满200元,不支持发货。\n 请继续收机；\n" +
                            "严禁与其他账号合并发货！");
                }else{
                    showLogisticsDialog(totalOrderNos);
                }
            }else{
                ToastUtil.showToast(DeliveryGoodsDetailsActivity.this,"该发货单中没有物品");
            }

        }else  if(v.getId() == R.id.delete_btn){
            // Works on the selection in DataManager. Selected orders are removed from orderList
            // before the dialog opens, and the order numbers go into orderNos; no request is sent.
            List<VenderOrder> venderOrders = DataManager.getInstance().getVenderOrders();
            orderNos.clear();
            if(venderOrders !=null && venderOrders.size()>0){
                for(VenderOrder venderOrder:venderOrders){
                    if(orderList!=null && orderList.contains(venderOrder)){
                        orderList.remove(venderOrder);
                    }
                    orderNos.add(venderOrder.getVenderOrderNo());
                }
                DeleteTipDialog.DeleteTipDialogBuilder builder = new DeleteTipDialog.DeleteTipDialogBuilder(DeliveryGoodsDetailsActivity.this);
                builder.setMessage("确定删除该物品？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On confirm the selection is emptied and the rows are redrawn from the
                        // shortened orderList, which also resets the totals and checkboxes.
                        DataManager.getInstance().getVenderOrders().clear();
                        renderOrders(orderList);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On cancel each selected order missing from orderList is appended again,
                        // so restored orders move to the end of the list; the rows are not
                        // redrawn.
                        List<VenderOrder> venderOrders = DataManager.getInstance().getVenderOrders();
                        if(venderOrders !=null && venderOrders.size()>0) {
                            for (VenderOrder venderOrder : venderOrders) {
                                if (orderList != null && !orderList.contains(venderOrder)) {
                                    orderList.add(venderOrder);
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }else{
                ToastUtil.showToast(DeliveryGoodsDetailsActivity.this,"请先选择需要删除的物品");
            }
        }else if(v.getId()==R.id.revoke_btn_id){
            // Row tags have the form "<orderNo>_<suffix>", so splitting on "_" and taking part 0
            // turns "A123_revokeBtn" into "A123".
            String viewTag = v.getTag().toString();
            String[] viewTagArray = viewTag.split("_");
            final String orderNo = viewTagArray[0];
            if(TextUtils.isEmpty(orderNo)){
                ToastUtil.showToast(DeliveryGoodsDetailsActivity.this,"物品编号为空");
            }else {
                final List<String> orderNoList = new ArrayList<String>();
                orderNoList.add(orderNo);
                // Looks the order up in the list that matches the entry point; a null result means
                // the tapped row is not in that list.
                final VenderOrder selectedItem = findOrderByNo(orderNo);
                if(selectedItem==null){
                    ToastUtil.showToast(DeliveryGoodsDetailsActivity.this,"物品状态错误");
                    return;
                }
                // The order is dropped locally once the revoke succeeds, and fetchedOrders is then
                // replaced with a fresh server load in onResult.
                DeleteTipDialog.DeleteTipDialogBuilder builder = new DeleteTipDialog.DeleteTipDialogBuilder(DeliveryGoodsDetailsActivity.this);
                builder.setMessage("确定撤回该物品？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stored before the request starts so the tag 2 reply in onResult knows
                        // which order to drop.
                        revokingOrder = selectedItem;
                        deliveryTask.setOrderNos(orderNoList);
                        deliveryTask.setInvoiceNo(invoiceNo);
                        deliveryTask.setVenderId(vender.getVenderId());
                        deliveryTask.execute();
                        showLoadingDialog();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }else if(v.getId()==R.id.home_button_id){
            showPopupMenu(v);
        }else if(v.getId()==R.id.good_image_view_id||v.getId()==R.id.good_name_value_tv_id
                ||v.getId()==R.id.good_name_layout_id||v.getId()==R.id.good_no_layout_id||v.getId()==R.id.good_price_layout_id){
            //To order detail
            String viewTag = v.getTag().toString();
            // Same tag format as the revoke button, so any of these row views yields the order
            // number to open in OrderDetailActivity.
            String[] viewTagArray = viewTag.split("_");
            String orderNo = viewTagArray[0];
            if(TextUtils.isEmpty(orderNo)){
                ToastUtil.showToast(DeliveryGoodsDetailsActivity.this,"未获取到物品编号");
            }else{
                Intent intent = new Intent();
                intent.setClass(DeliveryGoodsDetailsActivity.this,OrderDetailActivity.class);
                intent.putExtra("FROM","DeliveryGoodsDetailsActivity");
                intent.putExtra("vender_order_no",orderNo);
                startActivity(intent);
            }
        }else if(v.getId() == R.id.select_all_text_id){
            logger14.debug("点击全选文字");
            // setChecked on the select-all box also triggers onCheckedChanged, which sets every
            // row box to match; the loop then sets the same state.
            if(!selectAllCheckBox.isChecked()){
                selectAllCheckBox.setChecked(true);
                if (checkBoxes != null && checkBoxes.size() > 0) {
                    for (CheckBox chk : checkBoxes) {
                        chk.setChecked(true);
                    }
                }
            }else{
                selectAllCheckBox.setChecked(false);
                if (checkBoxes != null && checkBoxes.size() > 0) {
                    for (CheckBox chk : checkBoxes) {
                        chk.setChecked(false);
                    }
                }
            }
        }
    }

    private TextView titleTxt;
    /**
     * Summary table, invoice tracking text and counts filled by ButterKnife in onCreate; onResume
     * and renderOrders write into them.
     */
    @BindView(R.id.delivery_info_tbl)
    TableLayout deliveryInfoTbl;
    @BindView(R.id.delivery_order_detail_info_tbl)
    TableLayout deliveryOrderDetailInfoTbl;
    @BindView(R.id.tarck_no_txt)
    TextView tarckNoTxt;
    @BindView(R.id.delivery_good_count_txt)
    TextView deliveryGoodCountTxt;
    @BindView(R.id.delivery_jine_txt)
    TextView deliveryJineTxt;
    @BindView(R.id.top_order_no_layout)
    LinearLayout topOrderNoLayout;
    /**
     * Asks how the courier should be arranged and forwards the order numbers to the matching
     * screen. The two choice checkboxes are kept mutually exclusive by handling clicks in the
     * dialog rather than by a radio group.
     */
    private  void showLogisticsDialog(final List<String> orderNos) {

        LayoutInflater inflater = LayoutInflater.from(DeliveryGoodsDetailsActivity.this);
        View view = inflater.inflate(R.layout.dialog_contact_logistics_tip, null);
        final CheckBox  helpMeCheck = (CheckBox)view.findViewById(R.id.help_me_call_express_chk);
        final CheckBox  selfCallCheck = (CheckBox)view.findViewById(R.id.self_call_express_chk);


        // The argument displayMetrics.widthPixels*95/100 multiplies before dividing in integer
        // arithmetic, so a 1080-pixel-wide screen gives 102600 / 100 = 1026.
        contactDialog = a_2.a(this)
                .a(new k(view))
                .a(false)
                .e(displayMetrics.widthPixels*95/100)
                .d(-2).a(R.color.white)
                .b(R.color.mask_fg_color)
                .c(Gravity.CENTER)
                .a(new c_2() {
                    @Override
                    public void a(a_2 dialogBuilder, View view) {
                        // Tapping either a choice's layout row or its checkbox gives the same
                        // result, leaving exactly one of the two boxes checked.
                        switch (view.getId()) {
                            case R.id.help_me_call_express_layout:
                                helpMeCheck.setChecked(true);
                                selfCallCheck.setChecked(false);
                                break;
                            case R.id.help_me_call_express_chk:
                                helpMeCheck.setChecked(true);
                                selfCallCheck.setChecked(false);
                                break;
                            case R.id.self_call_express_layout:
                                helpMeCheck.setChecked(false);
                                selfCallCheck.setChecked(true);
                                break;
                            case R.id.self_call_express_chk:
                                helpMeCheck.setChecked(false);
                                selfCallCheck.setChecked(true);
                                break;
                            case R.id.express_cancel_btn:
                                dialogBuilder.c();
                                break;
                            // The OK button needs one choice: help-me opens
                            // ReverseLogisticsInfoActivity and self-call opens
                            // ExpressSelfCallAddressActivity, each receiving the same order
                            // numbers. With neither checked only a toast is shown.
                            case R.id.express_ok_btn:
                                if(helpMeCheck.isChecked()){
                                    Intent intent = new Intent(DeliveryGoodsDetailsActivity.this,ReverseLogisticsInfoActivity.class);
                                    // The list built in onClick is an ArrayList, which is why the
                                    // cast to Serializable for the extra holds.
                                    intent.putExtra("orderNos",(Serializable) orderNos);
                                    startActivity(intent);
                                    dialogBuilder.c();
                                }else if(selfCallCheck.isChecked()){
                                    Intent intent = new Intent(DeliveryGoodsDetailsActivity.this, ExpressSelfCallAddressActivity.class);
                                    intent.putExtra("orderNos",(Serializable) orderNos);
                                    startActivity(intent);
                                    dialogBuilder.c();
                                }else{
                                    ToastUtil.showToast(DeliveryGoodsDetailsActivity.this,"请选择物流方式");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .b();
        contactDialog.a();
    }



    @Override
    public void onResult(BaseRequest req) {
        // Every reply closes the loading dialog opened beside the matching execute call, whatever
        // its tag or code.
        dismissLoadingDialog();
        if(req.getTag().equals(1)){
            if(req.getCode()==200){
                fetchedOrders = ((VenderOrderSearchRequest)req).getOrders();
                // An invoice with no orders left ends this screen. CLEAR_TOP brings back an
                // existing DeliveryManagerActivity and closes the activities above it, and the
                // "from" extra tells it where the user came from.
                if(fetchedOrders !=null  && fetchedOrders.size()>0){
                    renderOrders(fetchedOrders);
                }else{
                    Intent intent = new Intent(DeliveryGoodsDetailsActivity.this,DeliveryManagerActivity.class);
                    intent.putExtra("from","DeliveryGoodsDetailsActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }else{
                ToastUtil.showErrorToast(DeliveryGoodsDetailsActivity.this, req.getCode(),req.getErrorMessage());
            }
        } else if(req.getTag().equals(2)){
            if(req.getCode()==200){
                // After a successful revoke the selection is cleared and the order is dropped from
                // the local list, then the same search as in onResume runs again under tag 1 so
                // the rows reflect the server.
                DataManager.getInstance().getVenderOrders().clear();
                fetchedOrders.remove(revokingOrder);
                orderQuery.setTag(1);
                orderQuery.setInvoiceNo(invoiceNo);
                orderQuery.setPageSize(100);
                orderQuery.execute();
                showLoadingDialog();
            }
            else{
                ToastUtil.showErrorToast(DeliveryGoodsDetailsActivity.this, req.getCode(),req.getErrorMessage());
            }
        }
    }

    /**
     * Rebuilds every row from the given list and recomputes all totals from it. Both server-loaded
     * and intent-supplied lists pass through here, so the sums and counts shown always match the
     * rows drawn.
     */
    public void renderOrders(List<VenderOrder> venderOrders){
        // Old rows and their checkboxes are dropped together so checkBoxes only holds boxes that
        // are on screen.
        // The selection and select-all box are reset too, as the new boxes start unchecked.
        goodsContainer.removeAllViews();
        checkBoxes.clear();
        DataManager.getInstance().getVenderOrders().clear();
        selectAllCheckBox.setChecked(false);
        if(venderOrders !=null && venderOrders.size()>=0) {
            // Boxed Integer accumulator; each row adds the same amount that the confirm button
            // counts for it.
            Integer totalPrice =0;
            for (VenderOrder order : venderOrders) {
                LinearLayout goodItem = (LinearLayout) getLayoutInflater().inflate(R.layout.delivery_good_detail_list_item, null);
                ImageView goodImageView = (ImageView) goodItem.findViewById(R.id.good_image_view_id);
                // Each clickable view gets a tag "<orderNo>_<suffix>"; onClick and
                // onCheckedChanged read only the part before the first "_".
                goodImageView.setTag(order.getVenderOrderNo()+"_goodImageView");
                goodImageView.setOnClickListener(this);

                LinearLayout goodNameLayout = (LinearLayout) goodItem.findViewById(R.id.good_name_layout_id);
                goodNameLayout.setTag(order.getVenderOrderNo()+"_goodNameLayout");
                goodNameLayout.setOnClickListener(this);

                LinearLayout goodNoLayout = (LinearLayout) goodItem.findViewById(R.id.good_no_layout_id);
                goodNoLayout.setTag(order.getVenderOrderNo()+"_goodNoLayout");
                goodNoLayout.setOnClickListener(this);

                LinearLayout goodPriceLayout = (LinearLayout) goodItem.findViewById(R.id.good_price_layout_id);
                goodPriceLayout.setTag(order.getVenderOrderNo()+"_goodPriceLayout");
                goodPriceLayout.setOnClickListener(this);

                LinearLayout buttonLayout = (LinearLayout)goodItem.findViewById(R.id.button_layout_id);
                // Hidden by default; only WAIT_FOR_RECEIVING and WAIT_FOR_ONDOOR rows show it, so
                // only those rows expose the revoke button.
                buttonLayout.setVisibility(View.GONE);
                Button revokeBtn = (Button) goodItem.findViewById(R.id.revoke_btn_id);
                revokeBtn.setTag(order.getVenderOrderNo() + "_revokeBtn");
                revokeBtn.setOnClickListener(this);

                TextView statusTxt = (TextView) goodItem.findViewById(R.id.good_status_tv_id);
                // Maps the status key to a label and colour; a key matching none of the branches
                // keeps the text from the row layout.
                String statusStr = order.getVenderOrderStatus();
                if(statusStr !=null && statusStr.equals(OrderStatus.WAIT_FOR_SENDING.getKey())){
                    statusTxt.setText(OrderStatus.WAIT_FOR_SENDING.getLabel());
                    statusTxt.setTextColor(getResources().getColor(R.color.button_blue));
                }else if(statusStr !=null && statusStr.equals(OrderStatus.WAIT_FOR_RECEIVING.getKey())){
                    statusTxt.setText(OrderStatus.WAIT_FOR_RECEIVING.getLabel());
                    statusTxt.setTextColor(getResources().getColor(R.color.button_blue));
                    buttonLayout.setVisibility(View.VISIBLE);
                }else if(statusStr !=null && statusStr.equals(OrderStatus.WAIT_FOR_CHECKING.getKey())){
                    statusTxt.setText(OrderStatus.WAIT_FOR_CHECKING.getLabel());
                    statusTxt.setTextColor(getResources().getColor(R.color.button_blue));
                }else if(statusStr !=null && statusStr.equals(OrderStatus.FAIL.getKey())){
                    statusTxt.setText(OrderStatus.FAIL.getLabel());
                    statusTxt.setTextColor(getResources().getColor(R.color.red_text_color));
                }else if(statusStr !=null && statusStr.equals(OrderStatus.SUCCESS.getKey())){
                    // For SUCCESS the label depends on the inspection result in the extension. A
                    // null extension, a null result or a code other than the two known outcomes
                    // leaves the layout's text.
                    if(order.getExtension()!=null && order.getExtension().getValidateResult() !=null){
                        if(order.getExtension().getValidateResult().equals(InspectionOutcome.YANHUO_SUCCESS.getCode())){
                            statusTxt.setText(InspectionOutcome.YANHUO_SUCCESS.getLabel());
                            statusTxt.setTextColor(getResources().getColor(R.color.main_color));
                        }else if(order.getExtension().getValidateResult().equals(InspectionOutcome.YANHUO_FAIL.getCode())) {
                            statusTxt.setText(InspectionOutcome.YANHUO_FAIL.getLabel());
                            statusTxt.setTextColor(getResources().getColor(R.color.red_text_color));
                        }
                    }
                }else if(statusStr !=null && statusStr.equals(OrderStatus.WAIT_FOR_PICKING.getKey())){
                    statusTxt.setText(OrderStatus.WAIT_FOR_PICKING.getLabel());
                    statusTxt.setBackgroundResource(R.drawable.txtview_vender_order_status);
                    statusTxt.setTextColor(getResources().getColor(R.color.button_blue));
                }else if(statusStr !=null && statusStr.equals(OrderStatus.WAIT_FOR_ONDOOR.getKey())){
                    statusTxt.setText(OrderStatus.WAIT_FOR_ONDOOR.getLabel());
                    statusTxt.setTextColor(getResources().getColor(R.color.button_blue));
                    buttonLayout.setVisibility(View.VISIBLE);
                }


                TextView goodNameValueTxt = (TextView) goodItem.findViewById(R.id.good_name_value_tv_id);
                goodNameValueTxt.setOnClickListener(this);
                goodNameValueTxt.setTag(order.getVenderOrderNo() + "_goodNameValueTv");
                goodNameValueTxt.setText(order.getVenderOrderProductName());

                ((TextView) goodItem.findViewById(R.id.good_no_value_tv_id)).setText(order.getVenderOrderNo());


                TextView priceValueTxt = (TextView) goodItem.findViewById(R.id.good_price_value_text_id);
                // Same rule as the confirm button: risk-controlled orders show and count their
                // kaFee, others their vender price, and a null amount shows blank text and adds
                // nothing.
                if(order.getIsRiskControl()!=null &&  Boolean.valueOf(order.getIsRiskControl())){
                    if(order.getKaFee()!=null){
                        priceValueTxt.setText("￥"+order.getKaFee());
                        totalPrice = totalPrice +order.getKaFee().intValue();
                    }
                    else
                    {
                        priceValueTxt.setText("");
                        totalPrice = totalPrice +0;
                    }
                }else {
                    if(order.getVenderOrderPrice()!=null){
                        priceValueTxt.setText("￥"+order.getVenderOrderPrice());
                        totalPrice = totalPrice +order.getVenderOrderPrice().intValue();
                    }
                    else
                    {
                        priceValueTxt.setText("");
                        totalPrice = totalPrice +0;
                    }
                }


                CheckBox goodItemCheckBox = (CheckBox) goodItem.findViewById(R.id.checkbox_id);
                // Registered in checkBoxes and wired to onCheckedChanged, so select-all can reach
                // the box and the box can update the shared selection.
                goodItemCheckBox.setTag(order.getVenderOrderNo() + "_chk");
                goodItemCheckBox.setOnCheckedChangeListener(this);
                checkBoxes.add(goodItemCheckBox);

                // Row checkboxes are visible only in edit mode (1); otherwise they stay in
                // checkBoxes but are removed from layout.
                if (editMode == 1) {
                    goodItemCheckBox.setVisibility(View.VISIBLE);
                } else if (editMode == 2) {
                    goodItemCheckBox.setVisibility(View.GONE);
                }

                goodsContainer.addView(goodItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // All four totals are rewritten from this list. For rows priced 150 and 200 the bottom
            // bar shows "￥ 350" and "2", and the summary's red span covers indices 5 to 8, the
            // digits "350".
            totalPriceTxt.setText("￥ " + totalPrice);
            totalCountTxt.setText("" + venderOrders.size());
            deliveryGoodCountTxt.setText("物品数量："+venderOrders.size()+"单");
            String totalJine = "金额合计："+totalPrice+"元";
            SpannableString jineStr = new SpannableString(totalJine);
            jineStr.setSpan(new ForegroundColorSpan(Color.RED), 5, String.valueOf(totalPrice).length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            deliveryJineTxt.setText(jineStr);
        }
    }

    /**
     * Keeps the row boxes, the select-all box and the DataManager selection in step.
     * CompoundButton calls this only when a box's state actually changes, which bounds the chain
     * of calls that setChecked starts here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean allChecked = true;
       // Each row box flipped here calls back into this method for that row, which adds its order
       // to or removes it from the shared selection; rows already in the target state fire
       // nothing.
       if (buttonView.getId() == R.id.select_all_order_btn_id) {
            CheckBox selectAllCheckBox = (CheckBox)buttonView;
           if (isChecked) {
               selectAllCheckBox.setChecked(true);
               if (checkBoxes != null && checkBoxes.size() > 0) {
                   for (CheckBox chk : checkBoxes) {
                       chk.setChecked(true);
                   }
               }
           } else {
               selectAllCheckBox.setChecked(false);
               if (checkBoxes != null && checkBoxes.size() > 0) {
                   for (CheckBox chk : checkBoxes) {
                       chk.setChecked(false);
                   }
               }
           }
        } else if(buttonView.getId() == R.id.checkbox_id){
            // The order number is recovered from the "<orderNo>_chk" tag set in renderOrders, and
            // the order is looked up in the list that matches the entry point.
            CheckBox goodItemCheck = (CheckBox)buttonView;
            Object tag = buttonView.getTag();
            String viewTag = tag.toString();
            String[] viewTagArray = viewTag.split("_");
            String orderNo = viewTagArray[0];
            VenderOrder selectedItem = findOrderByNo(orderNo);
            if(selectedItem!=null){
                if (isChecked) {
                    logger14.debug("add mGoodItem = " + selectedItem);
                    // A checked row appends its order to the shared selection that the delete
                    // button reads.
                    DataManager.getInstance().getVenderOrders().add(selectedItem);
                } else {
                   //全选
                    if (selectAllCheckBox.isChecked()) {
                        // Unchecking select-all fires this method again and clears every row. The
                        // loop then re-checks every box except the one just cleared, so only that
                        // row ends up deselected.
                        selectAllCheckBox.setChecked(false);
                        if (checkBoxes != null && checkBoxes.size() > 0) {
                            for (CheckBox chk : checkBoxes) {
                                if (chk == goodItemCheck) {
                                    chk.setChecked(false);
                                } else {
                                    chk.setChecked(true);
                                }
                            }
                        }
                    }
                    // The contains check means a row missing from the selection is skipped without
                    // error.
                    if(DataManager.getInstance().getVenderOrders().contains(selectedItem)) {
                        logger14.debug("remove mGoodItem = " + selectedItem);
                        DataManager.getInstance().getVenderOrders().remove(selectedItem);
                    }
                }
                // When every row box is checked, select-all is ticked too. Its callback then sets
                // rows that are already checked, so no further calls follow.
                for (CheckBox chk : checkBoxes) {
                    if (!chk.isChecked()) {
                        allChecked = false;
                    }
                }
                if (allChecked) {
                    selectAllCheckBox.setChecked(true);
                }
            }
        }
    }





    /**
     * Scans the whole list without stopping early, so when two orders share a number the later one
     * wins. Returns null when nothing matches.
     */
    private VenderOrder findOrderByNo(String orderNo){
        VenderOrder res = null;
        if(isFromInvoiceFragment()){
            for(VenderOrder venderOrder:fetchedOrders){
                if(venderOrder.getVenderOrderNo().equals(orderNo)){
                    res = venderOrder;
                }
            }
        }else{
            for(VenderOrder venderOrder:orderList){
                if(venderOrder.getVenderOrderNo().equals(orderNo)){
                    res = venderOrder;
                }
            }
        }

        return res;
    }
    /**
     * True only for the two fragments whose orders come from the server search rather than the
     * intent.
     */
    private Boolean isFromInvoiceFragment(){
        return fromPage != null && (fromPage.equals("YiFaHuoFragment")||fromPage.equals("DaiQuHuoFragment"));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
