package com.dallero.sdk.ADView.listener;

/**
 * Receives the result of a token check (SystemRequest type 5).
 */
public interface TokenListener {

    enum TokenStatus {
        INTERNAL_ERROR,
        TOKEN_NOT_FOUND,
        SUCCESS,
        TOKEN_EXPIRED,
        NOT_USED
    }

    void onTokenStatus(TokenStatus status);
}
