// Stand-in for Google Play services (com.google.android.gms.common), an app on a phone that this
// machine lacks: the status codes of a connection to it.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
