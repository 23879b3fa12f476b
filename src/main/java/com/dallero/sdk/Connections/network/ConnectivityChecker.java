package com.dallero.sdk.Connections.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {

    /**
     * Answers on the calling thread, which is the main thread for every caller.
     */
    public static void check(Context context, ConnectivityCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        callback.onResult(network != null && network.isConnected() ? 5001 : 5002);
    }
}
