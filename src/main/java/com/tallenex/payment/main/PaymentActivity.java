package com.tallenex.payment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.tallenex.payment.model.PaymentStatus;

/**
 * Hosts PaymentFragment with the extras that PaymentManager sends. Back and up end the payment through the
 * fragment, so the caller always gets a status: canceled while the payment is pending, successful once the
 * receipt shows.
 */
public class PaymentActivity extends AppCompatActivity {

    private boolean paymentPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            PaymentFragment fragment = PaymentFragment.newInstance(
                    intent.getStringExtra("yarapayment_extra_key_auth_token"),
                    intent.getStringExtra("yarapayment_extra_key_reference_code"),
                    intent.getIntExtra("yarapayment_extra_key_amount", 0));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, PaymentFragment.className)
                    .commit();
        }
    }

    public void resetPaymentState() {
        paymentPending = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        PaymentFragment fragment = (PaymentFragment) getSupportFragmentManager().findFragmentByTag(PaymentFragment.className);
        fragment.finishPayment(paymentPending ? PaymentStatus.CANCELED : PaymentStatus.SUCCESSFUL_PAYMENT);
    }
}
