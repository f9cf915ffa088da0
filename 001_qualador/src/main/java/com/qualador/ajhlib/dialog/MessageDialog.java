package com.qualador.ajhlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualador.ajhlib.ResourceIds;

import org.apache.log4j.Logger;

/**
 * Dialog whose content is built by MessageDialogBuilder. The constructor only stores the context
 * and applies the given theme.
 */
public class MessageDialog extends Dialog {
    private Logger logger = Logger.getLogger(getClass());
    private Context context;

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Collects title, message, buttons and icon. Setters may be called in any order; nothing is
     * built until create().
     */
    public static class MessageDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        private boolean html = false;
        private Button positiveButton = null;
        private Button negativeButton = null;
        private TextView messageView = null;
        /**
         * Integer.MIN_VALUE means no icon was set, so create() leaves the image view untouched.
         */
        private int iconResId = Integer.MIN_VALUE;


        /**
         * Constructor using a context for this builder and the {@link MessageDialog} it creates.
         */
        public MessageDialogBuilder(Context context) {
            this.context = context;
        }


        /**
         * Set the Dialog message from String
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public MessageDialogBuilder setMessage(String message) {
            // Clears the HTML flag so the message is shown as literal text rather than passed
            // through Html.fromHtml.
            this.html = false;
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog icon from resource
         */
        public void setIcon(int resId) {
            iconResId = resId;
        }


        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public MessageDialogBuilder setTitle(int title) {
            // The resource must be plain text. getText returns a CharSequence, and styled text is
            // not a String, so the cast would throw.
            this.title = (String) context.getText(title);
            return this;
        }


        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param textId   The resource id of the text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public MessageDialogBuilder setNegativeButton(int textId,
                                                      DialogInterface.OnClickListener listener) {
            // Same rule as setTitle: the text resource must be unstyled for the String cast to
            // hold.
            this.negativeText = (String) context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Creates an {@link MessageDialog} with the arguments supplied to this builder. It does not
         * {@link android.app.Dialog#show()} the dialog. This allows the user to do any extra processing
         * before displaying the dialog.
         */
        public MessageDialog create() {
            // Each call inflates a fresh layout and dialog, and overwrites the button and message
            // view fields held by this builder.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context, ResourceIds.Style.Dialog);
            View layout = inflater.inflate(ResourceIds.Layout.common_message_box_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(ResourceIds.Id.title)).setText(title);
            // set the confirm button
            if (positiveText != null) {
                positiveButton = (Button) layout.findViewById(ResourceIds.Id.positiveButton);
                positiveButton.setText(positiveText);

                // Clicks never dismiss the dialog here, so a listener has to dismiss it itself. A
                // button with text but no listener does nothing when clicked.
                if (positiveListener != null) {

                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the dialog and BUTTON_POSITIVE, following the
                            // DialogInterface.OnClickListener contract.
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                positiveButton = (Button) layout.findViewById(ResourceIds.Id.positiveButton);
                // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
                positiveButton.setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                negativeButton = (Button) layout.findViewById(ResourceIds.Id.negativeButton);
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }

            } else {
                // if no cancel button just set the visibility to GONE
                negativeButton = (Button) layout.findViewById(ResourceIds.Id.negativeButton);
                negativeButton.setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                // A null message leaves whatever text the layout defines.
                messageView = (TextView) layout.findViewById(ResourceIds.Id.message);
                if (this.html) {
                    Spanned life = Html.fromHtml(message);
                    messageView.setText(life);
                } else {
                    messageView.setText(message);
                }
            }

            if (iconResId != Integer.MIN_VALUE) {
                // The layout may lack this view; in that case the icon is skipped without error.
                ImageView imageView = (ImageView) layout.findViewById(ResourceIds.Id.image_view_id);
                if (imageView != null) imageView.setImageResource(iconResId);
            }

            dialog.setContentView(layout);
            return dialog;
        }


    }
}
