/*
 * Writes a Club into a Parcel and rebuilds it, including its enum row type and its list of
 * Rewards. For each club, write puts either a back-reference token alone or a new token followed
 * by the fields. It passes the same IdentityCollection on to Reward$$Parcelable, so the whole
 * graph shares one token space. The field order (rowType, id, position, rewards) must stay the
 * same in write and read.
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

public class Club$$Parcelable implements Parcelable, ParcelWrapper<Club> {
    private Club club;

    public static final Creator<Club$$Parcelable> CREATOR = new Creator<Club$$Parcelable>() {
        @Override
        public Club$$Parcelable createFromParcel(Parcel parcel) {
            return new Club$$Parcelable(Club$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Club$$Parcelable[] newArray(int size) {
            return new Club$$Parcelable[size];
        }
    };

    public Club$$Parcelable(Club club) {
        this.club = club;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(club, parcel, flags, new IdentityCollection());
    }

    public static void write(Club club, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this club has not yet been written with this identity map. Any other value is
        // its earlier token, written alone in place of the fields.
        int nextToken = identityMap.getKey(club);
        if (nextToken != -1) {
            parcel.writeInt(nextToken);
            return;
        }
        String rowTypeName = null;
        parcel.writeInt(identityMap.put(club));
        // The enum is written as its constant name, or as a null string when the field is null.
        CarrierType carrierType = InjectionUtil.getField(CarrierType.class, Club.class, club, "rowType");
        if (carrierType != null) {
            rowTypeName = carrierType.name();
        }
        parcel.writeString(rowTypeName);
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Club.class, club, "id").intValue());
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Club.class, club, "position").intValue());
        // A null rewards list is written as count -1 and ends the club's data, while an empty list
        // writes 0.
        if (InjectionUtil.getField(List.class, Club.class, club, "rewards") == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(InjectionUtil.getField(List.class, Club.class, club, "rewards").size());
        Iterator it = InjectionUtil.getField(List.class, Club.class, club, "rewards").iterator();
        while (it.hasNext()) {
            // Each element is cast to Reward, so every element of the list must be a Reward.
            Reward$$Parcelable.write((Reward) it.next(), parcel, flags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Club getParcel() {
        return club;
    }

    public static Club read(Parcel parcel, IdentityCollection identityMap) {
        List list;
        Club club;
        int readInt = parcel.readInt();
        if (identityMap.containsKey(readInt)) {
            if (identityMap.isReserved(readInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            club = (Club) identityMap.get(readInt);
        } else {
            // The empty Club is registered under its reserved token before any field is read, so
            // later tokens in the same parcel resolve to it.
            identityMap.put(identityMap.reserve(), club = new Club());
            String rowTypeName = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException if the stored name is not a CarrierType
            // constant.
            InjectionUtil.setField(Club.class, club, "rowType", rowTypeName == null ? null : Enum.valueOf(CarrierType.class, rowTypeName));
            InjectionUtil.setField(Club.class, club, "id", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Club.class, club, "position", Integer.valueOf(parcel.readInt()));
            int rewardCount = parcel.readInt();
            // A negative count restores a null list, which keeps it distinct from an empty one.
            if (rewardCount < 0) {
                list = null;
            } else {
                ArrayList arrayList = new ArrayList(rewardCount);
                for (int i = 0; i < rewardCount; i++) {
                    arrayList.add(Reward$$Parcelable.read(parcel, identityMap));
                }
                list = arrayList;
            }
            InjectionUtil.setField(Club.class, club, "rewards", list);
        }
        return club;
    }
}
