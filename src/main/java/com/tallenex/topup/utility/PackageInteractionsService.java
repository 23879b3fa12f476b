package com.tallenex.topup.utility;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.a.a.a.m;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallenex.topup.MainActivity;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.adapter.SubCategoryPackageAdapter;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.model.AppInfo;
import com.tallenex.topup.model.AppInfoDao;
import com.tallenex.topup.model.ChargePackage;
import com.tallenex.topup.model.RewardSource;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports package installs and removals passed on by PackageInteractionsReceiver to the backend
 * and updates the stored AppInfo rows. A removal sends the package name to removeApp. An install
 * is matched against the newest AppInfo row for that package. A match marks the row INSTALLED and
 * fetches the ads list to read its LAST_CHANGE value. All INSTALLED rows are then posted in
 * encrypted form and, on success, marked CONSUMED. onHandleIntent sets the apiService field, which
 * must be set before any helper runs.
 */
public class PackageInteractionsService extends IntentService {
    private static final String logTag = PackageInteractionsService.class.getSimpleName();
    private ApiService apiService;

    public PackageInteractionsService() {
        super("PackageInteractionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String packageName = "";
        boolean appRemoved = false;
        if (intent.hasExtra("extra_package_name")) {

            packageName = intent.getStringExtra("extra_package_name");
            appRemoved = intent.getBooleanExtra("extra_package_removed", false);
        }
        if (!TextUtils.isEmpty(packageName)) {
            // Created for each intent before dispatch, because every helper and callback below
            // uses this field.
            apiService = ApiClient.createService(ApiService.class);
            if (appRemoved) {
                onPackageRemoved(packageName);
            } else {
                onPackageInstalled(packageName);
            }
        }
    }

    private void onPackageRemoved(final String packageName) {
        // Recorded before the remove request, so it is sent whether or not the request later
        // succeeds.
        com.a.a.a.b_2.c().a(new m("Quest")
                .a("questType", RewardSource.Apk.name())
                .a("questTitle", packageName)
                .a("questAction", "REMOVED"));

        // Sends {"package_name": name} with the session token; the response body is not used.
        apiService.removeApp(UserSession.getToken(), buildPackageJson(packageName)).enqueue(new RemoveAppCallback());
    }

    private JsonObject buildPackageJson(final String packageName) {
        JsonObject object = new JsonObject();
        object.addProperty("package_name", packageName);
        return object;
    }

    private void onPackageInstalled(final String packageName) {
        int installedVersion = getInstalledVersionCode(packageName);
        // -1 means the package could not be looked up, for example because it was removed again
        // before this ran, and the install is then ignored.
        if (installedVersion != -1) {
            AppInfoDao dao = MainApplication.getDaoSession().getAppInfoDao();
            // Only the newest row for the package, the one with the highest id, is checked.
            AppInfo appInfo = dao.queryBuilder()
                    .where(AppInfoDao.Properties.packageNameColumn.eq(packageName))
                    .orderDesc(AppInfoDao.Properties.idColumn)
                    .limit(1).unique();
            // Matches a row that is not yet CONSUMED, is in ATTEMPTED or INSTALLED state, and
            // whose stored version is 0 or equals the installed version. Stored 0 with installed
            // 42 matches; stored 41 with installed 42 does not.
            if (appInfo != null && appInfo.getStatus() != AppInfo.Status.CONSUMED &&
                    (appInfo.getVersionCode() == 0 || appInfo.getVersionCode() == installedVersion) &&
                    (appInfo.getStatus() == AppInfo.Status.ATTEMPTED || appInfo.getStatus() == AppInfo.Status.INSTALLED)) {
                com.a.a.a.b_2.c().a(new m("Quest")
                        .a("questType", RewardSource.Apk.name())
                        .a("questId", Integer.valueOf(appInfo.getAdvertiseId()))
                        .a("questTitle", packageName + "-v" + installedVersion)
                        .a("questAction", "COMPLETED"));

                // The row is marked INSTALLED before the ads fetch, so postInstalledApps, which
                // selects INSTALLED rows, includes it.
                appInfo.setStatus(AppInfo.Status.INSTALLED);
                dao.update(appInfo);

                fetchAvailableAds();
            }
        }
    }

    private int getInstalledVersionCode(final String packageName) {
        int versionCode = -1;
        PackageManager pm = getPackageManager();
        try {
            // GET_ACTIVITIES is requested, although only versionCode is read.
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            versionCode = pInfo.versionCode;
        } catch (Throwable e) {
            // leaves -1 when the package can't be looked up
        }
        return versionCode;
    }

    private void fetchAvailableAds() {
        apiService.getAvailableAds(UserSession.getToken()).enqueue(new SyncCallback());
    }

    private class SyncCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                try {
                    String rawBody = response.body().string();
                    // If the body is not JSON or has no LAST_CHANGE, this throws into the catch
                    // below and nothing is posted.
                    String lastChange = new Gson().fromJson(rawBody, JsonObject.class).get("LAST_CHANGE").getAsString();

                    postInstalledApps(lastChange);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            t.printStackTrace();
        }
    }

