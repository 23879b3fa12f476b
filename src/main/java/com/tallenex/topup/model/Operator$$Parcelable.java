/*
 * Converts an Operator to and from an Android Parcel, reading and writing its private fields by
 * name through InjectionUtil. writeToParcel and createFromParcel each start a fresh
 * IdentityCollection and pass it down through write and read, and on into Category$$Parcelable for
 * the categories list. As a result, an object reached twice in one parcel is stored once, and
 * later references to it carry only its integer key. The field order in write must match read
 * exactly, because the parcel holds no field names or tags.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Operator$$Parcelable implements Parcelable, ParcelWrapper<Operator> {
    /**
     * The Operator this wrapper carries; writeToParcel serializes it and getParcel returns the
     * same reference.
     */
    private Operator wrapped;
    /**
     * Android looks up this static CREATOR field by name to rebuild the wrapper from a parcel.
     */
    public final static Creator CREATOR = new Creator();

    public Operator$$Parcelable(Operator wrapped) {
        this.wrapped = wrapped;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per top-level write keeps identity keys local to this one
        // parcel.
        write(wrapped, parcel, flags, new IdentityCollection());
    }

    public static void write(Operator operator, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key other than -1 means this Operator was already written earlier in the same parcel,
        // so only its key is emitted and read hands back the instance it already rebuilt.
        int identity = identityMap.getKey(operator);
        if ((identity) != (-1)) {
            parcel.writeInt(identity);
        } else {
            // put assigns the next key in encounter order, and read reserves keys in the same
            // order, so both sides agree on which key names which object.
            parcel.writeInt(identityMap.put(operator));
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "colorPrimary"));
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "colorPrimaryDark"));
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "emoji"));
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "textAccent"));
            // Primitive int fields are written without a null marker; sorting is handled the same
            // way below.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Operator.class, operator, "columnNum").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "pattern"));
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "numberHint"));
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "avatar"));
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "title"));
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "colorAccent"));
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Operator.class, operator, "sorting").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "wowTitle"));
            parcel.writeString(InjectionUtil.getField(String.class, Operator.class, operator, "textPrimary"));
            // The nullable id is framed by a marker int: -1 for null, otherwise 1 followed by the
            // long. For example, id 42 writes 1 then 42L.
            if (InjectionUtil.getField(Long.class, Operator.class, operator, "id") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, Operator.class, operator, "id").longValue());
            }
            // A null list writes -1; otherwise the size and then each Category, so an empty list
            // writes 0 and stays distinct from null.
            if (InjectionUtil.getField(List.class, Operator.class, operator, "categories") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(List.class, Operator.class, operator, "categories").size());
                for (Iterator iterator = InjectionUtil.getField(List.class, Operator.class, operator, "categories").iterator(); iterator.hasNext();) {
                    Category category = (Category) iterator.next();
                    // The same identityMap is passed on so a Category shared with other parts of
                    // the parcel is written only once.
                    Category$$Parcelable.write(category, parcel, flags, identityMap);
                }
            }
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public Operator getParcel() {
        return wrapped;
    }

    public static Operator read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key refers to an instance already rebuilt from this parcel; returning it
        // preserves shared references.
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but not yet filled belongs to an object still under
            // construction, so the reference cannot be resolved and deserialization stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Operator) identityMap.get(identity);
        } else {
            // The new instance is stored under its key before any field is read, so a nested
            // Category that refers back to this Operator resolves to this same object.
            int position = identityMap.reserve();
            Operator operator = new Operator();
            identityMap.put(position, operator);
            InjectionUtil.setField(Operator.class, operator, "colorPrimary", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "colorPrimaryDark", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "emoji", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "textAccent", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "columnNum", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Operator.class, operator, "pattern", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "numberHint", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "avatar", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "title", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "colorAccent", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "sorting", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Operator.class, operator, "wowTitle", parcel.readString());
            InjectionUtil.setField(Operator.class, operator, "textPrimary", parcel.readString());
            // The marker is read first; a negative marker means null and no long follows it.
            InjectionUtil.setField(Operator.class, operator, "id", (parcel.readInt()) < 0 ? null : parcel.readLong());
            int size = parcel.readInt();
            // Size -1 restores null and size 0 restores an empty list, mirroring write.
            ArrayList list = (size) < 0 ? null : new ArrayList<Category>(size);
            if (list != null) {
                for (int index = 0; index < size; index++) {
                    list.add((Category) Category$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(Operator.class, operator, "categories", list);
            return operator;
        }
    }

    public static final class Creator implements Parcelable.Creator<Operator$$Parcelable> {
        @Override
        public Operator$$Parcelable[] newArray(int size) {
            return new Operator$$Parcelable[size];
        }

        @Override
        public Operator$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection here mirrors writeToParcel, so keys count from the same
            // starting point on both sides.
            return new Operator$$Parcelable(Operator$$Parcelable.read(parcel, new IdentityCollection()));
        }

    }

}
