/*
 * Keeps the locally stored DbUser row in a static cache and answers login, token and mobile
 * questions from it. getUser reloads from the database when the cache is empty or a reload is
 * requested. saveUser, logout and clearSession reload after writing, so the cache follows the
 * stored row. checkDeviceRegistration recreates a blank row when none exists. It then fills a
 * missing device id from the advertising id on a background task and a missing gcm id through a
 * registration callback, and both are saved through saveUser.
 */
package com.tallenex.topup.session;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.onesignal.ab;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.DbUser;

/**
 * Keeps the locally stored user with its jwt token, device id and gcm id.
 */

public class UserSession {

    private static final String TAG = UserSession.class.getSimpleName();

    /**
     * Returned by getToken when there is no valid login, and used as the blank device and gcm id
     * for a fresh row.
     */
    private static String emptyToken = "";

    /**
     * Null when no database session exists or the table has no row; getToken, isLoggedIn and
     * hasMobile treat that as signed out.
     */
    private static DbUser cachedUser;

    public interface AdIdCallback {
        void onAdIdReceived(String deviceId);
    }

    /**
     * Synchronized on the class; passing true forces a database read even when a user is already
     * cached.
     */
    public static synchronized DbUser getUser(boolean isReloadNeeded) {
        if (cachedUser == null || isReloadNeeded)
            loadUserFromDb();

        return cachedUser;
    }

    public static String getToken() {
        DbUser u = getUser(false);

        if (u == null || !u.hasValidToken())
            return emptyToken;
        else
            return u.getJwtToken();
    }

    public static boolean isLoggedIn() {
        DbUser u = getUser(false);

        return u != null && u.hasValidToken();
    }

    public static boolean hasMobile() {
        DbUser u = getUser(false);

        return u != null && u.hasMobile();
    }

    private static void loadUserFromDb() {
        DaoSession daoSession = MainApplication.getDaoSession();

        // Without a session or user dao the cache is cleared; otherwise only the first row is
        // read, and unique returns null for an empty table.
        if (daoSession == null || daoSession.getDbUserDao() == null)
            cachedUser = null;

        else
            cachedUser = daoSession.getDbUserDao().queryBuilder()
                    .limit(1)
					.unique();
    }

    public static void checkDeviceRegistration(Context context) {
        getUser(true);

        // With no stored row, clearSession inserts a blank one; if that fails too, there is
        // nothing to register and the method returns.
        if (cachedUser == null && !clearSession())
            return;

        // The advertising id arrives later on the main thread and is written through saveDeviceId
        // into the row held in cachedUser.
        if (!cachedUser.hasDeviceId())
            fetchAdvertisingId(context, new DeviceIdSaver());

        // The registration id passed to GcmIdListener is stored the same way, through saveGcmId.
        if (!cachedUser.hasGcmId())
            ab.a(new GcmIdListener());
    }

    private static class DeviceIdSaver implements AdIdCallback {
        @Override
        public void onAdIdReceived(String deviceId) {
            if (!TextUtils.isEmpty(deviceId))
                saveDeviceId(deviceId);
        }
    }

    private static class GcmIdListener implements ab.d_2 {
        @Override
        public void a(String registrationId, String unregisterReason) {
            saveGcmId(registrationId);
        }
    }

    private static boolean clearSession() {
        DaoSession daoSession = MainApplication.getDaoSession();

        if (daoSession == null || daoSession.getDbUserDao() == null) {
            cachedUser = null;
            return false;

        } else {
            // Every stored user is removed before a blank one with an invalid token is inserted,
            // so afterwards one row remains.
            daoSession.getDbUserDao().deleteAll();

            DbUser user = new DbUser();
            user.setDeviceId(emptyToken);
            user.setGcmId(emptyToken);
            user.setTokenValid(false);

            daoSession.getDbUserDao().insert(user);

            getUser(true);
            // True only when the reload found the inserted row.
            return cachedUser != null;
        }
    }

    private static void saveDeviceId(String deviceId) {
        // Changes go into the cached instance and are written with update, so the row must already
        // exist in the table.
        if (cachedUser != null) {
            cachedUser.setDeviceId(deviceId);
            saveUser(cachedUser);
        }
    }

    private static void saveGcmId(String gcmId) {
        if (cachedUser != null) {
            cachedUser.setGcmId(gcmId);
            saveUser(cachedUser);
        }
    }

    public static synchronized void saveUser(DbUser user) {
        DaoSession daoSession = MainApplication.getDaoSession();

        if (daoSession == null || daoSession.getDbUserDao() == null)
            cachedUser = null;

        else {
			daoSession.getDbUserDao().update(user);

			// Reloading keeps cachedUser in step with what was just written.
			getUser(true);
		}
    }

    public static void logout() {
        // Forces a fresh read so logout acts on the stored row, not on an older cached copy.
        DbUser u = getUser(true);

        if (u != null) {

            DaoSession daoSession = MainApplication.getDaoSession();

            if (daoSession != null && daoSession.getDbUserDao() != null) {
                // The row is changed through DbUser.logout and then persisted with update.
                u.logout();

                daoSession.getDbUserDao().update(u);
				getUser(true);
            }
        }
    }

    private static void fetchAdvertisingId(final Context context, final AdIdCallback listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // This call blocks, so it runs in doInBackground; any thrown error yields
                    // null, which DeviceIdSaver ignores.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    return adInfo != null ? adInfo.getId() : null;

                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }

			@Override
			protected void onPostExecute(String result) {
				// Runs on the main thread, so DeviceIdSaver and the database write run there too.
				deliverId(result);
			}

			protected void deliverId(String result) {
				super.onPostExecute(result);
                listener.onAdIdReceived(result);
			}
		}.execute();
	}
}
