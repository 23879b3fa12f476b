/*
 * Starts the payment screen for a result and passes that result on to the caller's listener.
 * startPayment stores the listener, puts the token, reference code and amount into extras, and
 * starts PaymentActivity from the fragment with request code 5460. The host must forward
 * onActivityResult to handleActivityResult, which matches that code, reads the reference code and
 * status from the returned extras, and calls onSuccess or onFailure once. The shared instance also
 * keeps a font path set through setFont.
 */
package com.tallenex.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tallenex.payment.main.PaymentActivity;
import com.tallenex.payment.model.PaymentStatus;

/**
 * Lazily created single shared instance, so the font persists between payments; the listener is kept
 * from a start until its result is handed on.
 */
public class PaymentManager {

    private static PaymentManager instance;
    private PaymentListener listener;
    private String fontPath;

    private PaymentManager() {
    }

    public static PaymentManager getInstance() {
        // Not synchronized; the first caller creates the instance.
        if (instance == null)
            instance = new PaymentManager();
        return instance;
    }

    public boolean startPayment(Fragment fragment, String authToken, String referenceCode, int amountRial, PaymentListener listener) {
        return startPaymentInternal(null, fragment, authToken, referenceCode, amountRial, listener);
    }

    /**
     * The context comes from the activity when one is given, otherwise from the fragment, and
     * startPayment always passes a null activity. Returns false when starting throws, but the
     * listener stays stored.
     */
    private boolean startPaymentInternal(Activity activity, Fragment fragment, String authToken, String referenceCode, int amountRial, PaymentListener listener) {
        this.listener = listener;
        Context context = activity != null ? activity : fragment.getContext();
        boolean success = true;
        Intent paymentIntent = new Intent(context, PaymentActivity.class);
        paymentIntent.putExtra("yarapayment_extra_key_auth_token", authToken);
        paymentIntent.putExtra("yarapayment_extra_key_reference_code", referenceCode);
        paymentIntent.putExtra("yarapayment_extra_key_amount", amountRial);
        try {
            if (activity != null)
                activity.startActivityForResult(paymentIntent, 5460);
            else
                fragment.startActivityForResult(paymentIntent, 5460);
        } catch (Throwable e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code or no data intent are ignored and leave the listener
        // in place.
        if (requestCode == 5460 && data != null) {
            // Any result other than RESULT_OK, cancel included, goes to onFailure with the status
            // from the extras, which may be null.
            boolean isSuccessful = resultCode == Activity.RESULT_OK;
            String referenceCode = data.getStringExtra("yarapayment_extra_key_reference_code");
            PaymentStatus paymentStatus = (PaymentStatus) data.getSerializableExtra("yarapayment_extra_key_payment_status");
            // The listener is released once it has its result; the next start sets it again.
            PaymentListener listener = this.listener;
            this.listener = null;
            if (listener != null) {
                if (isSuccessful)
                    listener.onSuccess(referenceCode);
                else
                    listener.onFailure(paymentStatus);
            }
        }
    }

    public PaymentManager setFont(String fontPath) {
        // Writes through instance rather than this; once getInstance has run, the two are the same
        // object.
        instance.fontPath = fontPath;
        return instance;
    }

    public String getFontPath() {
        return fontPath;
    }

    public interface PaymentListener {
        void onSuccess(String referenceCode);
        void onFailure(PaymentStatus paymentStatus);
    }
}
