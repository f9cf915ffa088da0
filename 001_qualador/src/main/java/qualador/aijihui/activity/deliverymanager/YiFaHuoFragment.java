/*
 * Shows a paged, pull-to-refresh list of a vender's invoices whose logistics status is SUCCESS,
 * with an optional keyword filter typed into a search field. loadFirstPage and loadNextPage each
 * build a fresh VenderOrderInvoiceSearchRequest that reports back to onResult. onResult either
 * replaces or merges the invoice list held by DataManager, and the adapter and findInvoiceById
 * both read that shared list. pageIndex, totalCount and the search text are fragment state carried
 * between these calls. Resume, pull-down, search, clear and a RefreshYFHInvoiceEvent all restart
 * from page 0.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.deliverymanager.event.RefreshYFHInvoiceEvent;
import qualador.aijihui.adapter.DeliveryGoodAdapter;
import qualador.aijihui.base.BaseDialogFragment;
import qualador.aijihui.constant.state.LogisticsStatus;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.request3.VenderOrderInvoiceSearchRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 已发货
 * A simple {@link Fragment} subclass.
 */
public class YiFaHuoFragment extends BaseDialogFragment implements View.OnClickListener,View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, ConfigCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
    private final Logger logger = Logger.getLogger(this.getClass());
    PullToRefreshListView refreshView = null;
    ListView         listView = null;
    DeliveryGoodAdapter adapter = null;
    List<VenderInvoice> invoiceList = new ArrayList<>();
    TextView titleView = null;
    ImageView   clearImage = null;
    /**
     * Next page to request; loadFirstPage resets it to 0 and onResult advances it.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Total reported by the last successful response; -1 until one arrives.
     */
    int totalCount = -1 ;
    View emptyView = null ;
    Vender vender = null ;
    /**
     * Reused filter list, cleared and refilled with the single SUCCESS value before each request.
     */
    List<String> statusList       = new ArrayList<>();
    VenderOrderInvoiceSearchRequest request ;
    ImageView searchIcon  = null;
    EditText  searchEdit  = null ;
    TextView  searchButton = null;
    String searchKeyword ;
    EventBus  eventBus = null;
    /**
     * The request created here is replaced by both load methods before anything is sent; onResult
     * only handles responses whose tag is 1.
     */
    public YiFaHuoFragment() {
        request = new VenderOrderInvoiceSearchRequest(this);
        request.setTag(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the event subscription outlives any
        // single view of the fragment.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_delivery_order_list, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vender = (Vender) bundle.get("vender");
        }
        // Falls back to DataManager's vender when the arguments carry none.
        if (vender == null) {
            vender = DataManager.getInstance().getVender() ;
        }
        titleView = (TextView) view.findViewById(R.id.title_info_tv);
        titleView.requestFocus();
        clearImage = (ImageView) view.findViewById(R.id.clear_img_id);
        clearImage.setOnClickListener(this);

        searchButton = (TextView) view.findViewById(R.id.search_btn_id);
        searchButton.setOnClickListener(this);

        searchIcon = (ImageView) view.findViewById(R.id.search_img_id);
        searchEdit = (EditText) view.findViewById(R.id.search_content_et_id);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnFocusChangeListener(this);
        refreshView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // Both pull directions are enabled: pulling down reaches a and pulling up reaches b.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshView.getRefreshableView();

        emptyView = inflater.inflate(R.layout.list_view_empty_layout,null)  ;
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.empty_img_id);
        emptyImg.setBackgroundResource(R.mipmap.list_view_empty);
        TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt_id);
        emptyTxt.setText("暂无数据");
        refreshView.setEmptyView(emptyView);


        refreshView.setOnRefreshListener(this);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // The adapter starts empty; onResult later points it at the DataManager list through
        // setInvoices.
        List<VenderInvoice> initList = new ArrayList<>() ;

        adapter = new DeliveryGoodAdapter(initList,getActivity());
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        // Every run of onResume() reloads from page 0, so the list is rebuilt rather than kept.
        super.onResume();
        loadFirstPage();
    }

    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullDownToRefresh");
        loadFirstPage();
    }
    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullUpToRefresh");
        loadNextPage();
    }
   /**
    * Sends a refresh request for page 0, so onResult replaces the shared list instead of merging
    * into it. The dialog shown at the end is dismissed at the start of onResult.
    */
   public void loadFirstPage(){
       pageIndex = 0;
       if(vender == null){
           vender = DataManager.getInstance().getVender();
       }
       request = new VenderOrderInvoiceSearchRequest(this);
       request.setTag(1);
       request.setPageIndex(pageIndex);
       request.setPageSize(pageSize);
       request.setRefresh(true);
       request.setVenderId(vender.getVenderId());
       statusList.clear();
       statusList.add(LogisticsStatus.SUCCESS.getValue());
       request.setStatusList(statusList);
       // The keyword is read from the field at send time; an empty field sends a null keyword.
       searchKeyword = searchEdit.getText().toString();
       if(!TextUtils.isEmpty(searchKeyword)){
           request.setKeyword(searchKeyword);
       }else{
           request.setKeyword((String)null);
       }
       request.executeRequest();
       showLoadingDialog();
   }
    /**
     * Same request as loadFirstPage, but with refresh false and the current pageIndex, which is
     * left unchanged here and only advances once a response arrives. After a first load, pageIndex
     * is 1, so the first pull-up asks for page 1.
     */
    public void loadNextPage(){
        if(vender == null){
            vender = DataManager.getInstance().getVender();
        }
        request = new VenderOrderInvoiceSearchRequest(this);
        request.setTag(1);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setRefresh(false);
        request.setVenderId(vender.getVenderId());
        statusList.clear();
        statusList.add(LogisticsStatus.SUCCESS.getValue());
        request.setStatusList(statusList);
        searchKeyword = searchEdit.getText().toString();
        if(!TextUtils.isEmpty(searchKeyword)){
            request.setKeyword(searchKeyword);
        }else{
            request.setKeyword((String)null);
        }
        request.executeRequest();
        showLoadingDialog();
    }
    @Override
    public void onResult(BaseRequest req) {
        dismissLoadingDialog();
        if(req.getTag().equals(1)){
            if(req.getCode() == 200){
                VenderOrderInvoiceSearchRequest vreq = (VenderOrderInvoiceSearchRequest)req ;
                totalCount = vreq.getTotalCount();
                invoiceList = vreq.getInvoiceList();
                // A refresh replaces the shared list for any non-null result (size >= 0 always
                // holds), so an empty page clears the old rows.
                if(vreq.isRefresh()){
                    if(invoiceList != null && invoiceList.size() >= 0) {
                        DataManager.getInstance().setVenderInvoices(invoiceList);
                        adapter.setInvoices(DataManager.getInstance().getVenderInvoices());
                    }
                }else{
                    // Later pages are merged only when they have rows, but the adapter is
                    // re-pointed at the shared list either way.
                    if(invoiceList != null && invoiceList.size() > 0) {
                        DataManager.getInstance().mergeVenderInvoices(invoiceList);
                    }
                    adapter.setInvoices(DataManager.getInstance().getVenderInvoices());
                }

                // Advances on every success with a positive total, even for an empty page. With a
                // total of 25 and pageSize 10, the first load sets it to 1, and two pull-ups fetch
                // pages 1 and 2 and leave it at 3.
                if(totalCount > 0) {
                    pageIndex++ ;
                }
                // The count shown comes from the shared list's size, not from totalCount.
                int amount = DataManager.getInstance().getVenderInvoices().size() ;
                titleView.setText("共计 "+amount+ " 件");
                // When the rows held equal the reported total, such as 25 of 25, a toast says
                // everything is loaded; both branches keep Mode.BOTH.
                if(amount == totalCount ){
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    ToastUtil.showToast(getActivity(),"数据已全部加载完成");
                    refreshView.a();
                }else{
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshView.a();
                }
            }else{
                // A non-200 code shows an error toast built from the code and the request's cache
                // key.
                ToastUtil.showErrorToast(getActivity(),req.getCode(),req.getCacheKey());
                refreshView.a();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // An empty search field only shows a toast and sends nothing.
        if(view.getId() == R.id.search_btn_id){
            searchKeyword = searchEdit.getText().toString();
            if(!TextUtils.isEmpty(searchKeyword)){
                loadFirstPage();
            }else{
                ToastUtil.showToast(getActivity(),"请输入搜索内容");
            }

        }else if(view.getId() == R.id.clear_img_id){
            // Clearing the text before reloading makes loadFirstPage send a null keyword.
            searchEdit.setText("");
            loadFirstPage();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id from the click is matched against invoice ids in the DataManager list, not
        // used as a list position.
        VenderInvoice invoice = findInvoiceById(id);
        if(invoice != null){
            String invoiceNo = invoice.getVenderInvoiceNo() ;
            Intent intent = new Intent(getActivity(),DeliveryGoodsDetailsActivity.class);
            intent.putExtra("invoice_no",invoiceNo);
            intent.putExtra("FROM", "YiFaHuoFragment");
            intent.putExtra("invoice_status",invoice.getVenderInvoiceStatus());
            intent.putExtra("vender_invoice",invoice);
            startActivity(intent);
        }else{
            ToastUtil.showToast(getActivity(),"该发货单不存在");
        }

    }
    /**
     * Linear scan of the shared list: when several invoices share the id the last match wins, and
     * null is returned when none match.
     */
    public VenderInvoice findInvoiceById(long id){
        VenderInvoice resultInvoice = null ;
        List<VenderInvoice> invList = DataManager.getInstance().getVenderInvoices();
        for(VenderInvoice invoice :invList){
            if(invoice.getVenderInvoiceId() == id){
                resultInvoice = invoice ;
            }
        }
        return resultInvoice;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action from the search field starts a load; returning false leaves the
        // event to default handling.
        if(v.getId() == R.id.search_content_et_id){
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = v.getText().toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    loadFirstPage();
                } else {
                    ToastUtil.showToast(getActivity(), "请输入搜索内容");
                }
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // While the search field has focus, the highlighted icon and the clear button show; on
        // losing focus the plain icon returns and the clear button is hidden.
        if(v.getId() == R.id.search_content_et_id){
           if(hasFocus) {
               searchIcon.setImageDrawable(null);
               searchIcon.setBackgroundResource(R.mipmap.search_order_icon_on);
               clearImage.setVisibility(View.VISIBLE);
           }else{
               searchIcon.setImageDrawable(null);
               searchIcon.setBackgroundResource(R.mipmap.search_order);
               clearImage.setVisibility(View.GONE);
           }
        }
    }


    /**
     * 刷新
     * @param event
     */
    @Subscribe
    public void onEvent(RefreshYFHInvoiceEvent event){
        // Any posted RefreshYFHInvoiceEvent reloads from page 0 with the current search text.
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        eventBus.unregister(this);
    }
}
