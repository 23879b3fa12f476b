package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A gift of a reward. Gson reads it from the reward's "gifts" list and from "gift" in the purchase
 * response.
 */
@Parcel
public class Gift {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("avatar")
    private String avatar;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }
}
