/*
 * Moves AvailableAd objects into and out of an Android Parcel by reading and writing their private
 * fields through InjectionUtil. writeToParcel starts a fresh IdentityCollection and calls write,
 * which emits an identity key and then each field in a fixed order. read is reached through
 * Creator.fromParcel and consumes the same key and fields in the same order to rebuild the object.
 * The nested AdInfo is handed to AdInfo$$Parcelable with the same IdentityCollection, so an object
 * met twice within one parcel is written once and shared again on read.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AvailableAd$$Parcelable
    implements Parcelable, ParcelWrapper<AvailableAd>
{

    /**
     * Keeps the reference as given; nothing reaches a parcel until writeToParcel runs.
     */
    public AvailableAd$$Parcelable(AvailableAd availablead)
    {
        availableAd$$0 = availablead;
    }

    public int describeContents()
    {
        return 0;
    }

    public AvailableAd getParcel()
    {
        return availableAd$$0;
    }

    /**
     * Each call uses its own IdentityCollection, so key sharing only covers objects written during
     * this one call.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        write(availableAd$$0, parcel, i, new IdentityCollection());
    }

    /**
     * An object already in identityMap is written as its bare key. A new object gets a key from
     * put, followed by all fields. The field order here is the wire format and must match read
     * exactly: adding, removing or moving a field on one side only shifts every later value and
     * corrupts the rest of the parcel.
     */
    public static void write(AvailableAd availablead, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(availablead);
        if(j != -1)
            parcel.writeInt(j);
        else
        {
            parcel.writeInt(identityMap.put(availablead));
            parcel.writeString(InjectionUtil.getField(String.class, AvailableAd.class, availablead, "invokeToken"));
            parcel.writeString(InjectionUtil.getField(String.class, AvailableAd.class, availablead, "description"));
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, AvailableAd.class, availablead, "id").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, AvailableAd.class, availablead, "avatar"));
            parcel.writeString(InjectionUtil.getField(String.class, AvailableAd.class, availablead, "packageName"));
            parcel.writeString(InjectionUtil.getField(String.class, AvailableAd.class, availablead, "title"));
            parcel.writeString(InjectionUtil.getField(String.class, AvailableAd.class, availablead, "featureAvatar"));
            // The enum is written as its constant name, or as a null string when the field is
            // null, so read can map it back with Enum.valueOf.
            RewardSource rewardsource = InjectionUtil.getField(RewardSource.class, AvailableAd.class, availablead, "adMode");
            String s;
            if(rewardsource == null)
                s = null;
            else
                s = rewardsource.name();
            parcel.writeString(s);
            // point and versionCode are primitive ints, so they carry no null marker.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, AvailableAd.class, availablead, "point").intValue());
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, AvailableAd.class, availablead, "versionCode").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, AvailableAd.class, availablead, "url"));
            // The shared identityMap goes along, so an AdInfo already written earlier in this
            // parcel is emitted as a key only.
            AdInfo$$Parcelable.write(InjectionUtil.getField(AdInfo.class, AvailableAd.class, availablead, "info"), parcel, i, identityMap);
        }
    }

    /**
     * Returns the stored instance when the key is already known. Otherwise it builds a new object
     * and fills it field by field in write's order.
     */
    public static AvailableAd read(Parcel parcel, IdentityCollection identityMap)
    {
        AvailableAd availablead;
        int i;
label0:
        {
            i = parcel.readInt();
            if(identityMap.containsKey(i))
            {
                // A key that is present but still reserved has no object stored yet. It can only
                // point back to an object still being built, which this method cannot hand out, so
                // control falls to the throw below.
                if(identityMap.isReserved(i))
                    break label0;
                availablead = (AvailableAd)identityMap.get(i);
            } else
            {
                int j = identityMap.reserve();
                availablead = new AvailableAd();
                // The empty object is stored under its key before any field is read, so a nested
                // reference back to it resolves to this same instance rather than to a reserved
                // slot.
                identityMap.put(j, availablead);
                InjectionUtil.setField(AvailableAd.class, availablead, "invokeToken", parcel.readString());
                InjectionUtil.setField(AvailableAd.class, availablead, "description", parcel.readString());
                InjectionUtil.setField(AvailableAd.class, availablead, "id", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(AvailableAd.class, availablead, "avatar", parcel.readString());
                InjectionUtil.setField(AvailableAd.class, availablead, "packageName", parcel.readString());
                InjectionUtil.setField(AvailableAd.class, availablead, "title", parcel.readString());
                InjectionUtil.setField(AvailableAd.class, availablead, "featureAvatar", parcel.readString());
                // Enum.valueOf throws IllegalArgumentException if the name matches no RewardSource
                // constant.
                String s = parcel.readString();
                RewardSource rewardsource;
                if(s == null)
                    rewardsource = null;
                else
                    rewardsource = Enum.valueOf(RewardSource.class, s);
                InjectionUtil.setField(AvailableAd.class, availablead, "adMode", rewardsource);
                InjectionUtil.setField(AvailableAd.class, availablead, "point", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(AvailableAd.class, availablead, "versionCode", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(AvailableAd.class, availablead, "url", parcel.readString());
                InjectionUtil.setField(AvailableAd.class, availablead, "info", AdInfo$$Parcelable.read(parcel, identityMap));
            }
            return availablead;
        }
        // Reached only through the break above, for a reserved key that has no object.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
    }

    /**
     * Android uses CREATOR to rebuild the wrapper; fromParcel starts a new IdentityCollection for
     * every parcel it reads.
     */
    public static final Creator CREATOR = new Creator();
    private AvailableAd availableAd$$0;

    public static final class Creator
        implements android.os.Parcelable.Creator
    {

        public Object createFromParcel(Parcel parcel)
        {
            return fromParcel(parcel);
        }

        /**
         * The returned array has the requested length with all elements null.
         */
        public Object[] newArray(int i)
        {
            return newParcelableArray(i);
        }

        public AvailableAd$$Parcelable fromParcel(Parcel parcel)
        {
            return new AvailableAd$$Parcelable(AvailableAd$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public AvailableAd$$Parcelable[] newParcelableArray(int i)
        {
            return new AvailableAd$$Parcelable[i];
        }

    }

}
