/*
 * Lists vender orders for pickup, with a checkbox, price, delete link and detail links per row,
 * and mirrors the selection into the closed orders and pending tokens held by DataManager. Each
 * checkbox click recomputes how many orders are selected and their summed price, and posts both to
 * the caller's handler as a what=1 message. Deleting an order runs three requests that all report
 * to onResult, told apart by tags 1 to 3. First a captcha is sent to the order's mobile, then the
 * entered code is checked, and only a valid code triggers the cancel request. After the cancel the
 * order is dropped and the summary is sent again.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.dialog.CancelReasonDialog;
import qualador.aijihui.extendmodel.common.Captcha;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.request2.CommonCaptchaCheckRequest;
import qualador.aijihui.request2.CommonCaptchaInvokeRequest;
import qualador.aijihui.request3.CancelVenderOrderRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;
import com.f.a.a_2;
import com.f.a.k;
import com.f.a.a.c_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickupOrderListAdapter extends BaseAdapter implements ConfigCallback{

	private Logger logger = Logger.getLogger(this.getClass());

	// ViewHolder静态类
	static class ViewHolder
	{      
		public ImageView imageView;
		public CheckBox checkBox;
		public TextView nameText;
		public TextView numberText;
		public TextView priceText;
		public TextView deleteButton;
		public TextView statusText;
	}

	private LayoutInflater inflater = null;
	private List<VenderOrder> orders = null;
	private Context context;
	private Handler handler;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;
	/**
	 * Selection keyed by order number. getView unboxes the value for each row, so every listed
	 * order number needs an entry before its row is drawn. The all-checked flag also reads every
	 * value in this map.
	 */
	private Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	private DisplayMetrics displayMetrics;

    private a_2 orderCancelDialog;
	private CancelReasonDialog captchaDialog;
    /**
     * At most one loading dialog is referenced at a time: showLoading replaces it, dismissLoading
     * clears it, and every onResult call starts by dismissing it.
     */
    private Dialog loadingDialog;

    // 发送请求的总控对象
    CancelVenderOrderRequest submitRequest = new CancelVenderOrderRequest(this);
    private CommonCaptchaInvokeRequest captchaRequest = new CommonCaptchaInvokeRequest(this);
    private CommonCaptchaCheckRequest verifyRequest = new CommonCaptchaCheckRequest(this);

	public  PickupOrderListAdapter(List<VenderOrder> orders, Context context, Handler handler, DisplayMetrics displayMetrics)
	{          
		this.context = context;
		this.orders = orders; 
		this.handler = handler;
		this.displayMetrics = displayMetrics;
		// Falls back to the application context only for inflating rows; the dialogs and the
		// activity starts below still use the given context.
		if(this.context != null){
			inflater = LayoutInflater.from(this.context);
		}else{
			inflater = LayoutInflater.from(GlobalApplication.getAppContext());
		}

		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisc(true)
		.build();
        // Tags 1, 2 and 3 mark the cancel, captcha-send and captcha-check requests. All three take
        // this adapter as their callback, so onResult branches on these tags to tell the replies
        // apart.
        submitRequest.setTag(1);
        captchaRequest.setTag(2);
        verifyRequest.setTag(3);
	}
	/**
	 * 添加扫描物品
	 * @param code
	 * @param state
	 */
	public void addScannedOrder(String code, boolean state){
		// The scan's state is recorded before the order is looked up, so the checkbox for this
		// code already has an entry when the refresh redraws it.
		checkedStates.put(code, state);

		// The scanned code is looked up among the active orders. It is appended to the closed
		// orders only if no order there has the same order number, so scanning twice adds it once.
		VenderOrder order = DataManager.getInstance().findActiveOrder(code);
		List<VenderOrder> tempOrders = new ArrayList<VenderOrder>();
		boolean contains = false;
		tempOrders.addAll(DataManager.getInstance().getClosedOrders());
		for(VenderOrder o : tempOrders){
			if(o.getVenderOrderNo().equals(order.getVenderOrderNo())){
				contains = true || contains;
			}
		}
		if(! contains){
			DataManager.getInstance().getClosedOrders().add(order);
			logger.debug("扫描了物品添加到发货单: " +order);
		}

		notifyDataSetChanged();

	}

	/** 获取选中状态的订单 */
	public Map<String, Boolean> getCheckedStates(){
		// Returns the map itself, so a caller's changes show up in the next getView and in the
		// all-checked flag.
		return this.checkedStates;
	}

	public void setCheckedStates(Map<String, Boolean> checkedStates){
		// Replaces the map by reference without a refresh; the new map is read on the next redraw
		// or click.
		this.checkedStates  = checkedStates;
	}

	public void setOrders(List<VenderOrder> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}    

	@Override    
	public int getCount()
	{        
		return orders != null? orders.size() : 0;
	}      

	@Override     
	public Object getItem(int position) 
	{      
		return orders != null? orders.get(position) : null;  
	}   

	@Override      
	public long getItemId(int position) 
	{         

		// The row id is the order id's int value, or -1 when there is no list.
		return orders != null? orders.get(position).getVenderOrderId().intValue(): -1;     
	}      

	@Override      
	public View getView(int position, View convertView, ViewGroup parent) 
	{           
		ViewHolder holder;

		if (convertView == null)   
		{               
			convertView = inflater.inflate(R.layout.pick_up_good_list_item, null);    

			holder = new ViewHolder();         
			holder.imageView = (ImageView) convertView.findViewById(R.id.good_image_view_id);         
			holder.nameText = (TextView) convertView.findViewById(R.id.good_name_value_tv_id);
			holder.numberText = (TextView) convertView.findViewById(R.id.good_no_value_tv_id);
			holder.priceText = (TextView) convertView.findViewById(R.id.good_price_value_text_id);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_id);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.delete_order_txt_id);
			holder.statusText = (TextView) convertView.findViewById(R.id.good_status_tv_id);

			convertView.setTag(holder);          
		}     
		else     
		{           
			holder = (ViewHolder)convertView.getTag();       
		}    
		// 支持微信支付时不显示删除按钮
		if (AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY", false)){
			if(holder.deleteButton != null ){
				holder.deleteButton.setVisibility(View.GONE);
			}
		}else{
			if(holder.deleteButton != null){
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
		}

		if(orders != null && orders.size() > 0){
			final VenderOrder venderOrder = orders.get(position);
			final String venderOrderNo = venderOrder.getVenderOrderNo();
				// 给holder赋值   
				holder.nameText.setText(venderOrder.getVenderOrderProductName());
				holder.numberText.setText(venderOrder.getVenderOrderNo());
				// When IsRiskControl parses as true (Boolean.valueOf accepts only "true", ignoring
				// case), the row shows the ka fee; otherwise it shows the order price. A missing
				// amount gives empty text.
				if(venderOrder.getIsRiskControl() != null && (Boolean.valueOf(venderOrder.getIsRiskControl())) ){
					if(venderOrder.getKaFee() != null){
						holder.priceText.setText("￥ "+ venderOrder.getKaFee());
					}else{
						holder.priceText.setText("");
					}
				}else{
					if(venderOrder.getVenderOrderPrice() != null){
						holder.priceText.setText("￥ "+ venderOrder.getVenderOrderPrice());
					}else{
						holder.priceText.setText("");
					}

				}

				holder.checkBox.setTag(venderOrder.getVenderOrderId()+"_checkBox");
				// The checked mark comes from checkedStates rather than from the view, so a
				// recycled row shows the state of its current order.
				holder.checkBox.setChecked(checkedStates.get(venderOrderNo));
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Flips the stored state and copies it into the order's selected flag
                        // before the shared lists are updated.
                        checkedStates.put(venderOrderNo, !checkedStates.get(venderOrderNo));
                        venderOrder.setSelected(checkedStates.get(venderOrderNo));

                        // Compares by order number, not by object identity, using containsOrder.
                        boolean contains = containsOrder(DataManager.getInstance().getClosedOrders(), venderOrder);
                        Message msg = handler.obtainMessage();

                        if (checkedStates.get(venderOrderNo)) {
                            if (!contains) {
                                // 添加发货项到ClosedOrders
                                DataManager.getInstance().getClosedOrders().add(venderOrder);
                            }

                            // 将发货项的token添至待提交列表
                            DataManager.getInstance().getPendingTokens().add(venderOrderNo);

                        } else {

                            // Unchecking removes the order from the closed orders if present
                            // there, and removes its number from the pending tokens if present.
                            if (contains) {
                                logger.debug("从待发货列表中删除物品 = " + venderOrder);
                                DataManager.getInstance().getClosedOrders().remove(venderOrder);
                            }

                            if (DataManager.getInstance().getPendingTokens().contains(venderOrderNo)) {
                                DataManager.getInstance().getPendingTokens().remove(venderOrderNo);
                            }

                        }

                        // count is the number of closed orders. For each one, total adds the ka
                        // fee if it is risk-controlled and the price otherwise, each as intValue,
                        // with a missing amount adding nothing. Example: an order priced 30 plus a
                        // risk-controlled one with ka fee 20 gives count 2 and total 50.
                        List<VenderOrder> closedOrders = DataManager.getInstance().getClosedOrders();
                        int total = 0;
                        int count = closedOrders.size();
                        for (VenderOrder order : closedOrders) {

                            if (order.getIsRiskControl() != null && Boolean.valueOf(order.getIsRiskControl())) {
                                if (order.getKaFee() != null) {
                                    total = total + order.getKaFee().intValue();
                                } else {
                                    total = total + 0;
                                }
                            } else {
                                if (order.getVenderOrderPrice() != null) {
                                    total = total + order.getVenderOrderPrice().intValue();
                                } else {
                                    total = total + 0;
                                }
                            }

                        }

                        // Stays true unless some stored value is false, so an empty map also
                        // counts as all checked.
                        boolean isAllCheck = true;
                        for (Map.Entry<String, Boolean> entry : checkedStates.entrySet()) {
                            isAllCheck = entry.getValue() == false ? false : isAllCheck;
                        }

                        if (isAllCheck) {
                            // The message text is count, total and the all-checked flag joined by
                            // underscores. With the example above this is "2_50_1" when everything
                            // is checked and "2_50_0" otherwise.
                            msg.obj = count + "_" + total + "_1";
                        } else {
                            msg.obj = count + "_" + total + "_0";
                        }
                        msg.what = 1;
                        handler.sendMessage(msg);
					}               
				});
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {  
					   final String venderOrderMobile = venderOrder.getVenderOrderMobile();
						// 显示提示对话框
						final String msisdn = venderOrder.getVenderOrderNo();
						logger.debug("venderorder 手机号"+venderOrderMobile);
						View cancelView = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_vender_order_tip, null);
						TextView tipMessageView = (TextView) cancelView.findViewById(R.id.tip_msg_tv);
						// Masks the mobile by keeping its first three characters and the
						// characters at positions 7 to 10. For example, "12345678901" becomes
						// "123****8901". An empty mobile leaves the tip text unset here.
						if(!TextUtils.isEmpty(venderOrderMobile)){
							String region = venderOrderMobile.substring(0, 3);
							String tail = venderOrderMobile.substring(7, 11);
							String mobileNo = region + "****" + tail;
							tipMessageView.setText("若需取消订单，您必须先通过用户 " + mobileNo + " 收到的短信验证码确认。");
						}

						// 构建取消订单提示对话框
						orderCancelDialog = a_2.a(context)
												.a(new k(cancelView))
												.a(false)
												.e(displayMetrics.widthPixels * 9 / 10)
												.d(ViewGroup.LayoutParams.WRAP_CONTENT)
												.a(R.color.white)
												.b(R.color.mask_fg_color)
												.c(Gravity.CENTER)
												.a(new c_2() {

                                                    @Override
                                                    public void a(
                                                            a_2 paramDialog, View view) {
                                                        // Branches on the id of the clicked view. The
                                                        // negative button only calls c() on the passed
                                                        // object, while the positive one starts the captcha
                                                        // flow.
                                                        switch (view.getId()) {
															case R.id.negativeButton:
                                                            paramDialog.c();
                                                            break;
														   case R.id.positiveButton:
                                                               // A captcha is requested for the order's mobile with
                                                               // an empty country code, and then the captcha dialog
                                                               // opens for this order number and mobile. If the
                                                               // mobile is empty or fails isPhoneNumber,
                                                               // requestCaptcha only shows a toast, yet the dialog
                                                               // still opens.
                                                               requestCaptcha(venderOrderMobile,"");
															   showCaptchaDialog(venderOrderNo,venderOrderMobile);
                                                               paramDialog.c();
                                                               break;
														   default:
                                                            break;
                                                        }
                                                    }
                                                }).b();
						orderCancelDialog.a();
					}                
				});

				holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // Both the image and the name open OrderDetailActivity, passing the order
                        // number and a FROM extra that names this adapter.
                        Intent intent = new Intent(context,OrderDetailActivity.class);
                        intent.putExtra("FROM","PickupOrderListAdapter");
                        intent.putExtra("vender_order_no", venderOrder.getVenderOrderNo());
                        context.startActivity(intent);
                    }
                });

				holder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent(context,OrderDetailActivity.class);
                        intent.putExtra("FROM","PickupOrderListAdapter");
                        intent.putExtra("vender_order_no", venderOrder.getVenderOrderNo());
                        context.startActivity(intent);
                    }
                });

			}

		return convertView;     
	}
	/**
	 * 包含订单
	 * @param venderOrders
	 * @param venderOrder
	 * @return
	 */
	private boolean containsOrder(List<VenderOrder> venderOrders, VenderOrder venderOrder){
		// Matches by order number only, so a different object for the same order counts as
		// present.
		boolean contains = false;
		for(VenderOrder order: venderOrders){
			if(order.getVenderOrderNo().equals(venderOrder.getVenderOrderNo())){
				contains = true;
				break;
			}
		}
		return contains;

	}
	/*
	 * 验证对话框
	 */
	private void showCaptchaDialog(final String token, final String orderMobile){
		// The dialog lists DataManager's cancel reasons. On OK with a code, it sends the check
		// request carrying the order number as token, the selected reason id as limit, the code,
		// project "VENDER" and the mobile as identifier, then shows the loading dialog.
		final CancelReasonDialog.CancelReasonDialogBuilder dialogBuilder = new CancelReasonDialog.CancelReasonDialogBuilder(context);
		dialogBuilder.setReasons(DataManager.getInstance().getCancelReasons());
		dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// The dialog is kept in captchaDialog so that onResult can close it after a
				// successful cancel.
				captchaDialog = (CancelReasonDialog) dialogInterface;
				String captchaCode = captchaDialog.getVerifyCode();
				if(!TextUtils.isEmpty(captchaCode)){
					verifyRequest.setToken(token);
					verifyRequest.setLimit(Integer.valueOf(captchaDialog.getSelectedReasonId()));
					verifyRequest.setCaptchaCode(captchaCode);
					verifyRequest.setProjectId("VENDER");
					verifyRequest.setIdentifier(orderMobile);
					// 提交请求
					verifyRequest.execute();
					showLoading();
				}else{
					// An empty code sends nothing and only asks the user for one.
					ToastUtil.showToast(context, "请输入验证码");
				}
			}
		});
		dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.create().show();
	}

	@Override
	public void onResult(BaseRequest request) {
        // The loading dialog is closed first for every reply, whichever request it answers.
        this.dismissLoading();
        // Tag 1, the cancel: on code 200 the order is removed from the active and closed orders by
        // its number, the list is reset to the active orders, and the summary message is rebuilt
        // exactly as in the checkbox handler.
        if(request.getTag().equals(1)) {
            if (request.getCode() == 200) {
                final CancelVenderOrderRequest rs = (CancelVenderOrderRequest) request;
                DataManager.getInstance().removeActiveOrder(rs.getOrderNo());
                DataManager.getInstance().removeClosedOrder(rs.getOrderNo());
                setOrders(DataManager.getInstance().getActiveOrders());
                Message msg = handler.obtainMessage();


                List<VenderOrder> closedOrders = DataManager.getInstance().getClosedOrders();
                int total = 0;
                int count = closedOrders.size();
                for (VenderOrder order : closedOrders) {
                    if (order.getIsRiskControl() != null && Boolean.valueOf(order.getIsRiskControl())) {
                        if (order.getKaFee() != null) {
                            total = total + order.getKaFee().intValue();
                        } else {
                            total = total + 0;
                        }
                    } else {
                        if (order.getVenderOrderPrice() != null) {
                            total = total + order.getVenderOrderPrice().intValue();
                        } else {
                            total = total + 0;
                        }
                    }

                }

                boolean isAllCheck = true;
                for (Map.Entry<String, Boolean> entry : checkedStates.entrySet()) {
                    isAllCheck = entry.getValue() == false ? false : isAllCheck;
                }

                if (isAllCheck) {
                    msg.obj = count + "_" + total + "_1";
                } else {
                    msg.obj = count + "_" + total + "_0";
                }
                msg.what = 1;
                handler.sendMessage(msg);
				// The captcha dialog is closed only after a successful cancel; any other code only
				// shows an error toast.
				captchaDialog.dismiss();
            } else {
                ToastUtil.showErrorToast(context, request.getCode(), request.getErrorMessage());
            }
        }else if(request.getTag().equals(2)) {
            // Tag 2, the captcha send: a successful reply changes nothing here, and a failure
            // shows an error toast.
            if (request.getCode() == 200) {
                final Captcha captcha = captchaRequest.getCaptcha();
                if (captcha != null && !TextUtils.isEmpty(captcha.getCode())) {
                }
            } else {
                AppUtils.showErrorToast(context, request.getCode(),request.getErrorMessage());
            }
		}else if(request.getTag().equals(3)) {
			// Tag 3, the check: a 200 reply with a valid code passes its limit and token into the
			// cancel request as the reason and order number, along with the vender's id. An
			// invalid code, or a reply with code 600, shows the wrong-code toast.
			if (request.getCode() == 200) {
				final CommonCaptchaCheckRequest rs = (CommonCaptchaCheckRequest) request;
				// 验证验证码正确性
				if (rs.getValid()) {
					submitRequest.setCancelReason(rs.getLimit());
					submitRequest.setOrderNo(rs.getToken());
                    submitRequest.setVenderId(DataManager.getInstance().getVender().getVenderId());
					submitRequest.execute();
					this.showLoading();
				} else {
					ToastUtil.showToast(context, "您输入的验证码不正确");
				}
			} else if (request.getCode() == 600) {
				ToastUtil.showToast(context, "您输入的验证码不正确");
			} else {
				AppUtils.showErrorToast(context, request.getCode(),request.getErrorMessage());
			}
		}
    }

    /*
	 * (non-javadoc) <p>
	 * title: 调用验证码发送服务
	 * </p>
	 * */
    public void requestCaptcha(String phoneNo, String countryCode){

        // The request is sent only when the number is non-empty and passes isPhoneNumber.
        // Otherwise a toast says whether the number was empty or invalid, and nothing is sent.
        if(!TextUtils.isEmpty(phoneNo) && ToastUtil.isPhoneNumber(phoneNo)){ // 判断输入手机是否为空，并且为有效的手机号
            captchaRequest.setIdentifier(phoneNo);
            captchaRequest.setCodeType(Integer.valueOf(1)); // 验证码类型
            captchaRequest.setType(2); // 验证码触发类型
            captchaRequest.setRetryCount(60); // 验证码重发时间间隔

            captchaRequest.setProjectId("VENDER");

            // 提交远程调用请求
            captchaRequest.execute();

        }else if(TextUtils.isEmpty(phoneNo)){ // 输入手机号为空
            ToastUtil.showToast(context, R.string.create_order_form__mobile_is_empty);
        }else if(! ToastUtil.isPhoneNumber(phoneNo)){ // 输入的手机号不是合法的手机号
            ToastUtil.showToast(context, R.string.create_order_form__mobile_no_is_invalid);
        }
    }
    /**
     * 显示进度框
     */
    public void showLoading(){
        // Any open loading dialog is closed before a new one is created, so only one is
        // referenced. The new one cannot be cancelled by the back key or an outside touch, which
        // leaves closing it to onResult.
        if(loadingDialog != null ){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        this.loadingDialog = DialogUtils.createLoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }


    /**
     * 取消进度框
     */
    public void dismissLoading(){
        if(this.loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
