package com.tallenex.topup.callbacks;

import com.tallenex.topup.model.ChargePackage;

/**
 * The outer interface carries the charge result callback, and the retry listener is nested and
 * implemented separately.
 */
public interface ChargeListeners {

    interface ChargeRetryListener {
        void onChargeRetry(int attempts, ChargePackage selectedPackage, boolean showDialogIfFailed, String message);
    }

    void onChargeResult(ChargePackage selectedPackage, boolean isIndirect, String message);

}
