/*
 * Holds an app configuration record that Gson reads from JSON, with its keys mapped through
 * SerializedName, and exposes it read-only through getters. isNewerThan compares the record's
 * change time with a time stored earlier, so callers can tell whether the record has changed since
 * then.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppConfig {
    public static final String TAG = AppConfig.class.getSimpleName();

    /**
     * Gson turns this key into a Date, so the JSON text has to match the date format that the Gson
     * instance uses.
     */
    @SerializedName("LAST_CHANGE")
    private Date lastChange;

    @SerializedName("FORCE")
    private int force;

    @SerializedName("URL")
    private String url;

    @SerializedName("DESC")
    private String description;

    @SerializedName("VER")
    private String version;

    @SerializedName("BANNER_URL")
    private String bannerUrl;

    public Date getLastChange() {
        return lastChange;
    }

    /**
     * Returns true only when lastChange is strictly later than oldTime, so equal instants give
     * false. A null oldTime leaves nothing to compare and gives true. For example, 10:05 against
     * 10:00 gives true, and 10:00 against 10:00 gives false.
     */
    public boolean isNewerThan(Date oldTime) {
        if (oldTime != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            return lastChange.compareTo(oldTime) > 0;
        }
        return true;
    }

    public int getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    @Override
    public String toString() {
        return "AppConfig{" +
                "time=" + lastChange +
                ", force=" + force +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", version='" + version + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                '}';
    }
}
