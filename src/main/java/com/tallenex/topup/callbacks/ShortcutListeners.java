/*
 * Callback that hands the Shortcut a user picked back to its caller.
 */
package com.tallenex.topup.callbacks;

import com.tallenex.topup.model.Shortcut;

public interface ShortcutListeners {

    interface ShortcutSelectListener {
        void onShortcutSelected(Shortcut selectedShortcut);
    }

}
