/*
 * Converts a Purchase to and from an Android Parcel for the Parceler library, reading and writing
 * its private fields by reflection through InjectionUtil. writeToParcel and the creator's
 * createParcel each start a fresh IdentityCollection and pass it to the static write and read.
 * Those methods tag each object with an integer key, so an instance already seen is stored only as
 * that key. read must consume values in exactly the order write emits them: consumed, number,
 * isWow, createdTime, packageTitle.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Purchase$$Parcelable
    implements Parcelable, ParcelWrapper<Purchase>
{

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(purchase, parcel, i, new IdentityCollection());
    }

    /**
     * When purchase1 is already in identityMap, only its key is written as a back-reference;
     * otherwise a new key is written, followed by the five fields. Booleans become 1 or 0 ints and
     * the Date goes through Java serialization.
     */
    public static void write(Purchase purchase1, Parcel parcel, int i, IdentityCollection identityMap) {
        int i1 = identityMap.getKey(purchase1);
        if(i1 != -1) {
            parcel.writeInt(i1);
        } else {
            parcel.writeInt(identityMap.put(purchase1));
            parcel.writeInt(InjectionUtil.getField(boolean.class, Purchase.class, purchase1, "consumed").booleanValue() ? 1 : 0);
            parcel.writeString(InjectionUtil.getField(String.class, Purchase.class, purchase1, "number"));
            parcel.writeInt(InjectionUtil.getField(boolean.class, Purchase.class, purchase1, "isWow").booleanValue() ? 1 : 0);
            parcel.writeSerializable(InjectionUtil.getField(Date.class, Purchase.class, purchase1, "createdTime"));
            parcel.writeString(InjectionUtil.getField(String.class, Purchase.class, purchase1, "packageTitle"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Purchase getParcel() {
        return purchase;
    }

    /**
     * A key absent from identityMap means a full field block follows. A key already filled returns
     * the earlier instance. A key that is reserved but not yet filled ends in
     * ParcelerRuntimeException.
     */
    public static Purchase read(Parcel parcel, IdentityCollection identityMap) {
        Purchase purchase1;
        int i;
        i = parcel.readInt();
        if(!identityMap.containsKey(i)) {
            purchase1 = new Purchase();
            // Registers the new instance before its fields are read, so a later reference to the
            // same key resolves to this object.
            identityMap.put(identityMap.reserve(), purchase1);
            InjectionUtil.setField(Purchase.class, purchase1, "consumed", Boolean.valueOf(parcel.readInt() == 1));
            InjectionUtil.setField(Purchase.class, purchase1, "number", parcel.readString());
            InjectionUtil.setField(Purchase.class, purchase1, "isWow", Boolean.valueOf(parcel.readInt() == 1));
            InjectionUtil.setField(Purchase.class, purchase1, "createdTime", (Date)parcel.readSerializable());
            InjectionUtil.setField(Purchase.class, purchase1, "packageTitle", parcel.readString());
        } else
        if(!identityMap.isReserved(i))
            return (Purchase)identityMap.get(i);
        else
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        return purchase1;
    }

    private Purchase purchase;

    public static final PurchaseCreator CREATOR = new PurchaseCreator();

    public Purchase$$Parcelable(Purchase purchase1) {
        purchase = purchase1;
    }

    public static final class PurchaseCreator
        implements android.os.Parcelable.Creator
    {

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public Purchase$$Parcelable createParcel(Parcel parcel) {
            return new Purchase$$Parcelable(Purchase$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Purchase$$Parcelable[] createArray(int i) {
            return new Purchase$$Parcelable[i];
        }
    }

}
