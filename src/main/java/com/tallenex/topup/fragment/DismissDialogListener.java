/*
 * Dialog button listener for ToasterDialogBuilder that only dismisses the dialog whose button was
 * pressed.
 */
package com.tallenex.topup.fragment;

import android.app.Dialog;
import android.view.View;

import com.tallenex.topup.utility.ToasterDialogBuilder;

class DismissDialogListener implements ToasterDialogBuilder.ToasterButtonListener {
    @Override
    public void onClick(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
