package com.tallenex.topup.callbacks;

/**
 * The activity that hosts MainFragment implements FabListener; the fragment's FAB calls it.
 */
public interface FabCallbacks {
    interface FabListener {
        void onFabClick();
    }
}
