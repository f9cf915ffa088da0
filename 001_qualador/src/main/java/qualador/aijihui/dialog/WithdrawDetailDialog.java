/*
 * Builds a dialog that shows one withdraw record: its serial number, creation time with status
 * label, amount, handling charge, amount received, an optional error reason and the bank card
 * used. The Builder collects the record, a bank list and a positive button. create() then reads
 * them once to fill the dialog_withdraw_detail_layout views and wire up the buttons. The bank list
 * serves only to turn the record's bank id into a bank name shown with the card's last digits. A
 * button without text is hidden. Clicks are forwarded to DialogInterface listeners together with
 * the dialog.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;
import qualador.aijihui.settlement.WithdrawStatus;
import qualador.aijihui.extendmodel.common.Bank;
import qualador.aijihui.extendmodel.settlemodel.VenderWithdrawRecord;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailDialog extends BaseDialog {
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
	private Context context;

	public WithdrawDetailDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static class Builder {
		private String title;
		private String message;
		private String secondaryMessage;
		private String positiveText;
		private String negativeText;
		private android.content.DialogInterface.OnClickListener positiveListener;
		private android.content.DialogInterface.OnClickListener negativeListener;
		private Context context;
		private Button positiveButton = null;
		private Button negativeButton = null;
		private TextView messageView = null;
		private TextView secondaryMessageView = null;
		/**
		 * When this is null, create() leaves every record view with its layout text.
		 */
		private VenderWithdrawRecord withdrawRecord = null;
		/**
		 * Starts empty. setBanks can replace it with null, and create() treats null the same as an
		 * empty list.
		 */
		private List<Bank> banks = new ArrayList<>();

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the withdraw record shown by the dialog
		 */
		public Builder setWithdrawRecord(VenderWithdrawRecord v) {
			this.withdrawRecord = v;
			return this;
		}

		public Builder setBanks(List<Bank> v) {
			this.banks = v;
			return this;
		}

		/**
		 * Set the positive button text from resource and its listener
		 */
		public Builder setPositiveButton(int positiveTextId, android.content.DialogInterface.OnClickListener listener) {
			// Resolves the resource id to text immediately, through the builder's context.
			this.positiveText = (String) context.getText(positiveTextId);
			this.positiveListener = listener;
			return this;
		}

		public WithdrawDetailDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final WithdrawDetailDialog dialog = new WithdrawDetailDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_withdraw_detail_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView titleTV = (TextView) layout.findViewById(R.id.title);
			TextView serialNoTV = (TextView) layout.findViewById(R.id.serialNo_tv);
			TextView withDrawTimeTV = (TextView) layout.findViewById(R.id.withDraw_time_tv);
			TextView withDrawAmtTV = (TextView) layout.findViewById(R.id.withdraw_amount_tv);
			TextView commissionCharge = (TextView) layout.findViewById(R.id.commission_tv);
			TextView factWithDrawAmtTV = (TextView) layout.findViewById(R.id.fact_amount_tv);
			TextView bankInfoTV = (TextView) layout.findViewById(R.id.withdraw_bank_tv);
			TableRow errorMessageTR = (TableRow) layout.findViewById(R.id.error_message_tablerow_id);
			TextView errorMessageTV = (TextView) layout.findViewById(R.id.withDraw_error_message_tv);
			// Uses the currency format of the device's default locale for every amount below.
			NumberFormat moneyFormat = NumberFormat.getCurrencyInstance();
			if (withdrawRecord != null) {
				serialNoTV.setText("流水号: " + withdrawRecord.getWithdrawSerialNumber());
				// The status code is mapped through WithdrawStatus.fromCode. Its label is appended
				// after a run of spaces on the same line as the creation time.
				withDrawTimeTV.setText(withdrawRecord.getCreateDt() + "          "
						+ WithdrawStatus.fromCode(withdrawRecord.getWithdrawStatus()).getLabel());
				withDrawAmtTV.setText("提现金额: " + moneyFormat.format(withdrawRecord.getWithdrawAmount()));
				commissionCharge.setText("手续费:" + moneyFormat.format(withdrawRecord.getHandingCharge()));
				// Only the 提现成功 status shows a received amount, and that amount is the full
				// withdraw amount. Every other status shows a fixed 0元 and makes the error row
				// visible only when the record has a non-empty error message.
				if (withdrawRecord.getWithdrawStatus().equals(WithdrawStatus.提现成功.getCode())) {
					factWithDrawAmtTV.setText("实际到账金额:" + moneyFormat.format(withdrawRecord.getWithdrawAmount()));
					errorMessageTR.setVisibility(View.GONE);
				} else {

					if (!TextUtils.isEmpty(withdrawRecord.getErrorMessage())) {
						errorMessageTR.setVisibility(View.VISIBLE);
						errorMessageTV.setText("错误原因:" + withdrawRecord.getErrorMessage());
					} else {
						errorMessageTR.setVisibility(View.GONE);
					}
					factWithDrawAmtTV.setText("实际到账金额:0元");
				}
				// Each bank whose id equals the record's bank id overwrites the bank line with the
				// bank's name and the last four characters of the account. For example, account
				// 12345678 gives 尾号: 5678. If no bank matches or the account is empty, the line
				// keeps its layout text.
				String card = withdrawRecord.getBankAccount();
				if (banks != null && banks.size() > 0) {
					for (Bank bank : banks) {
						if (bank.getId().equals(withdrawRecord.getBankId())) {
							if (!TextUtils.isEmpty(card)) {
								bankInfoTV
										.setText("提现银行卡: " + bank.getName() + " 尾号: " + card.substring(card.length() - 4));
							}
						}
					}
				}
			}

			// set the dialog title
			titleTV.setText(title);

			// set the confirm button
			if (positiveText != null) {
				// Text shows the button, and a listener receives the dialog with BUTTON_POSITIVE.
				// create() attaches no dismiss, so closing the dialog is the listener's job.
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
				// Without positive text, GONE removes the button from the layout.
				positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
				positiveButton.setVisibility(View.GONE);
			}

			if (negativeText != null) {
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

			// set the content message
			if (message != null) {
				// message takes precedence over secondaryMessage, and both target R.id.message. If
				// both are null, the layout text stays.
				messageView = (TextView) layout.findViewById(R.id.message);
				messageView.setText(message);
			} else if (secondaryMessage != null) {
				secondaryMessageView = (TextView) layout.findViewById(R.id.message);
				secondaryMessageView.setText(secondaryMessage);
			}
			// Makes the filled layout the dialog's content view.
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
