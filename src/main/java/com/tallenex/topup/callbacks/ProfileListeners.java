/*
 * Callbacks around the user profile: a bare refresh signal, delivery of a loaded profile with
 * balance and point sum, and change, retry and error actions. ProfileManager reports loads through
 * ProfileLoadListener.
 */
package com.tallenex.topup.callbacks;

import com.tallenex.topup.model.Profile;
import com.tallenex.topup.model.UserProfileField;

public interface ProfileListeners {
    interface RefreshListener {
        void onRefresh();
    }

    interface ProfileLoadListener {
        void onProfileLoaded(Profile profile, int balance,int pointSum);
    }

    interface ProfileActionListener {
        void onProfileChanged(Profile profile, UserProfileField field);
        void onRetry();
        void onError();
    }
}
