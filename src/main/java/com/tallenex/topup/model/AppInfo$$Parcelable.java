/*
 * Wraps an AppInfo for Android Parcels using the same keyed scheme as the other Parceler wrappers.
 * An IdentityCollection maps each instance to an integer key. The first sighting writes the key
 * and six fields, and a repeat writes the key alone. Nullable Long fields go out as an int tag,
 * followed by the value only when one is present. The int fields are written directly, and the
 * Status enum travels as its constant name. read must consume the values in exactly the order
 * write emits them.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppInfo$$Parcelable
    implements Parcelable, ParcelWrapper<AppInfo>
{
    private AppInfo appInfo;
    /**
     * Android requires this public static field to be named CREATOR to rebuild the wrapper from a
     * Parcel.
     */
    public static final AppInfoCreator CREATOR = new AppInfoCreator();

    public static final class AppInfoCreator
        implements android.os.Parcelable.Creator<AppInfo$$Parcelable>
    {

        public AppInfo$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh identity map per top-level read; keys from another parcel mean nothing here.
            return new AppInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public AppInfo$$Parcelable[] newArray(int size)
        {
            return new AppInfo$$Parcelable[size];
        }

        public AppInfoCreator()
        {
        }
    }


    public AppInfo$$Parcelable(AppInfo appinfo)
    {
        appInfo = appinfo;
    }

    public int describeContents()
    {
        return 0;
    }

    public AppInfo getParcel()
    {
        return appInfo;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(appInfo, parcel, i, new IdentityCollection());
    }

    public static void write(AppInfo appinfo, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // -1 means this instance has not been written through this map yet.
        int j = identityMap.getKey(appinfo);
        if(j != -1)
        {
            // already written once: only its reference key goes out
            parcel.writeInt(j);
        } else
        {
            // The new key precedes the fields so that read can tell a first sighting from a
            // repeat.
            parcel.writeInt(identityMap.put(appinfo));
            // nullable longs: -1 marks null, 1 is followed by the value
            if(InjectionUtil.getField(Long.class, AppInfo.class, appinfo, "downloadId") == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, AppInfo.class, appinfo, "downloadId").longValue());
            }
            if(InjectionUtil.getField(Long.class, AppInfo.class, appinfo, "id") == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, AppInfo.class, appinfo, "id").longValue());
            }
            parcel.writeString(InjectionUtil.getField(String.class, AppInfo.class, appinfo, "packageName"));
            // advertiseId and versionCode are primitive ints, hence Integer.TYPE. They cannot be
            // null, so they need no tag and are always written.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, AppInfo.class, appinfo, "advertiseId").intValue());
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, AppInfo.class, appinfo, "versionCode").intValue());
            // The enum is written as its name rather than its ordinal, so reordering the constants
            // keeps old parcels readable.
            AppInfo.Status status = InjectionUtil.getField(AppInfo.Status.class, AppInfo.class, appinfo, "status");
            String s;
            if(status == null)
                s = null;
            else
                s = status.name();
            // A null status writes a null string, which read maps back to null.
            parcel.writeString(s);
        }
    }

    public static AppInfo read(Parcel parcel, IdentityCollection identityMap)
    {
        // This key is either one seen earlier in this parcel or a new one followed by the six
        // fields.
        int j = parcel.readInt();
        if(identityMap.containsKey(j))
        {
            // a key seen before: reuse the instance, unless it is still being built
            if(identityMap.isReserved(j))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (AppInfo)identityMap.get(j);
            }
        } else
        {
            // The key is reserved before construction, and the instance is registered before its
            // fields are filled, matching the loop check above.
            int i = identityMap.reserve();
            AppInfo appinfo = new AppInfo();
            identityMap.put(i, appinfo);
            Long long1;
            // write only emits -1 or 1 as the tag. Example: a null downloadId writes -1, this
            // reads null, and no long is consumed, so the next int read is the id tag.
            if(parcel.readInt() < 0)
                long1 = null;
            else
                long1 = Long.valueOf(parcel.readLong());
            InjectionUtil.setField(AppInfo.class, appinfo, "downloadId", long1);
            Long long2;
            if(parcel.readInt() < 0)
                long2 = null;
            else
                long2 = Long.valueOf(parcel.readLong());
            InjectionUtil.setField(AppInfo.class, appinfo, "id", long2);
            // The read order here is downloadId, id, packageName, advertiseId, versionCode,
            // status, which matches write.
            InjectionUtil.setField(AppInfo.class, appinfo, "packageName", parcel.readString());
            InjectionUtil.setField(AppInfo.class, appinfo, "advertiseId", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(AppInfo.class, appinfo, "versionCode", Integer.valueOf(parcel.readInt()));
            String s = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException for a name that no Status constant has,
            // so renaming a constant breaks reading older parcels.
            InjectionUtil.setField(AppInfo.class, appinfo, "status", s == null ? null : Enum.valueOf(AppInfo.Status.class, s));
            return appinfo;
        }
    }
}
