/*
 * Shows vendor messages in a list, each row with its creation time and text, and turns a row tap
 * into a mark-as-read request followed by navigation. getView packs the message type, id and key
 * into the row's tag. onClick splits that tag, stores the type and key in fields, sends an
 * MsgUpdateReadRequest with this adapter as its callback, and shows a blocking loading dialog.
 * onResult receives the finished request, hides the dialog and picks the screen to open from the
 * stored type, so it depends on onClick having run first.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.LearnActivity;
import qualador.aijihui.activity.deliverymanager.DeliveryManagerActivity;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.constant.ChannelType;
import qualador.aijihui.message.MessageCategory;
import qualador.aijihui.extendmodel.message.VenderMessageInfo;
import qualador.aijihui.message.request.MsgUpdateReadRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息
 */
public class MessageInfoAdapter extends BaseAdapter implements View.OnClickListener,ConfigCallback{
	private  Logger logger = Logger.getLogger(getClass());
	private  LayoutInflater inflater = null;
	private List<VenderMessageInfo> messages = null;
	/**
	 * Tag set on the read request so onResult can recognise its reply; onResult compares with
	 * equals because both tags are Integer objects.
	 */
	private static final Integer REQUEST_TAG_UPDATE_READ = 1;
	private Context context;
	private Dialog loadingDialog;
	
	/**
	 * Type and key of the last tapped row, written by onClick and read by onResult when the
	 * request returns; a second tap before the reply replaces them.
	 */
	Integer messageType = null;
	String messageKey = null;
	
