/*
 * Lists a vendor's orders that are waiting to ship, in a pull-to-refresh list, and lets the user
 * pick them by select-all or by scanning, then hands the picks to the delivery detail screen or to
 * an invoice request. Every search goes out through orderSearchRequest, and its answer arrives in
 * onResult, which finds the request by its tag and stores the orders as DataManager's active
 * orders, which the adapter shows. The selection is kept twice and the code updates both: the
 * adapter's checked-state map, keyed by order number, and DataManager's closed-orders list, which
 * is what invoice requests and the detail screen receive. The adapter reports selection changes
 * back through handler, and EventBus events start an append-to-invoice or a refresh.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.adapter.PickupOrderListAdapter;
import qualador.aijihui.activity.deliverymanager.event.AddCompleteEvent;
import qualador.aijihui.activity.deliverymanager.event.FinishDialogEvent;
import qualador.aijihui.activity.deliverymanager.event.RefreshDaiFaHuoEvent;
import qualador.aijihui.base.BaseDialogFragment;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.dialog.WheelSelectDialog;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.request3.CreateInvoiceRequest;
import qualador.aijihui.request3.InvoiceAppendOrdersRequest;
import qualador.aijihui.request3.VenderOrderInvoiceSearchRequest;
import qualador.aijihui.request3.VenderOrderRequest;
import qualador.aijihui.request3.VenderOrderSearchRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own click, check, refresh and request callback, so every request built in
 * the constructor answers in onResult, and the list's pull gestures lead to refreshList or
 * loadMore.
 */
