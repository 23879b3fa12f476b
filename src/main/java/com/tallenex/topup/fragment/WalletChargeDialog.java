/*
 * Dialog that asks for a wallet top-up amount. Submit rejects an empty amount and any amount under
 * 500. It then looks up the fragment tagged WalletChargeFragment.FULL_NAME, dismisses itself and
 * calls that fragment's startWalletCharge with the amount. Cancel only dismisses.
 */
package com.tallenex.topup.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tallenex.topup.R;

public class WalletChargeDialog extends DialogFragment {

    private EditText amountInput;
    private Button submitButton;
    private Button cancelButton;

    public static WalletChargeDialog newInstance() {
        Bundle args = new Bundle();
        WalletChargeDialog fragment = new WalletChargeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public WalletChargeDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The no-title feature must be requested before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_charge_wallet, null);
        dialog.setContentView(contentView);

        amountInput = contentView.findViewById(R.id.dialog_charge_amount);

        submitButton = contentView.findViewById(R.id.dialog_charge_submit);
        submitButton.setOnClickListener(new SubmitClickListener());

        cancelButton = contentView.findViewById(R.id.dialog_charge_cancel);
        cancelButton.setOnClickListener(new CancelClickListener());
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            String amountText = amountInput.getText().toString();
            if (TextUtils.isEmpty(amountText)) {
                amountInput.setError(getString(R.string.errror_zero_amount));
                amountInput.requestFocus();
                return;
            }

            // Integer.valueOf throws NumberFormatException if the text is not a plain int.
            int amount = Integer.valueOf(amountText);
            // The lower bound is inclusive: 499 is rejected with error_less_amount and 500 passes.
            if (amount < 500) {
                amountInput.setError(getString(R.string.error_less_amount));
                amountInput.requestFocus();
                return;
            }

            amountInput.setError(null);
            WalletChargeFragment fragment = (WalletChargeFragment)
                    getActivity().getSupportFragmentManager().findFragmentByTag(WalletChargeFragment.FULL_NAME);

            // If no fragment has that tag, nothing further happens: the dialog stays open and
            // shows no error.
            if (fragment != null) {
                // The dialog is dismissed before the charge starts, so it is already closing when
                // startWalletCharge runs.
                dismiss();
                fragment.startWalletCharge(amount);
            }
        }
    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }
}
