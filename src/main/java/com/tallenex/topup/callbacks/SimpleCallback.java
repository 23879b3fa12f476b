/*
 * Action callback with no arguments, for signalling that something happened.
 */
package com.tallenex.topup.callbacks;

public interface SimpleCallback {
    interface ActionListener {
        void onAction();
    }
}
