// Stand-in for Google Play services (com.google.android.gms.common), an app on a phone that this
// machine lacks: the sign-in button of a layout, a plain button that says Google when the layout
// gives it no text.
package com.google.android.gms.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText()))
            setText("Google");
    }
}
