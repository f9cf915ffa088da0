/*
 * Builds a confirmation dialog from the dialog_delete_tip layout with the R.style.Dialog theme,
 * showing a message and up to two buttons. Callers set fields on the Builder and then call
 * create(). create() reads those fields once, so setters called afterwards do not reach a dialog
 * already returned. A button whose text is null is hidden. A click on a shown button is passed to
 * the matching DialogInterface listener together with the dialog.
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

/**
 * Adds nothing to BaseDialog except keeping the context it was built with; Builder.create places
 * all of the content.
 */
public class DeleteTipDialog2 extends BaseDialog {
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
	private Context context;

	public DeleteTipDialog2(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Builder class for creating DeleteTipDialog2 instances
	 */
	public static class Builder {
		private String title;
		private String message;
		private String secondaryMessage;
		private String positiveText;
		private String negativeText;
		private android.content.DialogInterface.OnClickListener positiveListener;
		private android.content.DialogInterface.OnClickListener negativeListener;
		private Context context;
		/**
		 * These hold the views found by the most recent create(), and every create() overwrites
		 * them.
		 */
		private Button positiveButton = null;
		private Button negativeButton = null;
		private TextView messageView  = null;
		private TextView secondaryMessageView  = null;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String str) {
			this.message = str;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 */
		public Builder setPositiveButton(String positiveText,
                android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and its listener
		 */
		public Builder setNegativeButton(String negativeText,
                android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}

		public DeleteTipDialog2 create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DeleteTipDialog2 dialog = new DeleteTipDialog2(context, R.style.Dialog);
			// The layout is inflated without a parent, so its root's own layout params are
			// ignored. The MATCH_PARENT width and WRAP_CONTENT height given to addContentView
			// apply instead.
			View layout = inflater.inflate(R.layout.dialog_delete_tip, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			if(title != null){
				((TextView) layout.findViewById(R.id.title)).setText(title);
			}

			// set the confirm button
			if (positiveText != null) {
				// Text shows the button. A listener, if set, receives the dialog and
				// BUTTON_POSITIVE. create() never dismisses the dialog, so that is left to the
				// listener. With text but no listener, create() attaches no click handler.
				positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
				positiveButton.setText(positiveText);
				if (positiveListener != null) {
					positiveButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// GONE removes the button from the layout, so it takes up no space.
				positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
				positiveButton.setVisibility(View.GONE);
			}

			if (negativeText != null) {
				// Follows the same rules as the positive button and reports BUTTON_NEGATIVE.
				negativeButton = ((Button) layout.findViewById(R.id.negativeButton));
				negativeButton.setText(negativeText);
				if (negativeListener != null) {
					negativeButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				negativeButton = ((Button) layout.findViewById(R.id.negativeButton));
				negativeButton.setVisibility(View.GONE);
			}

			// set the content message
			if (message != null) {
				// message takes precedence over secondaryMessage. Both write to the same
				// R.id.message view, and if both are null the layout's own text stays.
				messageView = (TextView) layout.findViewById(R.id.message);
				messageView.setText(message);
			} else if (secondaryMessage != null) {
				secondaryMessageView = (TextView) layout.findViewById(R.id.message);
				secondaryMessageView.setText(secondaryMessage);
			}
			// Makes the filled layout the dialog's content view before the dialog is returned.
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
