/*
 * Lists a vendor's settlement transactions with a label, creation time and amount, and lets income
 * and rebate rows open the related order's details. getView picks the label from the transaction
 * type code and, for the rebate type, from the vendor's account level. Only income and rebate rows
 * get a click listener and a tag holding the relevance number. onClick takes that number back out
 * of the tag and starts the order detail screen with it.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.settlement.IncomeType;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.extendmodel.settlemodel.VenderSettleTransaction;
import qualador.aijihui.extendmodel.vender.Vender;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.log4j.Logger;

import java.text.NumberFormat;
import java.util.List;

/**
 * 收支明细:订单号
 */
public class MingXiAdapter extends BaseAdapter implements View.OnClickListener{
	private  Logger logger = Logger.getLogger(getClass());
	private  LayoutInflater inflater = null;
	private List<VenderSettleTransaction> transactions = null;
	/**
	 * Account whose type picks the rebate label; when it or its type is null, no rebate label is
	 * written.
	 */
	Vender vender = null;
	private Context context;
	
	/**
	 * Falls back to the application context only for inflating rows; the given context still
	 * starts the order screen.
	 */
	public MingXiAdapter(List<VenderSettleTransaction> transactions2,Context ctx,Vender v) {
		this.context = ctx;
		this.transactions = transactions2;
		this.vender = v;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		}else{
			inflater = LayoutInflater.from(GlobalApplication.getContext());
		}
	}

	/**
	 * Replaces the backing list reference and asks the list view to redraw.
	 */
	public void setTransactions(List<VenderSettleTransaction> trans){
		this.transactions = trans;
		notifyDataSetChanged();
	}

	/**
	 * Alias that forwards to setTransactions.
	 */
	public void setItems(List<VenderSettleTransaction> items){ setTransactions(items); }

	@Override
	public int getCount() {
		return transactions != null ? transactions.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		if(transactions != null){
			return transactions.get(position);
		}else{
			return null;
		}
	}
	
	@Override
	public long getItemId(int position) {
		if(transactions != null){
			return transactions.get(position).getId();
		}else{
			return -1;
		}
	}
	
 //保存item的各个控件  
    static class ViewHolder {
    	public TextView nameText;
	 	public TextView timeText;
	 	public TextView amountText;
	 	public LinearLayout layout;
    }  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
	    if (convertView == null) {  
	        // Inflates the row only for a new view and caches its children; a recycled view reuses
	        // the holder, so the listener and tag are set again for every row below.
	        convertView = inflater.inflate(R.layout.mingxi_list_item, null);  
	        holder = new ViewHolder();  
		 	holder.nameText = (TextView)convertView.findViewById(R.id.shouzhi_name_txt_id);
		 	holder.timeText = (TextView)convertView.findViewById(R.id.shouzhi_time_txt_id);
		 	holder.amountText = (TextView)convertView.findViewById(R.id.jine_txt_id);
		 	holder.layout = (LinearLayout)convertView.findViewById(R.id.mingxi_layout_id);
	        convertView.setTag(holder);  
	    }  
	    else {  
	        holder = (ViewHolder) convertView.getTag();  
	    }  
	    if (transactions != null && transactions.size() > 0) {
	    	VenderSettleTransaction trans = transactions.get(position);
	    	 // Income rows are labelled 旧机款 and made clickable; the tag carries the relevance
	    	 // number with a suffix, e.g. R100 becomes R100_mingxiLayout.
	    	 if(trans.getTransactionType().equals(IncomeType.收入.getCode())){
	    		 holder.nameText.setText("旧机款");
	    		 holder.layout.setOnClickListener(this);
	    		 holder.layout.setTag(trans.getTransactionRelevanceNo() + "_mingxiLayout");
	    	 }else if(trans.getTransactionType().equals(IncomeType.返利.getCode())){
	    		 if(vender != null && vender.getVenderType() != null){
	    			 // The rebate label depends on account level: 总账号 gets the merchant service
	    			 // fee text, 子账号 the clerk service fee text.
	    			 if(vender.getVenderType().equals(AccountHierarchy.总账号.getCode())){
	    				 holder.nameText.setText("商家服务费");
	    			 }else if(vender.getVenderType().equals(AccountHierarchy.子账号.getCode())){
	    				 holder.nameText.setText("店员服务费");
	    			 }
	    		 }
	    		 holder.layout.setOnClickListener(this);
	    		 holder.layout.setTag(trans.getTransactionRelevanceNo() + "_mingxiLayout");
	    	 }else if(trans.getTransactionType().equals(IncomeType.验货失败扣款.getCode())){
	    		 holder.nameText.setText("月度验货失败比大于百分之二扣款");
	    		 // Non-clickable rows drop both listener and tag, so a recycled view from a
	    		 // clickable row does not keep opening the old order.
	    		 holder.layout.setOnClickListener(null);
	    		 holder.layout.setTag(null);
	    	 }else{
	    		 holder.nameText.setText(trans.getTransactionTypeName());
	    		 holder.layout.setOnClickListener(null);
	    		 holder.layout.setTag(null);
	    	 }
	    	 holder.timeText.setText(trans.getCreateDt());
	    	 // Formats the amount as currency for the device's default locale.
	    	 NumberFormat nf = NumberFormat.getCurrencyInstance();
	    	 holder.amountText.setText(nf.format(trans.getTransactionAmount()));
		 }
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.mingxi_layout_id){
			// A null tag marks a row that opens nothing.
			if(v.getTag()==null){
				return;
			}
			String transNo = "";
			// Keeps the part before the first underscore, e.g. R100_mingxiLayout gives R100,
			// passed as the order number extra.
			transNo = v.getTag().toString().split("_")[0];
			Intent intent = new Intent(context,OrderDetailActivity.class);
			intent.putExtra("FROM", "MingXiListAdapter");
			intent.putExtra("vender_order_no", transNo);
			this.context.startActivity(intent);
			
		}
		
	}

}
