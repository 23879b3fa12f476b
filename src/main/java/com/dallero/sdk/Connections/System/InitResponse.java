/*
 * Parses the reply to device registration, adding an integer deviceId to the common response
 * fields. parseResponse forwards to parseInit, which builds the result from a fresh base parse of
 * the same text. Callers holding a PublicResponse therefore get an InitResponse back.
 */
package com.dallero.sdk.Connections.System;

import android.content.Context;
import android.util.Log;

import com.dallero.sdk.common.Logger;
import com.dallero.sdk.database.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResponse extends PublicResponse {
    /**
     * Keeps the default 0 until parseInit sets it.
     */
    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Private, so the id can be set only by parsing.
     */
    private void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "InitResponse{" +
                "time='" + super.getTime() + '\'' +
                ", date='" + super.getDate() + '\'' +
                ", responseCode=" + super.getResponseCode() +
                ", responseMessage='" + super.getResponseMessage() + '\'' +
                ", deviceId=" + deviceId +
                '}';
    }

    @Override
    public PublicResponse parseResponse(Context context, String response) {
        return parseInit(context, response);
    }

    /**
     * Common fields are copied into a new instance. A missing or non-integer "deviceId" leaves it
     * 0 and is only logged. Like the common fields, it is read after a leading "null" is stripped.
     */
    public InitResponse parseInit(Context context, String response) {
        // The receiver acts only as a parser; its own fields are not changed.
        PublicResponse pr = super.parseResponse(context, response);

        InitResponse initResponse = new InitResponse();

        initResponse.setTime(pr.getTime());
        initResponse.setDate(pr.getDate());
        initResponse.setResponseCode(pr.getResponseCode());
        initResponse.setResponseMessage(pr.getResponseMessage());
        response = response.replaceFirst("^null", "");

        try {
            // A body that is not JSON is reported twice, once in the base parse and once here.
            JSONObject jo = new JSONObject(response);
            try {
                initResponse.setDeviceId(jo.getInt("deviceId"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11123 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11124 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        }
        // Never null; on any parse failure an instance with default fields is returned.
        return initResponse;
    }
}
