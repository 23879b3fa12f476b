/*
 * Turns a Message into Parcel data and back. write sends a token, then id, title, body, seen flag
 * and creation time; read takes them in the same order. A per-parcel IdentityCollection sends a
 * message already written as its token only, and read returns the same object for it.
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
 * Write and read share one field order: id, title, message, seen, createdTime.
 */
public class Message$$Parcelable implements Parcelable, ParcelWrapper<Message> {
    /**
     * The wrapped message, returned unchanged by getParcel.
     */
    private Message message;

    public static final Creator<Message$$Parcelable> CREATOR = new Creator<Message$$Parcelable>() {
        @Override
        public Message$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection per parcel, so tokens from other parcels never match.
            return new Message$$Parcelable(Message$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Message$$Parcelable[] newArray(int size) {
            return new Message$$Parcelable[size];
        }
    };

    public Message$$Parcelable(Message message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts a fresh identity map that matches the one the CREATOR reads with.
        write(message, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes a repeat as one int; otherwise a new token and then the five fields.
     */
    public static void write(Message message, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A message already in this parcel is written as its token alone.
        int token = identityMap.getKey(message);
        if (token != -1) {
            parcel.writeInt(token);
            return;
        }
        // The new token comes first so read can tell a new message from a repeat.
        parcel.writeInt(identityMap.put(message));
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Message.class, message, "id").intValue());
        parcel.writeString(InjectionUtil.getField(String.class, Message.class, message, "title"));
        // The HTML body is written after the title; read must take it in the same place.
        parcel.writeString(InjectionUtil.getField(String.class, Message.class, message, "message"));
        // The boolean travels as an int: 1 for true, 0 for false.
        parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, Message.class, message, "seen").booleanValue() ? 1 : 0);
        // The date goes as a Serializable, so null is allowed and is read back as null.
        parcel.writeSerializable(InjectionUtil.getField(Date.class, Message.class, message, "createdTime"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Message getParcel() {
        return message;
    }

    /**
     * Returns the message a known token names, or a new one filled from the parcel.
     */
    public static Message read(Parcel parcel, IdentityCollection identityMap) {
        Message message;
        int readInt = parcel.readInt();
        if (identityMap.containsKey(readInt)) {
            // The token is reserved but the message is not finished, a loop that read cannot
            // untangle.
            if (identityMap.isReserved(readInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            message = (Message) identityMap.get(readInt);
        } else {
            // The empty message is stored under a reserved token before its fields are read, so a
            // reference met while reading them resolves to it.
            identityMap.put(identityMap.reserve(), message = new Message());
            InjectionUtil.setField(Message.class, message, "id", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Message.class, message, "title", parcel.readString());
            InjectionUtil.setField(Message.class, message, "message", parcel.readString());
            // Only 1 reads as true, matching what write emits.
            InjectionUtil.setField(Message.class, message, "seen", Boolean.valueOf(parcel.readInt() == 1));
            // A null written date comes back as null.
            InjectionUtil.setField(Message.class, message, "createdTime", (Date) parcel.readSerializable());
        }
        return message;
    }
}
