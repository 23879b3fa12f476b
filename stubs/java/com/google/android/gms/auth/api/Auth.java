// Stand-in for Google Play services sign-in (com.google.android.gms.auth.api), an app on a phone
// that this machine lacks: the entry point to the sign-in API.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
