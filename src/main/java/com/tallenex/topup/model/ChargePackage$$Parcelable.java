/*
 * Flattens a ChargePackage into an Android Parcel and rebuilds it from one. The CREATOR and
 * writeToParcel each start a fresh IdentityCollection, while the static write and read take one
 * from the caller so other wrappers can share it across a larger object graph. Fields are written
 * and read in a fixed order with no tags, so write and read must always change together. Private
 * fields go through InjectionUtil reflection, and only the package-visible wow field is accessed
 * directly.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChargePackage$$Parcelable implements Parcelable, ParcelWrapper<ChargePackage> {
    private ChargePackage chargePackage;

    public static final Parcelable.Creator<ChargePackage$$Parcelable> CREATOR = new Creator<ChargePackage$$Parcelable>() {
        @Override
        public ChargePackage$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel gets its own identity map, so tokens never carry over
            // between separate parcels.
            return new ChargePackage$$Parcelable(ChargePackage$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ChargePackage$$Parcelable[] newArray(int size) {
            return new ChargePackage$$Parcelable[size];
        }
    };

    public ChargePackage$$Parcelable(ChargePackage chargePackage) {
        this.chargePackage = chargePackage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(chargePackage, parcel, flags, new IdentityCollection());
    }

    public static void write(ChargePackage chargePackage, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written in this identity map. Otherwise its
        // earlier token is written alone, and the reader resolves it to the same object instead of
        // reading the fields again.
        int nextToken = identityMap.getKey(chargePackage);
        if (nextToken != -1) {
            parcel.writeInt(nextToken);
        } else {
            // put registers the instance and returns its new token. The token comes before the
            // field data so that read can register the object before filling it.
            parcel.writeInt(identityMap.put(chargePackage));
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, ChargePackage.class, chargePackage, "price").intValue());
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, ChargePackage.class, chargePackage, "sorting").intValue());
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, ChargePackage.class, chargePackage, "vat").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, ChargePackage.class, chargePackage, "ussd"));
            // Each nullable Long is preceded by a marker int: -1 for null, or 1 followed by the
            // long value. read treats any negative marker as null.
            if (InjectionUtil.getField(Long.class, ChargePackage.class, chargePackage, "id") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, ChargePackage.class, chargePackage, "id").longValue());
            }
            parcel.writeString(InjectionUtil.getField(String.class, ChargePackage.class, chargePackage, "title"));
            // Booleans are written as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(chargePackage.wow ? 1 : 0);
            if (InjectionUtil.getField(Long.class, ChargePackage.class, chargePackage, "categoryId") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, ChargePackage.class, chargePackage, "categoryId").longValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ChargePackage getParcel() {
        return chargePackage;
    }

    public static ChargePackage read(Parcel parcel, IdentityCollection identityMap) {
        Long id;
        ChargePackage chargePackage;
        int readInt = parcel.readInt();
        if (identityMap.containsKey(readInt)) {
            if (identityMap.isReserved(readInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            chargePackage = (ChargePackage) identityMap.get(readInt);
        } else {
            // The empty instance goes into a reserved slot before any field is read, so a later
            // token in this parcel resolves to this same object. A slot that is reserved but not
            // yet filled is what the loop check above rejects.
            int reservation = identityMap.reserve();
            chargePackage = new ChargePackage();
            identityMap.put(reservation, chargePackage);
            // The order must mirror write: price, sorting, vat, ussd, id, title, wow, categoryId.
            InjectionUtil.setField(ChargePackage.class, chargePackage, "price", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(ChargePackage.class, chargePackage, "sorting", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(ChargePackage.class, chargePackage, "vat", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(ChargePackage.class, chargePackage, "ussd", parcel.readString());
            if (parcel.readInt() < 0) {
                id = null;
            } else {
                id = Long.valueOf(parcel.readLong());
            }
            InjectionUtil.setField(ChargePackage.class, chargePackage, "id", id);
            InjectionUtil.setField(ChargePackage.class, chargePackage, "title", parcel.readString());
            chargePackage.wow = parcel.readInt() == 1;
            // The marker is read first, and the long is read only when the marker is not negative,
            // matching the -1 or 1-plus-long layout from write.
            InjectionUtil.setField(ChargePackage.class, chargePackage, "categoryId", parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong()));
        }
        return chargePackage;
    }
}
