/*
 * Writes CategoryExtra objects into an Android Parcel and rebuilds them from one, using Parceler's
 * InjectionUtil to reach the private fields by name. Each object is preceded by an identity key
 * from an IdentityCollection, so an instance written twice in one pass is encoded once and read
 * back as the same object. write and read must handle the fields in exactly the same order:
 * flagCustomPay, columnsNum, customPayTitle, wowTitle, id, wow, headerTitle.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CategoryExtra$$Parcelable implements Parcelable, ParcelWrapper<CategoryExtra>
{

    /**
     * Android finds this public static CREATOR field by name when it recreates the wrapper from a
     * parcel.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();
    private CategoryExtra categoryExtra$$0;

    public CategoryExtra$$Parcelable(CategoryExtra stud) {
        categoryExtra$$0 = stud;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts a fresh identity map, so repeated instances are only
        // detected within one parcel write.
        write(categoryExtra$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CategoryExtra categoryExtra, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not seen yet; an instance already seen is written as its
        // key alone.
        int identity = identityMap.getKey(categoryExtra);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The key assigned by put is written before the fields so that read can register the
            // object under the same key.
            parcel.writeInt(identityMap.put(categoryExtra));
            parcel.writeInt((InjectionUtil.getField(boolean.class, CategoryExtra.class, categoryExtra, "flagCustomPay")).booleanValue() ? 1 : 0);
            parcel.writeInt((InjectionUtil.getField(int.class, CategoryExtra.class, categoryExtra, "columnsNum")).intValue());
            parcel.writeString(InjectionUtil.getField(String.class, CategoryExtra.class, categoryExtra, "customPayTitle"));
            parcel.writeString(InjectionUtil.getField(String.class, CategoryExtra.class, categoryExtra, "wowTitle"));
            // The nullable id gets a marker int first: -1 for null, or 1 followed by the long
            // value.
            if (InjectionUtil.getField(Long.class, CategoryExtra.class, categoryExtra, "id") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong((InjectionUtil.getField(Long.class, CategoryExtra.class, categoryExtra, "id")).longValue());
            }
            parcel.writeInt((InjectionUtil.getField(boolean.class, CategoryExtra.class, categoryExtra, "wow")).booleanValue() ? 1 : 0);
            parcel.writeString(InjectionUtil.getField(String.class, CategoryExtra.class, categoryExtra, "headerTitle"));
        }
    }

    @Override
    public CategoryExtra getParcel() {
        return categoryExtra$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static CategoryExtra read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is still reserved refers to an instance whose construction has not
            // finished, so it is rejected with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                // A key already filled returns the earlier instance, so shared references stay
                // shared after reading.
                return (CategoryExtra) identityMap.get(identity);
            }
        } else {
            // The object is registered under its key before its fields are read, so later
            // references to that key in this parcel resolve to it.
            int key = identityMap.reserve();
            CategoryExtra categoryExtra = new CategoryExtra();
            identityMap.put(key, categoryExtra);
            // A boolean reads as true only when the stored int is exactly 1, matching the 1 or 0
            // that write produces.
            boolean flagCustomPay = parcel.readInt() == 1;
            InjectionUtil.setField(CategoryExtra.class, categoryExtra, "flagCustomPay", Boolean.valueOf(flagCustomPay));
            InjectionUtil.setField(CategoryExtra.class, categoryExtra, "columnsNum", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(CategoryExtra.class, categoryExtra, "customPayTitle", parcel.readString());
            InjectionUtil.setField(CategoryExtra.class, categoryExtra, "wowTitle", parcel.readString());

            Long l;
            // Any negative marker means a null id; write uses -1 for this case.
            if (parcel.readInt() < 0) {
                l = null;
            } else {
                l = parcel.readLong();
            }
            InjectionUtil.setField(CategoryExtra.class, categoryExtra, "id", l);

            boolean wow = parcel.readInt() == 1;
            InjectionUtil.setField(CategoryExtra.class, categoryExtra, "wow", Boolean.valueOf(wow));
            InjectionUtil.setField(CategoryExtra.class, categoryExtra, "headerTitle", parcel.readString());
            return categoryExtra;
        }
    }

    public static final class ParcelableCreator implements Parcelable.Creator<CategoryExtra$$Parcelable> {
        @Override
        public CategoryExtra$$Parcelable createFromParcel(Parcel parcel) {
            // Every createFromParcel starts a fresh identity map, matching writeToParcel.
            return new CategoryExtra$$Parcelable(CategoryExtra$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public CategoryExtra$$Parcelable[] newArray(int size) {
            return new CategoryExtra$$Parcelable[size];
        }
    }
}
