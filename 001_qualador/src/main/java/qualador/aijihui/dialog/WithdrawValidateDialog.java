/*
 * Builds a dialog from dialog_withdraw_validate_layout whose only configurable parts are two
 * buttons; the layout itself supplies the rest of the content. The Builder stores a text and a
 * listener for each button. create() shows a button only when its text is non-null, hides the
 * others with GONE, and passes clicks on to the listener with the dialog and the button constant.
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

public class WithdrawValidateDialog extends BaseDialog {
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
	private Context context;

	public WithdrawValidateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builder class for creating WithdrawValidateDialog instances
	 */
	public static class Builder {
		private String positiveText;
		private String negativeText;
		private android.content.DialogInterface.OnClickListener positiveListener;
		private android.content.DialogInterface.OnClickListener negativeListener;
		private Context context;
		private Button positiveButton = null;
		private Button negativeButton = null;
		/**
		 * Reassigned by every create(). The click handlers read this field at click time, so after
		 * a second create() the first dialog's buttons pass the newer dialog to their listeners.
		 */
		WithdrawValidateDialog dialog = null;

		public Builder(Context context) {
			this.context = context;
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

		public WithdrawValidateDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new WithdrawValidateDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_withdraw_validate_layout, null);
			// The layout was inflated without a parent, so this MATCH_PARENT width and
			// WRAP_CONTENT height replace the params on its root.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the confirm button
			if (positiveText != null) {
				// Text makes the button visible. Without a listener, create() attaches no click
				// handler. Nothing here dismisses the dialog after a click.
				positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
				positiveButton.setText(positiveText);
				if (positiveListener != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// Null text removes the positive button from the layout with GONE.
				positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
				positiveButton.setVisibility(View.GONE);
			}

			if (negativeText != null) {
				// Uses the same rules as the positive button and reports BUTTON_NEGATIVE.
				negativeButton = ((Button) layout.findViewById(R.id.negativeButton));
				negativeButton.setText(negativeText);
				if (negativeListener != null) {
					negativeButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				negativeButton = ((Button) layout.findViewById(R.id.negativeButton));
				negativeButton.setVisibility(View.GONE);
			}
			// The dialog is returned unshown; showing it is up to the caller.
			return dialog;
		}

	}
}
