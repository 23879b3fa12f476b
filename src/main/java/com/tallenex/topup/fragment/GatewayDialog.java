/*
 * Dialog that shows the payable amount and the available payment gateways. The gateway the user
 * picks is stored, the dialog closes, and onDismiss hands the stored gateway to the fragment
 * registered under PaymentFragment.TAG. Because reporting happens on dismissal, closing the dialog
 * in any other way also reports, with a null gateway.
 */
package com.tallenex.topup.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallenex.topup.R;
import com.tallenex.topup.adapter.GatewayAdapter;
import com.tallenex.topup.callbacks.GatewayListeners;
import com.tallenex.topup.model.Gateway;

import org.parceler.Parcels;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GatewayDialog extends DialogFragment implements GatewayListeners.GatewaySelectListener {

    public static final String TAG = GatewayDialog.class.getName();

    private TextView priceView;
    private RecyclerView gatewayList;
    private List<Gateway> gateways;
    private int amount;
    private GatewayListeners.GatewaySelectListener listener;
    /**
     * Stays null until a row is picked, and that null is what the listener gets if the user closes
     * the dialog without picking.
     */
    private Gateway selectedGateway;

    /**
     * The whole list is wrapped as one parcel; the amount goes under "key_amount_extra", the same
     * key onCreate reads.
     */
    public static GatewayDialog newInstance(List<Gateway> gateways, int amount) {

        Bundle args = new Bundle();
        args.putParcelable(Gateway.class.getName(), Parcels.wrap(gateways));
        args.putInt("key_amount_extra", amount);
        GatewayDialog fragment = new GatewayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public GatewayDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Empty list by default, so the adapter has a list when no arguments were set.
        gateways = new ArrayList<>();
        if (getArguments() != null) {
            gateways = Parcels.unwrap(getArguments().getParcelable(Gateway.class.getName()));
            amount = getArguments().getInt("key_amount_extra");
        }

        // The listener is the fragment found by PaymentFragment.TAG in the activity's fragment
        // manager; if none is found it stays null and onDismiss reports nothing.
        listener = (GatewayListeners.GatewaySelectListener) getActivity().getSupportFragmentManager()
                .findFragmentByTag(PaymentFragment.TAG);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The no-title feature must be requested before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_select_gateway, null);
        dialog.setContentView(contentView);

        priceView = contentView.findViewById(R.id.gateways_price);
        gatewayList = contentView.findViewById(R.id.gateways_list);

        // "#,###" groups thousands, so 25000 is shown as "25,000" (with the locale's separator),
        // between a fixed label and the toman unit string.
        String priceText = "مبلغ قابل پرداخت " + new DecimalFormat("#,###").format(amount)
                + " " + getString(R.string.title_unit_toman);

        priceView.setText(priceText);

        GatewayAdapter adapter = new GatewayAdapter(gateways, this);
        gatewayList.setLayoutManager(new LinearLayoutManager(getContext()));
        gatewayList.setAdapter(adapter);
    }

    @Override
    public void onGatewaySelected(Gateway gateway) {
        // Stored before dismiss() so onDismiss can forward it.
        selectedGateway = gateway;
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (listener != null) {
            listener.onGatewaySelected(selectedGateway);
        }
        super.onDismiss(dialog);
    }
}
