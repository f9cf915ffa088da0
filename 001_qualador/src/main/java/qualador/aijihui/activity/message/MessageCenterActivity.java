/*
 * Shows the vendor's messages in a pull-to-refresh list, loaded page by page from a search request
 * filtered by the read and unread status codes. refreshMessages and loadMoreMessages send the same
 * request and differ only in its onlyUnread flag. onResult reads that flag to either replace or
 * merge the message list stored in DataManager, then hands the stored list to the adapter.
 * Requests are told apart by integer tags 1 to 3, and onResult acts only on tag 3, the search
 * request. Item clicks only log the position.
 */
package qualador.aijihui.activity.message;

import qualador.aijihui.R;
import qualador.aijihui.adapter.MessageInfoAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.message.MessageCategory;
import qualador.aijihui.message.ReadStatus;
import qualador.aijihui.extendmodel.message.VenderMessageInfo;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.message.request.GetMessageInfoByVenderIdRequest;
import qualador.aijihui.message.request.MsgUpdateReadRequest;
import qualador.aijihui.message.request.SearchMessageRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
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

/**
 * 消息列表的页面Activity
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ConfigCallback {
    private final Logger logger = Logger.getLogger(getClass());

    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;

    ImageButton homeButton = null;
    ImageButton backButton = null;

    GetMessageInfoByVenderIdRequest messageCountRequest = null;
    MsgUpdateReadRequest messageStatusRequest = null;
    /**
     * Search request tagged 3, the only tag that onResult acts on.
     */
    SearchMessageRequest messageListRequest = null;

    MessageInfoAdapter messageAdapter;

    List<VenderMessageInfo> messageInfos = new ArrayList<VenderMessageInfo>();

    /**
     * Holds both the read and the unread code and is sent as the status list with every search.
     */
    List<Integer> readStatusFilter = new ArrayList<Integer>();
    List<Integer> categoryFilter = new ArrayList<Integer>();

    /**
     * Next page index: reset to 0 on refresh and advanced after each successful response that
     * reports a positive total.
     */
    int pageIndex = 0;
    int pageSize = 15;
    int totalCount = -1;

    Vender vender = null;

    View emptyView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        setTitle("消息中心");

        backButton = (ImageButton) this.findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        homeButton = (ImageButton) this.findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);

        messageCountRequest = new GetMessageInfoByVenderIdRequest(this);
        messageCountRequest.setTag(1);

        messageStatusRequest = new MsgUpdateReadRequest(this);
        messageStatusRequest.setTag(2);

        messageListRequest = new SearchMessageRequest(this);
        messageListRequest.setTag(3);

        messageAdapter = new MessageInfoAdapter(messageInfos, this);

        pullRefreshList = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        listView = pullRefreshList.getRefreshableView();

        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        ((ImageView) emptyView.findViewById(R.id.empty_img_id)).setBackgroundResource(R.mipmap.empty_msg);
        ((TextView) emptyView.findViewById(R.id.empty_txt_id)).setText("暂无消息通知");
        pullRefreshList.setEmptyView(emptyView);

        // Pulling in both directions is allowed from the start; callback a reloads from page 0 and
        // callback b loads the next page.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {
                refreshMessages();
            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {
                loadMoreMessages();
            }
        });

        listView.setAdapter(messageAdapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        Intent intent = this.getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }

        // Falls back to DataManager's vender when the intent has none; vender must be set before
        // refreshMessages reads its id.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        readStatusFilter.add(ReadStatus.已读.getCode());
        readStatusFilter.add(ReadStatus.未读.getCode());

        categoryFilter.add(MessageCategory.发货单.getCode());
        categoryFilter.add(MessageCategory.账户.getCode());
        categoryFilter.add(MessageCategory.订单.getCode());
        categoryFilter.add(MessageCategory.结算单.getCode());

        refreshMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshMessages() {
        pageIndex = 0;

        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        // true tells onResult to replace the stored messages with this page; loadMoreMessages
        // sends false to merge instead.
        messageListRequest.setOnlyUnread(true);
        messageListRequest.setVenderId(vender.getVenderId());
        messageListRequest.setStatusList(readStatusFilter);
        messageListRequest.setPageIndex(pageIndex);
        messageListRequest.setPageSize(pageSize);
        messageListRequest.execute();

        showLoadingDialog();
    }

    public void loadMoreMessages() {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        messageListRequest.setOnlyUnread(false);
        messageListRequest.setVenderId(vender.getVenderId());
        messageListRequest.setStatusList(readStatusFilter);
        // pageIndex was advanced by onResult, e.g. to 1 after the first page, so this asks for the
        // following page.
        messageListRequest.setPageIndex(pageIndex);
        messageListRequest.setPageSize(pageSize);
        messageListRequest.execute();

        showLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        if (v.getId() == R.id.back_button_id) {
            this.finish();
        } else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        }
    }

    @Override
    public void onResult(BaseRequest request) {
        // The tag is compared with equals, so the boxed tag matches 3 by value.
        if (request.getTag().equals(3)) {
            dismissLoadingDialog();
            SearchMessageRequest dataRequest = ((SearchMessageRequest) request);
            // totalCount is read before the code check, so it is updated even when the response
            // reports an error.
            totalCount = dataRequest.getTotalCount();

            if (dataRequest.getCode() == 200) {
                List<VenderMessageInfo> messages = dataRequest.getMessageInfos();

                if (dataRequest.getOnlyUnread()) {
                    // Any non-null page, even an empty one, replaces the stored list.
                    if (messages != null && messages.size() >= 0) {
                        DataManager.getInstance().setVenderMessages(messages);
                        messageAdapter.setMessages(DataManager.getInstance().getVenderMessages());
                    }
                } else {
                    // Unlike the refresh branch, an empty page is not merged here, but the adapter
                    // is still reloaded from the stored list.
                    if (messages != null && messages.size() > 0) {
                        DataManager.getInstance().mergeVenderMessages(messages);
                    }

                    messageAdapter.setMessages(DataManager.getInstance().getVenderMessages());
                }

                if (totalCount > 0) {
                    this.pageIndex++;
                }

                // A stored size equal to the server total, e.g. 15 of 15, shows the all-loaded
                // toast; otherwise the mode stays BOTH so more pages can be pulled.
                if (DataManager.getInstance().getVenderMessages().size() == totalCount) {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    ToastUtil.showToast(this, "数据已全部加载完成");
                    pullRefreshList.a();
                } else {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

                    pullRefreshList.a();
                }
            } else {
                dismissLoadingDialog();
                ToastUtil.showError(this, dataRequest.getCode(), dataRequest.getCacheKey());
            }
        }

        // Runs for every result, whatever its tag or code.
        pullRefreshList.a();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are only logged; no detail view or read-status request is started here.
        logger.debug("onItemClick position = " + position + ", id = " + id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
