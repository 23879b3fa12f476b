/*
 * Holds one ad record parsed from JSON by Gson, where @SerializedName maps keys such as ad_type,
 * package_name and ext_info onto fields. It is marked @Parcel so it can cross an Android Parcel
 * through AvailableAd$$Parcelable, which sets these private fields directly. Apart from isApk and
 * toString, its methods only read or assign a single field.
 */
package com.tallenex.topup.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class AvailableAd {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("avatar_feature")
    private String featureAvatar;

    @SerializedName("point")
    private int point;

    /**
     * Gson turns the ad_type value into a RewardSource constant; in a parcel it travels as the
     * constant's name.
     */
    @SerializedName("ad_type")
    private RewardSource adMode;

    @SerializedName("package_name")
    private String packageName;

    /**
     * A primitive int, so a missing version_code key leaves it at 0.
     */
    @SerializedName("version_code")
    private int versionCode;

    @SerializedName("url")
    private String url;

    @SerializedName("ext_info")
    private AdInfo info;

    private String invokeToken;

    public static final int STATUS_UNSPECIFIED = 0;
    public static final int STATUS_INSTALL = 1;
    public static final int STATUS_EXIST = 2;
    public static final int STATUS_IGNORED = 3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFeatureAvatar() {
        return featureAvatar;
    }

    public void setFeatureAvatar(String featureAvatar) {
        this.featureAvatar = featureAvatar;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RewardSource getAdMode() {
        return adMode;
    }

    public void setAdMode(RewardSource adMode) {
        this.adMode = adMode;
    }

    /**
     * Returns true when packageName is neither null nor empty. TextUtils.isEmpty treats null and
     * "" alike, so either one makes this return false.
     */
    public boolean isApk() {
        return !TextUtils.isEmpty(packageName);
    }

    public String getInvokeToken() {
        return invokeToken;
    }

    public void setInvokeToken(String invokeToken) {
        this.invokeToken = invokeToken;
    }

    public AdInfo getInfo() {
        return info;
    }

    public void setInfo(AdInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Every field is included, and info is rendered through AdInfo's own toString. String
        // fields are wrapped in quotes, so a null value shows as 'null'.
        return "AvailableAd{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", avatar='" + avatar + '\'' +
                ", featureAvatar='" + featureAvatar + '\'' +
                ", point=" + point +
                ", adMode=" + adMode +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", url='" + url + '\'' +
                ", info=" + info +
                ", invokeToken='" + invokeToken + '\'' +
                '}';
    }

}
