/*
 * Gson model of a server error body, holding a detail text and a numeric code, which
 * toPaymentStatus turns into a PaymentStatus.
 */
package com.tallenex.payment.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class ErrorResponse {
    @SerializedName("detail")
    private String detail;

    /**
     * Defaults to 0 when the JSON has no code, and 0 falls to the default branch of
     * toPaymentStatus.
     */
    @SerializedName("code")
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ErrorResponse{" +
                "detail='" + detail + '\'' +
                ", code=" + errorCode +
                '}';
    }

    public PaymentStatus toPaymentStatus() {
        PaymentStatus paymentStatus;
        // Codes 100, 404 and any unlisted code give INVALID_PARAMETERS, 401 and 403 give
        // INVALID_TOKEN, and -1 gives CONNECTION_ERROR. Example: code 102 gives DUPLICATE_PAYMENT.
        switch (errorCode) {
            case 100:
                paymentStatus = PaymentStatus.INVALID_PARAMETERS;
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                paymentStatus = PaymentStatus.INVALID_PARAMETERS;
                break;
            case 103:
                paymentStatus = PaymentStatus.BANK_ERROR;
                break;
            case 102:
                paymentStatus = PaymentStatus.DUPLICATE_PAYMENT;
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_FORBIDDEN:
                paymentStatus = PaymentStatus.INVALID_TOKEN;
                break;
            case 101:
                paymentStatus = PaymentStatus.SERVER_GENERAL_ERROR;
                break;
            case -1:
                paymentStatus = PaymentStatus.CONNECTION_ERROR;
                break;
            default:
                paymentStatus = PaymentStatus.INVALID_PARAMETERS;
                break;
        }

        // A non-empty detail overwrites the message on the shared enum constant, so the new text
        // stays for later uses of that status.
        if (!TextUtils.isEmpty(detail))
            paymentStatus.setMessage(detail);
        return paymentStatus;
    }

}
