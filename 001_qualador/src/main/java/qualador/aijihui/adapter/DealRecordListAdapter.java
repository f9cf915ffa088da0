/*
 * Shows a vender's orders as rows with deal price, fee and status, and opens the order detail when
 * a row's header is tapped. getView first hides the optional gap, caption and performance-fee
 * views, then shows only the ones the current order needs, so a recycled row does not keep another
 * order's extras. The fee column depends on the order's risk-control flag. The status label is
 * filled only after setStatusFilter has set the SUCCESS key, and it is then chosen from the
 * order's extension. The header's tag carries the order number, which onClick splits back out.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.constant.state.InspectionOutcome;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 交易记录表适配器
 */
public class DealRecordListAdapter extends BaseAdapter implements View.OnClickListener {
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
	private LayoutInflater inflater = null;
	private Context context;
	private List<VenderOrder> orders = null;
    /**
     * Compared against OrderStatus.SUCCESS.getKey() in getView; setting it does not redraw rows.
     */
    private String statusFilter;
    /**
     * Scratch value that getView overwrites for each bound row; it only has meaning during one
     * bind.
     */
    private Integer validateResult;
	
	static class DealRecordViewHolder {
		public TextView orderNoTv;
		public TextView dealTimeTv;
		public TextView productNameTv;
		public TextView statusTv;
		public TextView dealPriceTv;
        public TextView gapPriceTv;
        public TextView kaFeeTv;
        public TextView performanceFeeTv;
        public TextView performanceFeeTipTv;
        public TextView text01Tv;
        public TextView text02Tv;
		public LinearLayout topLayout;
	}
	
