/*
 * Wraps an OperatorExtra so it can travel in an Android Parcel, reading and writing its private
 * fields by name through Parceler's InjectionUtil. writeToParcel and the CREATOR each start a
 * fresh IdentityCollection and pass it to the static write and read methods. Another wrapper can
 * call those methods with a shared collection to keep object identity across a larger graph. Each
 * record starts with an int handle, and only the first occurrence of an instance carries its
 * fields. read must consume values in exactly the order write emits them.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OperatorExtra$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.tallenex.topup.model.OperatorExtra> {
    /**
     * Android looks up this static field by the name CREATOR to rebuild the wrapper on the
     * receiving side, so it must stay public, static and keep that name.
     */
    public final static ParcelCreator CREATOR = new ParcelCreator();
    private com.tallenex.topup.model.OperatorExtra operatorExtra;

    public OperatorExtra$$Parcelable(com.tallenex.topup.model.OperatorExtra operatorExtra) {
        this.operatorExtra = operatorExtra;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity collection per top-level write means handles start fresh for each parcel,
        // while a nested write shares the caller's collection instead.
        write(operatorExtra, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.tallenex.topup.model.OperatorExtra extra, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written into this collection; any other value is
        // the handle an earlier put assigned to it.
        int identity = identityMap.getKey(extra);
        if (identity != -1) {
            // Already written: only the identity handle is stored
            parcel.writeInt(identity);
        } else {
            // The handle from put is written first so read can tell a fresh record from a
            // back-reference. The fields then follow in this order: colorPrimary, colorAccent,
            // colorPrimaryDark, textAccent, columnNum, wowTitle, textPrimary, numberHint, id,
            // operatorId. read consumes them in the same order, so reordering either side shifts
            // every later value.
            parcel.writeInt(identityMap.put(extra));
            parcel.writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.topup.model.OperatorExtra.class, extra, "colorPrimary"));
            parcel.writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.topup.model.OperatorExtra.class, extra, "colorAccent"));
            parcel.writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.topup.model.OperatorExtra.class, extra, "colorPrimaryDark"));
            parcel.writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.topup.model.OperatorExtra.class, extra, "textAccent"));
            // columnNum is a primitive int, so it needs no null marker, unlike id and operatorId
            // below.
            parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, com.tallenex.topup.model.OperatorExtra.class, extra, "columnNum"));
            parcel.writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.topup.model.OperatorExtra.class, extra, "wowTitle"));
            parcel.writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.topup.model.OperatorExtra.class, extra, "textPrimary"));
            parcel.writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.topup.model.OperatorExtra.class, extra, "numberHint"));
            // Nullable longs are preceded by a marker: -1 for null, 1 for a value
            if (org.parceler.InjectionUtil.getField(java.lang.Long.class, com.tallenex.topup.model.OperatorExtra.class, extra, "id") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(org.parceler.InjectionUtil.getField(java.lang.Long.class, com.tallenex.topup.model.OperatorExtra.class, extra, "id"));
            }
            // The same marker scheme repeats for operatorId. With id null and operatorId 7, the
            // tail of the record is the int -1, then the int 1 followed by the long 7.
            if (org.parceler.InjectionUtil.getField(java.lang.Long.class, com.tallenex.topup.model.OperatorExtra.class, extra, "operatorId") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(org.parceler.InjectionUtil.getField(java.lang.Long.class, com.tallenex.topup.model.OperatorExtra.class, extra, "operatorId"));
            }
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened content holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public com.tallenex.topup.model.OperatorExtra getParcel() {
        return operatorExtra;
    }

    public static com.tallenex.topup.model.OperatorExtra read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
        // The leading handle decides the path: a handle already in the collection is a
        // back-reference, otherwise a full record follows it.
        int handle = parcel.readInt();
        com.tallenex.topup.model.OperatorExtra extra;
        if (identityMap.containsKey(handle)) {
            // A reserved handle belongs to an instance that is still being filled further up the
            // call chain, so instead of handing out a half-built object the read aborts.
            if (identityMap.isReserved(handle)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            extra = (com.tallenex.topup.model.OperatorExtra) identityMap.get(handle);
        } else {
            // The identity is reserved and the instance is stored under it before any field is
            // read, so the collection already maps the handle while the fields are filled.
            int identity = identityMap.reserve();
            // The no-arg constructor sets default colours, but every colour field is overwritten
            // just below with the parceled value, even when that value is null.
            extra = new com.tallenex.topup.model.OperatorExtra();
            identityMap.put(identity, extra);
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "colorPrimary", parcel.readString());
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "colorAccent", parcel.readString());
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "colorPrimaryDark", parcel.readString());
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "textAccent", parcel.readString());
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "columnNum", Integer.valueOf(parcel.readInt()));
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "wowTitle", parcel.readString());
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "textPrimary", parcel.readString());
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "numberHint", parcel.readString());
            // A negative marker restores null without reading a long, and a marker of 1 is
            // followed by the value. For the tail -1, 1, 7 this gives id null and operatorId 7.
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "id", (java.lang.Long)((parcel.readInt() < 0)?null:parcel.readLong()));
            org.parceler.InjectionUtil.setField(com.tallenex.topup.model.OperatorExtra.class, extra, "operatorId", (java.lang.Long)((parcel.readInt() < 0)?null:parcel.readLong()));
        }
        return extra;
    }

    public static final class ParcelCreator implements Parcelable.Creator<com.tallenex.topup.model.OperatorExtra$$Parcelable> {
        @Override
        public com.tallenex.topup.model.OperatorExtra$$Parcelable createFromParcel(Parcel in) {
            // Each top-level read gets its own empty collection, mirroring writeToParcel.
            return new com.tallenex.topup.model.OperatorExtra$$Parcelable(com.tallenex.topup.model.OperatorExtra$$Parcelable.read(in, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.tallenex.topup.model.OperatorExtra$$Parcelable[] newArray(int size) {
            return new com.tallenex.topup.model.OperatorExtra$$Parcelable[size];
        }
    }
}
