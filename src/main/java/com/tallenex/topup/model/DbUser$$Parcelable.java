/*
 * Wraps a DbUser so it can travel through an Android Parcel, copying its private fields by
 * reflection in a fixed order. write records each instance in an IdentityCollection and then emits
 * its fields. read consumes the same sequence, rebuilding the user through the no-argument
 * constructor and setting each field back. The write and read orders must stay identical because a
 * Parcel carries no field names. The Creator is what Android calls to rebuild the wrapper, and
 * getParcel hands back the wrapped user.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DbUser$$Parcelable implements Parcelable, ParcelWrapper<DbUser> {
    /**
     * The wrapped user, set by the constructor and returned by getParcel.
     */
    private DbUser dbUser$$0;
    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final DbUser$$Parcelable.Creator$$0 CREATOR = new DbUser$$Parcelable.Creator$$0();

    public DbUser$$Parcelable(DbUser user) {
        this.dbUser$$0 = user;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.dbUser$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the identity key first. For a new instance it then writes eleven values in this
     * order: gcmId, tokenValid, raadToken, mobile, lastUpdatedTime, an id marker with the id,
     * deviceId, email, token, refreshToken and finoToken.
     */
    public static void write(DbUser user, Parcel parcel, int flags, IdentityCollection identities) {
        // An instance already written is stored only by its key
        int key = identities.getKey(user);
        if(key != -1) {
            parcel.writeInt(key);
        } else {
            // put records the user and returns its new key, which a later reference to the same
            // object writes instead of the fields.
            parcel.writeInt(identities.put(user));
            parcel.writeString(InjectionUtil.getField(String.class, DbUser.class, user, "gcmId"));
            // The boolean is stored as an int, 1 for true and 0 for false.
            parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, DbUser.class, user, "tokenValid").booleanValue()?1:0);
            parcel.writeString(InjectionUtil.getField(String.class, DbUser.class, user, "raadToken"));
            parcel.writeString(InjectionUtil.getField(String.class, DbUser.class, user, "mobile"));
            parcel.writeSerializable(InjectionUtil.getField(Date.class, DbUser.class, user, "lastUpdatedTime"));
            // A nullable Long needs a marker: -1 means null and nothing follows, while 1 means a
            // long follows.
            if(InjectionUtil.getField(Long.class, DbUser.class, user, "id") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, DbUser.class, user, "id").longValue());
            }

            parcel.writeString(InjectionUtil.getField(String.class, DbUser.class, user, "deviceId"));
            parcel.writeString(InjectionUtil.getField(String.class, DbUser.class, user, "email"));
            parcel.writeString(InjectionUtil.getField(String.class, DbUser.class, user, "token"));
            parcel.writeString(InjectionUtil.getField(String.class, DbUser.class, user, "refreshToken"));
            parcel.writeString(InjectionUtil.getField(String.class, DbUser.class, user, "finoToken"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DbUser getParcel() {
        return this.dbUser$$0;
    }

    /**
     * Returns the instance already read when the key is known; otherwise it builds a new DbUser
     * and reads fields in the order write produced them.
     */
    public static DbUser read(Parcel parcel, IdentityCollection identities) {
        boolean tokenValid = true;
        int key = parcel.readInt();
        if(identities.containsKey(key)) {
            // A reserved key belongs to an instance still being built, so returning it would
            // expose a half-filled object.
            if(identities.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (DbUser)identities.get(key);
            }
        } else {
            // The key is reserved and the empty user registered before any field is read, so a
            // later reference to this key in the same parcel resolves to this instance.
            int reservedKey = identities.reserve();
            DbUser user = new DbUser();
            identities.put(reservedKey, user);
            InjectionUtil.setField(DbUser.class, user, "gcmId", parcel.readString());
            // Only a stored 1 yields true; 0 or any other value gives false.
            tokenValid = parcel.readInt() == 1?tokenValid:false;
            InjectionUtil.setField(DbUser.class, user, "tokenValid", Boolean.valueOf(tokenValid));
            InjectionUtil.setField(DbUser.class, user, "raadToken", parcel.readString());
            InjectionUtil.setField(DbUser.class, user, "mobile", parcel.readString());
            InjectionUtil.setField(DbUser.class, user, "lastUpdatedTime", (Date)parcel.readSerializable());
            Long id;
            // Any negative marker means a null id. For example, marker 1 followed by 42 yields id
            // 42.
            if(parcel.readInt() < 0) {
                id = null;
            } else {
                id = Long.valueOf(parcel.readLong());
            }

            InjectionUtil.setField(DbUser.class, user, "id", id);
            InjectionUtil.setField(DbUser.class, user, "deviceId", parcel.readString());
            InjectionUtil.setField(DbUser.class, user, "email", parcel.readString());
            InjectionUtil.setField(DbUser.class, user, "token", parcel.readString());
            InjectionUtil.setField(DbUser.class, user, "refreshToken", parcel.readString());
            InjectionUtil.setField(DbUser.class, user, "finoToken", parcel.readString());
            return user;
        }
    }

    public static final class Creator$$0 implements Creator<DbUser$$Parcelable> {
        public Creator$$0() {
        }

        @Override
        public DbUser$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read and write starts with a new IdentityCollection.
            return new DbUser$$Parcelable(DbUser$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public DbUser$$Parcelable[] newArray(int size) {
            return new DbUser$$Parcelable[size];
        }
    }
}
