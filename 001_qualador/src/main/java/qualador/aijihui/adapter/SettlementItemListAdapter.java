/*
 * Feeds a list view with settlement line items, each row showing the vendor order number,
 * completion time, deal price with a yuan suffix, vendor name and a colored settlement status.
 * Rows reuse their inflated views through a holder kept as the view tag. Each row's container
 * carries the order number in its tag, so the one click handler can open the order detail screen
 * for that order. setItems swaps the list and redraws, and the constructor's context is kept for
 * colors and for starting activities.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.extendmodel.venderorder.VenderSettlementItem;
import qualador.aijihui.settlement.SettlementProgress;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.apache.log4j.Logger;

public class SettlementItemListAdapter extends BaseAdapter implements View.OnClickListener{
    private Logger logger = Logger.getLogger(this.getClass());
    private LayoutInflater inflater = null;
    private List<VenderSettlementItem> items = null;

    public SettlementItemListAdapter(List<VenderSettlementItem> items
            , Context context){
        this.context =context;
        this.items = items;
        // Without a context, the inflater falls back to the application context. The stored
        // context field itself stays null in that case.
        if(this.context!=null){
            inflater = LayoutInflater.from(context);
        }else{
            inflater = LayoutInflater.from(GlobalApplication.getContext());
        }
    }

    /**
     * Only the reference is replaced. notifyDataSetChanged makes the list view call getCount and
     * getView again against the new list.
     */
    public void setItems(List<VenderSettlementItem> items){
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows rather than failing.
        return items!=null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items!=null?items.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        if(items!=null){
            // The row id comes from the settlement invoice number. The first four characters are
            // dropped and the rest is parsed, so "ABCD1234" gives 1234. A null invoice number,
            // like a null list, yields -1.
            String id = items.get(i).getSettlementInvoiceNo();
            if(id!=null){
                return Long.valueOf(id.substring(4));
            }
        }
        return -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SettlementItemViewHolder holder = null;
        // A fresh view is inflated once and its children are looked up into the holder. A recycled
        // view hands back that holder from its tag, so findViewById runs only on first inflation.
        if(view==null){
            view=inflater.inflate(R.layout.settlement_item_list_item,null);
            holder=new SettlementItemViewHolder();
            holder.idView =(TextView)view.findViewById(R.id.settlement_item_tv_id);
            holder.timeView =(TextView)view.findViewById(R.id.deal_time_value_tv_id);
            holder.amountView =(TextView)view.findViewById(R.id.deal_amount_value_tv_id);
            holder.branchView =(TextView)view.findViewById(R.id.branch_depart_value_tv_id);
            holder.itemLayout = (LinearLayout)view.findViewById(R.id.settlement_item_layout_id);
            holder.statusView = (TextView)view.findViewById(R.id.item_status_tv);
            holder.containerLayout = (LinearLayout)view.findViewById(R.id.container_layout_id);
            view.setTag(holder);
        }else{
            holder=(SettlementItemViewHolder)view.getTag();
        }
        if(items!=null && items.size()>0){
            VenderSettlementItem item = items.get(i);
            String id = "订单号 "+item.getVenderOrderNo();
            holder.idView.setText(id);
            String time = item.getVenderOrderCompleteDt();
            holder.timeView.setText(time);
            String amount = ""+item.getVenderOrderDealPrice();
            holder.amountView.setText(amount+"元");
            holder.branchView.setText(item.getVenderName());
            // The status is compared with three SettlementProgress codes. Any other code sets
            // neither text nor color, so a recycled view keeps what its previous row showed.
            if(item.getSettlementItemStatus().equals(SettlementProgress.DAI_JIE_SUAN.getCode())){
                holder.statusView.setText("待结算");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.status_color01));
            }else if(item.getSettlementItemStatus().equals(SettlementProgress.YI_JIE_SUAN.getCode())){
                holder.statusView.setText("已结算");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.status_color03));
            }else if(item.getSettlementItemStatus().equals(SettlementProgress.JIE_SUAN_ZHONG.getCode())){
                holder.statusView.setText("结算中");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.status_color02));
            }
            holder.containerLayout.setOnClickListener(this);
            // The tag is "<order no>_containerLayout". onClick splits on "_" and keeps the first
            // piece, so "V1001_containerLayout" yields "V1001", and an order number containing "_"
            // would be cut short.
            holder.containerLayout.setTag(item.getVenderOrderNo()+"_containerLayout");
        }
        return view;
    }

    private Context context;
    static class SettlementItemViewHolder {

        public TextView idView;
        public TextView timeView;
        public TextView amountView;
        public TextView branchView;
        public TextView statusView;
        public LinearLayout itemLayout;
        public LinearLayout containerLayout;

    }

    @Override
    public void onClick(View view) {
        // Only the row container registers this listener here, and it is matched by its layout id.
        if(view.getId() == R.id.container_layout_id) {
            String vender_order_no = view.getTag().toString().split("_")[0];
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // The FROM extra names this adapter as the screen that started the detail activity.
            intent.putExtra("FROM","SettlementItemListAdapter");
            intent.putExtra("vender_order_no", vender_order_no);
            context.startActivity(intent);
        }
    }

}
