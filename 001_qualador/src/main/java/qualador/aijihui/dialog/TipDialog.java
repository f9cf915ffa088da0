/*
 * Custom tip dialog built by TipDialogBuilder from a fixed layout with a message, an optional
 * title and up to two buttons. Set the message and buttons on the builder, then call create(),
 * which inflates the layout, wires the buttons and installs the view on a new TipDialog. Button
 * clicks go only to the supplied listeners, which must dismiss the dialog themselves.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.apache.log4j.Logger;

/**
 * Custom Dialog, use inflate Layout
 *
 */
public class TipDialog extends BaseDialog {

	private Logger logger = Logger.getLogger(getClass());


	private Context context3;
	
	public TipDialog(Context context, int theme) {
		super(context, theme);
		this.context3 = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	public static class TipDialogBuilder {

		private Context context;

		private String message;
		private String title;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		
		private Button positiveButton = null;
		private Button negativeButton = null;
		private TextView messageView = null;

		private String alternateMessage;
		private TextView alternateMessageView = null;

		public TipDialogBuilder(Context context) {
			this.context = context;
		}

		public TipDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public TipDialogBuilder setPositiveButton(String text, OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public TipDialogBuilder setNegativeButton(String text, OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public TipDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Declared final so the anonymous listeners can pass this dialog to the
			// DialogInterface callbacks.
			final TipDialog dialog = new TipDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.apple_recycle_refuse_dialog_tip, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if(title != null){
				((TextView) layout.findViewById(R.id.title)).setText(title);
			}
			
			// A null text hides its button; text with a null listener gives a visible button that
			// ignores clicks.
			if(positiveText != null){
				positiveButton = (Button)layout.findViewById(R.id.positiveButton);
				positiveButton.setText(positiveText);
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
			
			// Same rule for the negative button, which reports DialogInterface.BUTTON_NEGATIVE to
			// its listener.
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
			
			// message takes priority over alternateMessage, and both write into the same
			// R.id.message view; with neither set, the layout's default text stays.
			if(message != null){
				messageView = (TextView) layout.findViewById(R.id.message);
				messageView.setText(message);
			}else if(alternateMessage != null){
				alternateMessageView = (TextView) layout.findViewById(R.id.message);
				alternateMessageView.setText(alternateMessage);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}

}
