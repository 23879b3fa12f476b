// Stand-in for Google Play services (com.google.android.gms.common.api), an app on a phone that
// this machine lacks: the app's connection to it, which the stand-ins need nothing from.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }
}
