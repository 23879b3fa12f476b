/*
 * Callback contracts that hand a chosen ad, or a text message, back to the caller.
 */
package com.tallenex.topup.callbacks;

import com.tallenex.topup.model.AvailableAd;

public interface AdListeners {

    interface AdListener {
        void onAdSelected(AvailableAd ad);
    }

    interface StringListener {
        void onMessage(String result);
    }

}
