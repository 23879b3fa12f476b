package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One entry of the point history. point is negative for points spent.
 */
public class Point {

    @SerializedName("point")
    private int point;

    @SerializedName("created_time")
    private Date createdDate;

    @SerializedName("description")
    private String description;

    public int getPoint() {
        return point;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }
}
