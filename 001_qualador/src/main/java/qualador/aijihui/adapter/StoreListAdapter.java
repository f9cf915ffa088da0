/*
 * Lists vendor groups (stores) with name, region, address and a colored review or activation
 * status. Each row has three click targets: the row itself, an order button and a child-account
 * button. Each target is tagged with the group id plus a suffix. onClick routes by view id,
 * recovers the id from the tag, and starts the store detail, store order list or store account
 * list screen. The status decides which buttons are visible, and views are recycled through a
 * holder stored as the view tag.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.accountmanager.StoreAccountListActivity;
import qualador.aijihui.activity.ordermanager.StoreOrderListActivity;
import qualador.aijihui.activity.storemanager.StoreDetailActivity;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.accountstatus.AccountState;
import qualador.aijihui.util.DataManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.apache.log4j.Logger;

public class StoreListAdapter extends BaseAdapter implements View.OnClickListener {
    private Logger logger = Logger.getLogger(this.getClass());
    private LayoutInflater inflater = null;
    private List<VenderGroup> groups = null;

    public StoreListAdapter(List<VenderGroup> groups
            , Context context){
        this.context =context;
        this.groups = groups;
        // Without a context, the inflater uses the application context. The stored context field
        // stays null, but it is still used for colors and starting activities.
        if(this.context!=null){
            inflater = LayoutInflater.from(context);
        }else{
            inflater = LayoutInflater.from(GlobalApplication.getContext());
        }
    }

    /**
     * Replaces the list reference and notifies the list view so every visible row is rebuilt from
     * the new groups.
     */
    public void setGroups(List<VenderGroup> groups){
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups!=null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return groups!=null?groups.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is the vendor group id, or -1 when there is no list.
        return groups!=null?groups.get(i).getVenderGroupId():-1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StoreViewHolder holder = null;
        // First use inflates the row and caches its child views in the holder. Recycled views skip
        // the lookups.
        if(view==null){
            view=inflater.inflate(R.layout.store_list_item,null);
            holder=new StoreViewHolder();
            holder.nameView =(TextView)view.findViewById(R.id.store_name_tv_id);
            holder.statusView =(TextView)view.findViewById(R.id.store_status_tv_id);
            holder.regionView =(TextView)view.findViewById(R.id.region_name_tv_id);
            holder.addressView =(TextView)view.findViewById(R.id.adress_tv_id);
            holder.buttonLayout =(LinearLayout) view.findViewById(R.id.button_layout_id);
            holder.orderButton=(Button) view.findViewById(R.id.order_btn_id);
            holder.childAccountButton=(Button) view.findViewById(R.id.child_account_btn_id);
            holder.storeItemLayout = (LinearLayout)view.findViewById(R.id.store_item_layout_id);
            view.setTag(holder);
        }else{
            holder=(StoreViewHolder)view.getTag();
        }
        if(groups!=null && groups.size()>0){
            VenderGroup venderGroup = groups.get(i);
            holder.nameView.setText(venderGroup.getVenderGroupName());
            holder.regionView.setText(venderGroup.getRegionLabel());
            holder.addressView.setText(venderGroup.getDetailAddress());
            // "Pending review" and "review failed" hide the whole button bar. "Enabled" shows both
            // buttons. "Disabled" keeps the bar but hides the child-account button, so only orders
            // stay reachable. An unmatched status leaves text, color and visibility from the row
            // this view showed before.
            if(venderGroup.getVenderGroupStatus().equals(AccountState.待审核.getCode())) {
                holder.statusView.setText("待审核");
                holder.statusView.setTextColor(context.getResources().getColor(
                        R.color.status_color01));
                holder.buttonLayout.setVisibility(View.GONE);
            }else if(venderGroup.getVenderGroupStatus().equals(AccountState.启用中.getCode())) {
                holder.statusView.setText("启用中");
                holder.statusView.setTextColor(context.getResources().getColor(
                        R.color.status_color03));
                holder.buttonLayout.setVisibility(View.VISIBLE);
                // The child-account button is set visible explicitly because a recycled view may
                // have hidden it while showing a disabled store.
                holder.childAccountButton.setVisibility(View.VISIBLE);
            }else if(venderGroup.getVenderGroupStatus().equals(AccountState.已停用.getCode())) {
                holder.statusView.setText("已停用");
                holder.statusView.setTextColor(context.getResources().getColor(
                        R.color.status_color04));
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.childAccountButton.setVisibility(View.GONE);
            }else if(venderGroup.getVenderGroupStatus().equals(AccountState.审核失败.getCode())) {
                holder.statusView.setText("审核失败");
                holder.statusView.setTextColor(context.getResources().getColor(
                        R.color.status_color04));
                holder.buttonLayout.setVisibility(View.GONE);
            }

            // Tags follow "<group id>_<suffix>", so "12_orderBtn" is split on "_" in onClick to
            // give "12". The listener is re-attached on every bind, so recycled buttons always
            // carry the current row's id.
            holder.orderButton.setTag(venderGroup.getVenderGroupId() + "_orderBtn");
            holder.orderButton.setOnClickListener(this);

            holder.childAccountButton.setTag(venderGroup.getVenderGroupId()+"_childAccountBtn");
            holder.childAccountButton.setOnClickListener(this);

            // The whole item layout is a click target too, tagged the same way to open the store
            // detail screen.
            holder.storeItemLayout.setTag(venderGroup.getVenderGroupId()+"_storeItemLayout");
            holder.storeItemLayout.setOnClickListener(this);
        }

        return view;
    }

    private Context context;
    static class StoreViewHolder {

        public TextView nameView;
        public TextView statusView;
        public TextView regionView;
        public TextView addressView;
        public LinearLayout buttonLayout;
        public Button orderButton;
        public Button childAccountButton;
        public LinearLayout storeItemLayout;

    }

    @Override
    public void onClick(View view) {
        // The detail screen receives the group id as a String. The order and account screens
        // receive it converted with Integer.valueOf, so each receiver reads a different extra type
        // under the same key.
        if(view.getId() == R.id.store_item_layout_id) { //进入店铺详情
            String group_id = view.getTag().toString().split("_")[0];
            Intent intent = new Intent(context, StoreDetailActivity.class);
            intent.putExtra("FROM","StoreListAdapter");
            intent.putExtra("vender_group_id", group_id);
            context.startActivity(intent);
        }else if (view.getId() == R.id.order_btn_id) { //进入店铺订单
            String group_id = view.getTag().toString().split("_")[0];
            Intent intent = new Intent(context, StoreOrderListActivity.class);
            intent.putExtra("FROM","StoreListAdapter");
            intent.putExtra("vender_group_id", Integer.valueOf(group_id));
            context.startActivity(intent);
        }else if (view.getId() == R.id.child_account_btn_id) { //进入查看子账号
            // The id is taken from the first "_"-separated piece of the button tag.
            String group_id = view.getTag().toString().split("_")[0];

            // The empty check runs before Integer.valueOf so that a blank id starts nothing.
            if(!TextUtils.isEmpty(group_id)){
                Intent intent = new Intent(context, StoreAccountListActivity.class);
                intent.putExtra("vender_group_id", Integer.valueOf(group_id));
                // The vendor and vendor group passed along come from the shared DataManager
                // singleton, not from the clicked row.
                intent.putExtra("vender",DataManager.getInstance().getVender());
                intent.putExtra("vender_group", DataManager.getInstance().getVenderGroup());
                context.startActivity(intent);
            }
        }

    }
}
