/*
 * Turns a Gift into Parcel data and back, for passing between Android components. write emits a
 * token, then id, title and avatar; read takes them in the same order. An IdentityCollection
 * shared across one parcel lets a gift already written be sent as its token alone, and read
 * returns that same object again. Any change to the write sequence must be made to read too, or
 * the fields shift.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Write and read share one field order: id, title, avatar. Reward$$Parcelable writes its gifts
 * through here.
 */
public class Gift$$Parcelable implements Parcelable, ParcelWrapper<Gift> {
    /**
     * The gift this wrapper carries; getParcel returns it as is.
     */
    private Gift gift;

    /**
     * Each parcel is read with a fresh IdentityCollection, so tokens only match within one parcel.
     */
    public static final Creator<Gift$$Parcelable> CREATOR = new Creator<Gift$$Parcelable>() {
        @Override
        public Gift$$Parcelable createFromParcel(Parcel parcel) {
            // read rebuilds the gift, and the constructor wraps it for the caller.
            return new Gift$$Parcelable(Gift$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Gift$$Parcelable[] newArray(int size) {
            return new Gift$$Parcelable[size];
        }
    };

    public Gift$$Parcelable(Gift gift) {
        this.gift = gift;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection per top-level write, matching the one the CREATOR starts
        // with.
        write(gift, parcel, flags, new IdentityCollection());
    }

    public static void write(Gift gift, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A gift already in this parcel is written as its token alone.
        int token = identityMap.getKey(gift);
        if (token != -1) {
            parcel.writeInt(token);
            return;
        }
        // put registers the gift and returns its new token, which goes first so read can tell a
        // new gift from a repeat.
        parcel.writeInt(identityMap.put(gift));
        // The id is an int and travels unboxed.
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Gift.class, gift, "id").intValue());
        parcel.writeString(InjectionUtil.getField(String.class, Gift.class, gift, "title"));
        parcel.writeString(InjectionUtil.getField(String.class, Gift.class, gift, "avatar"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Gift getParcel() {
        return gift;
    }

    /**
     * Returns either the gift a token already names in this parcel, or a new one built from the
     * fields that follow.
     */
    public static Gift read(Parcel parcel, IdentityCollection identityMap) {
        Gift gift;
        int readInt = parcel.readInt();
        // A known token means the fields were written once before and are not in the parcel again.
        if (identityMap.containsKey(readInt)) {
            // A token that is reserved but not yet filled points at a gift still being built, a
            // reference loop that cannot be resolved.
            if (identityMap.isReserved(readInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            gift = (Gift) identityMap.get(readInt);
        } else {
            // The token is reserved and the empty gift stored before its fields are read, so a
            // repeat inside them resolves to this object.
            identityMap.put(identityMap.reserve(), gift = new Gift());
            // Reads id, title and avatar in the order write put them.
            InjectionUtil.setField(Gift.class, gift, "id", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Gift.class, gift, "title", parcel.readString());
            InjectionUtil.setField(Gift.class, gift, "avatar", parcel.readString());
        }
        return gift;
    }
}
