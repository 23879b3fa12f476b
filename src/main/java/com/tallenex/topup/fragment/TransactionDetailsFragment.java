/*
 * Shows one UserTransaction's date, price, status and description, with a button that opens the
 * phone dialer on the support number. newInstance parcels the transaction together with a flag.
 * onCreateView binds the views, unwraps the transaction and fills the views through
 * bindTransaction. On a first build with the flag set, it also presses the dial button itself. The
 * fragment instance is retained across configuration changes.
 */
package com.tallenex.topup.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.UserTransaction;
import com.tallenex.topup.utility.DateFormatter;

import org.parceler.Parcels;

import java.util.Calendar;

public class TransactionDetailsFragment extends Fragment {
    public static final String FULL_NAME = TransactionDetailsFragment.class.getName();
    public static final String SIMPLE_NAME = TransactionDetailsFragment.class.getSimpleName();
    TextView dateView, priceView, statusView, detailsView;
    CardView checkCard;
    Button checkButton;
    ProgressDialog progressDialog;
    DaoSession daoSession;
    UserTransaction transaction;

    /**
     * The flag is stored under "should_check_status", the same key that onCreateView reads back.
     */
    public static TransactionDetailsFragment newInstance(UserTransaction transaction, boolean checkStatus) {

        Bundle args = new Bundle();
        args.putParcelable(UserTransaction.class.getName(), Parcels.wrap(transaction));
        args.putBoolean("should_check_status", checkStatus);
        TransactionDetailsFragment fragment = new TransactionDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transaction_details, container, false);
        // bind views
        dateView = v.findViewById(R.id.trans_date);
        priceView = v.findViewById(R.id.trans_price);
        statusView = v.findViewById(R.id.trans_status);
        detailsView = v.findViewById(R.id.trans_details);
        checkCard = v.findViewById(R.id.trans_check_card);
        checkButton = v.findViewById(R.id.trans_check_btn);
        checkButton.setOnClickListener(new DialClickListener());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.title_waiting));
        progressDialog.setCancelable(false);
        // prepare data bindings
        transaction = new UserTransaction();
        daoSession = MainApplication.getDaoSession();
        if (getArguments() != null) {
            transaction = Parcels.unwrap(getArguments().getParcelable(UserTransaction.class.getName()));
            // Show details
            bindTransaction();
            // check status if needed
            if (savedInstanceState == null && getArguments().getBoolean("should_check_status")) {
                // The check button only dials support, so a true flag opens the dialer when the
                // view is first built, and not again when it is rebuilt.
                checkButton.callOnClick();
            }
        }
        // Keeps this fragment object, and so its fields, across configuration changes instead of
        // recreating it from the arguments.
        setRetainInstance(true);
        return v;
    }

    void bindTransaction() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The Calendar is set to the transaction's creation instant so that DateFormatter can
        // format that date.
        calendar.setTime(transaction.getCreatedTime());
        DateFormatter formatter = new DateFormatter(calendar);

        dateView.setText(formatter.getFormattedDate());
        priceView.setText(transaction.getFormattedPrice());

        // With neither a payment nor a purchase, the status text stays empty and the colour stays
        // 0, which is fully transparent.
        String status = "";
        int statusColor = 0;
        // The payment is checked before the purchase, so a transaction carrying both shows its
        // payment status.
        if (transaction.getPayment() != null) {
            if (transaction.getPayment().getStatus()) {
                status = getString(R.string.title_trans_paymentSuccessful);
                statusColor =getResources().getColor(R.color.defaultTextPrimary);
            } else {    // unsuccessful payment
                status = getString(R.string.title_trans_payment_unsuccessful);
                statusColor = getResources().getColor(R.color.unsuccessful_payment);
            }
        } else if (transaction.getPurchase() != null) { // Purchase
            // For a purchase, consumed with a negative price (say -5000) is a success. A price of
            // zero or more (say 0 or 2000) shows the fixed literal label below, whether or not it
            // was consumed. Unconsumed with a negative price is an unsuccessful purchase.
            if (transaction.getPurchase().isConsumed() && transaction.getPrice() < 0) { // successful
                status = getString(R.string.title_trans_paymentSuccessful);
                statusColor = getResources().getColor(R.color.defaultTextPrimary);
            } else if (transaction.getPrice() >= 0) {
                status = "تراکنش اصلاحی";
                statusColor = getResources().getColor(R.color.defaultTextPrimary);
            } else {    // unsuccessful purchase
                status = getString(R.string.title_trans_purchase_unsuccessful);
                statusColor = getResources().getColor(R.color.unsuccessful_payment);
            }
        }
        statusView.setText(status);
        statusView.setTextColor(statusColor);

        detailsView.setText(transaction.getDescription(getContext()));

        // check card
        checkButton.setText(getString(R.string.title_call_support));
    }

    private class DialClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // ACTION_DIAL only fills the number into the dialer and places no call, so no call
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + getString(R.string.support_number)));
            startActivity(intent);
        }
    }
}
