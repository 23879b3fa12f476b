/*
 * Holds display strings: usage text and its description, a scratch title, a detail colour, and up
 * to two actions, each with a URL, a label, a text colour and a background colour. Gson fills the
 * fields from the JSON keys named in @SerializedName. The @Parcel annotation lets
 * AdInfo$$Parcelable copy the object, reading and writing the private fields by name. hasAction1
 * and hasAction2 tell a caller whether each action has a URL.
 */
package com.tallenex.topup.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * No constructor is declared, so the implicit no-argument one is what AdInfo$$Parcelable.read uses
 * to create instances.
 */
@Parcel
public class AdInfo {
    /**
     * The JSON key and the field name differ. Renaming a field keeps Gson working through this
     * annotation, but it breaks AdInfo$$Parcelable, which looks fields up by their string name.
     */
    @SerializedName("how_use")
    private String howToUse;
    @SerializedName("description_use")
    private String howToUseDescription;
    @SerializedName("scratch_text")
    private String scratchTitle;

    /**
     * Colours stay as raw strings; nothing in this class checks or parses their format.
     */
    @SerializedName("detail_color")
    private String detailColor;

    /**
     * The four action1 fields describe one action, but only action1Url decides whether hasAction1
     * reports it.
     */
    @SerializedName("link_url_1")
    private String action1Url;
    @SerializedName("link_bgcolor_1")
    private String action1BgColor;
    @SerializedName("link_text_1")
    private String action1Text;
    @SerializedName("link_textcolor_1")
    private String action1TextColor;

    /**
     * Same four-field group for the second action, checked by hasAction2.
     */
    @SerializedName("link_url_2")
    private String action2Url;
    @SerializedName("link_bgcolor_2")
    private String action2BgColor;
    @SerializedName("link_text_2")
    private String action2Text;
    @SerializedName("link_textcolor_2")
    private String action2TextColor;

    public String getHowToUse() {
        return howToUse;
    }

    public void setHowToUse(String howToUse) {
        this.howToUse = howToUse;
    }

    public String getHowToUseDescription() {
        return howToUseDescription;
    }

    public void setHowToUseDescription(String howToUseDescription) {
        this.howToUseDescription = howToUseDescription;
    }

    public String getScratchTitle() {
        return scratchTitle;
    }

    public void setScratchTitle(String scratchTitle) {
        this.scratchTitle = scratchTitle;
    }

    public String getDetailColor() {
        return detailColor;
    }

    public void setDetailColor(String detailColor) {
        this.detailColor = detailColor;
    }

    public String getAction1Url() {
        return action1Url;
    }

    public void setAction1Url(String action1Url) {
        this.action1Url = action1Url;
    }

    public String getAction1BgColor() {
        return action1BgColor;
    }

    public void setAction1BgColor(String action1BgColor) {
        this.action1BgColor = action1BgColor;
    }

    public String getAction1Text() {
        return action1Text;
    }

    public void setAction1Text(String action1Text) {
        this.action1Text = action1Text;
    }

    public String getAction1TextColor() {
        return action1TextColor;
    }

    public void setAction1TextColor(String action1TextColor) {
        this.action1TextColor = action1TextColor;
    }

    public String getAction2Url() {
        return action2Url;
    }

    public void setAction2Url(String action2Url) {
        this.action2Url = action2Url;
    }

    public String getAction2BgColor() {
        return action2BgColor;
    }

    public void setAction2BgColor(String action2BgColor) {
        this.action2BgColor = action2BgColor;
    }

    public String getAction2Text() {
        return action2Text;
    }

    public void setAction2Text(String action2Text) {
        this.action2Text = action2Text;
    }

    public String getAction2TextColor() {
        return action2TextColor;
    }

    public void setAction2TextColor(String action2TextColor) {
        this.action2TextColor = action2TextColor;
    }

    @Override
    public String toString() {
        // Every field is listed, and a null field prints as the text null.
        return "AdInfo{" +
                "howToUse='" + howToUse + '\'' +
                ", howToUseDescription='" + howToUseDescription + '\'' +
                ", scratchTitle='" + scratchTitle + '\'' +
                ", detailColor='" + detailColor + '\'' +
                ", action1Url='" + action1Url + '\'' +
                ", action1BgColor='" + action1BgColor + '\'' +
                ", action1Text='" + action1Text + '\'' +
                ", action1TextColor='" + action1TextColor + '\'' +
                ", action2Url='" + action2Url + '\'' +
                ", action2BgColor='" + action2BgColor + '\'' +
                ", action2Text='" + action2Text + '\'' +
                ", action2TextColor='" + action2TextColor + '\'' +
                '}';
    }

    public boolean hasAction1() {
        // TextUtils.isEmpty is true for both null and "". So an action with a label but a URL of
        // "" counts as absent and hasAction1 returns false.
        return !TextUtils.isEmpty(action1Url);
    }

    public boolean hasAction2() {
        // Same rule as hasAction1, applied to action2Url only.
        return !TextUtils.isEmpty(action2Url);
    }
}
