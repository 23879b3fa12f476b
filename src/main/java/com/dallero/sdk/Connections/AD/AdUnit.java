/*
 * Holds an ad unit's settings as sent by the server. parseUnit strips a leading "null", copies the
 * base status fields to a new AdUnit and, only for code 2001, reads each key in its own try block,
 * so a missing key leaves just that field at its default. The "type" key must be read before the
 * "value" block, because isTimeSet is read only for interstitial units. Parcel support writes and
 * reads eight fields in one fixed order, and id, count, date and the base status fields are not
 * carried.
 */
package com.dallero.sdk.Connections.AD;

import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.dallero.sdk.common.Logger;
import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.database.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnit extends PublicResponse {

    private String name;
    private String unitId;
    private UnitType type;
    private String subType;
    private String value;
    /**
     * True when the interstitial "value" entry has type "time"; it stays false for reward units.
     */
    private boolean isTimeSet;
    private String date;
    private int count;
    private int id;
    private int style_id;
    private boolean closeEnable;

    public void setStyleId(int styleId)
    {
        this.style_id = styleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public UnitType getType() {
        return type;
    }

    public void setType(UnitType type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isTimeSet() {
        return isTimeSet;
    }

    public void setTimeSet(boolean timeSet) {
        isTimeSet = timeSet;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AdUnit() { }

    /**
     * Reads in the same order writeToParcel writes. Unlike AdObject it does not call super(in),
     * which matches writeToParcel skipping super as well.
     */
    private AdUnit(Parcel in) {

        style_id = in.readInt();
        name = in.readString();
        unitId = in.readString();
        // The enum travels as its constant name, for example "REWARD", and valueOf turns it back;
        // a name that matches no constant throws IllegalArgumentException.
        type = UnitType.valueOf(in.readString());
        subType = in.readString();
        value = in.readString();
        isTimeSet = in.readByte() != 0;
        closeEnable = in.readByte() != 0;
    }

    @Override
    public PublicResponse parseResponse(Context context , String result)
    {
        return parseUnit(context , result);
    }

    /**
     * Returns a new AdUnit rather than filling this one; the base parser gets the text before the
     * "null" strip.
     */
    public AdUnit parseUnit(Context context, String result) {

        PublicResponse publicResponse = super.parseResponse(context, result);
        AdUnit adUnit = new AdUnit();
        result = result.replaceFirst("^null", "");

        adUnit.setResponseCode(publicResponse.getResponseCode());
        adUnit.setResponseMessage(publicResponse.getResponseMessage());
        adUnit.setDate(publicResponse.getDate());
        adUnit.setTime(publicResponse.getTime());

        // Any other code returns the unit with only its status fields set.
        if (adUnit.getResponseCode() == 2001) {

            try {
                JSONObject jAdUnits = new JSONObject(result);

                try {
                    adUnit.setId(jAdUnits.getInt("id"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11130 ------>>>", Log.WARN);
                    ErrorReporter.report(context ,e);
                }

                try {
                    adUnit.setStyleId(jAdUnits.getInt("style_id"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11131 ------>>>", Log.WARN);
                    ErrorReporter.report(context ,e);
                }

                try {
                    adUnit.setName(jAdUnits.getString("name"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11132 ------>>>", Log.WARN);
                    ErrorReporter.report(context ,e);
                }

                try {
                    adUnit.setUnitId(jAdUnits.getString("unitCode"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11133 ------>>>", Log.WARN);
                    ErrorReporter.report(context ,e);
                }

                // Any "type" text equal to "rewarded" ignoring case, such as "Rewarded", gives
                // REWARD, and every other string, for instance "banner", gives INTERSTITIAL; a
                // missing key leaves type null.
                try {
                    if("rewarded".equalsIgnoreCase(jAdUnits.getString("type"))) {
                        adUnit.setType(UnitType.REWARD);
                    } else {
                        adUnit.setType(UnitType.INTERSTITIAL);
                    }
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11134 ------>>>", Log.WARN);
                    ErrorReporter.report(context ,e);
                }

                try {
                    // Only the integer 1 means closable, so 0, 2 or -1 all give false; a
                    // non-numeric value throws and leaves the default false.
                    adUnit.setCloseEnable((jAdUnits.getInt("close_enable")) == 1);
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11135 ------>>>", Log.WARN);
                    ErrorReporter.report(context ,e);
                }

                try {
                    adUnit.setSubType(jAdUnits.getString("sub_type"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11136 ------>>>", Log.WARN);
                    ErrorReporter.report(context ,e);
                }

                try {
                    // Example: {"type":"time","value":"30"} on an interstitial unit gives
                    // isTimeSet true and value "30". If an interstitial's object lacks "type",
                    // getString throws before setValue, so value stays null too, while reward
                    // units skip that lookup.
                    JSONObject jValue = jAdUnits.getJSONObject("value");

                    // Calling equals on the constant means a null type, from a missing "type" key,
                    // also skips isTimeSet without throwing.
                    if (UnitType.INTERSTITIAL.equals(adUnit.getType())) {
                        adUnit.setTimeSet("time".equals(jValue.getString("type")));
                    }

                    adUnit.setValue(jValue.getString("value"));
                } catch (JSONException e) {
                    Logger.log("<<<------ Exception on Ad : Error 11137 ------>>>", Log.WARN);
                    ErrorReporter.report(context ,e);
                }

            } catch (JSONException e) {
                // A body that is not a JSON object is only printed here, not reported, and the
                // unit comes back with its status fields only.
                e.printStackTrace();
            }
        }
        return adUnit;
    }

    @Override
    public String toString() {
        return "AdUnit{" +
                "date='" + date + '\'' +
                ", count=" + count +
                ", id=" + id +
                ", style_id=" + style_id +
                ", name='" + name + '\'' +
                ", unitId='" + unitId + '\'' +
                ", closeEnable=" + closeEnable +
                ", type=" + type +
                ", sub_type='" + subType + '\'' +
                ", value='" + value + '\'' +
                ", isTimeSet=" + isTimeSet +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(style_id);
        dest.writeString(name);
        dest.writeString(unitId);
        dest.writeString(type.name());
        dest.writeString(subType);
        dest.writeString(value);
        // Booleans go out as single bytes, 1 or 0, and are read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (isTimeSet ? 1 : 0));
        dest.writeByte((byte) (closeEnable ? 1 : 0));
    }

    /**
     * Android uses this to recreate an AdUnit from a Parcel; newArray only allocates empty slots.
     */
    public static final Creator<AdUnit> CREATOR = new Creator<AdUnit>() {
        @Override
        public AdUnit createFromParcel(Parcel in) {
            return new AdUnit(in);
        }

        @Override
        public AdUnit[] newArray(int size) {
            return new AdUnit[size];
        }
    };

    public boolean isCloseEnable() {
        return closeEnable;
    }

    public void setCloseEnable(boolean closeEnable) {
        this.closeEnable = closeEnable;
    }
}