	public DealRecordListAdapter(List<VenderOrder> orders, Context context) {
		this.context = context;
		this.orders = orders;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		} else {
			inflater = LayoutInflater.from(GlobalApplication.getContext());
		}
	}

	public void setOrders(List<VenderOrder> orders) {
		this.orders = orders;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orders != null ? orders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 when there is no list; otherwise it returns the vender order id.
		return orders != null ? orders.get(position).getVenderOrderId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealRecordViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.deal_record_list_item, null);
			viewHolder = new DealRecordViewHolder();
			viewHolder.orderNoTv = (TextView) convertView.findViewById(R.id.vender_order_no_text);
			viewHolder.dealTimeTv = (TextView) convertView.findViewById(R.id.vender_order_deal_time_text);
			viewHolder.productNameTv = (TextView) convertView.findViewById(R.id.vender_order_name_text);
			viewHolder.statusTv = (TextView) convertView.findViewById(R.id.vender_order_status_text);
			viewHolder.dealPriceTv = (TextView) convertView.findViewById(R.id.deal_price_text);
            viewHolder.gapPriceTv = (TextView) convertView.findViewById(R.id.gap_price_text);
            viewHolder.kaFeeTv = (TextView) convertView.findViewById(R.id.ka_fee_text);
            viewHolder.text01Tv = (TextView) convertView.findViewById(R.id.text_01);
			viewHolder.text02Tv = (TextView) convertView.findViewById(R.id.text_02);
			viewHolder.topLayout = (LinearLayout) convertView.findViewById(R.id.top_layout);
            viewHolder.performanceFeeTv = (TextView) convertView.findViewById(R.id.performance_fee_text);
            viewHolder.performanceFeeTipTv = (TextView) convertView.findViewById(R.id.performance_fee_tip_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DealRecordViewHolder) convertView.getTag();
		}
        // These views start hidden on every bind, and only the risk-control and inspection-failure
        // branches below make them visible again.
        viewHolder.gapPriceTv.setVisibility(View.GONE);
        viewHolder.text01Tv.setVisibility(View.GONE);
        viewHolder.text02Tv.setVisibility(View.GONE);
        viewHolder.performanceFeeTv.setVisibility(View.GONE);
        viewHolder.performanceFeeTipTv.setVisibility(View.GONE);
		if (orders != null && orders.size() > 0) {
			VenderOrder item = orders.get(position);
			viewHolder.dealPriceTv.setText(item.getFinalDealPrice() + "元");
            viewHolder.orderNoTv.setText(item.getVenderOrderNo());
			viewHolder.dealTimeTv.setText(item.getLastOperateDt());
			viewHolder.productNameTv.setText(item.getVenderOrderProductName());

            // Texts are cleared first, so an order without these amounts does not show values left
            // over from the row this view last displayed.
            viewHolder.performanceFeeTv.setText("");
            viewHolder.kaFeeTv.setText("");
            // Risk-controlled orders show the paid performance fee and its tip, and the ka-fee
            // column shows the ka fee. Other orders put the order price in that same column.
            if (item.getIsRiskControl() != null && Boolean.valueOf(item.getIsRiskControl())) {
                viewHolder.performanceFeeTv.setVisibility(View.VISIBLE);
                viewHolder.performanceFeeTipTv.setVisibility(View.VISIBLE);
                if (item.getPaidPerformanceFee() != null) {
                    viewHolder.performanceFeeTv.setText(item.getPaidPerformanceFee() + "元");
                }
                if (item.getKaFee() != null) {
                    viewHolder.kaFeeTv.setText(item.getKaFee() + "元");
                }
            } else {
                if (item.getVenderOrderPrice() != null) {
                    viewHolder.kaFeeTv.setText(item.getVenderOrderPrice() + "元");
                }
            }

			// The label stays blank unless the filter is the SUCCESS key and the order has an
			// extension.
			viewHolder.statusTv.setText("");
			if (statusFilter != null && statusFilter.equals(OrderStatus.SUCCESS.getKey())) {
                if (item.getExtension() != null) {
                    validateResult = item.getExtension().getValidateResult();
                    // "数据缺失" is the default label. It remains when no branch below matches, for
                    // example when the validate result is null or is neither inspection code.
                    viewHolder.statusTv.setText("数据缺失");
                    viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.red_money));
                    // Order of precedence: remitted beats replenished, and both beat the
                    // inspection result. For example, remitted true with a failed inspection shows
                    // "特殊豁免" and keeps the gap amount hidden.
                    if (item.getExtension().getRemitted() != null && item.getExtension().getRemitted()) {
                        viewHolder.statusTv.setText("特殊豁免");
                        viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.red_money));
                    } else if (item.getExtension().getReplenished() != null && item.getExtension().getReplenished()) {
                        viewHolder.statusTv.setText("特殊补款");
                        viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.red_money));
                    } else {
                        if (validateResult != null && validateResult.equals(InspectionOutcome.YANHUO_SUCCESS.getCode())) {
                            viewHolder.statusTv.setText("验货成功");
                            viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color03));
                        } else if (validateResult != null && validateResult.equals(InspectionOutcome.YANHUO_FAIL.getCode())) {
                            // Only the inspection-failure case shows the gap amount and its two
                            // caption views.
                            viewHolder.gapPriceTv.setVisibility(View.VISIBLE);
                            viewHolder.text01Tv.setVisibility(View.VISIBLE);
                            viewHolder.text02Tv.setVisibility(View.VISIBLE);
                            viewHolder.gapPriceTv.setText(item.getInspectFailAmount() + "元");
                            viewHolder.statusTv.setText("验货差异");
                            viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.red_money));
                        }
                    }
                }
			}
			
			viewHolder.topLayout.setOnClickListener(this);
			// The tag is "<orderNo>_toplayout", and onClick keeps only the text before the first
			// "_".
			viewHolder.topLayout.setTag(item.getVenderOrderNo() + "_toplayout");
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the header layout has this listener attached, so this is the only id checked.
		if (v.getId() == R.id.top_layout) {
			String vendOrderOrderNo = v.getTag().toString().split("_")[0];
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("FROM", "DealRecordListAdapter");
			intent.putExtra("vender_order_no", vendOrderOrderNo);
			context.startActivity(intent);
		}
	}

    /**
     * Does not call notifyDataSetChanged, so it affects rows bound after it is set, such as after
     * the next setOrders.
     */
    public void setStatusFilter(String statusFilter) {
        this.statusFilter = statusFilter;
    }
}
