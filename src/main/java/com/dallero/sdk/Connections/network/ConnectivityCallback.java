package com.dallero.sdk.Connections.network;

/**
 * Receives ConnectivityChecker's result: 5001 when a network is connected, 5002 otherwise.
 */
public interface ConnectivityCallback {

    void onResult(int code);
}
