package com.dallero.sdk.ADView.listener;

/**
 * What a host implements to hear from the SDK. AdEventListener hands every event on to the
 * listener given to the latest RequestSender.requestAd.
 */
public interface AdListener {

    enum AdEvent {
        internalError,
        adAvailable,
        noInternetAccess,
        badTokenUsed,
        noAdReady,
        adVideoClosedOnView
    }

    /**
     * token is the ad's token for adAvailable and adVideoClosedOnView, and null otherwise.
     */
    void onAdEvent(AdEvent event, String token);

    /**
     * The server accepted the stat of a shown ad.
     */
    void onStatsSent();
}
