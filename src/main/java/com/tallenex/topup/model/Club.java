/*
 * Holds one club as mapped from JSON by Gson, with its row type, position and rewards, and is
 * passed through Parcels by Club$$Parcelable. It has no behavior beyond getters, setters and
 * toString.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Club {

    @SerializedName("id")
    private int id;

    @SerializedName("row_type")
    private CarrierType rowType;

    @SerializedName("position")
    private int position;

    /**
     * Filled from the JSON key "club_reward". It may be null, which the Parcel wrapper keeps
     * distinct from an empty list.
     */
    @SerializedName("club_reward")
    private List<Reward> rewards;


    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CarrierType getRowType() {
        return rowType;
    }

    public void setRowType(CarrierType rowType) {
        this.rowType = rowType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    @Override
    public String toString() {
        return "Club{" +
                "id=" + id +
                ", rowType=" + rowType +
                ", position=" + position +
                ", rewards=" + rewards +
                '}';
    }
}
