/*
 * Closes the soft keyboard by asking the input method manager to hide input for the focused view's
 * window.
 */
package com.tallenex.payment.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus
        View currentFocus = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is done and the
        // keyboard may stay open.
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }
}
