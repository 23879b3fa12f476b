/*
 * Converts a Shortcut to and from an Android Parcel for Parceler, copying its private fields by
 * reflection. The nested Mobile and ChargePackage go through their own wrappers with the same
 * IdentityCollection, so an instance reachable twice is written once and restored as one object.
 * write and read must visit fields in the same order: chargePackageId, mobileId, bce, mobile,
 * isWow, id, chargePackage, customChargePrice. The DAO session and the resolved-key fields are not
 * written, so a restored Shortcut is detached from the database.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Shortcut$$Parcelable
    implements Parcelable, ParcelWrapper<Shortcut>
{

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(shortcut, parcel, i, new IdentityCollection());
    }

    /**
     * Each nullable Long is written as a flag int, -1 for null or 1 followed by the long value. A
     * null id therefore costs one int, and a set id costs an int plus a long.
     */
    public static void write(Shortcut shortcut1, Parcel parcel, int i, IdentityCollection identityMap) {
        int i1 = identityMap.getKey(shortcut1);
        if(i1 != -1) {
            parcel.writeInt(i1);
        } else {
            parcel.writeInt(identityMap.put(shortcut1));
            if(InjectionUtil.getField(Long.class, Shortcut.class, shortcut1, "chargePackageId") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, Shortcut.class, shortcut1, "chargePackageId").longValue());
            }
            if(InjectionUtil.getField(Long.class, Shortcut.class, shortcut1, "mobileId") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, Shortcut.class, shortcut1, "mobileId").longValue());
            }
            // Copies the bce field directly, not through getBce, so the stored value is kept as it
            // is.
            parcel.writeString(InjectionUtil.getField(String.class, Shortcut.class, shortcut1, "bce"));
            // Uses the shared identityMap, so a Mobile already written elsewhere in this parcel is
            // emitted only as its key.
            Mobile$$Parcelable.write(InjectionUtil.getField(Mobile.class, Shortcut.class, shortcut1, "mobile"), parcel, i, identityMap);
            parcel.writeInt(InjectionUtil.getField(boolean.class, Shortcut.class, shortcut1, "isWow").booleanValue() ? 1 : 0);
            if(InjectionUtil.getField(Long.class, Shortcut.class, shortcut1, "id") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, Shortcut.class, shortcut1, "id").longValue());
            }
            ChargePackage$$Parcelable.write(InjectionUtil.getField(ChargePackage.class, Shortcut.class, shortcut1, "chargePackage"), parcel, i, identityMap);
            parcel.writeInt(InjectionUtil.getField(int.class, Shortcut.class, shortcut1, "customChargePrice").intValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Shortcut getParcel() {
        return shortcut;
    }

    /**
     * A new key starts a full Shortcut record. A filled key returns the earlier instance. A
     * reserved but unfilled key throws ParcelerRuntimeException.
     */
    public static Shortcut read(Parcel parcel, IdentityCollection identityMap) {
        Shortcut shortcut1;
        int i;
        i = parcel.readInt();
        if(!identityMap.containsKey(i)) {
            shortcut1 = new Shortcut();
            identityMap.put(identityMap.reserve(), shortcut1);
            // A flag of 0 or more means a long follows; the -1 written for null skips the
            // readLong, which keeps the stream aligned with write.
            InjectionUtil.setField(Shortcut.class, shortcut1, "chargePackageId", parcel.readInt() >= 0 ? Long.valueOf(parcel.readLong()) : null);
            InjectionUtil.setField(Shortcut.class, shortcut1, "mobileId", parcel.readInt() >= 0 ? Long.valueOf(parcel.readLong()) : null);
            InjectionUtil.setField(Shortcut.class, shortcut1, "bce", parcel.readString());
            // Nested reads share identityMap, so a Mobile or ChargePackage seen earlier in the
            // parcel comes back as the same instance. Because mobile__resolvedKey stays null,
            // getMobile on a restored Shortcut still throws DaoException until __setDaoSession is
            // called.
            InjectionUtil.setField(Shortcut.class, shortcut1, "mobile", Mobile$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(Shortcut.class, shortcut1, "isWow", Boolean.valueOf(parcel.readInt() == 1));
            InjectionUtil.setField(Shortcut.class, shortcut1, "id", parcel.readInt() >= 0 ? Long.valueOf(parcel.readLong()) : null);
            InjectionUtil.setField(Shortcut.class, shortcut1, "chargePackage", ChargePackage$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(Shortcut.class, shortcut1, "customChargePrice", Integer.valueOf(parcel.readInt()));
        } else
        if(!identityMap.isReserved(i))
            return (Shortcut)identityMap.get(i);
        else
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        return shortcut1;
    }

    private Shortcut shortcut;

    public static final ShortcutCreator CREATOR = new ShortcutCreator();

    public Shortcut$$Parcelable(Shortcut shortcut1) {
        shortcut = shortcut1;
    }

    public static final class ShortcutCreator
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

        public Shortcut$$Parcelable createParcel(Parcel parcel) {
            return new Shortcut$$Parcelable(Shortcut$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Shortcut$$Parcelable[] createArray(int i) {
            return new Shortcut$$Parcelable[i];
        }
    }

}
