/*
 * Shows lost-order totals and a paged list of lost-order rows for a vendor over a chosen date
 * range. loadData asks for page 0 with the completed flag false, which marks a refresh.
 * onLoadMoreRequested asks for the current pageIndex with the flag true, which marks a load-more.
 * Both go through the single riskRequest, and onResult reads the flag back to choose between
 * replacing and appending the adapter's rows. The date tabs and onResume both call loadData, so
 * the list restarts from page 0 each time, and scrolling the refresh header slides and fades the
 * totals panel.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.activity.usercenter.lostorder.VenderGroupLostOrderAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vendergroup.VenderGroupLostOrderCollect;
import qualador.aijihui.extendmodel.vendergroup.VenderGroupLostOrderDetail;
import qualador.aijihui.vendergroup.VenderGroupLostOrderRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.ui.RefreshHeaderLayout;
import qualador.aijihui.ui.ScrollableControlLayoutManager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 运营风控.
 */
public class OperationRiskControlActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,ConfigCallback,BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * 适配器.
     */
    VenderGroupLostOrderAdapter riskAdapter;

    /**
     * lostOrderCollect.
     */
    VenderGroupLostOrderCollect lostOrderCollect;

    /**
     * 运营风控统计.
     */
    @ViewInject(id =R.id.risk_statistic_layout)
    LinearLayout riskStatisticLayout=null;

    /**
     * 差异单数量.
     */
    @ViewInject(id=R.id.layout_diff_count_text)
    TextView diffCountTv=null;

    /**
     * 差异单金额.
     */
    @ViewInject(id=R.id.layout_diff_amount_text)
    TextView diffAmountTv=null;

    /**
     * 总询价数量.
     */
    @ViewInject(id=R.id.total_inquiry_count_text)
    TextView totalInquiryCountTv=null;

    /**
     * 总询价金额.
     */
    @ViewInject(id=R.id.total_inquiry_amount_text)
    TextView totalInquiryAmountTv=null;

    /**
     * 已兑换数量.
     */
    @ViewInject(id=R.id.actual_submit_count_text)
    TextView actualSubmitCountTv=null;

    /**
     * 已兑换金额.
     */
    @ViewInject(id=R.id.actual_submit_amount_text)
    TextView actualSubmitAmountTv=null;

    /**
     * swipRefresh.
     */
    @ViewInject(id = R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout=null;

    /**
     * storeRecycler.
     */
    @ViewInject(id=R.id.store_recycler)
    RecyclerView storeRecycler=null;

    /**
     * 刷新头部.
     */
    @ViewInject(id = R.id.refresh_header_layout)
    RefreshHeaderLayout refreshHeaderLayout=null;

    /**
     * 昨天.
     */
    @ViewInject(id=R.id.yesterday_text_id)
    TextView yesterdayTv=null;

    /**
     * 本周
     */
    @ViewInject(id=R.id.week_text_id)
    TextView weekTv=null;

    /**
     * 本月
     */
    @ViewInject(id=R.id.month_text_id)
    TextView monthTv=null;

    /**
     * 图片1
     */
    @ViewInject(id=R.id.img01)
    ImageView img01=null;

    /**
     * 图片2
     */
    @ViewInject(id=R.id.img02)
    ImageView img02=null;

    /**
     * 图片3
     */
    @ViewInject(id =R.id.img03)
    ImageView img03=null;

    /**
     * 供应商信息.
     */
    Vender vender=null;

    /**
     * 运营风控请求.
     */
    VenderGroupLostOrderRequest riskRequest=null;

    /**
     * lostOrderDetails.
     */
    List<VenderGroupLostOrderDetail> lostOrderDetails= new ArrayList<>();

    /**
     * 日期范围.
     */
    private int dateRange =1;

    /**
     * Holds the next page to request. loadData resets it to 0 and onResult advances it. Example
     * with pageSize 10: a refresh returning 10 rows sets it to 1; a load-more for page 1 returning
     * 10 rows sets it to 2; one returning 4 rows leaves it at 2 and ends paging.
     */
    int pageIndex = 0;
    /**
     * Sets the rows per page; it is sent with each request, passed to openLoadMore, and a
     * load-more page shorter than it marks the end.
     */
    int pageSize = 10;

    /**
     * 空视图.
     */
    View emptyView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operation_risk_control);
        setTitle("煮熟的鸭子");

        riskRequest=new VenderGroupLostOrderRequest(this);

        Intent intent=this.getIntent();
        if(intent!=null){
            // A vendor passed in the Intent is preferred, and DataManager's cached vendor is the
            // fallback.
            vender=(Vender)intent.getSerializableExtra("vender");
        }
        if(vender==null){
            vender= DataManager.getInstance().getVender();
        }

        // No data is requested here; the first load comes from onResume.
        initViews();
    }

    /**
     * 初始化视图.
     */
    private void initViews()
    {
        //日期范围.
        yesterdayTv.setOnClickListener(this);
        weekTv.setOnClickListener(this);
        monthTv.setOnClickListener(this);

        // The starting highlight matches the initial dateRange of 1 (the yesterday tab).
        yesterdayTv.setTextColor(getResources().getColor(R.color.main_color));
        weekTv.setTextColor(Color.parseColor("#17181A"));
        monthTv.setTextColor(Color.parseColor("#17181A"));
        img02.setVisibility(ImageView.INVISIBLE);
        img03.setVisibility(ImageView.INVISIBLE);
        img01.setVisibility(ImageView.VISIBLE);

        //空视图.
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, (ViewGroup) storeRecycler.getParent(), false);
        // Tapping the empty view retries a full reload.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        //设置空视图图片.
        ImageView empty_img = (ImageView)emptyView.findViewById(R.id.empty_img_id);
        empty_img.setBackgroundResource(R.mipmap.store_empty);

        //空视图提示文字.
        TextView emptyTxt = (TextView)emptyView.findViewById(R.id.empty_txt_id);
        emptyTxt.setText("暂无数据");

        // The same layout manager is given to the RecyclerView and to the refresh header so the
        // header can follow the list's scrolling.
        ScrollableControlLayoutManager linearLayoutManager=new ScrollableControlLayoutManager(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        storeRecycler.setLayoutManager(linearLayoutManager);

        riskAdapter=new VenderGroupLostOrderAdapter(R.layout.vender_group_risk_control_list_item, lostOrderDetails);
        riskAdapter.openLoadAnimation();
        riskAdapter.openLoadAnimation(3);
        // Turns on load-more with the page size; the adapter then calls onLoadMoreRequested, which
        // is registered on the next line.
        riskAdapter.openLoadMore(pageSize);
        riskAdapter.setOnLoadMoreListener(this);
        riskAdapter.setEmptyView(emptyView);
        storeRecycler.setAdapter(riskAdapter);

        refreshHeaderLayout.setLinearLayoutManager(linearLayoutManager);

        //设置滚动监听.
        refreshHeaderLayout.setOnScrollListener(new RefreshHeaderLayout.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                try{
                    // slop is the scrolled distance as a fraction of the header height. For a
                    // 200-pixel header scrolled 50, slop is 0.25, so the panel moves down 25 and
                    // its alpha drops to 0.75. At 200 it is fully transparent. Any exception
                    // thrown in this callback is caught and only printed.
                    float slop=(float)scrollY/(float)refreshHeaderLayout.getHeaderViewHeight();

                    riskStatisticLayout.setTranslationY(100f*slop);
                    riskStatisticLayout.setAlpha(1f-slop);

                    updateHeaderAnimation(slop);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 改变头部动画.
     *
     * @param interpolatedTime
     */
    public void updateHeaderAnimation(float interpolatedTime)
    {
        // With timeScale 2, the first value falls from 1 to 0 over the first half of the scroll
        // and the second rises from 0 to 1 over the second half. For example, 0.25 gives 0.5 and 0
        // (clamped from -0.5), and 0.75 gives 0 and 0.5.
        float timeScale = 2;

        float backgroundAlpha = clamp(1 - ((interpolatedTime * timeScale)), 0, 1);
        float profilePhotoAlpha = clamp((timeScale * interpolatedTime) - 1, 0, 1);

    }

    /**
     * 限定数据范围要求.
     *
     * @param value
     * @param min
     * @param max
     * @return
     */
    private float clamp(float value, float min, float max) {
        // Bounds the value to the range from min to max; for example, clamp(-0.5, 0, 1) is 0 and
        // clamp(1.5, 0, 1) is 1.
        return Math.min(Math.max(value, min), max);
    }

    /**
     * 加载数据.
     */
    public void loadData()
    {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        //载入第一页数据重置索引.
        pageIndex = 0;

        //获得供应商Id.
        riskRequest.setVenderId(vender.getVenderId());

        //设置查询时间范围类型.
        riskRequest.setType(dateRange);

        //设置第几页.
        riskRequest.setPage(pageIndex);

        //设置每页取多少条记录.
        riskRequest.setPrePageCount(pageSize);

        // The false flag marks a refresh, and onResult reads it back through isCompleted to
        // replace the rows instead of appending.
        riskRequest.setCompleted(false);

        //提交请求.
        riskRequest.execute();

        // The spinner runs until onResult stops it, whether the request succeeds or fails.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onResult(BaseRequest request)
    {
        // The request is matched by identity, since riskRequest is the only request this screen
        // sends.
        if(request==riskRequest){

            //停止刷新动画.
            swipeRefreshLayout.setRefreshing(false);

            if(request.getCode()== 200){

                // The totals are refreshed on every successful page, load-more pages included.
                lostOrderDetails=riskRequest.getDetails();
                lostOrderCollect=riskRequest.getCollect();

                showCollect(lostOrderCollect);

                if(riskRequest.isCompleted()){
                    if (lostOrderDetails != null && lostOrderDetails.size() > 0) {
                        // A short page is appended and ends paging; a full page advances pageIndex
                        // and keeps load-more open. With pageSize 10, 7 rows end paging and 10
                        // rows move on to the next page.
                        if (lostOrderDetails.size() < pageSize) {
                            appendDetails(lostOrderDetails, false);
                        } else {
                            //设置页号.
                            pageIndex++;
                            appendDetails(lostOrderDetails, true);
                        }
                    } else {
                        // An empty result ends paging and sets the empty view, and pageIndex stays put.
                        riskAdapter.loadComplete();
                        riskAdapter.setEmptyView(emptyView);
                    }
                }else{
                    // A non-empty refresh replaces all rows and moves pageIndex to 1, even when
                    // fewer than pageSize rows came back. A later load-more then asks for page 1.
                    if (lostOrderDetails != null && lostOrderDetails.size() > 0) {
                        pageIndex++;
                        riskAdapter.setNewData(lostOrderDetails);
                        riskAdapter.notifyDataSetChanged();
                    } else {
                        // An empty refresh swaps in a fresh empty list so the adapter shows the
                        // empty view.
                        riskAdapter.setNewData(new ArrayList<VenderGroupLostOrderDetail>());
                        riskAdapter.notifyDataSetChanged();
                        riskAdapter.setEmptyView(emptyView);
                    }
                }
            }else{
                // On error the list and totals are left as they were. A failed load-more ends its
                // loading row, and a refresh opens paging again.
                if(riskRequest.isCompleted()){
                    riskAdapter.loadComplete();
                }
                ToastUtil.showErrorToast(this,request.getCode(),request.getCacheKey());
            }
        }
    }

    /**
     * 显示收集.
     *
     * @param collect
     */
    private void showCollect(VenderGroupLostOrderCollect collect)
    {
        // A null collect leaves the previous totals on screen, and a null field is shown as "0".
        if(collect!=null){
            //差异单数量.
            diffCountTv.setText(collect.getDiffCount()==null? "0" :collect.getDiffCount());

            //差异单金额.
            diffAmountTv.setText(collect.getDiffMoney()==null? "0" :collect.getDiffMoney());

            //总询价数量.
            totalInquiryCountTv.setText(collect.getInquiryCount()==null? "0" :collect.getInquiryCount());

            //总询价金额.
            totalInquiryAmountTv.setText(collect.getInquiryMoney()==null? "0" :collect.getInquiryMoney());

            //已兑换数量.
            actualSubmitCountTv.setText(collect.getOrderCount()==null? "0" :collect.getOrderCount());

            //已兑换金额.
            actualSubmitAmountTv.setText(collect.getOrderMoney()==null? "0" :collect.getOrderMoney());
        }
    }

    /**
     * 添加数据.
     *
     * @param appendLostOrderDetails
     * @param isContinue
     */
    public void appendDetails(List<VenderGroupLostOrderDetail> appendLostOrderDetails, boolean isContinue) {
        // Rows are added after the existing ones and the toast reports the adapter's new total.
        // For example, 20 shown plus 7 appended reports 27. When isContinue is false, loadComplete
        // ends further load-more calls.
        riskAdapter.addData(appendLostOrderDetails);
        riskAdapter.notifyDataSetChanged();

        int totalCount = riskAdapter.getData().size();
        if (!isContinue) {
            riskAdapter.loadComplete();
            ToastUtil.showToast(this, "全部 " + totalCount + " 条数据加载完成");
        } else {
            ToastUtil.showToast(this, "已经加载 " + totalCount + " 条数据");
        }
    }

    /**
     *
     * 刷新数据.
     *
     */
    @Override
    public void onRefresh() {
        // A pull-to-refresh goes through the same page-0 reload as the tabs.
        loadData();
    }

    /**
     * 加载更多数据.
     */
    @Override
    public void onLoadMoreRequested() {
        //获得供应商Id.
        riskRequest.setVenderId(vender.getVenderId());

        //设置查询时间范围类型.
        riskRequest.setType(dateRange);

        //设置第几页.
        riskRequest.setPage(pageIndex);

        //设置每页取多少条记录.
        riskRequest.setPrePageCount(pageSize);

        // Unlike loadData, this keeps pageIndex and uses the vendor already set, and the true flag
        // tells onResult to append the rows.
        riskRequest.setCompleted(true);

        //提交请求.
        riskRequest.execute();

        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Each tab stores its range value (1, 7 or 30) in dateRange, which is sent as the request
     * type. It then moves the highlight color and indicator image to that tab and reloads from
     * page 0.
     */
    @Override
    public void onClick(View v)
    {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

       if(v.getId()==R.id.yesterday_text_id){

            dateRange =1;

            yesterdayTv.setTextColor(getResources().getColor(R.color.main_color));
            weekTv.setTextColor(Color.parseColor("#17181A"));
            monthTv.setTextColor(Color.parseColor("#17181A"));
            img02.setVisibility(ImageView.INVISIBLE);
            img03.setVisibility(ImageView.INVISIBLE);
            img01.setVisibility(ImageView.VISIBLE);


            loadData();
        }else if(v.getId()==R.id.week_text_id){

            dateRange =7;

            weekTv.setTextColor(getResources().getColor(R.color.main_color));
            monthTv.setTextColor(Color.parseColor("#17181A"));
            yesterdayTv.setTextColor(Color.parseColor("#17181A"));
            img02.setVisibility(ImageView.VISIBLE);
            img03.setVisibility(ImageView.INVISIBLE);
            img01.setVisibility(ImageView.INVISIBLE);


            loadData();
        }else if(v.getId()==R.id.month_text_id){

            dateRange =30;

            monthTv.setTextColor(getResources().getColor(R.color.main_color));
            yesterdayTv.setTextColor(Color.parseColor("#17181A"));
            weekTv.setTextColor(Color.parseColor("#17181A"));
            img02.setVisibility(ImageView.INVISIBLE);
            img03.setVisibility(ImageView.VISIBLE);
            img01.setVisibility(ImageView.INVISIBLE);

            loadData();
        }
    }

    /**
     * Reloading here gives the first load and restarts from page 0 with the current date range
     * each time the screen returns to the front.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        loadData();
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }
}
