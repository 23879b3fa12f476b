// Stand-in for Google Play services sign-in, an app on a phone that this machine lacks. The
// sign-in screen that answers the intent is not rebuilt: whatever answers it returns the account
// in the result intent's EXTRA_EMAIL and EXTRA_ID_TOKEN.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "id_token";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * A cancelled sign-in (no data) or one without an account gives an unsuccessful result.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (TextUtils.isEmpty(email))
            return new GoogleSignInResult(null);
        return new GoogleSignInResult(new GoogleSignInAccount(email, data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
