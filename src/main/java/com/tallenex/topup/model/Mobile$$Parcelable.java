/*
 * Lets a Mobile travel through an Android Parcel, including its Operator. `write` tags every
 * object with a key from an IdentityCollection. On the first sighting it writes a new key and then
 * the fields in a fixed order: number, saved, name, id, operatorId, operator. A later sighting
 * writes only the key. `read` consumes the same order. It registers the new instance under its key
 * before reading any field, so a repeated key yields the same instance. The Operator is handed to
 * Operator$$Parcelable with the same identity map, so shared instances are written once.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Mobile$$Parcelable
    implements Parcelable, ParcelWrapper<Mobile>
{

  /**
   * The wrapped instance that `getParcel` returns.
   */
  private Mobile mobile;

  /**
   * Android reads this static field to rebuild the wrapper on the receiving side.
   */
  public static final Mobile$$Parcelable.Creator CREATOR = new Mobile$$Parcelable.Creator();

  public Mobile$$Parcelable(Mobile mobile) {
    this.mobile = mobile;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each top-level write starts a fresh identity map, matching the fresh map in
    // createFromParcel, so keys line up on both sides.
    write(mobile, parcel, flags, new IdentityCollection());
  }

  public static void write(Mobile mobile, Parcel parcel, int flags, IdentityCollection identityMap) {
    // A return of -1 means this instance has not been written in this pass yet.
    int identity = identityMap.getKey(mobile);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(mobile));
      parcel.writeString(InjectionUtil.getField(String.class, Mobile.class, mobile, "number"));
      // Stored as 1 or 0, and `read` treats only 1 as true.
      parcel.writeInt((InjectionUtil.getField(boolean.class, Mobile.class, mobile, "saved").booleanValue()?1:0));
      parcel.writeString(InjectionUtil.getField(String.class, Mobile.class, mobile, "name"));
      // A nullable Long becomes a marker int plus an optional long: a null id writes just -1, and
      // an id of 7 writes 1 then 7; `read` treats any negative marker as null.
      if (InjectionUtil.getField(Long.class, Mobile.class, mobile, "id") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeLong(((java.lang.Long) InjectionUtil.getField(Long.class, Mobile.class, mobile, "id")).longValue());
      }
      if (InjectionUtil.getField(Long.class, Mobile.class, mobile, "operatorId") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeLong(((java.lang.Long) InjectionUtil.getField(Long.class, Mobile.class, mobile, "operatorId")).longValue());
      }
      Operator$$Parcelable.write(((Operator) InjectionUtil.getField(Operator.class, Mobile.class, mobile, "operator")), parcel, flags, identityMap);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Mobile getParcel() {
    return mobile;
  }

  public static Mobile read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    Mobile mobile;
    // A key that is reserved but not yet filled would mean an instance still under construction,
    // which is reported as a loop.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      mobile = (Mobile) identityMap.get(identity);
    } else {
      // The instance is stored under its key before its fields are read, so nested reads that
      // refer back to it resolve to this object.
      int reservation = identityMap.reserve();
      mobile = new Mobile();
      identityMap.put(reservation, mobile);
      InjectionUtil.setField(Mobile.class, mobile, "number", parcel.readString());
      InjectionUtil.setField(Mobile.class, mobile, "saved", (parcel.readInt()==1));
      InjectionUtil.setField(Mobile.class, mobile, "name", parcel.readString());
      java.lang.Long id = ((parcel.readInt() < 0)?null:parcel.readLong());
      InjectionUtil.setField(Mobile.class, mobile, "id", id);
      java.lang.Long operatorId = ((parcel.readInt()<0)?null:parcel.readLong());
      InjectionUtil.setField(Mobile.class, mobile, "operatorId", operatorId);
      InjectionUtil.setField(Mobile.class, mobile, "operator", Operator$$Parcelable.read(parcel, identityMap));
    }
    return mobile;
  }

  public static final class Creator
      implements Parcelable.Creator<Mobile$$Parcelable>
  {


    @Override
    public Mobile$$Parcelable createFromParcel(Parcel parcel) {
      // Reads the tree with a new identity map and wraps the result.
      return new Mobile$$Parcelable(Mobile$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Mobile$$Parcelable[] newArray(int size) {
      return new Mobile$$Parcelable[size];
    }

  }

}
