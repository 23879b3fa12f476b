/*
 * Callback reporting that a Reward was claimed, together with the CarrierType it was claimed for.
 */
package com.tallenex.topup.callbacks;

import com.tallenex.topup.model.CarrierType;
import com.tallenex.topup.model.Reward;

public interface RewardListeners {

    interface RewardClaimListener {
        void onRewardClaimed(Reward reward, CarrierType carrier);
    }

}
