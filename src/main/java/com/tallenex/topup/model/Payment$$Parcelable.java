/*
 * Wraps a Payment so it can pass through an Android Parcel, reading and writing its private fields
 * by name with Parceler's InjectionUtil. The wrapper instance and the CREATOR each open a fresh
 * IdentityCollection and call the static write and read. Both methods share one record layout: an
 * int handle, then invoiceNumber, createdTime, gateway and status in that fixed order. When the
 * instance was already written, the record is the handle alone.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Payment$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.tallenex.topup.model.Payment> {
    /**
     * Android reads this public static field by the name CREATOR to recreate the wrapper on the
     * receiving side.
     */
    public final static ParcelCreator CREATOR = new ParcelCreator();
    private com.tallenex.topup.model.Payment payment;

    public Payment$$Parcelable(com.tallenex.topup.model.Payment payment) {
        this.payment = payment;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(payment, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.tallenex.topup.model.Payment payment, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        int identity = identityMap.getKey(payment);
        if (identity != -1) {
            // Already written: only the identity handle is stored
            parcel.writeInt(identity);
        } else {
            // The handle from put comes first so read can tell a full record from a
            // back-reference, and the field order that follows must match read exactly.
            parcel.writeInt(identityMap.put(payment));
            parcel.writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.topup.model.Payment.class, payment, "invoiceNumber"));
            // The Date travels as a Java-serialized object, so read gets a separate Date instance
            // rather than the original.
            parcel.writeSerializable(org.parceler.InjectionUtil.getField(java.util.Date.class, com.tallenex.topup.model.Payment.class, payment, "createdTime"));
            parcel.writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.topup.model.Payment.class, payment, "gateway"));
            // The boolean is stored as an int: true becomes 1 and false becomes 0.
            parcel.writeInt(org.parceler.InjectionUtil.getField(boolean.class, com.tallenex.topup.model.Payment.class, payment, "status") ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.tallenex.topup.model.Payment getParcel() {
        return payment;
    }

    public static com.tallenex.topup.model.Payment read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
        // A handle already in the collection means a back-reference; otherwise the record's fields
        // follow.
        int handle = parcel.readInt();
        com.tallenex.topup.model.Payment payment;
        if (identityMap.containsKey(handle)) {
            // A reserved handle belongs to an instance still being filled, so rather than hand out
            // a half-built object the read aborts.
            if (identityMap.isReserved(handle)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            payment = (com.tallenex.topup.model.Payment) identityMap.get(handle);
        } else {
            // The instance is reserved and stored under its identity before any of its fields are
            // read.
            int identity = identityMap.reserve();
            payment = new com.tallenex.topup.model.Payment();
            identityMap.put(identity, payment);
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.Payment.class, payment, "invoiceNumber", parcel.readString());
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.Payment.class, payment, "createdTime", (java.util.Date) parcel.readSerializable());
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.Payment.class, payment, "gateway", parcel.readString());
            // Only an int of exactly 1 reads back as true; 0, or any other value, gives false.
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.Payment.class, payment, "status", Boolean.valueOf(parcel.readInt() == 1));
        }
        return payment;
    }

    public static final class ParcelCreator implements Parcelable.Creator<com.tallenex.topup.model.Payment$$Parcelable> {
        @Override
        public com.tallenex.topup.model.Payment$$Parcelable createFromParcel(Parcel in) {
            // Each top-level read starts with an empty collection, mirroring writeToParcel.
            return new com.tallenex.topup.model.Payment$$Parcelable(com.tallenex.topup.model.Payment$$Parcelable.read(in, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.tallenex.topup.model.Payment$$Parcelable[] newArray(int size) {
            return new com.tallenex.topup.model.Payment$$Parcelable[size];
        }
    }
}
