/*
 * Describes one payment gateway: a display title, a PaymentProvider type, a SettlementProvider
 * code and a URL. Gson maps it from JSON, and it can be carried in an Android Parcel.
 */
package com.tallenex.topup.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The implicit no-argument constructor is what the parcel reader uses to create instances.
 */
@Parcel
public class Gateway {

    /**
     * Gson matches the JSON key named here, so renaming the Java field does not affect parsing.
     */
    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private PaymentProvider type;

    @SerializedName("code")
    private SettlementProvider code;

    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PaymentProvider getType() {
        return type;
    }

    public void setType(PaymentProvider type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Parses url again on every call; setUrl stores the string without checking it.
     */
    public Uri getRequestUri() {
        return Uri.parse(this.url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SettlementProvider getCode() {
        return code;
    }

    public void setCode(SettlementProvider settlement) {
        this.code = settlement;
    }

    @Override
    public String toString() {
        return "Gateway{" +
                "title='" + title + '\'' +
                ", type=" + type +
                ", code=" + code +
                ", url='" + url + '\'' +
                '}';
    }
}
