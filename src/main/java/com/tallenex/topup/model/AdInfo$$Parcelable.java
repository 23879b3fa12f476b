/*
 * Wraps an AdInfo so it can travel in an Android Parcel, copying its twelve private string fields
 * by reflection through Parceler's InjectionUtil. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read. Those two share that map to give
 * each instance an integer key: the first time an instance is seen, its key and fields are
 * written, and later sightings write only the key. read resolves such a key back to the same
 * object. write and read must list the fields in the same order, because a Parcel carries values
 * only, not field names.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AdInfo$$Parcelable
    implements Parcelable, ParcelWrapper<AdInfo>
{
    /**
     * The wrapped instance exactly as handed to the constructor; getParcel returns it and
     * writeToParcel serializes it.
     */
    private AdInfo adInfo;
    /**
     * Android finds the unmarshalling factory of a Parcelable through a public static field that
     * must be named CREATOR, so this name cannot change.
     */
    public static final AdInfoCreator CREATOR = new AdInfoCreator();

    public static final class AdInfoCreator
        implements android.os.Parcelable.Creator<AdInfo$$Parcelable>
    {

        public AdInfo$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level read gets its own identity map, so keys only have meaning inside the
            // one parcel payload they were written to.
            return new AdInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public AdInfo$$Parcelable[] newArray(int size)
        {
            return new AdInfo$$Parcelable[size];
        }

        public AdInfoCreator()
        {
        }
    }


    public AdInfo$$Parcelable(AdInfo adinfo)
    {
        adInfo = adinfo;
    }

    public int describeContents()
    {
        return 0;
    }

    public AdInfo getParcel()
    {
        return adInfo;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(adInfo, parcel, i, new IdentityCollection());
    }

    public static void write(AdInfo adinfo, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // getKey gives -1 for an instance that this map has not registered yet.
        int j = identityMap.getKey(adinfo);
        if(j != -1)
        {
            // already written once: only its reference key goes out
            parcel.writeInt(j);
        } else
        {
            // put registers the instance and returns its new key, which goes out ahead of the
            // fields so that read sees it first.
            parcel.writeInt(identityMap.put(adinfo));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "action2Url"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "detailColor"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "howToUseDescription"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "action2Text"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "scratchTitle"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "action1Url"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "action1Text"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "action2TextColor"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "action1TextColor"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "action2BgColor"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "howToUse"));
            parcel.writeString(InjectionUtil.getField(String.class, AdInfo.class, adinfo, "action1BgColor"));
        }
    }

    public static AdInfo read(Parcel parcel, IdentityCollection identityMap)
    {
        // Every record starts with the key. For a new instance, twelve strings follow; for a
        // repeat, nothing follows.
        int j = parcel.readInt();
        if(identityMap.containsKey(j))
        {
            // a key seen before: reuse the instance, unless it is still being built
            if(identityMap.isReserved(j))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (AdInfo)identityMap.get(j);
            }
        } else
        {
            // The key is reserved before the object exists, which is what isReserved detects
            // above. The new instance is then stored under that key before its fields are read.
            int i = identityMap.reserve();
            AdInfo adinfo = new AdInfo();
            identityMap.put(i, adinfo);
            // The order of these reads must match the writes in write exactly. Swapping any two on
            // one side only would put each value into the wrong field, for example a URL into
            // detailColor.
            InjectionUtil.setField(AdInfo.class, adinfo, "action2Url", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "detailColor", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "howToUseDescription", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "action2Text", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "scratchTitle", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "action1Url", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "action1Text", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "action2TextColor", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "action1TextColor", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "action2BgColor", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "howToUse", parcel.readString());
            InjectionUtil.setField(AdInfo.class, adinfo, "action1BgColor", parcel.readString());
            return adinfo;
        }
    }
}
