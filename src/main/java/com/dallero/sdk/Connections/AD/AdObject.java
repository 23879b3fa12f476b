/*
 * Holds one ad as served and lets it travel between Android components. parseAd builds a fresh
 * AdObject and copies the base status fields parsed by PublicResponse. Only when that status code
 * is 2001 does it read each ad field from the JSON body, each in its own try block, so a missing
 * or mistyped key leaves just that field at its default and is reported. The Parcel constructor
 * and writeToParcel mirror each other field by field after the base-class part, and CREATOR
 * rebuilds instances from that stream.
 */
package com.dallero.sdk.Connections.AD;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dallero.sdk.common.Logger;
import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.database.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class AdObject extends PublicResponse {

    private int id;
    private int adType;
    private String iconUrl;
    private String advName;
    private String advLink;
    private String advEndPicUrl;
    private String advEndWebUrl;
    private String action;
    private String smsTxt;
    private int actionType;
    private String packageName;
    private int hasForceLink;
    private int multimediaId;
    private int orientation;
    private Bitmap bitmap;
    private String startPicUrl;
    private int startPicOrientation;
    private int bid;
    private String date;
    private String token;
    private String adUnitId;
    private boolean closeEnable;
    private String link2;

    /**
     * Overrides the base accessor with this class's own date field, so parseAd's setDate and any
     * later getDate on an AdObject both use this field.
     */
    @Override
    public String getDate() {

        return date;
    }

    @Override
    public void setDate(String date) {

        this.date = date;
    }

    /**
     * Lets code that holds a PublicResponse parse an ad; the result is a new AdObject, not this
     * one.
     */
    @Override
    public PublicResponse parseResponse(Context context , String result)
    {
        return parseAd(context , result);
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAdvName() {
        return advName;
    }

    public void setAdvName(String advName) {
        this.advName = advName;
    }

    public String getAdvLink() {
        return advLink;
    }

    public void setAdvLink(String advLink) {
        this.advLink = advLink;
    }

    public String getAdvEndPicUrl() {
        return advEndPicUrl;
    }

    public void setAdvEndPicUrl(String advEndPicUrl) {
        this.advEndPicUrl = advEndPicUrl;
    }

    public String getAdvEndWebUrl() {
        return advEndWebUrl;
    }

    public void setAdvEndWebUrl(String advEndWebUrl) {
        this.advEndWebUrl = advEndWebUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSmsTxt() {
        return smsTxt;
    }

    public void setSmsTxt(String smsTxt) {
        this.smsTxt = smsTxt;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getHasForceLink() {
        return hasForceLink;
    }

    public void setHasForceLink(int hasForceLink) {
        this.hasForceLink = hasForceLink;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(int multimediaId) {
        this.multimediaId = multimediaId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartPicUrl() {
        return startPicUrl;
    }

    public void setStartPicUrl(String startPicUrl) {
        this.startPicUrl = startPicUrl;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String unitId) {
        this.adUnitId = unitId;
    }

    public void setCloseEnable(boolean closeEnable) {
        this.closeEnable = closeEnable;
    }

    /**
     * The labels use m-prefixed names that the fields do not have, so a logged "mAdvEndPicURL" is
     * advEndPicUrl; bitmap is left out of the output.
     */
    @Override
    public String toString() {
        return "AdObject{" +
                "mId=" + id +
                ", mAdType=" + adType +
                ", mIconUrl='" + iconUrl + '\'' +
                ", mAdvName='" + advName + '\'' +
                ", mAdvLink='" + advLink + '\'' +
                ", mAdvEndPicURL='" + advEndPicUrl + '\'' +
                ", mAdvEndWebURL='" + advEndWebUrl + '\'' +
                ", mAction='" + action + '\'' +
                ", mSmsTxt='" + smsTxt + '\'' +
                ", mActionType=" + actionType +
                ", packageName='" + packageName + '\'' +
                ", hasForceLink=" + hasForceLink +
                ", multimediaId=" + multimediaId +
                ", mOrientation=" + orientation +
                ", mStartPicUrl='" + startPicUrl + '\'' +
                ", mStartPicOrientation=" + startPicOrientation +
                ", bid=" + bid +
                ", date='" + date + '\'' +
                ", token='" + token + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", isCloseEnable=" + closeEnable +
                ", link2=" + link2 +
                '}';
    }

    public AdObject() {
    }

    /**
     * Reads must follow exactly the order writeToParcel writes, with base-class data first through
     * super(in). adType is read twice because it is written twice, and both reads get the same
     * value. A new field has to go in at the same position on both sides.
     */
    private AdObject(Parcel in) {
        super(in);
        id = in.readInt();
        orientation = in.readInt();
        iconUrl = in.readString();
        advName = in.readString();
        advLink = in.readString();
        adType = in.readInt();
        advEndPicUrl = in.readString();
        advEndWebUrl = in.readString();
        adType = in.readInt();
        actionType = in.readInt();
        action = in.readString();
        smsTxt = in.readString();
        packageName = in.readString();
        multimediaId = in.readInt();
        hasForceLink = in.readInt();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        bid = in.readInt();
        startPicUrl = in.readString();
        date = in.readString();
        token = in.readString();
        adUnitId = in.readString();
        closeEnable = in.readByte() != 0;
        link2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the format the private Parcel constructor depends on; reordering either
     * side shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeInt(orientation);
        dest.writeString(iconUrl);
        dest.writeString(advName);
        dest.writeString(advLink);
        dest.writeInt(adType);
        dest.writeString(advEndPicUrl);
        dest.writeString(advEndWebUrl);
        dest.writeInt(adType);
        dest.writeInt(actionType);
        dest.writeString(action);
        dest.writeString(smsTxt);
        dest.writeString(packageName);
        dest.writeInt(multimediaId);
        dest.writeInt(hasForceLink);
        dest.writeValue(bitmap);
        dest.writeInt(bid);
        dest.writeString(startPicUrl);
        dest.writeString(date);
        dest.writeString(token);
        dest.writeString(adUnitId);
        // The boolean goes out as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte((byte) (closeEnable ? 1 : 0));
        dest.writeString(link2);
    }

    /**
     * Android's Parcelable contract needs this so that an AdObject placed in an Intent or Bundle
     * can be recreated; newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<AdObject> CREATOR = new Parcelable.Creator<AdObject>() {
        @Override
        public AdObject createFromParcel(Parcel in) {
            return new AdObject(in);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    /**
     * On any code other than 2001 the result holds only time, date, code and message, with every
     * ad field at its Java default (0, null or false). multimediaId and link2 are never read here
     * and stay at their defaults even on 2001.
     */
    public AdObject parseAd(Context context, String result) {

        PublicResponse publicResponse = super.parseResponse(context, result);
        AdObject ad = new AdObject();

        // The status fields are copied from the base parser's result onto the new object, and the
        // 2001 check below reads the code back from ad.
        ad.setTime(publicResponse.getTime());
        ad.setDate(publicResponse.getDate());
        ad.setResponseCode(publicResponse.getResponseCode());
        ad.setResponseMessage(publicResponse.getResponseMessage());

        // The base parser received the unstripped text; the leading "null" is removed only on this
        // 2001 path, just before JSON parsing.
        if (ad.getResponseCode() == 2001) {

            // Removes only a leading "null", if there is one, before parsing.
            result = result.replaceFirst("^null", "");

            JSONObject json;

            try {
                // A body that is not a JSON object, including the empty string left after
                // stripping a bare "null", lands in the outer catch, logs error 11112 and returns
                // ad with its status fields only.
                json = new JSONObject(result);

                try {

                    // getInt fails both when "id" is absent and when its value cannot be read as a
                    // number; either way id stays 0 and parsing goes on to the next key.
                    ad.setId(json.getInt("id"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11100 ------>>>", Log.WARN);
                    ErrorReporter.report(context , e);
                }

                try {

                    ad.setAdType(json.getInt("type"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11101 ------>>>", Log.WARN);
                    ErrorReporter.report(context , e);
                }

                try {

                    // The server sends the icon address under the key "logo".
                    ad.setIconUrl(json.getString("logo"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11102 ------>>>", Log.WARN);
                    ErrorReporter.report(context , e);
                }

                try {

                    ad.setOrientation(json.getInt("orientation"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11103 ------>>>", Log.WARN);
                    ErrorReporter.report(context , e);
                }

                try {

                    ad.setAdvName(json.getString("name"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11104 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }

                try {

                    // The link, endPic and endWeb keys all log error code 11105, so only the
                    // reported exception shows which of them failed.
                    ad.setAdvLink(json.getString("link"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);

                }

                try {

                    ad.setAdvEndPicUrl(json.getString("endPic"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }

                try {

                    ad.setAdvEndWebUrl(json.getString("endWeb"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }

                try {

                    ad.setAction(json.getString("action"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11106 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }

                try {

                    ad.setSmsTxt(json.getString("smsTxt"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11106 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }

                try {

                    // actionType is a number from "actionType", kept apart from the string read
                    // from "action".
                    ad.setActionType(json.getInt("actionType"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11107 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }

                try {

                    ad.setPackageName(json.getString("packageName"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11108 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }

                try {

                    // hasForceLink is stored as the int from "forceLink", not as a boolean.
                    ad.setHasForceLink(json.getInt("forceLink"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11109 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }
                try {

                    ad.setStartPicUrl(json.getString("startPicUrl"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11110 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }

                try {

                    // bid is filled from the server key "tariff", the same name AdRequest sends
                    // back as a verification field.
                    ad.setBid(json.getInt("tariff"));

                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11111 ------>>>", Log.WARN);
                    ErrorReporter.report(context, e);
                }

                try {

                    // Failures on token, adUnitId and closeEnable are reported without a Logger
                    // line.
                    ad.setToken(json.getString("token"));
                } catch (JSONException e) {

                    ErrorReporter.report(context, e);
                }

                try {

                    // AdRequest replaces this value with the requested unit code right after
                    // parsing, while ADResponse keeps the server's value.
                    ad.setAdUnitId(json.getString("adUnitId"));
                } catch (JSONException e) {

                    ErrorReporter.report(context, e);
                }

                try
                {
                    // getBoolean needs a JSON boolean or a "true"/"false" string; a 0 or 1 here
                    // throws and leaves closeEnable false, whereas AdUnit reads its close_enable
                    // as an int.
                    ad.setCloseEnable(json.getBoolean("closeEnable"));
                }
                catch (JSONException e)
                {
                    ErrorReporter.report(context, e);
                }
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11112 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
        }
        return ad;
    }

}
