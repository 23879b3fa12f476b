package com.tallenex.topup.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * The user's profile. The keys are the UserProfileField names that ProfileEditDialog sends.
 * inviteUsed comes from the wallet sum reply, outside "profile", and ProfileManager sets it.
 */
@Parcel
public class Profile {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("email")
    private String email;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("nick_name")
    private String nickname;

    @SerializedName("first_name")
    private String fname;

    @SerializedName("last_name")
    private String lname;

    /** null when the user has not chosen one. */
    @SerializedName("gender")
    private Boolean gender;

    @SerializedName("birthday")
    private Date birthdate;

    @SerializedName("invite_used")
    private boolean inviteUsed;

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    /** First and last name joined by a space; a missing part is left out. */
    public String getFullName() {
        if (TextUtils.isEmpty(fname)) return lname;
        return TextUtils.isEmpty(lname) ? fname : fname + " " + lname;
    }

    public Boolean getGender() {
        return gender;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public boolean isInviteUsed() {
        return inviteUsed;
    }

    public void setInviteUsed(boolean inviteUsed) {
        this.inviteUsed = inviteUsed;
    }
}
