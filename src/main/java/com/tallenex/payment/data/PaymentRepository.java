/*
 * The payment server's two calls, both answered asynchronously through one
 * PaymentResponseListener.
 */
package com.tallenex.payment.data;

import com.tallenex.payment.model.ErrorResponse;
import com.tallenex.payment.model.PayInfo;

public interface PaymentRepository {

    void loadPayData(String authToken, String referenceCode, int amount, PaymentResponseListener listener);

    void pay(String authToken, String traceNumber, String encryptedCardData, PaymentResponseListener listener);

    /**
     * pay also reports success through onPayDataLoaded.
     */
    interface PaymentResponseListener {
        void onPayDataLoaded(PayInfo pay);

        void onLoadPayFailed(ErrorResponse errorResponse);
    }
}
