/*
 * Shows a sorted list of VenderOrder records as rows and turns taps on them into screen changes or
 * server requests. The constructor and setOrders sort the list; getView fills a cached ViewHolder,
 * choosing texts, colors, buttons and a countdown from the account type, the order status and the
 * order's recheck action, and stores each row's data in view tags. onClick reads those tags back
 * to open detail, report or recheck-result screens, or to confirm and send an agree or recheck
 * request. Those requests report to onResult, which closes the loading dialog from showLoading
 * and, on success, sends message 2 to the owner's handler.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.deliverymanager.DeliveryGoodsDetailsActivity;
import qualador.aijihui.activity.message.RecheckResultMessageActivity;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.activity.ordermanager.ViewInspectionReportActivity;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.constant.state.ExchangeType;
import qualador.aijihui.constant.state.InspectionOutcome;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.constant.state.ProcessingStatus;
import qualador.aijihui.dialog.DeleteTipDialog;
import qualador.aijihui.dialog.RecheckDialog;
import qualador.aijihui.extendmodel.message.VenderRecheckAction;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.model.VenderOrderComparator;
import qualador.aijihui.request3.VenderOrderAgreeAdjustRequest;
import qualador.aijihui.request3.VenderOrderApplyRecheckRequest;
import qualador.aijihui.request3.VenderOrderSearchRequest;
import qualador.aijihui.ui.CountDownTimerView;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DateUtils;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One instance serves as adapter, as the click listener of every row view and as callback of every
 * request it creates, so all taps and all request results meet here; the fields below that mirror
 * order values hold whatever the most recently bound row wrote, not a copy per row.
 */
public class VenderOrderAdapter2 extends BaseAdapter implements View.OnClickListener, ConfigCallback {
    private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(this.getClass());
    /**
     * Used to inflate rows, read colors, build dialogs and start activities; when it is null the
     * constructor falls back to the application context for the inflater only.
     */
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * The caller's own list, sorted in place; getCount, getItem and getItemId read it directly, so
     * it has to be non-null whenever the list view asks for rows.
     */
    private List<VenderOrder> orders = null;
    /**
     * Receives a message with what set to 2 after a successful agree or recheck request; the
     * adapter sends nothing else through it.
     */
    private Handler handler = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions; // image options
    /**
     * Each request is built once in the constructor with this adapter as callback and reused for
     * every tap; onResult tells them apart by tag 1 for the agree request and by reference for the
     * recheck request.
     */
    private VenderOrderAgreeAdjustRequest agreePresenter;
    private VenderOrderApplyRecheckRequest recheckPresenter;
    private VenderOrderSearchRequest reportPresenter;
    /**
     * At most one loading dialog is referenced at a time: showLoading replaces it and
     * dismissLoading clears it.
     */
    private Dialog loadingDialog;
    /**
     * This field and the next four are overwritten from each order as getView binds it, so after
     * scrolling they hold the last bound row's values; checkTimes also feeds the recheck button
     * tag and the countdown length.
     */
    private String returnExpressNo = null;
    private Integer venderOrderPrice = 0;
    private Integer dealPrice = 0;
    private String orderStatus = null;
    private Integer checkTimes = 0;
    /**
     * The account whose type, compared with the AccountHierarchy codes, picks the name, fee,
     * operator and button layout of each row; its id is sent with agree and recheck requests.
     */
    Vender vender = null;
    /**
     * Reference time in epoch milliseconds that the adjusting countdown is measured against; while
     * it is null no countdown time is set on any row.
     */
    Long baseTime;


    /**
     * Only read by getView, so the new value reaches rows bound after this call; rows already on
     * screen keep their countdown until rebound.
     */
    public void setBaseTime(Long baseTime) {
        this.baseTime = baseTime;
    }

    /**
     * Replaces the backing list, sorts the new list in place with the same comparator the
     * constructor uses, then asks the list view to rebind the visible rows.
     */
    public void setOrders(List<VenderOrder> orders) {
        this.orders = orders;
        Collections.sort(this.orders, new VenderOrderComparator());
        this.notifyDataSetChanged();
    }

