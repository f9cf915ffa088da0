/*
 * Lists golden-egg records by order. It lets the user open an order, or go to the egg-smashing
 * screen for a record that has not been smashed yet. getView shows the amount for smashed records
 * and the smash button otherwise, and packs the order number, seller name and seller mobile into
 * the button's tag, joined by "_". onClick splits the tag back into those fields and passes them
 * as extras, launching the smash screen only when ToastUtil.isActionAllowed returns true.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.eggactivity.EggBreakActivity;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 砸金蛋列表
 */
public class EggBreakRecordListAdapter extends BaseAdapter implements View.OnClickListener {
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
	private LayoutInflater inflater = null;
	private Context context;
	private List<SmashGoldenEgg> eggs = null;
	
	static class EggBreakViewHolder {
		public TextView orderNoTv;
		public TextView operatorNameTv;
		public TextView operatorMobileTv;
		public TextView orderTimeTv;
		public TextView breakEggTv;
		public TextView eggAmountTv;
	}
	
	public EggBreakRecordListAdapter(List<SmashGoldenEgg> eggs, Context context) {
		this.context = context;
		this.eggs = eggs;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		} else {
			inflater = LayoutInflater.from(GlobalApplication.getContext());
		}
	}

	public void setEggs(List<SmashGoldenEgg> eggs) {
		this.eggs = eggs;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return eggs != null ? eggs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return eggs != null ? eggs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 when there is no list; otherwise it returns the record's id.
		return eggs != null ? eggs.get(position).getId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EggBreakViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.egg_break_record_list_item, null);
			viewHolder = new EggBreakViewHolder();
			viewHolder.orderNoTv = (TextView) convertView.findViewById(R.id.order_no_tv_id);
			viewHolder.operatorNameTv = (TextView) convertView.findViewById(R.id.operator_name_tv_id);
			viewHolder.operatorMobileTv = (TextView) convertView.findViewById(R.id.operator_mobile_tv_id);
			viewHolder.orderTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv_id);
			viewHolder.breakEggTv = (TextView) convertView.findViewById(R.id.break_egg_tv_id);
			viewHolder.eggAmountTv = (TextView) convertView.findViewById(R.id.egg_amount_tv_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EggBreakViewHolder) convertView.getTag();
		}
		
		if (eggs != null && eggs.size() > 0) {
			SmashGoldenEgg item = eggs.get(position);
			viewHolder.orderNoTv.setText(item.getOrderNo());
			viewHolder.operatorNameTv.setText(item.getSellerName());
			viewHolder.operatorMobileTv.setText(item.getSellerMobile());
			viewHolder.orderTimeTv.setText(item.getCreateDt());
            // A smashed record shows its amount and hides the button, and the listener is removed
            // so the hidden button cannot fire. Otherwise the amount is INVISIBLE, which keeps its
            // space in the layout, and the button is clickable.
            if (item.getSmashed() != null && item.getSmashed()) {
                viewHolder.breakEggTv.setVisibility(View.GONE);
                viewHolder.eggAmountTv.setVisibility(View.VISIBLE);
                // The amount must be non-null for a smashed record. An amount of 5 is shown as
                // "5.0元" because of floatValue.
                viewHolder.eggAmountTv.setText(item.getAmount().floatValue() + "元");
                viewHolder.breakEggTv.setOnClickListener(null);
            } else {
                viewHolder.breakEggTv.setVisibility(View.VISIBLE);
                viewHolder.eggAmountTv.setVisibility(View.INVISIBLE);
                viewHolder.breakEggTv.setOnClickListener(this);
            }

            viewHolder.orderNoTv.setOnClickListener(this);
            viewHolder.orderNoTv.setTag(item.getOrderNo() + "_orderNoTv");
			// The tag is set even when the button is hidden. For example, order N1, seller S and
			// mobile M give "N1_S_M_breakEggTv", which splits into four parts.
			viewHolder.breakEggTv.setTag(item.getOrderNo() + "_" + item.getSellerName() + "_" + item.getSellerMobile() + "_breakEggTv");
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.break_egg_tv_id) {
			String orderNo = "";
			String operatorName = "";
			String operatorMobile = "";
			// With more than three parts, the first three become the extras. With fewer parts the
			// extras stay empty strings, but the screen is still opened.
			if (v.getTag().toString().split("_").length > 3) {
				orderNo = v.getTag().toString().split("_")[0];
				operatorName = v.getTag().toString().split("_")[1];
				operatorMobile = v.getTag().toString().split("_")[2];
			}
			// The smash screen opens only when ToastUtil.isActionAllowed returns true; the rule
			// for that lives in ToastUtil.
			if (ToastUtil.isActionAllowed()) {
				Intent intent = new Intent(context, EggBreakActivity.class);
				intent.putExtra("FROM", "EggBreakRecordListAdapter");
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("operatorName", operatorName);
				intent.putExtra("operatorMobile", operatorMobile);
				context.startActivity(intent);
			}
		} else if (v.getId() == R.id.order_no_tv_id) {
            // At least two parts are needed, meaning the "_orderNoTv" suffix is present; then part
            // [0] is passed on as the order number.
            if (v.getTag().toString().split("_").length > 1) {
                String orderNo = v.getTag().toString().split("_")[0];
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("FROM", "EggBreakRecordListAdapter");
                intent.putExtra("vender_order_no", orderNo);
                context.startActivity(intent);
            }
        }
	}
}
