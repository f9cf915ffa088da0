/*
 * Lists a vender's orders that are paying or waiting for payment, and lets the user cancel a
 * payment or refresh one order's status. Three request objects, each built once with this activity
 * as its callback, are reused for every call, and onResult tells their responses apart by
 * identity. The list is fetched in onResume only while needUpdateList is set; onCreate sets it,
 * and so does each UpdatePayListEvent. Cancelling takes two steps: onCancel puts the order number
 * and vender id on the cancel request and opens a reason dialog, and that dialog's confirm button
 * sends the request with the chosen reason.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.adapter.VenderOrderAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.dialog.CancelReasonDialog;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.request3.CancelVenderOrderRequest;
import qualador.aijihui.request3.VenderOrderRequest;
import qualador.aijihui.request3.VenderOrderSearchRequest;
import qualador.aijihui.util.DataManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.Subscribe;

public class PayManagementActivity extends BaseActivity implements VenderOrderAdapter.OrderActionListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ConfigCallback {

    /*车商订单查询*/
    VenderOrderSearchRequest orderListRequest;
    /*车商取消付款*/
    private CancelVenderOrderRequest paymentRequest;
    /*单个订单状态转换请求*/
    private VenderOrderRequest statusUpdateRequest;

    @ViewInject(id = R.id.detail_radio_group_id)
    private RadioGroup mDetailRadioGroup;
    PullToRefreshListView pullRefreshListView;
    /*listView*/
    ListView listView;
    /*adapter*/
    private VenderOrderAdapter payListAdapter;
    /*empty view*/
    View emptyView;

    /**
     * Filter code handed to the adapter: 1 for all, 2 for waiting for payment, 3 for paying; any
     * unknown radio id also maps to 1.
     */
    private int currentFilter;
    /*当前车商信息*/
    private Vender vender;
    /*需要更新数据*/
    private boolean needUpdateList;
    /*订单列表*/
    private List<VenderOrder> orders;
    /*状态列表*/
    private List<String> statusFilters;


    public PayManagementActivity() {
        pullRefreshListView = null;
        listView = null;
        payListAdapter = null;
        emptyView = null;

        currentFilter = 1;
        vender = null;
        needUpdateList = false;

        orders = new ArrayList<>();
        // Built here, before onCreate, because each request keeps this activity as its result
        // callback for the activity's whole lifetime.
        orderListRequest = new VenderOrderSearchRequest(this);
        statusFilters = new ArrayList<>();
        paymentRequest = new CancelVenderOrderRequest(this);
        statusUpdateRequest = new VenderOrderRequest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_management);
        setTitle(getString(R.string.pay_management_title));
        setHomeButtonVisible(false);

        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        listView = pullRefreshListView.getRefreshableView();
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        ((ImageView) emptyView.findViewById(R.id.empty_img_id)).setBackgroundResource(R.mipmap.list_view_empty);
        ((TextView) emptyView.findViewById(R.id.empty_txt_id)).setText("暂无数据");
        pullRefreshListView.setEmptyView(emptyView);
        // Pull-to-refresh is switched off, so the list reloads only through onResume.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        /*构造payListAdapter*/
        payListAdapter = new VenderOrderAdapter(orders, this);
        payListAdapter.setOrderActionListener(this);
        pullRefreshListView.setAdapter(payListAdapter);
        /*获取当前车商*/
        if (vender == null) {
            // Read only when no vender is set yet; loadOrders dereferences it to get the vender
            // id.
            vender = DataManager.getInstance().getVender();
        }
        mDetailRadioGroup.setOnCheckedChangeListener(this);

        // These two statuses are the only ones requested; the radio buttons change just the
        // adapter's filter code and never alter this list.
        statusFilters.add(OrderStatus.PAYING.getKey());
        statusFilters.add(OrderStatus.WAIT_FOR_PAYING.getKey());
        // Makes the first onResume after creation load the list.
        needUpdateList = true;
    }

    /**
     * 加载默认订单列表
     */
    private void loadOrders() {
        showLoadingDialog();
        // Always asks for the first page of up to 100 orders; no other page is requested here.
        orderListRequest.setPageIndex(0);
        orderListRequest.setPageSize(100);
        orderListRequest.setVenderId(vender.getVenderId());
        orderListRequest.setStatuses(statusFilters);
        orderListRequest.execute();
    }


    /**
     * item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * request响应
     */
    @Override
    public void onResult(BaseRequest request) {
        /*订单管理响应*/
        if (request == orderListRequest) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                // Replaces the contents of the same list object the adapter was built with, so
                // notifyDataSetChanged is enough to redraw.
                orders.clear();
                orders.addAll(orderListRequest.getOrders());
                payListAdapter.notifyDataSetChanged();
            } else {
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        }
        /*取消订单付款*/
        else if (paymentRequest == request) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                // Uses the order number still stored on the request from onCancel, so the row
                // removed is the one that was cancelled.
                removeOrderByNo(paymentRequest.getOrderNo());
            } else {
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        }
        /*单个订单状态转换请求*/
        else if (statusUpdateRequest == request) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                // The order returned by the server is matched against the list by its order
                // number.
                updateOrderStatus(statusUpdateRequest.getOrder());
            } else {
                AppUtils.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        }
    }

    /**
     * 状态改变
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.all_radio_button_id) {
            currentFilter = 1;
        } else if (checkedId == R.id.wait_for_paying_radio_button_id) {
            currentFilter = 2;
        } else if (checkedId == R.id.paying_radio_button_id) {
            currentFilter = 3;
        } else {
            currentFilter = 1;
        }

        // Only the adapter's filter changes; switching tabs sends no request.
        payListAdapter.setFilter(currentFilter);
    }

    /**
     * 消息响应
     */
    @Subscribe
    public void onEvent(UpdatePayListEvent event) {
        // Nothing reloads here; the flag defers the work to the next onResume, so events received
        // while in the background lead to one reload on return.
        needUpdateList = true;
        logger.debug("onEvent UpdatePayListEvent");
    }


    @Override
    public void onResume() {
        super.onResume();
        logger.debug("onResume mNeedUpdateList = " + needUpdateList);
        if (needUpdateList) {
            // Cleared before loading, so a later onResume without a new event does not fetch
            // again.
            needUpdateList = false;
            loadOrders();
        }
    }

    /**
     * 显示取消原因选择框
     */
    private void showPaymentDialog() {
        CancelReasonDialog.CancelReasonDialogBuilder builder = new CancelReasonDialog.CancelReasonDialogBuilder(this);
        builder.setReasons(DataManager.getInstance().getCancelReasons());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CancelReasonDialog cancelDialog = (CancelReasonDialog) dialog;
                // The dialog passed to the listener is cast to CancelReasonDialog to read the
                // picked reason; an empty string is passed as the other reason.
                submitPayment(cancelDialog.getSelectedReasonId(), "");
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 提交取消请求
     */
    private void submitPayment(int reasonId, String otherReason) {
        showLoadingDialog();
        // The order number and vender id were already put on paymentRequest by onCancel.
        paymentRequest.setCancelReason(reasonId);
        paymentRequest.execute();
    }

    /**
     * 从付款状态中取消付款
     */
    @Override
    public void onCancel(VenderOrder order) {
        if (order == null) {
            return;
        }
        paymentRequest.setOrderNo(order.getVenderOrderNo());
        // The vender id comes from DataManager at the moment of the tap, not from the vender field
        // read in onCreate.
        paymentRequest.setVenderId(DataManager.getInstance().getVender().getVenderId());
        showPaymentDialog();
    }

    /**
     * 刷新单个订单状态
     */
    @Override
    public void onUpdateStatus(VenderOrder order) {
        if (order == null) {
            return;
        }
        showLoadingDialog();
        statusUpdateRequest.setOrderNo(order.getVenderOrderNo());
        statusUpdateRequest.execute();
    }

    private void removeOrderByNo(String venderOrderNo) {

        if (orders == null) {
            return;
        }
        // The loop stops right after the first match is removed; going on would advance the
        // for-each iterator over a list changed underneath it.
        for (VenderOrder order : orders) {
            if (order.getVenderOrderNo() != null
                    && order.getVenderOrderNo().equals(venderOrderNo)) {
                orders.remove(order);
                payListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void updateOrderStatus(VenderOrder targetOrder) {
        if (targetOrder == null) {
            return;
        }
        // An order still in the paying state stays as it is; any other returned status takes the
        // order out of this list.
        if (!OrderStatus.PAYING.getKey().equals(targetOrder.getVenderOrderStatus())) {
            for (VenderOrder order : orders) {
                if (order.getVenderOrderNo() != null
                        && order.getVenderOrderNo().equals(targetOrder.getVenderOrderNo())) {
                    // The new status is copied onto the listed object before removal, so any other
                    // holder of that object sees it.
                    order.setVenderOrderStatus(targetOrder.getVenderOrderStatus());
                    orders.remove(order);
                    payListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
