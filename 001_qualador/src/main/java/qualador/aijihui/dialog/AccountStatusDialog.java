/*
 * Builds a themed dialog that shows a model description and a price, with an optional positive
 * button. The nested builder collects strings and a click listener through chained setters. Its
 * create method inflates the layout, fills the text views, shows or hides each button depending on
 * whether its text was set, and returns the dialog without showing it. The outer class keeps only
 * its context; all content and button wiring is done by the builder.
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
 * Holds only the context it was built with; what it shows is attached from outside by the nested
 * builder's create.
 */
public class AccountStatusDialog extends BaseDialog {
    private Context context;
    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());


    public AccountStatusDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Adds nothing beyond the base class, because the builder's create supplies the content before
     * the caller shows the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each setter stores one value and returns the builder, so calls can be chained in any order;
     * nothing is inflated until create reads the stored values.
     */
    public static class AccountStatusDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String messageAlt;
        private String modelInfo;
        private String price;

        /**
         * Only positiveText has a setter in this builder; negativeText is never assigned, so
         * create always takes the branch that hides the negative button.
         */
        private String positiveText, negativeText;

        private DialogInterface.OnClickListener positiveListener, negativeListener;
        /**
         * These view fields are filled during create and overwritten on each call, so a builder
         * reused for several dialogs keeps references only to the last layout it inflated.
         */
        private Button positiveButton = null;
        private Button negativeButton = null;
        private TextView messageView = null;
        private TextView messageAltView = null;
        private TextView modelInfoView = null;
        private TextView priceView = null;


        public AccountStatusDialogBuilder(Context context) {
            this.context = context;
        }

        public AccountStatusDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AccountStatusDialogBuilder setModelInfo(String modelInfo) {
            this.modelInfo = modelInfo;
            return this;
        }

        public AccountStatusDialogBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         */
        public AccountStatusDialogBuilder setPositiveButton(String positiveButtonText,
                                                            DialogInterface.OnClickListener listener) {
            // A null text hides the button in create even when a listener is given, and a null
            // listener leaves a visible button that does nothing when clicked.
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }


        /**
         * Create the custom dialog
         */
        public AccountStatusDialog create() {
            // Every call builds a new dialog and a fresh layout, so calling create twice yields
            // two independent dialogs that share the same listener objects.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AccountStatusDialog dialog = new AccountStatusDialog(context, R.style.Dialog);
            // The layout is inflated without a parent, so its root's own layout params are not
            // applied; the FILL_PARENT width and WRAP_CONTENT height passed below are used
            // instead.
            View layout = inflater.inflate(R.layout.create_order_account_status_dialog_tip, null);

            //set layout
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleTxtView = (TextView) layout.findViewById(R.id.title);
            modelInfoView = (TextView) layout.findViewById(R.id.model_info_txt_id);
            priceView = (TextView) layout.findViewById(R.id.price_txt_id);
            // These three values are set without null checks; a value that was never passed to its
            // setter reaches setText as null.
            modelInfoView.setText(modelInfo);
            priceView.setText(price);
            titleTxtView.setText(title);


            // The click handler only forwards the dialog and BUTTON_POSITIVE to the listener and
            // does not dismiss, so the listener has to call dismiss if the dialog should close.
            if (positiveText != null) {
                // if the positive button text is set, show the button and attach the listener
                positiveButton = (Button) layout.findViewById(R.id.positiveButton);
                positiveButton.setText(positiveText);
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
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
            // message takes precedence over messageAlt, and both target the same R.id.message
            // view; when neither is set, the view keeps the text defined in the layout.
            if (message != null) {
                // show the message if one is set
                messageView = (TextView) layout.findViewById(R.id.message);
                messageView.setText(message);
            } else if (messageAlt != null) {
                messageAltView = (TextView) layout.findViewById(R.id.message);
                messageAltView.setText(messageAlt);
            }

            dialog.setContentView(layout);

            // The dialog is returned without being shown; the caller's show call is what runs
            // onCreate.
            return dialog;
        }
    }


}
