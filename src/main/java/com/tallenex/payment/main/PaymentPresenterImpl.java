/*
 * Validates the launch parameters, loads the payment data through the repository and turns each
 * response into calls on the view. To pay, it builds a small JSON object holding either a saved
 * card's id or the typed card number, together with the PIN. It encrypts that object with the RSA
 * public key from the loaded payment data and sends it with the trace number. Two listener classes
 * implement the same repository interface; which one is used depends on whether it was passed to
 * the load call or the pay call, and they treat a paid or unpaid response differently.
 */
package com.tallenex.payment.main;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;
import com.tallenex.payment.PaymentManager;
import com.tallenex.payment.data.PaymentRepository;
import com.tallenex.payment.model.Card;
import com.tallenex.payment.model.ErrorResponse;
import com.tallenex.payment.model.PayInfo;
import com.tallenex.payment.model.PaymentStatus;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PaymentPresenterImpl implements PaymentContract.PaymentPresenter {

    private final static String TAG = PaymentPresenterImpl.class.getSimpleName();

    private PaymentContract.PaymentView view;
    private PaymentRepository repository;

    PaymentPresenterImpl(PaymentContract.PaymentView view, PaymentRepository paymentRepository) {
        this.view = view;
        this.repository = paymentRepository;
    }

    @Override
    public boolean validateData(String authToken, String referenceCode, int amount) {

        Log.d(TAG, "validateData() called with: authToken = [****], referenceCode = [" +
                referenceCode + "], amount = [" + amount + "]");

        // An empty token or reference code, or an amount of 0 or less, ends the flow at once with
        // INVALID_PARAMETERS, and nothing is loaded.
        if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(referenceCode)
                || amount <= 0) {
            view.finishPayment(PaymentStatus.INVALID_PARAMETERS);
            return false;
        } else {
            // A font is applied only when the manager has a non-empty path, so the layout's
            // default typeface is kept otherwise.
            if (!TextUtils.isEmpty(PaymentManager.getInstance().getFontPath())) {
                view.applyFont(PaymentManager.getInstance().getFontPath());
            }
            loadPayData(authToken, referenceCode, amount);
            return true;
        }
    }

    @Override
    public void loadPayData(String authToken, String referenceCode, int amount) {
        view.setLoading(true);
        repository.loadPayData(authToken, referenceCode, amount, new PayDataLoadCallback());
    }

    @Override
    public void startPayment(String authToken, PayInfo pay, Card selectedCard, String cardPan, String cardPin) {

        Log.d(TAG, "startPayment() called with: pay = [" + pay + "], selectedCard = [" + selectedCard + "], cardPan = [****], cardPin = [****]");
        try {

            JsonObject cardDto = new JsonObject();

            cardDto.addProperty("card_pin", cardPin);

            // The saved card's id is sent only when the typed text still equals that card's number
            // exactly; if the user edited the field after picking, the typed number is sent
            // instead.
            if (selectedCard != null && selectedCard.getCardNumber().equals(cardPan)) {
                cardDto.addProperty("card_id", selectedCard.getCardId());
                cardDto.addProperty("card_pan", (String) null);
            } else {
                cardDto.addProperty("card_id", (Number) null);
                // The dashes are stripped and the digits sent as a number: "1234-5678-9012-3456"
                // becomes 1234567890123456. Non-digit input throws here, and the catch below
                // reports it as INVALID_PARAMETERS.
                cardDto.addProperty("card_pan", Long.valueOf(cardPan.replace("-", "")));
            }

            String encryptedCardDto = encryptData(pay.getPublicKey(), cardDto);

            Log.d(TAG, "startPayment() returned: " + encryptedCardDto);

            // encryptData returns an empty string on any failure, so an empty result means nothing
            // is sent.
            if (!TextUtils.isEmpty(encryptedCardDto)) {
                view.setLoading(true);
                repository.pay(authToken, pay.getTraceNumber(), encryptedCardDto, new PaymentResultCallback());
            } else {
                view.showError(PaymentStatus.INVALID_PARAMETERS);
            }

        } catch (Exception ex) {
            Log.wtf(TAG, "startPayment: ", ex);
            view.showError(PaymentStatus.INVALID_PARAMETERS);
        }
    }

    private void dispatchPayData(PayInfo pay) {
        view.showPayData(pay);

        // The card list is shown only when it is non-empty, so a user with no saved cards just
        // types a number.
        if (pay.getCards() != null && !pay.getCards().isEmpty()) {
            view.showCards(pay.getCards());
        }
    }

    /**
     * Decodes the Base64 key as an X.509 public key, encrypts the JSON's UTF-8 bytes with RSA and
     * PKCS#1 v1.5 padding, and returns the ciphertext in Base64. Any error inside the try gives an
     * empty string. The padding limits the plaintext to the key size in bytes minus 11, for
     * example 245 bytes for a 2048-bit key.
     */
    private String encryptData(String publicKey, JsonObject data) {

        String result = "";

        // A malformed Base64 key throws here, outside the try, so it reaches the catch in
        // startPayment instead.
        byte[] publicBytes = Base64.decode(publicKey, Base64.DEFAULT);
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] cipherData = cipher.doFinal(data.toString().getBytes("UTF-8"));
            result = Base64.encodeToString(cipherData, Base64.DEFAULT);

            Log.d(TAG, "encryptData() returned: " + result);

        } catch (Exception e) {
            Log.wtf(TAG, "encryptData: ", e);
        }

        return result;
    }


    private class PayDataLoadCallback implements PaymentRepository.PaymentResponseListener {

        @Override
        public void onPayDataLoaded(PayInfo pay) {

            view.setLoading(false);

            // On load, paid and verified means a duplicate, paid but not verified counts as a
            // success, and only unpaid data opens the form.
            if (pay.isPaid() && pay.isVerified()) {
                view.finishPayment(PaymentStatus.DUPLICATE_PAYMENT);
            } else if (pay.isPaid()) {
                view.finishPayment(PaymentStatus.SUCCESSFUL_PAYMENT);
            } else {
                dispatchPayData(pay);
            }
        }

        @Override
        public void onLoadPayFailed(ErrorResponse errorResponse) {

            view.setLoading(false);

            Log.d(TAG, "onLoadPayFailed() called with: errorResponse = [" + errorResponse + "]");

            // A load failure ends the flow with the error's mapped status instead of offering a
            // retry.
            view.finishPayment(errorResponse.toPaymentStatus());
        }
    }

    private class PaymentResultCallback implements PaymentRepository.PaymentResponseListener {

        @Override
        public void onPayDataLoaded(PayInfo pay) {

            Log.d(TAG, "onPayDataLoaded() called with: pay = [" + pay + "]");

            view.setLoading(false);

            // After paying, an unpaid response opens the retry dialog, and only a paid but
            // unverified response shows the receipt.
            if (pay.isPaid() && pay.isVerified()) {
                view.finishPayment(PaymentStatus.DUPLICATE_PAYMENT);
            } else if (!pay.isPaid()) {
                view.showError(PaymentStatus.SERVER_GENERAL_ERROR);
            } else {
                view.showResult(pay);
            }
        }

        @Override
        public void onLoadPayFailed(ErrorResponse errorResponse) {
            view.setLoading(false);
            // A failed payment call opens the retry dialog rather than ending the flow.
            view.showError(errorResponse.toPaymentStatus());
        }
    }


}
