/*
 * Shows a vendor's stores in a pull-to-refresh list with keyword search and a status filter, and
 * keeps a title line of per-status counts. refreshStoreList and loadMoreStoreList fill the one
 * shared VenderGroupSearchRequest and run it. onResult gets the page, sorts it and, when it holds
 * stores, starts one GetParentsRegionRequest per store to build each store's region label. Each
 * region reply writes its label, then either replaces (refresh) or merges (load more) the list
 * held by the DataManager singleton, rebinds the adapter and recounts the title. The loaded flag
 * set on the search request is copied to each region request as its enabled flag, which is how the
 * region replies know whether to replace or merge.
 */
package qualador.aijihui.activity.storemanager;

import qualador.aijihui.R;
import qualador.aijihui.adapter.StoreListAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.AccountAuditStatus;
import qualador.aijihui.accountstatus.AccountState;
import qualador.aijihui.request2.GetParentsRegionRequest;
import qualador.aijihui.vendergroup.VenderGroupSearchRequest;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.model.RegionComparator;
import qualador.aijihui.model.VenderGroupComparator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * Acts as the listener for clicks, focus, item taps, radio changes, editor actions and request
 * replies (onResult), so each handler below routes by view id or request tag.
 */
public class StoreListActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, ConfigCallback {

	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Tag that marks the store search request, so onResult can route its reply.
	 */
	private static final Integer LIST_REQUEST_CODE = 1;

	/**
	 * Tag put on each per-store region request.
	 */
	private static final Integer REGION_REQUEST_CODE = 2;

	/**
	 * Request code for AddStoreActivity; onActivityResult reloads only when it comes back with
	 * result code 200.
	 */
	private static final Integer ADD_STORE_REQUEST_CODE = 3;

	LinearLayout searchLayout = null;

	ImageView searchImg = null;

	ImageView clearImg = null;

	PullToRefreshListView pullRefreshList = null;

	ListView listView = null;
	
	 /**
	  * Per-status tallies, rebuilt from the DataManager list after every reply; a store whose
	  * status matches none of the four codes is counted only in totalCount.
	  */
	 Integer totalCount = 0;
	
	 Integer pendingCount = 0;

	 Integer enabledCount = 0;

	 Integer disabledCount = 0;

	 Integer failedCount = 0;

	@ViewInject(id = R.id.store_status_radiogroup_id)
	RadioGroup storeStatusRadiogroup = null;

	@ViewInject(id = R.id.all_radiobutton_id)
	RadioButton allRadiobutton = null;

	@ViewInject(id = R.id.daishenhe_store_radiobutton_id)
	RadioButton daishenheStoreRadiobutton = null;

	@ViewInject(id = R.id.qiyongzhong_store_radiobutton_id)
	RadioButton qiyongzhongStoreRadiobutton = null;

	@ViewInject(id = R.id.shenhe_fail_store_radiobutton_id)
	RadioButton shenheFailStoreRadiobutton = null;

	@ViewInject(id = R.id.yitingyong_store_radiobutton_id)
	RadioButton yitingyongStoreRadiobutton = null;

	@ViewInject(id = R.id.title_info_tv)
	TextView mTitleInfoTv = null;

	@ViewInject(id = R.id.add_child_account_button_id)
	Button addChildAccountButton = null;

	@ViewInject(id = R.id.search_content_et_id)
	EditText searchContentEt = null;

	@ViewInject(id = R.id.search_btn_id)
	TextView searchBtn = null;

	@ViewInject(id = R.id.has_subaccount_layout)
	LinearLayout hasSubaccountLayout = null;

	/**
	 * 返回
	 */
	ImageButton backButton = null;

	/**
	 * 主页
	 */
	ImageButton homeButton = null;
	
	/**
	 * 供应商信息
	 */
	Vender vender;
	
	/**
	 * 门店集合
	 */
	List<VenderGroup> venderGroups = new ArrayList<VenderGroup>();
	
	/**
	 * 门店集合适配器
	 */
	StoreListAdapter storeAdapter = null;
	
	/**
	 * 分页页码
	 */
	int pageIndex = 0;
	
	/**
	 * 分页大小
	 */
	int pageSize = 10;
	