    private void postInstalledApps(final String lastChange) {
        try {
            AppInfoDao dao = ((MainApplication) getApplication()).getDaoSession().getAppInfoDao();
            // Every INSTALLED row is posted, not only the one just matched, so rows left from an
            // earlier failed post are sent again.
            List<AppInfo> installedApps = dao.queryBuilder()
                    .where(AppInfoDao.Properties.statusColumn.eq(AppInfo.Status.INSTALLED.name())).list();
            if (installedApps != null && !installedApps.isEmpty()) {
                String lastChangeTime = MainActivity.convertTimestamp(lastChange);
                String keyToHash;
                // Reads index 16, so the converted time must be at least 17 characters; its parity
                // picks the key source. The key's tail is then swapped: key "abcdefgh" with a
                // lastChange ending in "789" becomes "abcde789". A key shorter than three
                // characters throws and is caught below.
                if (lastChangeTime.charAt(16) % 2 == 0) {
                    keyToHash = ChargePackage.getKey(lastChangeTime);
                } else {
                    keyToHash = SubCategoryPackageAdapter.extractAlternateChars(lastChangeTime);
                }
                // the key's last three characters are replaced by the last three of the timestamp
                keyToHash = keyToHash.substring(0, keyToHash.length() - 3)
                        + lastChange.substring(lastChange.length() - 3, lastChange.length());
                String appsJson = buildAppListJson(installedApps);
                String encryptedApps = ToasterDialogBuilder.encrypt(keyToHash, appsJson);
                // Nothing is posted for a logged-out user, and the rows stay INSTALLED.
                if (UserSession.isLoggedIn()) {
                    // The same list goes to PostAdCallback, so exactly the rows that were sent are
                    // the ones marked consumed.
                    apiService.postAd(UserSession.getToken(),
                            UserSession.getUser(false).getDeviceId(),
                            UserSession.getUser(false).getGcmId(),
                            encryptedApps).enqueue(new PostAdCallback(installedApps));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON array with one entry per row, for example [{"item_id":7,"status":1}]. Status
     * is always 1, and an empty list gives [].
     */
    public String buildAppListJson(List<AppInfo> apps) {
        JsonArray result = new JsonArray();
        for (AppInfo appInfo : apps) {
            JsonObject object = new JsonObject();
            object.addProperty("item_id", appInfo.getAdvertiseId());
            object.addProperty("status", 1);
            result.add(object);
        }
        return result.toString();
    }

    private class PostAdCallback implements Callback<ResponseBody> {
        private final List<AppInfo> apps;

        public PostAdCallback(List<AppInfo> apps) {
            this.apps = apps;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Only a successful response reloads the profile and marks the rows CONSUMED. After a
            // failure or error response the rows stay INSTALLED and are sent again on the next
            // matched install.
            if (response.isSuccessful()) {
                ProfileManager profileManager = ProfileManager.getInstance();
                profileManager.reset();
                profileManager.refresh(null);
                markAppsConsumed(apps);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            t.printStackTrace();
        }
    }

    private class RemoveAppCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (!response.isSuccessful()) {
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Only transport failures are printed; an unsuccessful response leads to no action.
            t.printStackTrace();
        }
    }

    /**
     * The status is changed on the in-memory objects first, then updateInTx writes all of them in
     * one transaction.
     */
    private void markAppsConsumed(List<AppInfo> apps) {
        for (AppInfo appInfo : apps) {
            appInfo.setStatus(AppInfo.Status.CONSUMED);
        }
        AppInfoDao dao = ((MainApplication) getApplication()).getDaoSession().getAppInfoDao();
        dao.updateInTx(apps);
    }
}
