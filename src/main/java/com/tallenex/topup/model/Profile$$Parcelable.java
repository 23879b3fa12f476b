/*
 * Turns a Profile into Parcel data and back. write sends a token, six strings, gender and
 * birthdate as Serializables, and inviteUsed as an int; read takes them in the same order. A
 * per-parcel IdentityCollection sends a profile already written as its token alone, and read gives
 * back the same object. The two sequences must change together, or every later field is read into
 * the wrong place.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Write and read share one field order: avatar, email, phoneNumber, nickname, fname, lname,
 * gender, birthdate, inviteUsed.
 */
public class Profile$$Parcelable implements Parcelable, ParcelWrapper<Profile> {
    /**
     * The wrapped profile, returned unchanged by getParcel.
     */
    private Profile profile;

    public static final Creator<Profile$$Parcelable> CREATOR = new Creator<Profile$$Parcelable>() {
        @Override
        public Profile$$Parcelable createFromParcel(Parcel parcel) {
            // Reads with a fresh IdentityCollection, so tokens only match within this parcel.
            return new Profile$$Parcelable(Profile$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Profile$$Parcelable[] newArray(int size) {
            return new Profile$$Parcelable[size];
        }
    };

    public Profile$$Parcelable(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity map per top-level write.
        write(profile, parcel, flags, new IdentityCollection());
    }

    /**
     * A repeat costs one int; a new profile writes a token and then nine fields.
     */
    public static void write(Profile profile, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A profile already in this parcel is written as its token alone.
        int token = identityMap.getKey(profile);
        if (token != -1) {
            parcel.writeInt(token);
            return;
        }
        // The new token goes first so read can tell a new profile from a repeat.
        parcel.writeInt(identityMap.put(profile));
        // writeString accepts null, so any of the six names may be unset.
        parcel.writeString(InjectionUtil.getField(String.class, Profile.class, profile, "avatar"));
        parcel.writeString(InjectionUtil.getField(String.class, Profile.class, profile, "email"));
        parcel.writeString(InjectionUtil.getField(String.class, Profile.class, profile, "phoneNumber"));
        parcel.writeString(InjectionUtil.getField(String.class, Profile.class, profile, "nickname"));
        parcel.writeString(InjectionUtil.getField(String.class, Profile.class, profile, "fname"));
        parcel.writeString(InjectionUtil.getField(String.class, Profile.class, profile, "lname"));
        // gender may be null, so it travels as a Serializable like the date.
        parcel.writeSerializable(InjectionUtil.getField(Boolean.class, Profile.class, profile, "gender"));
        // Serializable again, so a missing birthdate arrives as null.
        parcel.writeSerializable(InjectionUtil.getField(Date.class, Profile.class, profile, "birthdate"));
        // The primitive inviteUsed is written as 1 for true and 0 for false.
        parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, Profile.class, profile, "inviteUsed").booleanValue() ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Profile getParcel() {
        return profile;
    }

    /**
     * Returns the profile a known token names, or a new one filled in write's order.
     */
    public static Profile read(Parcel parcel, IdentityCollection identityMap) {
        Profile profile;
        int readInt = parcel.readInt();
        if (identityMap.containsKey(readInt)) {
            // The token is reserved but not yet filled, a loop that read cannot resolve.
            if (identityMap.isReserved(readInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            profile = (Profile) identityMap.get(readInt);
        } else {
            // Reserving and storing the empty profile first lets references met inside its fields
            // resolve to it.
            identityMap.put(identityMap.reserve(), profile = new Profile());
            InjectionUtil.setField(Profile.class, profile, "avatar", parcel.readString());
            InjectionUtil.setField(Profile.class, profile, "email", parcel.readString());
            InjectionUtil.setField(Profile.class, profile, "phoneNumber", parcel.readString());
            InjectionUtil.setField(Profile.class, profile, "nickname", parcel.readString());
            InjectionUtil.setField(Profile.class, profile, "fname", parcel.readString());
            InjectionUtil.setField(Profile.class, profile, "lname", parcel.readString());
            // The cast keeps null, so an unchosen gender stays null after the trip.
            InjectionUtil.setField(Profile.class, profile, "gender", (Boolean) parcel.readSerializable());
            InjectionUtil.setField(Profile.class, profile, "birthdate", (Date) parcel.readSerializable());
            // Only 1 reads as true, matching write.
            InjectionUtil.setField(Profile.class, profile, "inviteUsed", Boolean.valueOf(parcel.readInt() == 1));
        }
        return profile;
    }
}