	/**
	 * Falls back to the application context only for inflating rows; the given context is still
	 * used as it is for dialogs and for starting activities.
	 */
	public MessageInfoAdapter(List<VenderMessageInfo> msgs,Context ctx) {
		this.context = ctx;
		this.messages = msgs;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		}else{
			inflater = LayoutInflater.from(GlobalApplication.getContext());
		}
	}

	/**
	 * Replaces the backing list reference and asks the list view to redraw.
	 */
	public void setMessages(List<VenderMessageInfo> msgs){
		this.messages = msgs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		if(messages != null){
			return messages.get(position);
		}else{
			return null;
		}
	}
	
	@Override
	public long getItemId(int position) {
		if(messages != null){
			return messages.get(position).getId();
		}else{
			return -1;
		}
	}
	
 //保存item的各个控件  
    static class ViewHolder {
    	public LinearLayout detailLayout;
    	public TextView createTimeText;
    	public EditText  messageText;
    	public LinearLayout itemLayout;
    }  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
	    // Inflates the row only for a new view and caches its children in a ViewHolder tag;
	    // recycled views reuse the holder, so every shown field is set again below.
	    if (convertView == null) {
	    	convertView = inflater.inflate(R.layout.message_info_list_item, null); 
	        holder = new ViewHolder();  
		 	holder.createTimeText = (TextView)convertView.findViewById(R.id.create_time_tv_id);
		 	holder.messageText = (EditText)convertView.findViewById(R.id.message_info_et);
		 	holder.detailLayout = (LinearLayout)convertView.findViewById(R.id.msg_detail_layout_id);
		 	holder.itemLayout  = (LinearLayout)convertView.findViewById(R.id.msg_item_layout);
	        convertView.setTag(holder);
	    }  
	    else {  
	        holder = (ViewHolder) convertView.getTag();  
	    } 
	    
	    if(messages != null && messages.size() > 0){
	    	VenderMessageInfo msg = messages.get(position);
	    	Integer msgId = msg.getId();
	    	Integer type = msg.getMessageType();
	    	holder.createTimeText.setText(msg.getCreateDt());
	    	holder.messageText.setText(msg.getMessage());
	    	String key = ToastUtil.toKey(msg.getMessage());//当前条留言的key
	    	holder.itemLayout.setOnClickListener(this);
	    	// Packs type, id and key into one string, e.g. type 2, id 15, key k gives
	    	// 2_15_k_msgItemLayout, which onClick splits on underscores; the trailing suffix is
	    	// ignored there.
	    	holder.itemLayout.setTag(type + "_" + msgId + "_" + key  + "_msgItemLayout");
	    }
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.msg_item_layout){
			String tagString = v.getTag().toString();
			Integer msgId = null;
			// An empty tag ends the click without sending a request.
			if(TextUtils.isEmpty(tagString)){
				return;
			}
			//当前点击item的类型
			if((tagString.split("_").length > 0)){
				messageType = Integer.valueOf(tagString.split("_")[0]);
			}
			//当前点击的msg的id
			if(tagString.split("_").length > 1){
				msgId = Integer.valueOf(tagString.split("_")[1]);
			}
			//点击条的key
			if(tagString.split("_").length > 2){
				messageKey = tagString.split("_")[2];
			}
			// The request gets this adapter as its ConfigCallback, so the reply arrives in
			// onResult; the id list holds just the tapped message id.
			MsgUpdateReadRequest request = new MsgUpdateReadRequest(MessageInfoAdapter.this);
			List<Integer> list = new ArrayList<Integer>();
			list.add(msgId);
			request.setMessage(messageKey);
			request.setIds(list);
			request.setTag(REQUEST_TAG_UPDATE_READ);
			request.execute();
			// The dialog stays up until onResult dismisses it.
			showLoading();
		}
		
	}

	@Override
	public void onResult(BaseRequest request) {
		// Hides the loading dialog first, whatever the reply code.
		dismissLoading();
		String orderNo = null;
		if(request.getTag().equals(REQUEST_TAG_UPDATE_READ)){
			if(request.getCode() == 200){
				MsgUpdateReadRequest msgReadRequest = (MsgUpdateReadRequest)request;
				// The order number is read back from the request's message value, which onClick
				// set to the tapped row's key before sending.
				orderNo = msgReadRequest.getMessage();
				boolean result = msgReadRequest.getUpdateResult();
				if(result)
				{
				}
			}else{
				// On a non-200 code the error is shown, and the order screen below is not opened
				// because there is no order number.
				ToastUtil.showError(this.context, request.getCode(), request.getCacheKey());
			}
			// Navigation uses the messageType stored by the tap: the 发货单 type opens the delivery
			// screen whatever the reply code, the 订单 type also needs code 200, and the 爱学习 type
			// needs the stored CHANNEL_ID setting (default 0) to match one of four channel values;
			// any other type opens nothing.
			if(this.messageType.equals(MessageCategory.发货单.getCode())){
				Intent intent = new Intent(this.context,DeliveryManagerActivity.class);
				intent.putExtra("FROM", "MessageInfoAdapter");
				this.context.startActivity(intent);
			}else if(messageType.equals(MessageCategory.订单.getCode()) && request.getCode() == 200){
				Intent intent = new Intent(this.context,OrderDetailActivity.class);
				intent.putExtra("FROM", "MessageInfoAdapter");
				intent.putExtra("vender_order_no", orderNo);
				this.context.startActivity(intent);
			}else if(messageType.equals(MessageCategory.爱学习.getCode()) 
					&& (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_OFFICE.getValue() || 
						AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_UNICOM.getValue() ||
						AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_GUOMEI.getValue() ||
						AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_APPLE.getValue())){
				Intent intent = new Intent(this.context,LearnActivity.class);
				intent.putExtra("FROM", "MessageInfoAdapter");
				this.context.startActivity(intent);
			}
		}
	}
	/**
	 * Dismisses any dialog still shown before creating a new one, so only one loading dialog is
	 * tracked; it cannot be cancelled by back or an outside touch, leaving onResult to close it.
	 */
	public void showLoading() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			loadingDialog = DialogUtils.createLoadingDialog(this.context);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
	}
	
	/**
	 * Does nothing when no dialog is open, and clears the field so repeated calls have no effect.
	 */
	public void dismissLoading(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
