/*
 * Wraps a UserTransaction so Android can pass it in a Parcel, using Parceler's identity tracking.
 * write stores an identity key, then price, purchase, createdTime and payment, reading the private
 * fields by name through InjectionUtil. read consumes the same values in the same order and sets
 * the fields the same way. One IdentityCollection is shared across the nested Purchase and Payment
 * calls, so an object met twice is written once and comes back as the same instance.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UserTransaction$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<UserTransaction> {
    private UserTransaction userTransaction$$0;

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the wrapper from a
     * Parcel.
     */
    public static final UserTransactionCreator CREATOR = new UserTransactionCreator();

    public UserTransaction$$Parcelable(UserTransaction userTransaction$$2) {
        userTransaction$$0 = userTransaction$$2;
    }

    public static UserTransaction read(android.os.Parcel parcel$$0, org.parceler.IdentityCollection identity$$0) {
        int int0 = parcel$$0.readInt();
        UserTransaction userTransaction$$3;
        // A key already in the collection means this transaction was read earlier from the same
        // parcel, so the existing object is returned instead of a new one.
        if (identity$$0.containsKey(int0)) {
            // A key that is reserved but has no object yet belongs to an object still being built,
            // so there is nothing to return and the read stops with an exception.
            if (identity$$0.isReserved(int0)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            userTransaction$$3 = (UserTransaction) identity$$0.get(int0);
        } else {
            // reserve the identity first so that references back to this instance resolve
            int int1 = identity$$0.reserve();
            UserTransaction userTransaction$$1 = new UserTransaction();
            identity$$0.put(int1, userTransaction$$1);
            // Fields are set reflectively by name and must be read in exactly the order write
            // uses: price, purchase, createdTime, payment. Renaming a field in UserTransaction
            // breaks this without a compile error, and reordering shifts every later value.
            org.parceler.InjectionUtil.setField(UserTransaction.class, userTransaction$$1, "price", parcel$$0.readInt());
            org.parceler.InjectionUtil.setField(UserTransaction.class, userTransaction$$1, "purchase", Purchase$$Parcelable.read(parcel$$0, identity$$0));
            org.parceler.InjectionUtil.setField(UserTransaction.class, userTransaction$$1, "createdTime", (java.util.Date) parcel$$0.readSerializable());
            org.parceler.InjectionUtil.setField(UserTransaction.class, userTransaction$$1, "payment", Payment$$Parcelable.read(parcel$$0, identity$$0));
            userTransaction$$3 = userTransaction$$1;
        }
        return userTransaction$$3;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        // Each top-level write starts a new IdentityCollection, and createFromParcel also starts
        // with a new one, so keys start from the same empty state on both sides.
        write(userTransaction$$0, parcel$$1, flags, new org.parceler.IdentityCollection());
    }

    public static void write(UserTransaction userTransaction$$2, android.os.Parcel parcel$$2, int flags, org.parceler.IdentityCollection identity$$1) {
        // getKey returns -1 for an object this collection has not seen yet.
        int int0 = identity$$1.getKey(userTransaction$$2);
        if (int0 != -1) {
            // already written: store only its identity
            parcel$$2.writeInt(int0);
        } else {
            // put registers the object and returns its new key. The key is written before the
            // fields so that read can recognise the object.
            parcel$$2.writeInt(identity$$1.put(userTransaction$$2));
            parcel$$2.writeInt(org.parceler.InjectionUtil.getField(Integer.TYPE, UserTransaction.class, userTransaction$$2, "price"));
            Purchase$$Parcelable.write(org.parceler.InjectionUtil.getField(Purchase.class, UserTransaction.class, userTransaction$$2, "purchase"), parcel$$2, flags, identity$$1);
            // The Date goes through Java serialization because Parcel has no dedicated Date
            // writer.
            parcel$$2.writeSerializable((java.util.Date) org.parceler.InjectionUtil.getField(Date.class, UserTransaction.class, userTransaction$$2, "createdTime"));
            Payment$$Parcelable.write(org.parceler.InjectionUtil.getField(Payment.class, UserTransaction.class, userTransaction$$2, "payment"), parcel$$2, flags, identity$$1);
        }
    }

    @Override
    public UserTransaction getParcel() {
        return userTransaction$$0;
    }

    public static final class UserTransactionCreator implements Parcelable.Creator<UserTransaction$$Parcelable> {
        @Override
        public UserTransaction$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Each top-level read uses a new IdentityCollection, so identities never carry over
            // from one parcel to another.
            return new UserTransaction$$Parcelable(UserTransaction$$Parcelable.read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public UserTransaction$$Parcelable[] newArray(int size) {
            // Parcelable.Creator requires this for typed arrays. The elements start out as null.
            return new UserTransaction$$Parcelable[size];
        }
    }
}
