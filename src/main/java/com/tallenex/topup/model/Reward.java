/*
 * Plain data holder that Gson fills through the SerializedName keys and that callers read through
 * getters only. It has no setters, so values arrive through the JSON mapping or through
 * Reward$$Parcelable, which reads and writes these fields by their Java names.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * A club reward. Gson reads it from "club_reward" in the club rows and from the reward detail.
 * Reward$$Parcelable carries its gifts as well.
 */
@Parcel
public class Reward {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("avatar")
    private String avatar;

    /**
     * The JSON key is avatar_feature, while the parcel code looks this field up by its Java name,
     * featureAvatar.
     */
    @SerializedName("avatar_feature")
    private String featureAvatar;

    @SerializedName("participation_count")
    private int participationCount;

    @SerializedName("point_participation_fee")
    private int pointParticipationFee;

    @SerializedName("point_entrance_fee")
    private int pointEntranceFee;

    @SerializedName("end_date")
    private Date endDate;

    /**
     * Stays null when the JSON has no gifts key, and the parcel keeps null apart from an empty
     * list.
     */
    @SerializedName("gifts")
    private List<Gift> gifts;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFeatureAvatar() {
        return featureAvatar;
    }

    public int getParticipationCount() {
        return participationCount;
    }

    public int getPointParticipationFee() {
        return pointParticipationFee;
    }

    public int getPointEntranceFee() {
        return pointEntranceFee;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it alters this reward.
     */
    public List<Gift> getGifts() {
        return gifts;
    }
}
