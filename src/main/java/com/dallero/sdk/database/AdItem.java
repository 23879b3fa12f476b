package com.dallero.sdk.database;

/**
 * A row of TABLE_PACKAGE_INSTALLED: an app that an ad promoted, for the install and removal
 * reports. Flags are 1 or 0.
 */
public class AdItem {

    public int id;
    public int adId;
    public int prizeEnable;
    public int multimediaId;
    public int installSent;
    public int removed;
    public int removeSent;
    public int bid;
    public int date;
    public int installed;
    public String packageName;
    public String adUnitId;
    public String token;
    public String createdAd;

    public int getId() {
        return id;
    }

    public int getAdId() {
        return adId;
    }

    public int getPrizeState() {
        return prizeEnable;
    }

    public String getUnitCode() {
        return adUnitId;
    }

    public String getVerifyToken() {
        return token;
    }

    public int getMultimediaId() {
        return multimediaId;
    }

    public int getTariff() {
        return bid;
    }

    public String getPackageName() {
        return packageName;
    }
}