public class DaiFaHuoFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, ConfigCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

    private Logger logger = Logger.getLogger(getClass());

    LinearLayout scanLayout = null;
    CheckBox selectAllCheckBox = null;
    TextView selectAllText = null;
    Button createOrderButton = null;
    com.handmark.pulltorefresh.library.f_2 pullRefreshList = null;
    ListView listView = null;
    PickupOrderListAdapter adapter = null;
    WheelSelectDialog wheelSelectDialog = null;

    private List<VenderOrder> orders = new ArrayList<VenderOrder>();

    CreateInvoiceRequest createInvoiceRequest = null;
    InvoiceAppendOrdersRequest appendOrdersRequest = null;
    /**
     * Tags that onResult checks to tell which request answered. Create and append use the literal
     * tags 3 and 4, so any new tag must differ from the values 3 to 7.
     */
    private static final Integer REQUEST_ORDER_SEARCH = 5;
    private static final Integer REQUEST_VENDER_ORDER = 6;
    private static final Integer REQUEST_INVOICE_SEARCH = 7;
    VenderOrderSearchRequest orderSearchRequest = null;
    VenderOrderRequest orderRequest = null;
    VenderOrderInvoiceSearchRequest invoiceSearchRequest = null;
    private static final String[] labels = new String[]{"创建新发货单"};
    private DisplayMetrics displayMetrics;
    View rootView = null;
    TextView totalCountText = null;
    TextView totalPriceText = null;
    TextView titleText = null;
    OrderSelectionListener orderSelectionListener = null;

    /**
     * pageIndex is the next page to ask for: refreshList resets it to 0, and onResult advances it
     * after a search whose total is positive. totalCount stays -1 until the first answer.
     */
    int pageIndex = 0;
    int pageSize = 200;
    int totalCount = -1;
    View emptyView = null;

    Vender vender;
    List<String> statuses = new ArrayList<String>();
    String startTime = null;
    String endTime = null;

    EventBus eventBus = null;
    List<String> selectedIds = new ArrayList<String>();

    /**
     * Each request is built once, with this fragment as its callback, and the same objects are
     * reused for every later call; only their fields are set again before each execute.
     */
    public DaiFaHuoFragment() {
        appendOrdersRequest = new InvoiceAppendOrdersRequest(this);
        appendOrdersRequest.setTag(4);
        createInvoiceRequest = new CreateInvoiceRequest(this);
        createInvoiceRequest.setTag(3);
        orderRequest = new VenderOrderRequest(this);
        orderRequest.setTag(REQUEST_VENDER_ORDER);
        orderSearchRequest = new VenderOrderSearchRequest(this);
        orderSearchRequest.setTag(REQUEST_ORDER_SEARCH);
        invoiceSearchRequest = new VenderOrderInvoiceSearchRequest(this);
        invoiceSearchRequest.setTag(REQUEST_INVOICE_SEARCH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("onCreate");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Screen metrics are measured on attach, before onCreateView runs, because they are handed
        // to the adapter there.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(
                        displayMetrics);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be present and must carry a status list, since refreshList clears
        // that list; a missing bundle or list throws. The status from the arguments is replaced by
        // the waiting-to-ship status on every search.
        Bundle bundle = getArguments();
        vender = (Vender) bundle.get("vender");
        statuses = bundle.getStringArrayList("status");
        startTime = bundle.getString("starttime");
        endTime = bundle.getString("endtime");

        // Registration is checked first because onCreateView can run again for the same fragment
        // while it is still registered; it is undone only in onDestroy.
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // The view tree is built and the first search issued only once; later calls return the
        // cached rootView without searching again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_pick_goods_layout, container, false);

            titleText = (TextView) rootView.findViewById(R.id.title_info_tv);
            totalCountText = (TextView) rootView.findViewById(R.id.total_count_id);
            totalCountText.setText("0");
            totalPriceText = (TextView) rootView.findViewById(R.id.good_price_tv_id);
            totalPriceText.setText("0");
            scanLayout = (LinearLayout) rootView.findViewById(R.id.scan_layout);
            scanLayout.setOnClickListener(this);
            selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.select_all_order_btn_id);
            selectAllCheckBox.setOnCheckedChangeListener(this);
            selectAllCheckBox.setChecked(false);
            selectAllText = (TextView) rootView.findViewById(R.id.select_all_text_id);
            selectAllText.setOnClickListener(this);
            createOrderButton = (Button) rootView.findViewById(R.id.create_order_btn_id);
            createOrderButton.setOnClickListener(this);
            pullRefreshList = (com.handmark.pulltorefresh.library.f_2) rootView.findViewById(R.id.pull_refresh_list);
            pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView = pullRefreshList.getRefreshableView();

            emptyView = inflater.inflate(R.layout.list_view_empty_layout, null);
            ((ImageView) emptyView.findViewById(R.id.empty_img_id)).setBackgroundResource(R.mipmap.list_view_empty);
            ((TextView) emptyView.findViewById(R.id.empty_txt_id)).setText("暂无数据");

            pullRefreshList.setEmptyView(emptyView);
            pullRefreshList.setOnRefreshListener(this);
            listView.setDividerHeight(0);
            listView.setOnItemClickListener(this);
            // The adapter starts with no orders; onResult fills it from DataManager once the first
            // search answers.
            List<VenderOrder> mockOrders = new ArrayList<>();
            adapter = new PickupOrderListAdapter(mockOrders, getActivity(), handler, displayMetrics);
            listView.setAdapter(adapter);
            refreshList();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onResult(BaseRequest response) {
        // Every answer, whatever its tag or code, first closes any open dialog by event and hides
        // the loading indicator.
        eventBus.post(new FinishDialogEvent());
        hideLoading();
        if (response.getTag() == REQUEST_ORDER_SEARCH) {
            if (response.getCode() == 200) {
                VenderOrderSearchRequest venderOrderSearchRequest = (VenderOrderSearchRequest) response;
                totalCount = venderOrderSearchRequest.getTotalCount();
                orders = venderOrderSearchRequest.getOrders();
                // An adjusted search replaces the active orders outright, even with an empty list.
                // An unadjusted one only merges non-empty pages into them. refreshList sets
                // adjusted and takes the replacing path, while loadMore takes the merging path.
                if (venderOrderSearchRequest.isAdjusted()) {
                    if (orders != null && orders.size() >= 0) {
                        DataManager.getInstance().setActiveOrders(orders);
                        adapter.setOrders(DataManager.getInstance().getActiveOrders());
                    }
                } else {
                    if (orders != null && orders.size() > 0) {
                        DataManager.getInstance().mergeActiveOrders(orders);
                    }
                    adapter.setOrders(DataManager.getInstance().getActiveOrders());
                }
                // After each page, every active order is set to unchecked in the adapter, so the
                // check marks restart from empty while closed orders are left as they are.
                List<VenderOrder> tmpOrders = DataManager.getInstance().getActiveOrders();
                Map<String, Boolean> tempMap = adapter.getCheckedStates();
                if (tmpOrders.size() > 0) {
                    for (VenderOrder venderOrder : tmpOrders) {
                        tempMap.put(venderOrder.getVenderOrderNo(), false);
                    }
                    adapter.setOrders(tmpOrders);

                    selectAllCheckBox.setVisibility(View.VISIBLE);
                    selectAllText.setVisibility(View.VISIBLE);
                } else {
                    selectAllCheckBox.setVisibility(View.INVISIBLE);
                    selectAllText.setVisibility(View.INVISIBLE);
                }
                // Worked case with 450 orders and a page size of 200: refresh asks for page 0,
                // shows 200 and sets pageIndex to 1, with pull-up on. Pull-up merges page 1 for
                // 400, then page 2 for 450, which equals the total.
                if (totalCount > 0) {
                    pageIndex++;
                }
                int temp = tmpOrders.size();
                titleText.setText("共计 " + temp + " 件");
                // When the number shown reaches the server total, pull-up is turned off and only
                // pull-down refresh stays; otherwise both directions stay on for loadMore.
                if (temp == totalCount) {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    ToastUtil.showToast(getActivity(), "数据已全部加载完成");
                    pullRefreshList.a();
                } else {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefreshList.a();
                }
            } else {
                // A failed search hides select-all and shows the error, but leaves the list and
                // pageIndex unchanged.
                selectAllCheckBox.setVisibility(View.INVISIBLE);
                selectAllText.setVisibility(View.INVISIBLE);
                ToastUtil.showError(getActivity(), response.getCode(), response.getCacheKey());
                pullRefreshList.a();
            }
        } else if (response.getTag().equals(3)) {
            if (response.getCode() == 200) {
                CreateInvoiceRequest createInvoiceRequest = (CreateInvoiceRequest) response;
                DataManager.getInstance().getClosedOrders().clear();

                Map<String, Boolean> map = adapter.getCheckedStates();
                // Only keys that are already in the map are written during the loop, so the loop
                // changes values but never adds or removes entries.
                for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                    String key = entry.getKey();
                    if (entry.getValue()) {
                        map.put(key, false);
                        DataManager.getInstance().removeActiveOrder(key);
                        adapter.setOrders(DataManager.getInstance().getActiveOrders());
                    }
                }
                String invoiceNo = createInvoiceRequest.getInvoice().getVenderInvoiceNo();
                Intent intent = new Intent(getActivity(), DeliveryGoodsDetailsActivity.class);
                intent.putExtra("from", "DaiFaHuoFragment");
                intent.putExtra("invoice_no", invoiceNo);
                startActivity(intent);
            } else {
                ToastUtil.showError(getActivity(), response.getCode(), response.getCacheKey());
            }
        } else if (response.getTag().equals(4)) {
            if (response.getCode() == 200) {
                InvoiceAppendOrdersRequest appendOrdersRequest = (InvoiceAppendOrdersRequest) response;
                DataManager.getInstance().getClosedOrders().clear();
                Map<String, Boolean> map = adapter.getCheckedStates();
                for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                    String key = entry.getKey();
                    if (entry.getValue()) {
                        map.put(key, false);
                        DataManager.getInstance().removeActiveOrder(key);
                        adapter.setOrders(DataManager.getInstance().getActiveOrders());
                    }
                }

                Intent intent = new Intent(getActivity(), DeliveryGoodsDetailsActivity.class);
                intent.putExtra("FROM", "DaiFaHuoFragment");
                intent.putExtra("invoice_no", appendOrdersRequest.getInvoiceNo());
                startActivity(intent);
            } else {
                ToastUtil.showError(getActivity(), response.getCode(), response.getCacheKey());
            }
        } else if (response.getTag() == REQUEST_INVOICE_SEARCH) {
            hideLoading();
            if (response.getCode() == 200) {
                VenderOrderInvoiceSearchRequest venderOrderInvoiceSearchRequest =
                        (VenderOrderInvoiceSearchRequest) response;
                totalCount = venderOrderInvoiceSearchRequest.getTotalCount();
                if (totalCount > 0) {
                    Intent orderSearchIntent = new Intent(getActivity(), InvoiceLatestListActivity.class);
                    startActivity(orderSearchIntent);
                } else {
                    ToastUtil.showToast(getActivity(), "无最近发货单，请创建新发货单");
                }

            } else {
                ToastUtil.showError(getActivity(), response.getCode(), response.getCacheKey());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the scan screen started from onClick. The scan screen answers with
        // result code 0 and its id_list.
        if (requestCode == 1 && resultCode == 0) {
            if (intent != null) {
                // The result must carry id_list when the intent is present; each id is passed to
                // the adapter as checked. The totals are then read back from the closed-orders
                // list.
                ArrayList<String> results = intent.getStringArrayListExtra("id_list");
                for (String id : results) {
                    adapter.addScannedOrder(id, true);
                }
                List<VenderOrder> tmpOrders = DataManager.getInstance().getClosedOrders();
                int temp = tmpOrders.size();
                int price = 0;
                // An order whose risk-control flag parses as true adds its ka fee, and any other
                // order adds its order price; a null amount adds 0 and intValue drops any
                // fraction. Example: a risk-controlled order with fee 12.9 plus a normal one
                // priced 30 gives 42.
                for (VenderOrder venderOrder : tmpOrders) {
                    if (venderOrder.getIsRiskControl() != null && Boolean.valueOf(venderOrder.getIsRiskControl())) {
                        if (venderOrder.getKaFee() != null) {
                            price += venderOrder.getKaFee().intValue();
                        } else {
                            price += 0;
                        }
                    } else {
                        if (venderOrder.getVenderOrderPrice() != null) {
                            price += venderOrder.getVenderOrderPrice().intValue();
                        } else {
                            price += 0;
                        }
                    }
                }
                totalCountText.setText("" + temp);
                totalPriceText.setText("" + price);
            }
        }
    }

    /**
     * Appends the current closed orders to the invoice named by the event; a null event sends a
     * null invoice number. Order numbers are set only when there is at least one closed order.
     */
    @Subscribe
    public void onEvent(AddCompleteEvent event) {
        String invoiceNo = null;
        if (event != null) {
            invoiceNo = event.getInvoiceNo();
        }
        appendOrdersRequest.setInvoiceNo(invoiceNo);
        List<VenderOrder> selectedOrders = DataManager.getInstance().getClosedOrders();
        if (selectedOrders != null && selectedOrders.size() > 0) {
            List<String> orderNos = new ArrayList<>();
            for (VenderOrder venderOrder : selectedOrders) {
                orderNos.add(venderOrder.getVenderOrderNo());
            }
            appendOrdersRequest.setOrderNos(orderNos);
        }
        // The vendor must be known by now, which refreshList ensures by taking it from DataManager
        // when the arguments had none.
        appendOrdersRequest.setVenderId(vender.getVenderId());
        appendOrdersRequest.execute();
    }

    @Subscribe
    public void onEvent(RefreshDaiFaHuoEvent event) {
        logger.debug("DeliveryOrderListFragment RefreshDaiFaHuoEvent");
        refreshList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullDownToRefresh");
        refreshList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullUpToRefresh");
        loadMore();
    }

    /**
     * Starts again from page 0 with adjusted set, so the answer replaces the active orders instead
     * of adding to them. The selection in DataManager is emptied here as well.
     */
    public void refreshList() {
        pageIndex = 0;
        // A vendor missing from the arguments is taken from DataManager, and the search is always
        // limited to orders waiting to ship.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        orderSearchRequest.setPageIndex(pageIndex);
        orderSearchRequest.setPageSize(pageSize);
        if (startTime != null) {
            orderSearchRequest.setStartTime(startTime);
        } else {
            orderSearchRequest.setStartTime(null);
        }
        if (endTime != null) {
            orderSearchRequest.setEndTime(endTime);
        } else {
            orderSearchRequest.setEndTime(null);
        }
        orderSearchRequest.setVenderId(vender.getVenderId());
        statuses.clear();
        statuses.add(OrderStatus.WAIT_FOR_SENDING.getKey());
        orderSearchRequest.setStatuses(statuses);
        orderSearchRequest.setAdjusted(true);
        orderSearchRequest.execute();
        if (DataManager.getInstance().getClosedOrders() != null) {
            DataManager.getInstance().getClosedOrders().clear();
        }
        showLoading();
    }

    /**
     * Asks for the page in pageIndex with the same filters, but with adjusted off, so onResult
     * merges the page into the orders already shown. pageIndex is not reset and closed orders are
     * kept.
     */
    public void loadMore() {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        orderSearchRequest.setPageIndex(pageIndex);
        orderSearchRequest.setPageSize(pageSize);
        if (startTime != null) {
            orderSearchRequest.setStartTime(startTime);
        } else {
            orderSearchRequest.setStartTime(null);
        }
        if (endTime != null) {
            orderSearchRequest.setEndTime(endTime);
        } else {
            orderSearchRequest.setEndTime(null);
        }
        orderSearchRequest.setVenderId(vender.getVenderId());
        statuses.clear();
        statuses.add(OrderStatus.WAIT_FOR_SENDING.getKey());
        orderSearchRequest.setStatuses(statuses);
        orderSearchRequest.setAdjusted(false);
        orderSearchRequest.execute();
        showLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    public interface OrderSelectionListener {

    }

    // message.obj carries "count_price_allChecked", allChecked being "1" or "0"
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only what 1 is handled. Its text must split into three parts on underscores, for
            // example 3_150_1, or the indexing throws.
            switch (message.what) {
                case 1:
                    String temp = (String) message.obj;
                    String count = temp.split("_")[0];
                    String price = temp.split("_")[1];
                    String checked = temp.split("_")[2];
                    totalCountText.setText(count);
                    totalPriceText.setText(price);
                    if (checked.equals("1")) {
                        // Checking the box with the listener attached runs onCheckedChanged when
                        // the state changes, so "1" also marks every row and adds every active
                        // order to the closed list.
                        selectAllCheckBox.setOnCheckedChangeListener(DaiFaHuoFragment.this);
                        selectAllCheckBox.setChecked(true);
                        logger.debug("handleMessage 全选按钮置为选中");
                    } else if (checked.equals("0")) {
                        // For "0" the listener is removed while the box is unchecked, so only the
                        // box changes and the rows the user still has checked stay as they are;
                        // the listener is put back afterwards.
                        selectAllCheckBox.setOnCheckedChangeListener(null);
                        selectAllCheckBox.setChecked(false);
                        selectAllCheckBox.setOnCheckedChangeListener(DaiFaHuoFragment.this);
                        logger.debug("handleMessage 全选按钮置为未选中");
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    });

    private WheelSelectDialog.WheelSelectListener wheelSelectListener = new WheelSelectDialog.WheelSelectListener() {
        @Override
        public void onSelected(int page) {
            // Index 0 is the single create option. It sends the closed orders' numbers to create
            // an invoice and does nothing when none are selected.
            if (page == 0) {
                List<VenderOrder> selectedOrders = DataManager.getInstance().getClosedOrders();
                if (selectedOrders != null && selectedOrders.size() > 0) {
                    List<String> orderNos = new ArrayList<>();
                    for (VenderOrder venderOrder : selectedOrders) {
                        orderNos.add(venderOrder.getVenderOrderNo());
                    }
                    createInvoiceRequest.setOrderNos(orderNos);
                    createInvoiceRequest.setVenderId(vender.getVenderId());
                    createInvoiceRequest.execute();

                }
            }
        }
    };

    /**
     * Handles only the select-all box: it sets every row in the checked map to the new state and
     * then brings the closed list and the totals into step.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.select_all_order_btn_id) {
            logger.debug("点击了全选按钮");
            CheckBox cb = (CheckBox) buttonView;
            if (isChecked) {
                logger.debug("onCheckedChanged 全选按钮选中");
                // The box already has this state, and setChecked with an unchanged state does not
                // call the listener again, so this does not cause a repeated call.
                cb.setChecked(true);
            } else {
                logger.debug("onCheckedChanged 全选按钮未选中");
                cb.setChecked(false);
            }
            Map<String, Boolean> temp = adapter.getCheckedStates();
            for (Map.Entry<String, Boolean> entry : temp.entrySet()) {
                String key = entry.getKey();
                temp.put(key, isChecked);
            }
            adapter.setCheckedStates(temp);
            adapter.notifyDataSetChanged();

            // The count and price cover all active orders, using the same fee-or-price rule as the
            // scan result. Example: prices 10 and 20 plus a risk-controlled fee of 5 give a count
            // of 3 and a price of 35.
            List<VenderOrder> tmpOrders = DataManager.getInstance().getActiveOrders();
            int orderCount = tmpOrders.size();
            int orderPrice = 0;
            for (VenderOrder venderOrder : tmpOrders) {
                if (venderOrder.getIsRiskControl() != null && Boolean.valueOf(venderOrder.getIsRiskControl())) {
                    if (venderOrder.getKaFee() != null) {
                        orderPrice += venderOrder.getKaFee().intValue();
                    } else {
                        orderPrice += 0;
                    }
                } else {
                    if (venderOrder.getVenderOrderPrice() != null) {
                        orderPrice += venderOrder.getVenderOrderPrice().intValue();
                    } else {
                        orderPrice += 0;
                    }
                }

                // Every active order is first added to the closed list, and the branch below then
                // keeps them when checked or removes them all when unchecked. The contains check
                // keeps each order in the list once.
                if (!DataManager.getInstance().getClosedOrders().contains(venderOrder)) {
                    DataManager.getInstance().getClosedOrders().add(venderOrder);
                }
            }
            if (isChecked) {
                totalCountText.setText("" + orderCount);
                totalPriceText.setText("" + orderPrice);
                for (VenderOrder venderOrder : tmpOrders) {
                    if (!DataManager.getInstance().getClosedOrders().contains(venderOrder)) {
                        DataManager.getInstance().getClosedOrders().add(venderOrder);
                    }
                }
            } else {
                // Unchecking resets both totals to 0 and takes every active order out of the
                // closed list, including orders that were added by scanning.
                totalCountText.setText("0");
                totalPriceText.setText("0");
                for (VenderOrder venderOrder : tmpOrders) {
                    if (DataManager.getInstance().getClosedOrders().contains(venderOrder)) {
                        DataManager.getInstance().getClosedOrders().remove(venderOrder);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_layout) {
            // Request code 1 is the one onActivityResult waits for, to receive the scanned order
            // ids.
            Intent intent = new Intent(getActivity(), ScanOrderNoActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.select_all_text_id) {
            logger.debug("点击了全选文字");

            // Flipping the box here already runs onCheckedChanged through its listener; the same
            // update then runs again below. The end state is the same, because each add or remove
            // checks contains first.
            if (selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(false);
            } else {
                selectAllCheckBox.setChecked(true);
            }

            Map<String, Boolean> temp = adapter.getCheckedStates();
            for (Map.Entry<String, Boolean> entry : temp.entrySet()) {
                String key = entry.getKey();
                temp.put(key, selectAllCheckBox.isChecked());
            }
            adapter.setCheckedStates(temp);
            adapter.notifyDataSetChanged();

            List<VenderOrder> tmpOrders = DataManager.getInstance().getActiveOrders();
            int orderCount = tmpOrders.size();
            int orderPrice = 0;
            for (VenderOrder venderOrder : tmpOrders) {
                if (venderOrder.getIsRiskControl() != null && Boolean.valueOf(venderOrder.getIsRiskControl())) {
                    if (venderOrder.getKaFee() != null) {
                        orderPrice += venderOrder.getKaFee().intValue();
                    } else {
                        orderPrice += 0;
                    }
                } else {
                    if (venderOrder.getVenderOrderPrice() != null) {
                        orderPrice += venderOrder.getVenderOrderPrice().intValue();
                    } else {
                        orderPrice += 0;
                    }
                }
            }
            if (selectAllCheckBox.isChecked()) {
                totalCountText.setText("" + orderCount);
                totalPriceText.setText("" + orderPrice);
                for (VenderOrder venderOrder : tmpOrders) {
                    if (!DataManager.getInstance().getClosedOrders().contains(venderOrder)) {
                        DataManager.getInstance().getClosedOrders().add(venderOrder);
                    }
                }
            } else {
                totalCountText.setText("0");
                totalPriceText.setText("0");
                for (VenderOrder venderOrder : tmpOrders) {
                    if (DataManager.getInstance().getClosedOrders().contains(venderOrder)) {
                        DataManager.getInstance().getClosedOrders().remove(venderOrder);
                    }
                }
            }
        } else if (v.getId() == R.id.create_order_btn_id) {
            // At least one closed order is needed. The orders and their numbers are passed to the
            // detail screen, and no request is sent from here.
            if (DataManager.getInstance().getClosedOrders().size() > 0) {
                List<VenderOrder> orders = DataManager.getInstance().getClosedOrders();
                List<String> orderNos = new ArrayList<>();
                if (orders != null && orders.size() > 0) {
                    for (VenderOrder venderOrder : orders) {
                        orderNos.add(venderOrder.getVenderOrderNo());
                    }
                }
                Intent intent = new Intent(getActivity(), DeliveryGoodsDetailsActivity.class);
                intent.putExtra("FROM", "DaiFaHuoFragment");
                intent.putExtra("vender_order_list", (Serializable) orders);
                intent.putExtra("vender_order_nos", (Serializable) orderNos);
                startActivity(intent);
            } else {
                ToastUtil.showToast(getActivity(), "请先选择物品");
            }
        }
    }
}