	/**
	 * Text of the search box, reread on every request; an empty value is sent as a null name.
	 */
	String searchKeyword;
	
	/**
	 * Created once in onCreate and reused for every page, so each call must set every field again
	 * or values from the last search would carry over.
	 */
	VenderGroupSearchRequest vendorGroupRequest;
	
	/**
	 * Filled from the search reply's getTotalCount(); while it is above zero, a completed page
	 * advances pageIndex. Starts at -1 until the first reply.
	 */
	int totalPages = -1;
	
	/**
	 * Counts region replies for the current page; when it equals the page's store count it resets
	 * to 0, the page is treated as done and the loading dialog closes.
	 */
	int regionLoadedCount = 0;
	
	View emptyView = null;
	
	/**
	 * Status codes sent with each search; the "all" button leaves it empty, each other button puts
	 * exactly one code in it.
	 */
	List<Integer> statusFilter = new ArrayList<Integer>();

	/**
	 * 是否所有的数据都加载完毕了
	 */
	Boolean allRegionsLoaded = false;
	
	Boolean isLoadingMore = false;
	
	Boolean isRefreshing = false;

	/**
	 * Lets onResume skip its refresh once, right after onCreate.
	 */
	Boolean isFirstResume = true;

	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_activity);
		setTitleText("门店管理");
		
		homeButton = (ImageButton) findViewById(R.id.home_button_id);
		homeButton.setOnClickListener(this);
		
		backButton = (ImageButton) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		
		Intent actIntent = getIntent();
		if(actIntent != null){
			// May stay null when the extra is missing; each request path falls back to the vender
			// held by DataManager.
			vender = (Vender)actIntent.getSerializableExtra("vender");
		}
		
		storeStatusRadiogroup.setOnCheckedChangeListener(this);

		addChildAccountButton.setOnClickListener(this);

		clearImg = (ImageView) findViewById(R.id.clear_img_id);
		clearImg.setOnClickListener(this);

		searchBtn.setOnClickListener(this);
		searchImg = (ImageView) findViewById(R.id.search_img_id);

		searchContentEt = (EditText) findViewById(R.id.search_content_et_id);
		searchContentEt.setOnEditorActionListener(this);

		searchContentEt.setOnFocusChangeListener(this);

		searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);
		mTitleInfoTv = (TextView) findViewById(R.id.title_info_tv);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// 设置空数据模板
		listView = pullRefreshList.getRefreshableView();
		emptyView = LayoutInflater.from(this).inflate(
				R.layout.list_view_empty_layout, null);
		emptyView.findViewById(R.id.empty_img_id).setBackgroundResource(
				R.mipmap.store_empty);
		((TextView) emptyView.findViewById(R.id.empty_txt_id)).setText("暂无门店");
		pullRefreshList.setEmptyView(emptyView);

		// BOTH enables pull-down, which restarts at page 0, and pull-up, which asks for the page
		// at pageIndex.
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshStoreList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreStoreList();
			}
		});
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		List<VenderGroup> storeGroup = new ArrayList<VenderGroup>();
		// The adapter starts empty; onResult later hands it the DataManager list.
		storeAdapter = new StoreListAdapter(storeGroup,this);
		pullRefreshList.setAdapter(storeAdapter);
		
		//请求门店信息
		
		vendorGroupRequest = new VenderGroupSearchRequest(this);
		// The tag is set once here, since the same request object is reused for every page.
		vendorGroupRequest.setTag(LIST_REQUEST_CODE);
		refreshStoreList();

	}
	
	/*
	 * 刷新门店列表
	 */
	public void refreshStoreList(){
		// Restarting at page 0, together with setLoaded(true) below, makes the replies replace
		// rather than extend the list.
		pageIndex = 0;
		if(vender == null){
			vender = DataManager.getInstance().getVender();
		}
		vendorGroupRequest.setPageIndex(pageIndex);
		vendorGroupRequest.setPageSize(pageSize);
		vendorGroupRequest.setVenderId(vender.getVenderId());
		
		searchKeyword = searchContentEt.getText().toString();
		if (!TextUtils.isEmpty(searchKeyword)) {
			vendorGroupRequest.setVenderGroupName(searchKeyword);
		}else{
			vendorGroupRequest.setVenderGroupName((String)null);
		}
		vendorGroupRequest.setStatusList(statusFilter);
		// true marks a fresh load; onResult and the region replies then replace the DataManager
		// list instead of merging into it.
		vendorGroupRequest.setLoaded(true);
		vendorGroupRequest.execute();
        showLoadingDialog();
        
		
	}
	
	/**
	 * 加载更多门店
	 */
	public void loadMoreStoreList() {
		// Unlike refresh, keeps pageIndex as onResult left it: it goes up once per completed page
		// while totalPages is above zero. Example: after the first page arrives pageIndex goes
		// from 0 to 1, so the pull-up asks for page 1.
		if(vender == null){
			vender = DataManager.getInstance().getVender();
		}
		vendorGroupRequest.setPageIndex(pageIndex);
		vendorGroupRequest.setPageSize(pageSize);
		vendorGroupRequest.setVenderId(vender.getVenderId());
		searchKeyword = searchContentEt.getText().toString();
		if (!TextUtils.isEmpty(searchKeyword)) {
			vendorGroupRequest.setVenderGroupName(searchKeyword);
		}else{
			vendorGroupRequest.setVenderGroupName((String)null);
		}
		vendorGroupRequest.setStatusList(statusFilter);
		// false makes the replies merge the new page into the DataManager list.
		vendorGroupRequest.setLoaded(false);
		vendorGroupRequest.execute();
        showLoadingDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD_STORE_REQUEST_CODE && resultCode == 200) {
			refreshStoreList();
		}
	}

	/**
	 * 控件的点击监听实现
	 */
	@Override
	public void onClick(View vw) {
		// Falls back to the DataManager vender when none came with the intent.
		if(vender == null){
			vender = DataManager.getInstance().getVender();
		}
		if (vw.getId() == R.id.add_child_account_button_id) {
			// A vender whose status is the stopped code gets a toast instead of the add-store
			// screen.
			if(vender.getVenderStatus().equals(AccountAuditStatus.YI_TING_YONG.getCode())){
				ToastUtil.showToast(this, "该账户被停用，不能创建门店");
			}else{
				Intent intent = new Intent(this, AddStoreActivity.class);
				intent.putExtra("vender_id", vender.getVenderId());
				// The add screen's result comes back to onActivityResult under
				// ADD_STORE_REQUEST_CODE.
				startActivityForResult(intent, ADD_STORE_REQUEST_CODE);
			}
		} else if (vw.getId() == R.id.back_button_id) {
			finish();
		} else if (vw.getId() == R.id.home_button_id) {
			showPopupMenu(vw);
		}else if (vw.getId() == R.id.search_btn_id) {
			// A blank box only shows a toast, so this button never searches without a keyword; the
			// clear image is the way back to an unfiltered name list.
			searchKeyword = searchContentEt.getText().toString();
			if (!TextUtils.isEmpty(searchKeyword)) {
				refreshStoreList();
			}else{
				ToastUtil.showToast(this, "请输入搜索内容");
			}
		}else if (vw.getId() == R.id.clear_img_id) {
			// Emptying the text first makes refreshStoreList send a null name.
			searchContentEt.setText("");
			refreshStoreList();
		}
	}

	/*
	 * 接口请求回调
	 */
	@Override
	public void onResult(BaseRequest response) {
		// List reply: close the dialog, sort the page, then either start region lookups or, for an
		// empty page, update the list and title at once.
		if (response.getTag() == LIST_REQUEST_CODE) { 
			//门店列表搜索结果
			dismissLoadingDialog();
			if(response.getCode() == 200){
				VenderGroupSearchRequest searchRequest = (VenderGroupSearchRequest)response;
				venderGroups = searchRequest.getGroups();
				// Sorted in place before the lookups start, so the list handed on keeps the
				// comparator's order.
				Collections.sort(venderGroups,new VenderGroupComparator());
				// Any total above zero lets pageIndex advance once the page is complete.
				totalPages = searchRequest.getTotalCount();
				if(venderGroups != null && venderGroups.size() > 0){
					for(VenderGroup venderGroup : venderGroups){
						//请求地址 树结构
						GetParentsRegionRequest parentsRegionRequest = new GetParentsRegionRequest(this);
						parentsRegionRequest.setChildId(venderGroup.getRegionId());
						parentsRegionRequest.setParentRegionId(venderGroup.getVenderGroupId());
						// Passes the search's loaded flag on, so each region reply knows whether
						// to replace or merge.
						parentsRegionRequest.setEnabled(searchRequest.getLoaded());
						parentsRegionRequest.setTag(REGION_REQUEST_CODE);
						parentsRegionRequest.execute();
						showLoadingDialog();
					}
				}else{
					// Empty page: no region replies will come, so the replace-or-merge and the
					// title update happen here.
					if(searchRequest.getLoaded()){
						if((venderGroups != null && venderGroups.size() >= 0)){
							DataManager.getInstance().setVenderGroups(venderGroups);
							storeAdapter.setGroups(DataManager.getInstance().getVenderGroups());
						}
					}else{
						if(venderGroups != null && venderGroups.size() > 0){
							DataManager.getInstance().mergeVenderGroups(venderGroups);
						}
						storeAdapter.setGroups(DataManager.getInstance().getVenderGroups());
					}
					// pageIndex advances here because no region reply will do it for an empty
					// page.
					if(totalPages > 0){
						pageIndex ++;
					}
					
			    
			        // Counts come from the whole DataManager list, not just this page, so after a
			        // merge they cover every page loaded so far.
			        pendingCount = 0;
			        enabledCount = 0;
			        disabledCount = 0;
			        failedCount = 0;
			        totalCount = DataManager.getInstance().getVenderGroups().size();
			        for( VenderGroup venderGroup : DataManager.getInstance().getVenderGroups()){
			        	if(venderGroup.getVenderGroupStatus().equals(AccountState.待审核.getCode())){
			        		pendingCount ++;
			        	}else if(venderGroup.getVenderGroupStatus().equals(AccountState.启用中.getCode())){
			        		enabledCount ++;
			        	}else if(venderGroup.getVenderGroupStatus().equals(AccountState.已停用.getCode())){
			        		disabledCount ++;
			        	}else if(venderGroup.getVenderGroupStatus().equals(AccountState.审核失败.getCode())){
			        		failedCount ++;
			        	}
			        }
			        String titleInfo = "共有门店" + DataManager.getInstance().getVenderGroups().size() + "个,待审核" + pendingCount + "个,启用中" + enabledCount + "个,已停用" + disabledCount + "个,审核失败" + failedCount + "个";
					mTitleInfoTv.setText(titleInfo);
				}
				
			}else{
				// Failed search: an error toast built from the code and cache key, and the list is
				// left as it was.
				ToastUtil.showErrorToast(this, response.getCode(),response.getCacheKey());
			}
			// Runs on success and failure alike, so the pull indicator always stops.
			pullRefreshList.onRefreshComplete();
		}else if(response.getTag().equals(REGION_REQUEST_CODE)){
			// Counted before the code check, so failed lookups still count toward finishing the
			// page.
			regionLoadedCount ++;
			GetParentsRegionRequest getParentsRegionRequest = (GetParentsRegionRequest)response;
			// Example: with 10 stores on the page, the 10th reply resets the counter, may bump
			// pageIndex and closes the dialog; replies 1 to 9 leave allRegionsLoaded false.
			if(regionLoadedCount == venderGroups.size()){
				regionLoadedCount=0;
				allRegionsLoaded = true;
				if(this.totalPages > 0){
					pageIndex ++;
				}
				dismissLoadingDialog();
			}else{
				allRegionsLoaded = false;
			}
			if(response.getCode() == 200){
				//排序
				List<Region> regions = getParentsRegionRequest.getParents();
				// Region names are sorted by RegionComparator and joined, each followed by a
				// space, so regions A and B give "A B "; a null region list leaves the label
				// empty.
				String regionLabel = "";
				if(regions != null){
					Collections.sort(regions,new RegionComparator());
					for(Region region : regions){
						regionLabel += region.getName() + " ";
					}
				}
					
				
				// The id echoed back in parentRegionId picks the store; every store with that id
				// gets the label.
				for(VenderGroup venderGroup : venderGroups){
					if(venderGroup.getVenderGroupId().equals(getParentsRegionRequest.getParentRegionId())){
						venderGroup.setRegionLabel(regionLabel);
					}
				}
			}else{
				ToastUtil.showErrorToast(this, response.getCode(),response.getCacheKey());
			}
				
				
                // Runs after every region reply, not just the last, so the list and labels fill in
                // as replies arrive; the enabled flag copied from the search request picks replace
                // or merge.
                if(getParentsRegionRequest.getEnabled()){
					if((venderGroups != null && venderGroups.size() >= 0)){
						DataManager.getInstance().setVenderGroups(venderGroups);
						storeAdapter.setGroups(DataManager.getInstance().getVenderGroups());
					}
				}else{
					if(venderGroups != null && venderGroups.size() > 0){
						DataManager.getInstance().mergeVenderGroups(venderGroups);
					}
					storeAdapter.setGroups(DataManager.getInstance().getVenderGroups());
				}
		
		        // Same recount as for an empty page, redone after each region reply.
		        pendingCount = 0;
		        enabledCount = 0;
		        disabledCount = 0;
		        failedCount = 0;
		        totalCount = DataManager.getInstance().getVenderGroups().size();
		        for( VenderGroup venderGroup : DataManager.getInstance().getVenderGroups()){
		        	if(venderGroup.getVenderGroupStatus().equals(AccountState.待审核.getCode())){
		        		pendingCount ++;
		        	}else if(venderGroup.getVenderGroupStatus().equals(AccountState.启用中.getCode())){
		        		enabledCount ++;
		        	}else if(venderGroup.getVenderGroupStatus().equals(AccountState.已停用.getCode())){
		        		disabledCount ++;
		        	}else if(venderGroup.getVenderGroupStatus().equals(AccountState.审核失败.getCode())){
		        		failedCount ++;
		        	}
		        }
		        String titleInfo = "共有门店" + DataManager.getInstance().getVenderGroups().size() + "个,待审核" + pendingCount + "个,启用中" + enabledCount + "个,已停用" + disabledCount + "个,审核失败" + failedCount + "个";
				mTitleInfoTv.setText(titleInfo);
				
				
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Item taps are only logged; no store screen opens from here.
		logger.debug("onItemClick position = " + position + ", id = " + id);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action from the search box starts a search; other actions and fields
		// fall through.
		if (v.getId() == R.id.search_content_et_id && actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchKeyword = v.getText().toString();
			if (!TextUtils.isEmpty(searchKeyword)) {
				refreshStoreList();
			}else{
				ToastUtil.showToast(this, "请输入搜索内容");
			}
		}
		// Returning false lets the default editor handling run as well.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.search_content_et_id) {
			if (hasFocus) {
				// The drawable is cleared so the background icon set next is what shows; the clear
				// image is visible only while the box has focus.
				searchImg.setImageDrawable(null);
				searchImg.setBackgroundResource(R.mipmap.search_order_icon_on);
				clearImg.setVisibility(View.VISIBLE);

			} else {
				searchImg.setImageDrawable(null);
				searchImg.setBackgroundResource(R.mipmap.search_order);
				clearImg.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		List<VenderGroup> venderGroups = new ArrayList<VenderGroup>();
		switch (checkedId) {
		case R.id.all_radiobutton_id:
			// Each case clears the filter first, so at most one status code is ever sent.
			statusFilter.clear();
			refreshStoreList();
			// Also rebinds the adapter at once to venderGroups as the last reply left it; the new
			// results replace it when onResult runs.
			storeAdapter.setGroups(this.venderGroups);
			break;
		case R.id.daishenhe_store_radiobutton_id:
			statusFilter.clear();
			statusFilter.add(AccountState.待审核.getCode());
			refreshStoreList();
			break;
		case R.id.qiyongzhong_store_radiobutton_id:
			statusFilter.clear();
			statusFilter.add(AccountState.启用中.getCode());
			refreshStoreList();
			break;
		case R.id.shenhe_fail_store_radiobutton_id:
			statusFilter.clear();
			statusFilter.add(AccountState.审核失败.getCode());
			refreshStoreList();
			break;
		case R.id.yitingyong_store_radiobutton_id:
			statusFilter.clear();
			statusFilter.add(AccountState.已停用.getCode());
			refreshStoreList();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows onCreate, which has already issued the list request.
		if (isFirstResume) {
			isFirstResume = false;
		} else {
			refreshStoreList();
		}
	}
}
