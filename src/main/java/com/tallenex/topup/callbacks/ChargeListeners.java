package com.tallenex.topup.callbacks;

import com.tallenex.topup.model.ChargePackage;

/**
 * The outer interface carries the charge result callback, and the sub-category listener is nested
 * and implemented separately.
 */
public interface ChargeListeners {

    interface SubCategoryChargeListener {
        void onSubCategoryChargeResult(int categoryIndex, ChargePackage selectedPackage, boolean isWow, String wowTitle);
    }

    void onChargeResult(ChargePackage selectedPackage, boolean isWow, String wowTitle);

}