    /**
     * Sorting here reorders the caller's list as a side effect. The agree request gets tag 1 so
     * onResult can match it; the search request gets tag 3, which matches no branch in onResult,
     * so its results only close the loading dialog.
     */
    public VenderOrderAdapter2(List<VenderOrder> orders, Context context, Handler handler, Vender vender) {
        this.context = context;
        this.orders = orders;
        Collections.sort(this.orders, new VenderOrderComparator());
        this.handler = handler;
        this.vender = vender;

        // Images loaded with these options are cached on disc and not in memory.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .build();

        agreePresenter = new VenderOrderAgreeAdjustRequest(this);
        agreePresenter.setTag(1);

        // The recheck request carries no tag; onResult recognises it by comparing the reference
        // with this field.
        recheckPresenter = new VenderOrderApplyRecheckRequest(this);

        reportPresenter = new VenderOrderSearchRequest(this);
        reportPresenter.setTag(3);

        // The fallback keeps the inflater usable without an activity context; getView and onClick
        // still use context directly for colors, dialogs and activities.
        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
        } else {
            this.inflater = LayoutInflater.from(GlobalApplication.getContext());
        }
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the order's own id as the row id rather than its position.
        return orders.get(position).getVenderOrderId();
    }

    /**
     * Recycles rows through ViewHolder: a new row is inflated and its views looked up once, a
     * reused row brings its holder back from its tag. Because a reused row still shows its
     * previous order, binding first hides the optional sections, then reopens them by account type
     * and status, and finally rewrites the click tags for the current order.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the list does not apply the root's XML layout
            // parameters against itself.
            convertView = this.inflater.inflate(R.layout.vender_order_list_item, null);
            holder = new ViewHolder();
            holder.goodImage = (ImageView) convertView.findViewById(R.id.good_image_view_id);
            holder.goodName = (TextView) convertView.findViewById(R.id.good_name_tv_id);
            holder.goodStatus = (TextView) convertView.findViewById(R.id.good_status_tv_id);
            holder.orderNo = (TextView) convertView.findViewById(R.id.order_no_tv_id);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv_id);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.price_layout_id);
            holder.performanceTv = (TextView) convertView.findViewById(R.id.performance_tv_id);
            holder.performanceLayout = (LinearLayout) convertView.findViewById(R.id.performance_layout_id);
            //final成交价 和 final成交价是否可见
            holder.finalDealLayout = (LinearLayout) convertView.findViewById(R.id.final_deal_layout_id);
            holder.finalDealTv = (TextView) convertView.findViewById(R.id.final_deal_tv_id);
            //寄件运单号和发货单号是否可见
            holder.fahuodanNoTv = (TextView) convertView.findViewById(R.id.fahuodan_no_tv_id);
            holder.fahuodanLayout = (LinearLayout) convertView.findViewById(R.id.fahuodanhao_layout_id);
            //成交时间 是否可见
            holder.chengjiaoTimeTv = (TextView) convertView.findViewById(R.id.chengjiao_time_tv_id);
            holder.chengjiaoTimeLayout = (LinearLayout) convertView.findViewById(R.id.chengjiao_time_layout_id);
            //退货单号的布局
            holder.tuihuodanNoTv = (TextView) convertView.findViewById(R.id.tuihuodan_no_tv_id);
            holder.tuihuodanLayout = (LinearLayout) convertView.findViewById(R.id.tuihuodan_no_layout_id);
            //是否可见同意按钮和质检报告按钮和倒计时
            holder.agreeButton = (Button) convertView.findViewById(R.id.agree_btn_id);
            holder.recheckButton = (Button) convertView.findViewById(R.id.recheck_btn_id);
            holder.reportButton = (Button) convertView.findViewById(R.id.view_inspection_report_btn_id);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.button_layout_id);
            holder.countDownView = (CountDownTimerView) convertView.findViewById(R.id.count_down_textview_id);
            //总子账号名称
            holder.childAccountLayout = (LinearLayout) convertView.findViewById(R.id.child_account_layout_id);
            holder.childAccountNameTv = (TextView) convertView.findViewById(R.id.child_account_name_tv_id);
            //订单类型
            holder.orderTypeTv = (TextView) convertView.findViewById(R.id.order_type_tv_id);
            holder.orderTypeLayout = (LinearLayout) convertView.findViewById(R.id.order_type_layout_id);
            //服务费布局、名字和金额
            holder.bonusLayout = (LinearLayout) convertView.findViewById(R.id.bonus_layout_id);
            holder.bonusNameTv = (TextView) convertView.findViewById(R.id.bonus_name_tv_id);
            holder.bonusTv = (TextView) convertView.findViewById(R.id.bonus_tv_id);
            //操作人
            holder.operatorLayout = (LinearLayout) convertView.findViewById(R.id.order_operator_layout_id);
            holder.operatorTv = (TextView) convertView.findViewById(R.id.order_operator_tv_id);
            //重验结果按钮
            holder.recheckResultButton = (Button) convertView.findViewById(R.id.recheck_result_btn_id);
            //重验中
            holder.recheckingButton = (Button) convertView.findViewById(R.id.rechecking_btn_id);

            // The holder rides on the row's tag, so the lookups above run once per row view
            // instead of on every bind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VenderOrder order;
        String venderInvoiceId;
        String venderOrderNo;
        // With an empty list nothing is bound and the row comes back untouched.
        if (this.orders != null && this.orders.size() > 0) {
            order = this.orders.get(position);

            // These assignments refresh the shared fields for this row; checkTimes is reset to 0
            // first so an order without extension does not inherit the previous row's count, while
            // an extension may still set it to null.
            venderInvoiceId = order.getVenderInvoiceNo();
            venderOrderNo = order.getVenderOrderNo();
            dealPrice = order.getVenderOrderDealPrice();
            venderOrderPrice = order.getVenderOrderPrice();
            returnExpressNo = order.getReturnExpressNo();
            orderStatus = order.getVenderOrderStatus();
            checkTimes = 0;
            if (order.getExtension() != null) {
                checkTimes = order.getExtension().getCheckTimes();
            }

            holder.orderNo.setText(order.getVenderOrderNo());

            holder.goodName.setText(order.getVenderOrderProductName());

            //下面布局直接先GONE
            //1 寄件运单号
            holder.fahuodanLayout.setVisibility(View.GONE);
            //2 成交时间
            holder.chengjiaoTimeLayout.setVisibility(View.GONE);
            //3 退货单
            holder.tuihuodanLayout.setVisibility(View.GONE);
            //4 子账号名字
            holder.childAccountLayout.setVisibility(View.GONE);
            holder.childAccountNameTv.setVisibility(View.GONE);
            //5 buttonLayout
            holder.buttonLayout.setVisibility(View.GONE);

            // Like the sections above, the final deal row and both recheck status buttons start
            // hidden on each bind; only the status branches below show them again, so a recycled
            // row does not keep them from its previous order.
            holder.finalDealLayout.setVisibility(View.GONE);

            holder.recheckResultButton.setVisibility(View.GONE);

            holder.recheckingButton.setVisibility(View.GONE);

            //这里面就直接放一些 订单类型 总子账号名称是可见不可见 ui排版摆放问题
            if (this.vender != null && this.vender.getVenderType() != null) {
                // Currency formatting follows the device's default locale, so the bonus symbol and
                // decimals come from that locale, unlike the fixed ￥ prefix used for prices below.
                NumberFormat format = NumberFormat.getCurrencyInstance();
                // The AccountHierarchy.总账号 branch shows which sub-account and group took the order
                // and uses the parent bonus; the AccountHierarchy.子账号 branch uses the vender bonus
                // and shows the operator instead. A vender type matching neither code skips both
                // branches.
                if (this.vender.getVenderType().equals(AccountHierarchy.总账号.getCode())) {
                    //子账号存在 =需要显示的子账号名字
                    if (order.getVender() != null) {
                        holder.childAccountLayout.setVisibility(View.VISIBLE);
                        holder.childAccountNameTv.setVisibility(View.VISIBLE);
                        // Dereferences order.getVender().getVenderGroup() directly, so an order
                        // with a vender has to carry a group as well.
                        holder.childAccountNameTv.setText(order.getVender().getVenderName() + "( " + order.getVender().getVenderGroup().getVenderGroupName() + " )");
                    } else {
                        holder.childAccountLayout.setVisibility(View.GONE);
                        holder.childAccountNameTv.setVisibility(View.GONE);
                    }
                    holder.childAccountLayout.setOnClickListener(this);
                    // The tag starts with the order number so onClick can open the order detail
                    // from this row.
                    holder.childAccountLayout.setTag(order.getVenderOrderNo() + "_childAccountLayout");

                    //总账户的服务费
                    holder.bonusNameTv.setText("商家服务费");
                    if (order.getExtension() != null && order.getExtension().getParentVenderBonus() != null) {
                        // An order whose status is set and is not SUCCESS shows its bonus with the
                        // estimate suffix; a SUCCESS order, or one with no status, shows the plain
                        // amount.
                        if (this.orderStatus != null && !this.orderStatus.equals(OrderStatus.SUCCESS.getKey())) {
                            holder.bonusTv.setText(format.format(order.getExtension().getParentVenderBonus()) + "(预计)");
                        } else {
                            holder.bonusTv.setText(format.format(order.getExtension().getParentVenderBonus()));
                        }
                    }

                    //操作人
                    holder.operatorLayout.setVisibility(View.GONE);

                } else if (this.vender.getVenderType().equals(AccountHierarchy.子账号.getCode())) {
                    holder.childAccountLayout.setVisibility(View.GONE);
                    holder.childAccountNameTv.setVisibility(View.GONE);
                    // Clearing listener and tag stops a row recycled from a main-account bind from
                    // opening details through this hidden section.
                    holder.childAccountLayout.setOnClickListener(null);
                    holder.childAccountLayout.setTag(null);

                    //子账户的服务费
                    holder.bonusNameTv.setText("店员服务费");
                    if (order.getExtension() != null && order.getExtension().getVenderBonus() != null) {
                        if (this.orderStatus != null && !this.orderStatus.equals(OrderStatus.SUCCESS.getKey())) {
                            holder.bonusTv.setText(format.format(order.getExtension().getVenderBonus()) + "(预计)");
                        } else {
                            holder.bonusTv.setText(format.format(order.getExtension().getVenderBonus()));
                        }
                    }

                    //操作人可见 显示对应订单号操作的人
                    holder.operatorLayout.setVisibility(View.VISIBLE);
                    String operator = "";
                    if (order.getExtraParams() != null) {
                        // The operator name comes from the extra params map under the sellerName
                        // key; without the map it stays empty, and a map without the key yields
                        // null.
                        operator = (String) order.getExtraParams().get("sellerName");
                    }
                    holder.operatorTv.setText(operator);
                }

                // Only the two ExchangeType codes write the type text; an old-to-new order writes
                // it only when extra params hold the newPhoneBrandAndModel key, appending the
                // model in parentheses when it is non-empty.
                if (order.getExtension() != null && order.getExtension().getVenderOrderType() != null) {
                    //订单类型
                    Integer venderOrderType = order.getExtension().getVenderOrderType();
                    if (venderOrderType.equals(ExchangeType.OLD_TO_NEW.getCode())) {
                        if (order.getExtraParams() != null && order.getExtraParams().containsKey("newPhoneBrandAndModel")) {
                            String newProductName = (String) order.getExtraParams().get("newPhoneBrandAndModel");
                            if (!TextUtils.isEmpty(newProductName)) {
                                holder.orderTypeTv.setText("以旧换新(" + newProductName + ")");
                            } else {
                                holder.orderTypeTv.setText("以旧换新");
                            }
                        }
                    } else if (venderOrderType.equals(ExchangeType.RECYCLE_OLD.getCode())) {
                        holder.orderTypeTv.setText("旧机回收");
                    }
                }
            }

            // isRiskControl is a string, and Boolean.valueOf is true only for "true" in any case,
            // so text such as "1" takes the plain-price branch. Risk-controlled orders show kaFee
            // as the price and open the performance row.
            if (order.getIsRiskControl() != null && Boolean.valueOf(order.getIsRiskControl())) {
                holder.performanceLayout.setVisibility(View.VISIBLE);

                holder.priceTv.setText("￥" + order.getKaFee());
            } else {
                holder.performanceLayout.setVisibility(View.GONE);

                holder.priceTv.setText("￥" + order.getVenderOrderPrice());
            }

            Integer performanceFee = 0;
            if (order.getPaidPerformanceFee() != null) {
                performanceFee = order.getPaidPerformanceFee();
            } else {
                performanceFee = order.getPerformanceFee();
            }

            //1 待发货 只显示待卖金额 和 实付金额
            if (this.orderStatus != null && this.orderStatus.equals(OrderStatus.WAIT_FOR_SENDING.getKey())) {
                //1.1 状态显示
                holder.goodStatus.setText(OrderStatus.WAIT_FOR_SENDING.getLabel());
                // The four waiting statuses from here to WAIT_FOR_CHECKING bind alike: blue label,
                // invoice number, expected performance fee from getPerformanceFee and a hidden
                // countdown; only WAIT_FOR_CHECKING adds the recheck buttons.
                holder.goodStatus.setTextColor(context.getResources().getColor(R.color.button_blue));
                //1.3 寄件运单号 显示 发货单号
                holder.fahuodanNoTv.setText(order.getVenderInvoiceNo());
                //1.4 最后显示的时候是 待卖绩效的显示
                holder.performanceTv.setText("￥" + order.getPerformanceFee());

                // INVISIBLE keeps the countdown's space in the row, unlike the GONE sections, so
                // the row height does not change between statuses.
                holder.countDownView.setVisibility(View.INVISIBLE);

                //2 待收货商品待收货 待卖金额 + 实付金额
            } else if (this.orderStatus != null && this.orderStatus.equals(OrderStatus.WAIT_FOR_RECEIVING.getKey())) {
                //1.1 状态显示
                holder.goodStatus.setText(OrderStatus.WAIT_FOR_RECEIVING.getLabel());
                holder.goodStatus.setTextColor(context.getResources().getColor(R.color.button_blue));
                //1.3 寄件运单号 显示 发货单号
                holder.fahuodanNoTv.setText(order.getVenderInvoiceNo());
                //1.4 只显示待卖绩效
                holder.performanceTv.setText("￥" + order.getPerformanceFee());

                holder.countDownView.setVisibility(View.INVISIBLE);
                //3 商品到店待上门 待卖金额 + 实付金额
            } else if (this.orderStatus != null && this.orderStatus.equals(OrderStatus.WAIT_FOR_ONDOOR.getKey())) {
                //1.1 状态显示
                holder.goodStatus.setText(OrderStatus.WAIT_FOR_ONDOOR.getLabel());
                holder.goodStatus.setTextColor(context.getResources().getColor(R.color.button_blue));
                //1.3 寄件运单号 显示 发货单号
                holder.fahuodanNoTv.setText(order.getVenderInvoiceNo());
                //1.4 只显示待卖绩效
                holder.performanceTv.setText("￥" + order.getPerformanceFee());

                holder.countDownView.setVisibility(View.INVISIBLE);
                //4 待质检商品待检测 待卖金额 + 实付金额
            } else if (this.orderStatus != null && this.orderStatus.equals(OrderStatus.WAIT_FOR_CHECKING.getKey())) {
                //1.1 状态显示
                holder.goodStatus.setText(OrderStatus.WAIT_FOR_CHECKING.getLabel());
                holder.goodStatus.setTextColor(context.getResources().getColor(R.color.button_blue));
                //1.3 寄件运单号 显示 发货单号
                holder.fahuodanNoTv.setText(order.getVenderInvoiceNo());
                //1.4 只显示待卖绩效
                holder.performanceTv.setText("￥" + order.getPerformanceFee());

                holder.countDownView.setVisibility(View.INVISIBLE);
                // The recheck action decides the buttons: 处理完成 shows the result button, 处理中 or 未处理
                // shows the in-progress button, each tagged with the action for onClick; an action
                // without a deal status hides the button row, and with no action the row stays
                // hidden from the reset. Later statuses repeat this block.
                VenderRecheckAction venderRecheckAction = order.getVenderRecheckAction();
                //这里控制全部的都是setVisibility  可见的info都需要更新和放数据
                if (venderRecheckAction != null) {
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    if (venderRecheckAction.getDealStatus() != null) {
                        if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理完成.getCode())) {
                            //重验结果
                            holder.recheckResultButton.setVisibility(View.VISIBLE);
                            holder.recheckResultButton.setTag(venderRecheckAction);

                            holder.agreeButton.setVisibility(View.GONE);
                            holder.recheckButton.setVisibility(View.GONE);
                            holder.recheckingButton.setVisibility(View.GONE);
                        } else if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理中.getCode()) || venderRecheckAction.getDealStatus().equals(ProcessingStatus.未处理.getCode())) {
                            //重验中
                            holder.recheckingButton.setVisibility(View.VISIBLE);
                            holder.recheckingButton.setTag(venderRecheckAction);

                            holder.recheckResultButton.setVisibility(View.GONE);

                            holder.agreeButton.setVisibility(View.GONE);
                            holder.recheckButton.setVisibility(View.GONE);
                        }
                    } else {
                        //处理状态如果没有的话任何的都没有
                        holder.buttonLayout.setVisibility(View.GONE);
                    }
                }
                //5 待用户确认待确认取件/退货商品， 待卖金额 + 实付金额
            } else if (this.orderStatus != null && this.orderStatus.equals(OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey())) {
                //1.1 状态显示
                holder.goodStatus.setText(OrderStatus.WAIT_FOR_USER_CONFIRMING.getLabel());
                holder.goodStatus.setTextColor(context.getResources().getColor(R.color.button_blue));
                //1.3 寄件运单号 显示 发货单号
                holder.fahuodanNoTv.setText(order.getVenderInvoiceNo());
                //1.4 显示实付绩效
                holder.performanceTv.setText("￥" + order.getPaidPerformanceFee());

                holder.countDownView.setVisibility(View.INVISIBLE);

                // Same recheck handling as in WAIT_FOR_CHECKING: result button when finished,
                // in-progress button when pending or running.
                VenderRecheckAction venderRecheckAction = order.getVenderRecheckAction();
                if (venderRecheckAction != null) {
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    if (venderRecheckAction.getDealStatus() != null) {
                        if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理完成.getCode())) {
                            //重验结果
                            holder.recheckResultButton.setVisibility(View.VISIBLE);
                            holder.recheckResultButton.setTag(venderRecheckAction);

                            holder.agreeButton.setVisibility(View.GONE);
                            holder.recheckButton.setVisibility(View.GONE);
                            holder.recheckingButton.setVisibility(View.GONE);
                        } else if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理中.getCode()) || venderRecheckAction.getDealStatus().equals(ProcessingStatus.未处理.getCode())) {
                            //重验中
                            holder.recheckingButton.setVisibility(View.VISIBLE);
                            holder.recheckingButton.setTag(venderRecheckAction);

                            holder.recheckResultButton.setVisibility(View.GONE);

                            holder.agreeButton.setVisibility(View.GONE);
                            holder.recheckButton.setVisibility(View.GONE);
                        }
                    } else {
                        holder.buttonLayout.setVisibility(View.GONE);
                    }
                }
                //6 待调价商品待调价 待卖金额 + 实付金额
            } else if (this.orderStatus != null && this.orderStatus.equals(OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
                //  这个状态如果是总账号的时候，没有同意 和 重验的按钮 只有倒计时。子账号才有同意和重验按钮
                Integer price = order.getInspectFailAmount();  //差异额

                // The price text appends inspectFailAmount as the difference, e.g. price 1500 with
                // difference 200 reads "￥1500 (差异额: ￥200)", choosing kaFee or the order price by
                // the same risk-control test as above.
                if (order.getIsRiskControl() != null && Boolean.valueOf(order.getIsRiskControl())) {
                    holder.priceTv.setText("￥" + order.getKaFee() + " (差异额: ￥" + price + ")");
                } else {
                    holder.priceTv.setText("￥" + order.getVenderOrderPrice() + " (差异额: ￥" + price + ")");
                }
                // A missing paid fee shows ￥0 in this status, while the other statuses print
                // whatever the getter returns.
                if (order.getPaidPerformanceFee() != null) {
                    holder.performanceTv.setText("￥" + order.getPaidPerformanceFee());
                } else {
                    holder.performanceTv.setText("￥0");
                }

                holder.finalDealLayout.setVisibility(View.GONE);
                holder.goodStatus.setText(OrderStatus.WAIT_FOR_ADJUSTING.getLabel());
                // The adjusting status is the only waiting status with a red label, matching the
                // failed states below.
                holder.goodStatus.setTextColor(context.getResources().getColor(R.color.red_text_color));

                holder.fahuodanNoTv.setText(order.getVenderInvoiceNo());
                //子账号需要同意和重验 总账号只有倒计时
                if (this.vender != null && this.vender.getVenderType() != null) {
                    if (this.vender.getVenderType().equals(AccountHierarchy.总账号.getCode())) {
                        //按钮不可见
                        holder.buttonLayout.setVisibility(View.GONE);


                    } else if (vender.getVenderType().equals(AccountHierarchy.子账号.getCode())) {
                        //调价可见
                        holder.buttonLayout.setVisibility(View.VISIBLE);
                        // checkTimes comes from this order's extension; a nonzero count means a
                        // recheck already happened, so no recheck button is offered here and the
                        // action's deal status decides which buttons show.
                        if (this.checkTimes != null && this.checkTimes != 0) {
                            VenderRecheckAction venderRecheckAction = order.getVenderRecheckAction();
                            if (venderRecheckAction != null) {
                                holder.buttonLayout.setVisibility(View.VISIBLE);
                                if (venderRecheckAction.getDealStatus() != null) {
                                    if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理完成.getCode())) {
                                        //重验结果
                                        holder.recheckResultButton.setVisibility(View.VISIBLE);
                                        holder.recheckResultButton.setTag(venderRecheckAction);

                                        holder.agreeButton.setVisibility(View.GONE);
                                        holder.recheckButton.setVisibility(View.GONE);
                                        holder.recheckingButton.setVisibility(View.GONE);
                                    } else if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理中.getCode()) || venderRecheckAction.getDealStatus().equals(ProcessingStatus.未处理.getCode())) {
                                        //重验中
                                        holder.recheckingButton.setVisibility(View.VISIBLE);
                                        holder.recheckingButton.setTag(venderRecheckAction);

                                        holder.recheckResultButton.setVisibility(View.GONE);

                                        // Unlike the other statuses, an in-progress recheck here
                                        // also shows the agree button next to the in-progress
                                        // button.
                                        holder.agreeButton.setVisibility(View.VISIBLE);
                                        holder.recheckButton.setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.buttonLayout.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            // With no earlier recheck, null is turned into 0, which the recheck
                            // button tag then carries as "0" so onClick allows the single recheck;
                            // the recheck button is styled red beside the agree button.
                            this.checkTimes = 0;
                            holder.recheckButton.setVisibility(View.VISIBLE);
                            holder.recheckingButton.setVisibility(View.GONE);

                            holder.agreeButton.setVisibility(View.VISIBLE);
                            holder.recheckButton.setTextColor(context.getResources().getColor(R.color.red_money));
                            holder.recheckButton.setBackgroundResource(R.drawable.textview_border_red_round);
                        }
                    }
                }

                holder.countDownView.setVisibility(View.VISIBLE);
                // The deadline counts from lastOperateDt, parsed as yyyy-MM-dd HH:mm:ss in the
                // device's time zone: 48 hours (172,800,000 ms) without a recheck, 72 hours
                // (259,200,000 ms) after one. Example: baseTime 10 hours after that moment with no
                // recheck leaves 38 hours, which goes to the view as hour, minute and second; at
                // or past the deadline the countdown is hidden.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = df.parse(order.getLastOperateDt());
                    Long fifteenDayTime = date.getTime();  //验货时间
                    Long orderEndTime = null;

                    if (this.baseTime != null) { //当前时间

                        // 未重验 48 小时，重验过 72 小时
                        if (this.checkTimes == null || checkTimes < 1) {
                            orderEndTime = fifteenDayTime + 48 * 60 * 60 * 1000l;
                        } else {
                            orderEndTime = fifteenDayTime + (48 + 24) * 3600 * 1000l;
                        }
                        Long time = orderEndTime - this.baseTime;

                        if (time > 0) {
                            // The split expects DateUtils.formatDuration to give at least three
                            // colon-separated integer fields, read as hour, minute and second;
                            // Integer.valueOf throws NumberFormatException on any other field, and
                            // only ParseException is caught here.
                            String durationStr = DateUtils.formatDuration(time);
                            Integer hour = Integer.valueOf(durationStr.trim().split(":")[0]);
                            Integer munite = Integer.valueOf(durationStr.trim().split(":")[1]);
                            Integer second = Integer.valueOf(durationStr.trim().split(":")[2]);
                            holder.countDownView.setTime(hour, munite, second);
                            holder.countDownView.startTimer();
                        } else {
                            holder.countDownView.setVisibility(View.INVISIBLE);
                        }
                    }

                } catch (ParseException e) {
                    // An unparseable lastOperateDt is only printed; the countdown gets no new time
                    // for this bind.
                    e.printStackTrace();
                }

                //7 交易成功 查看质检报告 待卖金额 + 实付金额  展示验货是需要获取validate 里面的结果
            } else if (this.orderStatus != null && this.orderStatus.equals(OrderStatus.SUCCESS.getKey())) {

                // Successful trades take their label and color from the extension's validate
                // result rather than the order status, and a failed inspection also shows the
                // difference in the price text; without a validate result this branch writes no
                // label.
                if (order.getExtension() != null && order.getExtension().getValidateResult() != null) {
                    if (order.getExtension().getValidateResult().equals(InspectionOutcome.YANHUO_SUCCESS.getCode())) {
                        //1.1 状态
                        holder.goodStatus.setText(InspectionOutcome.YANHUO_SUCCESS.getLabel());
                        holder.goodStatus.setTextColor(context.getResources().getColor(R.color.main_color));
                    } else if (order.getExtension().getValidateResult().equals(InspectionOutcome.YANHUO_FAIL.getCode())) {
                        //1.1 状态
                        holder.goodStatus.setText(InspectionOutcome.YANHUO_FAIL.getLabel());
                        holder.goodStatus.setTextColor(context.getResources().getColor(R.color.red_text_color));
                        //1.3 价格显示
                        Integer price = order.getInspectFailAmount();  //差异额
                        if (order.getIsRiskControl() != null && Boolean.valueOf(order.getIsRiskControl())) {
                            holder.priceTv.setText("￥" + order.getKaFee() + " (差异额: ￥" + price + ")");
                        } else {
                            holder.priceTv.setText("￥" + order.getVenderOrderPrice() + " (差异额: ￥" + price + ")");
                        }
                    }
                }
                holder.performanceTv.setText("￥" + order.getPaidPerformanceFee());

                // The final deal price row and the transaction time, taken from lastOperateDt, are
                // shown only for SUCCESS orders.
                holder.finalDealLayout.setVisibility(View.VISIBLE);

                holder.finalDealTv.setText("￥" + order.getFinalDealPrice());
                //2 寄件运单号
                holder.fahuodanNoTv.setText(order.getVenderInvoiceNo());
                //3 成交时间可见
                holder.countDownView.setVisibility(View.INVISIBLE);
                holder.chengjiaoTimeLayout.setVisibility(View.VISIBLE);
                holder.chengjiaoTimeTv.setText(order.getLastOperateDt());

                VenderRecheckAction venderRecheckAction = order.getVenderRecheckAction();
                if (venderRecheckAction != null) {
                    holder.buttonLayout.setVisibility(View.VISIBLE);

                    if (venderRecheckAction.getDealStatus() != null) {
                        if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理完成.getCode())) {
                            //处理完成 重验结果
                            holder.recheckResultButton.setVisibility(View.VISIBLE);
                            holder.recheckResultButton.setTag(venderRecheckAction);

                            holder.agreeButton.setVisibility(View.GONE);
                            holder.recheckButton.setVisibility(View.GONE);
                            holder.recheckingButton.setVisibility(View.GONE);

                        } else if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理中.getCode()) || venderRecheckAction.getDealStatus().equals(ProcessingStatus.未处理.getCode())) {
                            //重验中
                            holder.recheckingButton.setVisibility(View.VISIBLE);
                            holder.recheckingButton.setTag(venderRecheckAction);

                            holder.recheckResultButton.setVisibility(View.GONE);

                            holder.agreeButton.setVisibility(View.GONE);
                            holder.recheckButton.setVisibility(View.GONE);
                        }
                    } else {
                        holder.buttonLayout.setVisibility(View.GONE);
                    }
                }
                //8 质检失败 查看质检报告 待卖金额 + 实付金额
            } else if (this.orderStatus != null && this.orderStatus.equals(OrderStatus.FAIL.getKey())) {
                //1.1 待卖绩效
                holder.performanceTv.setText("￥" + order.getPerformanceFee());
                // Failed orders get a red label and the expected performance fee; nothing here
                // reopens the button row, so it stays hidden from the reset.
                holder.goodStatus.setText(OrderStatus.FAIL.getLabel());
                holder.goodStatus.setTextColor(context.getResources().getColor(R.color.red_text_color));
                //倒计时不可见
                holder.countDownView.setVisibility(View.INVISIBLE);
                //9 待退货商品待退货 待卖金额 + 实付金额
            } else if (this.orderStatus != null && this.orderStatus.equals(OrderStatus.WAIT_FOR_RETURNING.getKey())) {
                //1.1 待卖绩效价格
                holder.performanceTv.setText("￥" + order.getPerformanceFee());

                holder.countDownView.setVisibility(View.INVISIBLE);

                // Orders waiting for return show a blue label and the expected performance fee,
                // then reuse the recheck handling above.
                holder.goodStatus.setText(OrderStatus.WAIT_FOR_RETURNING.getLabel());
                holder.goodStatus.setTextColor(context.getResources().getColor(R.color.button_blue));

                VenderRecheckAction venderRecheckAction = order.getVenderRecheckAction();
                if (venderRecheckAction != null) {
                    holder.buttonLayout.setVisibility(View.VISIBLE);

                    if (venderRecheckAction.getDealStatus() != null) {
                        if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理完成.getCode())) {
                            //处理完成 重验结果
                            holder.recheckResultButton.setVisibility(View.VISIBLE);
                            holder.recheckResultButton.setTag(venderRecheckAction);

                            holder.agreeButton.setVisibility(View.GONE);
                            holder.recheckButton.setVisibility(View.GONE);
                            holder.recheckingButton.setVisibility(View.GONE);

                        } else if (venderRecheckAction.getDealStatus().equals(ProcessingStatus.处理中.getCode()) || venderRecheckAction.getDealStatus().equals(ProcessingStatus.未处理.getCode())) {
                            //重验中
                            holder.recheckingButton.setVisibility(View.VISIBLE);
                            holder.recheckingButton.setTag(venderRecheckAction);

                            holder.recheckResultButton.setVisibility(View.GONE);

                            holder.agreeButton.setVisibility(View.GONE);
                            holder.recheckButton.setVisibility(View.GONE);
                        }
                    } else {
                        holder.buttonLayout.setVisibility(View.GONE);
                    }
                }
            }

            // Tags are rewritten on each bind so these buttons carry this order's numbers; e.g.
            // invoice INV1 and order VO9 give INV1_VO9_agreeBtn, which onClick splits into invoice
            // at index 0 and order at index 1, as long as neither number contains an underscore.
            holder.agreeButton.setOnClickListener(this);
            holder.agreeButton.setTag(venderInvoiceId + "_" + venderOrderNo + "_agreeBtn");

            holder.recheckButton.setOnClickListener(this);
            // The third field is this.checkTimes as left by the branches above, e.g.
            // INV1_VO9_0_recheckBtn; onClick refuses a recheck when it parses to 1 or more.
            holder.recheckButton.setTag(venderInvoiceId + "_" + venderOrderNo + "_" + this.checkTimes + "_recheckBtn");

            holder.recheckResultButton.setOnClickListener(this);
            // The two recheck status buttons keep the VenderRecheckAction set as their tag in the
            // status branches; onClick casts the tag back to that type.
            holder.recheckingButton.setOnClickListener(this);

            holder.reportButton.setOnClickListener(this);
            // onClick parses the second field back into an Integer for the report screen, so
            // dealPrice prints as a plain number here, or as null when there is none.
            holder.reportButton.setTag(venderOrderNo + "_" + dealPrice + "_reportImg");

            holder.tuihuodanLayout.setOnClickListener(this);
            // This hyphen-joined tag is replaced further down by an order-number tag; onClick
            // takes no action for this row either way.
            holder.tuihuodanLayout.setTag(order.getReturnExpressNo() + "-tuihuodanNoLayout");

            holder.goodImage.setOnClickListener(this);
            holder.goodImage.setTag(order.getVenderOrderNo() + "_goodImageview");

            holder.goodName.setOnClickListener(this);
            holder.goodName.setTag(order.getVenderOrderNo() + "_goodNameValueTv");

            holder.orderNo.setOnClickListener(this);
            holder.orderNo.setTag(order.getVenderOrderNo() + "_orderNoTv");

            holder.priceLayout.setOnClickListener(this);
            holder.priceLayout.setTag(order.getVenderOrderNo() + "_priceLayout");

            // Each bind ends with the bonus row hidden, tagged with the order number for the
            // detail screen like the other detail rows.
            holder.bonusLayout.setVisibility(View.GONE);
            holder.bonusLayout.setOnClickListener(this);
            holder.bonusLayout.setTag(order.getVenderOrderNo() + "_bonusLayout");

            holder.chengjiaoTimeLayout.setOnClickListener(this);
            holder.chengjiaoTimeLayout.setTag(order.getVenderOrderNo() + "_chengjiaoTimeLayout");

            holder.orderTypeLayout.setOnClickListener(this);
            holder.orderTypeLayout.setTag(order.getVenderOrderNo() + "_orderTypeLayout");

            holder.tuihuodanLayout.setOnClickListener(this);
            holder.tuihuodanLayout.setTag(order.getVenderOrderNo() + "_tuihuodanNoLayout");

            // A plain marker; the countdown view carries no order data in its tag.
            holder.countDownView.setTag("countDownTv");
        }

        return convertView;

    }


    /**
     * Holds a row's child views so getView looks them up only when the row is first inflated;
     * every field is filled in that first pass.
     */
    static class ViewHolder {
        public TextView performanceTv;
        public LinearLayout performanceLayout;
        public LinearLayout finalDealLayout;
        public TextView finalDealTv;
        public Button recheckResultButton;
        public Button recheckingButton;
        public ImageView goodImage;
        public TextView goodName;
        public TextView goodStatus;
        public TextView orderNo;
        public LinearLayout orderTypeLayout;
        public TextView orderTypeTv;
        public TextView priceTv;
        public LinearLayout priceLayout;
        public TextView fahuodanNoTv;
        public LinearLayout fahuodanLayout;
        public TextView chengjiaoTimeTv;
        public LinearLayout chengjiaoTimeLayout;
        public TextView tuihuodanNoTv;
        public LinearLayout tuihuodanLayout;
        public Button reportButton;
        public Button agreeButton;
        public Button recheckButton;
        public LinearLayout buttonLayout;
        public CountDownTimerView countDownView;
        public LinearLayout childAccountLayout;
        public TextView childAccountNameTv;
        public LinearLayout bonusLayout;
        public TextView bonusNameTv;
        public TextView bonusTv;
        public LinearLayout operatorLayout;
        public TextView operatorTv;

    }


    /**
     * Dispatches on the tapped view's id. Every branch except the two recheck-status ones reads
     * the tag as a string and splits it, so those views need the tag getView wrote before they can
     * be tapped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_inspection_report_btn_id) {
            if (v.getTag().toString() != null && v.getTag().toString().contains("_") && v.getTag().toString().split("_").length > 0) {
                String orderNo = v.getTag().toString().split("_")[0];
                // The parsed price is also written into the shared dealPrice field before it goes
                // into the intent as inspection_price.
                dealPrice = "null".equals(v.getTag().toString().split("_")[1]) ? null : Integer.valueOf(v.getTag().toString().split("_")[1]);
                Intent intent = new Intent(context, ViewInspectionReportActivity.class);
                intent.putExtra("order_no", orderNo);
                intent.putExtra("inspection_price", dealPrice);
                this.context.startActivity(intent);
            }
        } else if (v.getId() == R.id.agree_btn_id) {
            if (v.getTag().toString() != null && v.getTag().toString().contains("_") && v.getTag().toString().split("_").length > 1) {
                String invoiceNo = v.getTag().toString().split("_")[0];
                final String orderNo = v.getTag().toString().split("_")[1];
                // Nothing is sent until the user confirms; the confirm handler fills
                // agreePresenter with this account's id and the order number from the tag,
                // executes it and opens the loading dialog, which onResult closes.
                DeleteTipDialog.DeleteTipDialogBuilder tipDialogBuilder = new DeleteTipDialog.DeleteTipDialogBuilder(this.context);
                tipDialogBuilder.setMessage("确定同意按照质检价格进行交易？");
                tipDialogBuilder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing first means the loading dialog opened below is the
                                // only one left on screen while the request runs.
                                dialog.dismiss();
                                agreePresenter.setVenderId(vender.getVenderId());
                                agreePresenter.setOrderNo(orderNo);
                                agreePresenter.execute();
                                showLoading();
                            }
                        }
                );
                tipDialogBuilder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                tipDialogBuilder.create().show();
            }
        } else if (v.getId() == R.id.recheck_btn_id) {
            if (v.getTag().toString() != null && v.getTag().toString().contains("_") && v.getTag().toString().split("_").length > 2) {
                if (!TextUtils.isEmpty(v.getTag().toString().split("_")[2])) {
                    // Integer.valueOf needs a numeric third field; 0 opens the recheck dialog,
                    // while 1 or more only shows a toast, allowing one recheck per order.
                    Integer checkTimes = Integer.valueOf(v.getTag().toString().split("_")[2]);
                    if (checkTimes != null && checkTimes >= 1) {
                        ToastUtil.showToast(this.context, "您只能申诉重验一次");
                    } else {
                        String invoiceNo = v.getTag().toString().split("_")[0];
                        final String orderNo = v.getTag().toString().split("_")[1];
                        RecheckDialog.RecheckDialogBuilder tipDialogBuilder = new RecheckDialog.RecheckDialogBuilder(this.context);
                        // The reason choices come from DataManager's shared cancel reasons; the
                        // chosen one is read back from the dialog and sent as the request's
                        // remark.
                        tipDialogBuilder.setReasons(DataManager.getInstance().getCancelReasons());
                        tipDialogBuilder.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The callback's dialog is cast to RecheckDialog to read
                                        // the selected reason, so this listener relies on
                                        // receiving the RecheckDialog built here.
                                        RecheckDialog recheckDialog = (RecheckDialog) dialog;
                                        recheckPresenter.setVenderId(vender.getVenderId());
                                        recheckPresenter.setOrderNo(orderNo);
                                        recheckPresenter.setRemark(recheckDialog.getReason());
                                        recheckPresenter.execute();
                                        showLoading();
                                    }
                                }
                        );
                        tipDialogBuilder.setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        tipDialogBuilder.create().show();
                    }
                }

            }
        } else if (v.getId() == R.id.recheck_result_btn_id) {
            // Both recheck status buttons open the same result screen with the action from their
            // tag; a null tag opens it without the extra.
            VenderRecheckAction venderRecheckAction = (VenderRecheckAction) v.getTag();
            Intent intent = new Intent(context, RecheckResultMessageActivity.class);
            if (venderRecheckAction != null) {
                intent.putExtra("venderRecheckAction", venderRecheckAction);
            }
            this.context.startActivity(intent);
        } else if (v.getId() == R.id.rechecking_btn_id) {
            VenderRecheckAction venderRecheckAction = (VenderRecheckAction) v.getTag();
            Intent intent = new Intent(context, RecheckResultMessageActivity.class);
            if (venderRecheckAction != null) {
                intent.putExtra("venderRecheckAction", venderRecheckAction);
            }
            this.context.startActivity(intent);
        } else if (v.getId() == R.id.fahuodanhao_layout_id) {
            //点击订单跳转到物流信息
            String invoiceNo = v.getTag().toString().split("-")[1];
            // Expects a hyphen-joined tag of the form status-invoice, status first and invoice
            // number second, and tells the logistics screen it was opened from this adapter.
            String venderStatus = v.getTag().toString().split("-")[0];
            Intent intent = new Intent(this.context, DeliveryGoodsDetailsActivity.class);
            intent.putExtra("FROM", "VenderOrderAdapter");
            intent.putExtra("invoice_no", invoiceNo);
            intent.putExtra("vender_status", venderStatus);
            this.context.startActivity(intent);
        } else if (v.getId() == R.id.tuihuodan_no_layout_id) {
            // 退货单号布局点击不做处理
        } else if (v.getId() == R.id.good_image_view_id
                || v.getId() == R.id.good_name_tv_id
                || v.getId() == R.id.order_no_tv_id
                || v.getId() == R.id.order_no_tv_id
                || v.getId() == R.id.price_layout_id
                || v.getId() == R.id.tuihuo_wuliu_layout_id
                || v.getId() == R.id.child_account_layout_id
                || v.getId() == R.id.order_type_layout_id
                || v.getId() == R.id.bonus_layout_id) {
            // Every detail-row tag starts with the order number, so index 0 is the order to open
            // in OrderDetailActivity.
            String venderOrderNo = v.getTag().toString().split("_")[0];
            Intent intent = new Intent(this.context, OrderDetailActivity.class);
            intent.putExtra("FROM", "VenderOrderAdapter");
            intent.putExtra("vender_order_no", venderOrderNo);
            this.context.startActivity(intent);
        }
    }

    /**
     * Runs for every request built with this adapter as callback, closing the loading dialog first
     * whatever the outcome. Code 200 counts as success; any other code shows an error toast with
     * the code and the request's cache key.
     */
    @Override
    public void onResult(BaseRequest request) {
        dismissLoading();
        if (request != null && request.getTag() != null && request.getTag().equals(1)) {
            if (request.getCode() == 200) {
                VenderOrderAgreeAdjustRequest venderOrderRequest = (VenderOrderAgreeAdjustRequest) request;
                Message msg = this.handler.obtainMessage();
                // 2 is the only message this adapter sends; the handler's owner decides what to
                // refresh after an agree or recheck succeeds.
                msg.what = 2;
                this.handler.sendMessage(msg);
            } else {
                ToastUtil.showErrorToast(this.context, request.getCode(), request.getCacheKey());
            }
        } else if (request != null && request == this.recheckPresenter) {
            if (request.getCode() == 200) {
                VenderOrderApplyRecheckRequest venderOrderRequest = (VenderOrderApplyRecheckRequest) request;
                // A recheck reply with code 200 still needs isResult() to be true before the
                // handler is told; otherwise nothing further happens.
                if (venderOrderRequest.isResult()) {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 2;
                    this.handler.sendMessage(msg);
                }
            } else {
                ToastUtil.showErrorToast(this.context, request.getCode(), request.getCacheKey());
            }
        }
    }

    /**
     * Dismisses any dialog still referenced before creating a new one, so repeated taps do not
     * stack loading dialogs; the new dialog ignores back presses and outside taps, and
     * dismissLoading, called from onResult, closes it.
     */
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = DialogUtils.createLoadingDialog(this.context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog is referenced, and drops the reference after dismissing so a
     * second call is also a no-op.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
