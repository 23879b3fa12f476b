package com.tallenex.topup.callbacks;

public interface NavigationListener {
    /**
     * Implementors must handle every menu entry, because there are no default methods.
     */
    interface MenuListener {
        void onProfileSelected();
        void onHistorySelected();
        void onGiftCardSelected();
        void onShortcutsSelected();
        void onInviteSelected();
    }
}
