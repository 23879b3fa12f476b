/*
 * Holds the four fields common to server replies (time, date, response code and message), parses
 * them from JSON text and makes them Parcelable. parseResponse is the base step that subclasses
 * call before reading their own extra keys. Subclasses override it, so a call through this type
 * returns the subclass. Parcel writing and reading must keep the same order: time, date, code,
 * message.
 */
package com.dallero.sdk.Connections.System;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dallero.sdk.common.Logger;
import com.dallero.sdk.database.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicResponse implements Parcelable {
    /**
     * CREATOR builds only the base type. InitResponse and PrizeResponse add no parcel code, so
     * their extra fields are not carried through a parcel.
     */
    public static final Creator<PublicResponse> CREATOR = new Creator<PublicResponse>() {
        public PublicResponse createPublicResponse(Parcel in) {
            return new PublicResponse(in);
        }

        public PublicResponse[] createPublicResponseArray(int size) {
            return new PublicResponse[size];
        }

        @Override
        public PublicResponse createFromParcel(Parcel source) {
            return createPublicResponse(source);
        }

        @Override
        public PublicResponse[] newArray(int size) {
            return createPublicResponseArray(size);
        }
    };
    private String time;
    private String date;
    private int responseCode;
    private String responseMessage;

    public PublicResponse() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes. Changing one side alone shifts every
     * later field.
     */
    protected PublicResponse(Parcel in) {
        this.time = in.readString();
        this.date = in.readString();
        this.responseCode = in.readInt();
        this.responseMessage = in.readString();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Being protected, this setter can be called only by subclasses and classes in this package.
     */
    protected void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    protected void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @Override
    public String toString() {
        return "PublicResponse{" +
                "time='" + time + '\'' +
                ", date='" + date + '\'' +
                ", responseCode=" + responseCode +
                ", responseMessage='" + responseMessage + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeString(this.date);
        dest.writeInt(this.responseCode);
        dest.writeString(this.responseMessage);
    }

    /**
     * Each key is read in its own try, so a missing or wrongly typed key is logged and reported
     * while the others still load. Text that is not a JSON object leaves all four fields at null
     * or 0. The result is a new object, never this one and never null. A null response throws
     * NullPointerException at replaceFirst.
     */
    public PublicResponse parseResponse(Context context, String response) {
        PublicResponse publicResponse = new PublicResponse();

        // Only a leading "null" is removed, e.g. "null{...}" becomes "{...}"; a JSON null inside
        // stays.
        response = response.replaceFirst("^null", "");
        try {
            JSONObject jo = new JSONObject(response);
            try {
                publicResponse.setTime(jo.getString("time"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11125 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
            try {
                publicResponse.setDate(jo.getString("date"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11126 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
            try {
                // Android's org.json getInt also accepts a number sent as a string and truncates a
                // fractional value.
                publicResponse.setResponseCode(jo.getInt("responseCode"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11127 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
            try {
                publicResponse.setResponseMessage(jo.getString("responseMessage"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11128 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11129 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        }
        return publicResponse;
    }
}
