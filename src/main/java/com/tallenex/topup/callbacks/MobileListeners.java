/*
 * Callbacks for a picked Mobile entry and for edit or delete actions on one, with a deletion
 * identified only by its id.
 */
package com.tallenex.topup.callbacks;

import com.tallenex.topup.model.Mobile;

public interface MobileListeners {

    interface MobileSelectListener {
        void onMobileSelected(Mobile selectedNumber);
    }

    interface MobileActionListener {
        void onMobileEdit(Mobile mobile);
        void onMobileDeleted(Long id);
    }
}
