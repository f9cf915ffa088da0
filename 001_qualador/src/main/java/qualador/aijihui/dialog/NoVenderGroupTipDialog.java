/*
 * Builds a themed tip dialog with a message and one configurable button. The builder stores the
 * message and the positive button's text and listener. Its create method inflates the tip layout,
 * fills the message, shows the positive button only when its text is set, forwards its clicks with
 * BUTTON_POSITIVE, and returns the dialog without showing it. The builder has no setter for the
 * negative button, so that button is always hidden.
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

public class NoVenderGroupTipDialog extends BaseDialog {
    private Context context;
    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public NoVenderGroupTipDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These fields are plain holders that create reads once; the listener fields are read again
     * later, when a button is clicked.
     */
    public static class NoVenderGroupTipDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String messageAlt;
        /**
         * negativeText and negativeListener are never assigned in this builder, so create always
         * hides the negative button and never attaches its handler.
         */
        private String positiveText, negativeText;

        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private Button positiveButton = null;
        private Button negativeButton = null;
        private TextView messageView = null;
        private TextView messageAltView = null;

        public NoVenderGroupTipDialogBuilder(Context context) {
            this.context = context;
        }

        public NoVenderGroupTipDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public NoVenderGroupTipDialogBuilder setPositiveButton(String positiveButtonText,
                                                               DialogInterface.OnClickListener listener) {
            // A null text hides the button whatever the listener is; a null listener shows a
            // button that does nothing when clicked.
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }



        /**
         * Create the custom dialog
         */
        public NoVenderGroupTipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final NoVenderGroupTipDialog dialog = new NoVenderGroupTipDialog(context, R.style.Dialog);
            // The layout is inflated without a parent, so the root view takes its size from the
            // LayoutParams in addContentView: full width, with height wrapped to the content.
            View layout = inflater.inflate(R.layout.dialog_regisetr_no_vender_group_tip, null);

            //set layout
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // No setter assigns title, so this branch is skipped and the layout's own title text
            // stays in place.
            if(title != null){
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }


            if (positiveText != null) {
                // if the positive button text is set, show the button and attach the listener
                positiveButton = (Button) layout.findViewById(R.id.positiveButton);
                // This branch sets only the text and the handler; the button keeps whatever
                // visibility the layout gives it.
                positiveButton.setText(positiveText);
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The handler leaves dismissal to the listener; if the listener never
                            // calls dismiss, the dialog stays open after the click.
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no positive button text is provided hide the button
                positiveButton = (Button) layout.findViewById(R.id.positiveButton);
                positiveButton.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                // if the negative button text is set, show the button and attach the listener
                negativeButton = (Button) layout
                        .findViewById(R.id.negativeButton);
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no negative button text is provided hide the button
                negativeButton = (Button) layout
                        .findViewById(R.id.negativeButton);
                negativeButton.setVisibility(View.GONE);
            }
            // When message is null, the message view keeps the layout's text, because messageAlt
            // is never set either.
            if (message != null) {
                // show the message if one is set
                messageView = (TextView) layout.findViewById(R.id.message);
                messageView.setText(message);
            } else if (messageAlt != null) {
                messageAltView = (TextView) layout.findViewById(R.id.message);
                messageAltView.setText(messageAlt);
            }

            dialog.setContentView(layout);

            return dialog;
        }
    }


}
