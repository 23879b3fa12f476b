/*
 * A message box entry that Gson fills from the server's JSON keys; Parceler carries it between
 * screens, and it exposes only getters.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * A message box entry. message holds the HTML body.
 */
@Parcel
public class Message {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    /**
     * The JSON key is is_seen; the field name differs, so the annotation must stay.
     */
    @SerializedName("is_seen")
    private boolean seen;

    /**
     * Gson fills this from created_time as a Date.
     */
    @SerializedName("created_time")
    private Date createdTime;

    /**
     * Parceling keeps the id as an int.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSeen() {
        return seen;
    }

    public Date getCreatedTime() {
        return createdTime;
    }
}
