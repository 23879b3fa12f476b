/*
 * Parses a reply that carries both an ad and its ad unit. parseAd copies the base status fields
 * into a fresh ADResponse and strips a leading "null" from the text. It then reads the "ad" and
 * "unit" values as strings and hands each one to AdObject.parseAd and AdUnit.parseUnit, which
 * apply their own status checks to that nested text. Each part fails on its own, so a missing "ad"
 * key still lets the unit be parsed.
 */
package com.dallero.sdk.Connections.AD;

import android.content.Context;

import com.dallero.sdk.Connections.System.PublicResponse;
import com.dallero.sdk.database.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ADResponse extends PublicResponse
{

    private AdObject adObject;
    private AdUnit adUnit;

    @Override
    public PublicResponse parseResponse(Context context, String result)
    {
        return parseAd(context , result);
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    public void setAdUnit(AdUnit adUnit)
    {
        this.adUnit = adUnit;
    }

    /**
     * Returns a new instance and leaves the receiver untouched. A body that is exactly "null"
     * becomes "" after stripping, so the JSONObject constructor throws and only the base status
     * fields come back.
     */
    public ADResponse parseAd(Context context, String result) {

        ADResponse response = new ADResponse();

        PublicResponse publicResponse = super.parseResponse(context , result);
        response.setTime(publicResponse.getTime());
        response.setDate(publicResponse.getDate());
        response.setResponseCode(publicResponse.getResponseCode());
        response.setResponseMessage(publicResponse.getResponseMessage());

        try {
            JSONObject json = new JSONObject(result.replaceFirst("^null", ""));

            try
            {
                String ads = json.getString("ad");
                response.setAdObject(new AdObject().parseAd(context , ads));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                ErrorReporter.report( context ,e);
            }

            try
            {
                String unit = json.getString("unit");
                response.setAdUnit(new AdUnit().parseUnit(context, unit));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                ErrorReporter.report( context ,e);
            }



        } catch (JSONException e) {
            e.printStackTrace();
            ErrorReporter.report( context ,e);
        }

        return response;
    }

    @Override
    public String toString() {
        return "ADResponse{" +
                "adObject=" + adObject +
                ", adUnit=" + adUnit +
                '}';
    }

}
