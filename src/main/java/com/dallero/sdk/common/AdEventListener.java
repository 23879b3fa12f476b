package com.dallero.sdk.common;

import android.content.Context;

import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.AD.AdUnit;
import com.dallero.sdk.Connections.System.LoadingIndicator;

/**
 * The one event hub of the process. Every part of the SDK reports here; the hub keeps the latest
 * unit and ad and hands each event on to the host's AdListener.
 */
public class AdEventListener {

    private static AdEventListener instance;
    private AdListener adListener;
    private AdUnit adUnit;
    private AdObject adObject;

    public static synchronized AdEventListener getInstance(Context context) {
        if (instance == null) {
            instance = new AdEventListener();
        }
        return instance;
    }

    /**
     * Set by requestAd: the listener of the latest request gets every event from then on.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void onAdEvent(AdListener.AdEvent event) {
        onAdEvent(event, null);
    }

    public void onAdEvent(AdListener.AdEvent event, String token) {
        Logger.logDebug("event " + event);
        if (adListener != null) {
            adListener.onAdEvent(event, token);
        }
    }

    public void onStatsSent() {
        if (adListener != null) {
            adListener.onStatsSent();
        }
    }

    public void setAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    /**
     * The unit of the latest request: its close flag decides whether the shown ad can be closed.
     */
    public AdUnit getSettings() {
        return adUnit;
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    /**
     * A request that ends without showing an ad hides the loading indicator.
     */
    public void setLoading(boolean loading) {
        if (!loading) {
            LoadingIndicator.hide();
        }
    }
}
