/*
 * Builds a recheck-request dialog whose spinner lists cancel reasons and whose free-text box
 * appears only for reasons containing "其它". RecheckDialogBuilder collects button texts, listeners
 * and the reason list, then create() inflates the layout and wires the buttons and spinner. The
 * same reason list is handed to the dialog, and the caller later reads the typed text through
 * getReason. Button clicks never close the dialog on their own; the supplied listeners decide
 * that.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;
import qualador.aijihui.model.VenderOrderCancelReason;
import qualador.aijihui.util.ToastUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecheckDialog extends BaseDialog{

	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Starts empty and is replaced by the builder in create(), which passes the builder's own list
	 * reference.
	 */
	private List<VenderOrderCancelReason> reasons = new ArrayList<VenderOrderCancelReason>();
	private Context context4;


	public RecheckDialog(Context context, int theme) {
		super(context, theme);
		this.context4 = context;
	}
	
	public void setReasons(List<VenderOrderCancelReason> reasons){
		this.reasons = reasons;
	}

	/**
	 * 得到 输入原因的  reason
     */
	public String getReason(){
		EditText reasonEt = (EditText)findViewById(R.id.reason_et_id);
		String value = reasonEt!=null ? reasonEt.getEditableText().toString() : null;
		return value == null ? "" : value;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	public static class RecheckDialogBuilder {

		private Context context;

		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		
		private Button positiveButton = null;
		private Button negativeButton = null;
		private TextView messageView = null;
		
		private String alternateMessage;
		private TextView alternateMessageView = null;
		
		private List<VenderOrderCancelReason> reasons = new ArrayList<VenderOrderCancelReason>();

		public RecheckDialogBuilder(Context context) {
			this.context = context;
		}

		public RecheckDialogBuilder setReasons(List<VenderOrderCancelReason> reasons){
			this.reasons = reasons;
			return this;
		}

		/**
		 * getText is cast to String, so the resource must be plain text; styled text would make
		 * the cast throw.
		 */
		public RecheckDialogBuilder setPositiveButton(int positiveId, OnClickListener listener) {
			this.positiveText = (String)context.getText(positiveId);
			this.positiveListener = listener;
			return this;
		}

		public RecheckDialogBuilder setNegativeButton(int negativeId, OnClickListener listener) {
			this.negativeText = (String)context.getText(negativeId);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Steps run in order: inflate, wire buttons, set the message, fill the spinner, then
		 * install the layout. Each button is hidden when its text is null.
		 */
		public RecheckDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Declared final so the anonymous click listeners can pass this dialog to the
			// DialogInterface listeners.
			final RecheckDialog dialog = new RecheckDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_apply_recheck_message_box_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(title != null){
				((TextView) layout.findViewById(R.id.title)).setText(title);
			}
			
			if(positiveText != null){
				positiveButton = (Button)layout.findViewById(R.id.positiveButton);
				positiveButton.setText(positiveText);
				// A button with text but no listener stays visible and does nothing when clicked.
				if(positiveListener != null){
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}else{
				positiveButton = (Button)layout.findViewById(R.id.positiveButton);
				//没有确定结果的时候隐藏确定按钮
				positiveButton.setVisibility(View.GONE);
			}
			
			if(negativeText != null){
				negativeButton = (Button)layout.findViewById(R.id.negativeButton);
				negativeButton.setText(negativeText);
				if(negativeListener != null){
					negativeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}else{
				negativeButton = (Button)layout.findViewById(R.id.negativeButton);
				//没有取消的时候也隐藏取消按钮
				negativeButton.setVisibility(View.GONE);
			}
			
			// message wins over alternateMessage; both write into the same R.id.message view.
			if(message != null){
				messageView = (TextView) layout.findViewById(R.id.message);
				messageView.setText(message);
			}else if(alternateMessage != null){
				alternateMessageView = (TextView) layout.findViewById(R.id.message);
				alternateMessageView.setText(alternateMessage);
			}
			
			dialog.setReasons(reasons);
			
			List<String> reasonNames = new ArrayList<String>();
			
			// With no reasons, reasonNames stays empty and the spinner shows nothing to pick.
			if(!ToastUtil.isListEmpty(reasons)){
				for(VenderOrderCancelReason reason : reasons){
					reasonNames.add(reason.getReason());
				}
			}

			// spinner_item_custom styles the closed spinner, while the platform dropdown layout
			// styles the open list.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item_custom, reasonNames);


			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			final EditText reasonEt = (EditText)layout.findViewById(R.id.reason_et_id);


			Spinner spinner = (Spinner)layout.findViewById(R.id.spinner_id);
			
			// Only the spinner is null-checked; the listener below assumes reasonEt exists in the
			// layout.
			if(spinner != null){
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Matching is a substring test on the item's string, so any reason name
						// containing "其它" reveals the text box and every other choice hides it.
						String value = parent.getItemAtPosition(position).toString();
						if(value.contains("其它")){
							reasonEt.setVisibility(View.VISIBLE);
						}else{
							reasonEt.setVisibility(View.GONE);
						}
					}


					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}

}
