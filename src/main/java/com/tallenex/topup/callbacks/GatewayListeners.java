/*
 * Callback contracts that deliver a selected Gateway or a UserTransaction back to the component
 * that registered the listener.
 */
package com.tallenex.topup.callbacks;

import com.tallenex.topup.model.Gateway;
import com.tallenex.topup.model.UserTransaction;

public interface GatewayListeners {

    interface GatewaySelectListener {
        void onGatewaySelected(Gateway selectedGateway);
    }

    interface TransactionListener {
        void onTransaction(UserTransaction transaction);
    }

}
