/*
 * Parses a server reply that carries a "prize" string on top of the common response fields.
 * parsePrize lets PublicResponse read time, date, code and message, copies them into a new
 * PrizeResponse, then reads "prize" from the same text. parseResponse delegates to parsePrize, so
 * a call through the base type still yields this subclass.
 */
package com.dallero.sdk.Connections.Prize;

import android.content.Context;
import android.util.Log;

import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.database.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

class PrizeResponse extends PublicResponse {
    private String prize;

    private void setPrize(String prize) {
        this.prize = prize;
    }

    @Override
    public String toString() {
        return "PrizeResponse{" +
                "prize='" + prize + '\'' +
                ", responseMessage='" + super.getResponseMessage() + '\'' +
                ", responseCode=" + super.getResponseCode() +
                ", date='" + super.getDate() + '\'' +
                ", time='" + super.getTime() + '\'' +
                '}';
    }

    @Override
    public PublicResponse parseResponse(Context context, String response) {
        return parsePrize(context, response);
    }

    public PrizeResponse parsePrize(Context context, String response) {
        // The receiver is used only to run the base parse; the result is a fresh object, not this
        // one.
        PublicResponse pr = super.parseResponse(context, response);

        PrizeResponse prizeResponse = new PrizeResponse();

        prizeResponse.setTime(pr.getTime());
        prizeResponse.setDate(pr.getDate());
        prizeResponse.setResponseCode(pr.getResponseCode());
        prizeResponse.setResponseMessage(pr.getResponseMessage());

        // Strips a leading "null" the same way the base parse does, so both read identical text.
        response = response.replaceFirst("^null", "");

        try {
            JSONObject jo = new JSONObject(response);
            try {
                // A missing or non-string prize leaves the field null and is only logged and
                // reported; the common fields are kept.
                prizeResponse.setPrize(jo.getString("prize"));
            } catch (JSONException e) {
                Logger.log("<<<------ Exception on Ad : Error 11116 ------>>>", Log.WARN);
                ErrorReporter.report(context, e);
            }
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11117 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        }
        return prizeResponse;
    }
}
