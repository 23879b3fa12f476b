/*
 * Wraps a Gateway for passing through an Android Parcel, copying its four private fields by
 * reflection. write emits an identity key and then code, title, type and url. read consumes them
 * in the same order and rebuilds the gateway through its no-argument constructor. Enum fields
 * travel as constant names, so the writer and reader must share the same enum constants.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Gateway$$Parcelable implements Parcelable, ParcelWrapper<Gateway> {
    /**
     * The wrapped gateway, returned by getParcel.
     */
    private Gateway gateway$$0;
    public static final Gateway$$Parcelable.Creator$$0 CREATOR = new Gateway$$Parcelable.Creator$$0();

    public Gateway$$Parcelable(Gateway gateway) {
        this.gateway$$0 = gateway;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.gateway$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the identity key, then, for a gateway not yet seen, four strings: code name, title,
     * type name and url.
     */
    public static void write(Gateway gateway, Parcel parcel, int flags, IdentityCollection identities) {
        // An instance already written is stored only by its key
        int key = identities.getKey(gateway);
        if(key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identities.put(gateway));
            SettlementProvider code = InjectionUtil.getField(SettlementProvider.class, Gateway.class, gateway, "code");
            // The enum is stored by name(), and null is kept as a null string; read maps that back
            // to a null field.
            parcel.writeString(code == null?null:code.name());
            parcel.writeString(InjectionUtil.getField(String.class, Gateway.class, gateway, "title"));
            PaymentProvider type = InjectionUtil.getField(PaymentProvider.class, Gateway.class, gateway, "type");
            parcel.writeString(type == null?null:type.name());
            parcel.writeString(InjectionUtil.getField(String.class, Gateway.class, gateway, "url"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Gateway getParcel() {
        return this.gateway$$0;
    }

    public static Gateway read(Parcel parcel, IdentityCollection identities) {
        int key = parcel.readInt();
        // A known key returns the existing instance, unless it is still reserved, which means that
        // instance is still being built.
        if(identities.containsKey(key)) {
            if(identities.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Gateway)identities.get(key);
            }
        } else {
            // Reserving and registering the gateway before reading fields lets later references to
            // this key resolve to it.
            int reservedKey = identities.reserve();
            Gateway gateway = new Gateway();
            identities.put(reservedKey, gateway);
            String name = parcel.readString();
            SettlementProvider code = null;
            if(name != null) {
                // Enum.valueOf throws IllegalArgumentException for a name that matches no
                // SettlementProvider constant.
                code = Enum.valueOf(SettlementProvider.class, name);
            }

            InjectionUtil.setField(Gateway.class, gateway, "code", code);
            InjectionUtil.setField(Gateway.class, gateway, "title", parcel.readString());
            // name is reused for the second enum; this string is the type that write emitted after
            // title.
            name = parcel.readString();
            PaymentProvider type = null;
            if(name != null) {
                type = Enum.valueOf(PaymentProvider.class, name);
            }

            InjectionUtil.setField(Gateway.class, gateway, "type", type);
            InjectionUtil.setField(Gateway.class, gateway, "url", parcel.readString());
            return gateway;
        }
    }

    public static final class Creator$$0 implements Creator<Gateway$$Parcelable> {
        public Creator$$0() {
        }

        @Override
        public Gateway$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level parcel gets its own identity collection, so keys restart for it.
            return new Gateway$$Parcelable(Gateway$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Gateway$$Parcelable[] newArray(int size) {
            return new Gateway$$Parcelable[size];
        }
    }
}
