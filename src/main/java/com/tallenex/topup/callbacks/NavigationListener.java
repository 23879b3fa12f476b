package com.tallenex.topup.callbacks;

public interface NavigationListener {
    /**
     * Implementors must handle every menu entry, because there are no default methods.
     */
    interface MenuListener {
        void onHomeSelected();
        void onHistorySelected();
        void onPointsSelected();
        void onSupportSelected();
        void onInviteSelected();
    }
}
