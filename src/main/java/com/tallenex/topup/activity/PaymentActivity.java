/*
 * Starts a purchase and shows its result through TransResultFragment. The two createIntent
 * variants carry the order type and amount, plus the package, number and wow flag for a package
 * order. On every resume, and on each deep link that comes back into this instance, the fragment's
 * handleReturn is called, with the incoming intent or with null.
 */
package com.tallenex.topup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tallenex.topup.R;
import com.tallenex.topup.fragment.PaymentFragment;
import com.tallenex.topup.fragment.TransResultFragment;
import com.tallenex.topup.model.ChargePackage;
import com.tallenex.topup.model.Mobile;

import org.parceler.Parcels;

/**
 * Hosts TransResultFragment, which reads the order from this activity's intent. The browser gateway
 * returns through the yararefill deep link to this same instance (singleTask).
 */
public class PaymentActivity extends AppCompatActivity {

    /**
     * Package orders reuse the amount variant with amount 0 and add the wrapped package, the
     * number and the wow flag.
     */
    public static Intent createIntent(Context context, PaymentFragment.PaymentType type, ChargePackage chargePackage,
                                      Mobile mobile, boolean isWow) {
        return createIntent(context, type, 0)
                .putExtra(ChargePackage.class.getName(), Parcels.wrap(chargePackage))
                .putExtra(Mobile.class.getName(), Parcels.wrap(mobile))
                .putExtra("key_is_wow_extra", isWow);
    }

    public static Intent createIntent(Context context, PaymentFragment.PaymentType type, int amount) {
        // The PaymentType is mapped to OrderType by its constant name, so both enums must keep
        // matching names; a name missing from OrderType makes valueOf throw
        // IllegalArgumentException.
        return new Intent(context, PaymentActivity.class)
                .putExtra("key_order_type_extra", TransResultFragment.OrderType.valueOf(type.name()))
                .putExtra("key_charge_amount_extra", amount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // commitNow rather than commit: onResume right after looks the fragment up by tag, and
        // with an async commit the lookup could still return null.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.payment_container, TransResultFragment.newInstance(), PaymentFragment.TAG)
                    .commitNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent that brought the gateway's return back into this instance is handed over;
        // onResume follows, so handleReturn runs again with null.
        resultFragment().handleReturn(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null means no new intent; this runs on the first start and after every return to the
        // foreground.
        resultFragment().handleReturn(null);
    }

    private TransResultFragment resultFragment() {
        // PaymentFragment.TAG is TransResultFragment's class name, the same tag onCreate adds the
        // fragment under.
        return (TransResultFragment) getSupportFragmentManager().findFragmentByTag(PaymentFragment.TAG);
    }
}
