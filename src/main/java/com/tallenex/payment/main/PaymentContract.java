/*
 * The view and presenter roles of the payment screen. The presenter checks the input, loads the
 * payment details and starts the payment. It drives the view through these callbacks for the
 * loading state, the data, the saved cards, errors, the receipt and the final status.
 */
package com.tallenex.payment.main;

import com.tallenex.payment.model.Card;
import com.tallenex.payment.model.PayInfo;
import com.tallenex.payment.model.PaymentStatus;

import java.util.List;

public interface PaymentContract {

    interface PaymentView {
        void applyFont(String fontPath);

        void setLoading(boolean isLoading);

        /**
         * PaymentActivity calls this on the fragment on back or up, passing CANCELED or
         * SUCCESSFUL_PAYMENT.
         */
        void finishPayment(PaymentStatus paymentStatus);

        void showPayData(PayInfo pay);

        void showCards(List<Card> cards);

        void showError(PaymentStatus paymentStatus);

        void showResult(PayInfo pay);
    }

    interface PaymentPresenter {
        boolean validateData(String authToken, String referenceCode, int amount);

        void loadPayData(String authToken, String referenceCode, int amount);

        void startPayment(String authToken, PayInfo pay, Card selectedCard, String cardPan, String cardPin);
    }
}
