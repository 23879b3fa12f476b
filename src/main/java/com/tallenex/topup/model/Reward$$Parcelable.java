/*
 * Flattens a Reward into an Android Parcel and rebuilds it, reading and writing Reward's private
 * fields by name through InjectionUtil. Both directions go through an IdentityCollection that
 * lives for one top-level write or read. The first time a reward is seen it gets a new token
 * followed by its fields, and any later sighting in the same parcel is written as the token alone.
 * Gifts are handed to Gift$$Parcelable with the same collection, so gift and reward tokens are
 * numbered together and must be visited in the same order on both sides.
 */
package com.tallenex.topup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Write and read share one field order: id, title, description, avatar, featureAvatar,
 * participationCount, pointParticipationFee, pointEntranceFee, endDate, gift count, then each
 * gift. Club$$Parcelable writes its rewards through here.
 */
public class Reward$$Parcelable implements Parcelable, ParcelWrapper<Reward> {
    /**
     * The wrapped instance: writeToParcel flattens it, and getParcel hands back this same
     * reference.
     */
    private Reward reward;

    public static final Creator<Reward$$Parcelable> CREATOR = new Creator<Reward$$Parcelable>() {
        @Override
        public Reward$$Parcelable createFromParcel(Parcel parcel) {
            // Each unparcel starts an empty collection, just as writeToParcel starts an empty one,
            // so tokens only mean something within one parcel.
            return new Reward$$Parcelable(Reward$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Reward$$Parcelable[] newArray(int size) {
            return new Reward$$Parcelable[size];
        }
    };

    public Reward$$Parcelable(Reward reward) {
        this.reward = reward;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(reward, parcel, flags, new IdentityCollection());
    }

    public static void write(Reward reward, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A reward already in this parcel is written as its token alone.
        int token = identityMap.getKey(reward);
        if (token != -1) {
            parcel.writeInt(token);
            return;
        }
        // A new reward's token comes first so that read can tell it from a back-reference; its
        // fields follow in the order read expects.
        parcel.writeInt(identityMap.put(reward));
        // The field names are strings checked only at run time, so renaming a field in Reward
        // without changing these strings breaks both directions.
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Reward.class, reward, "id").intValue());
        parcel.writeString(InjectionUtil.getField(String.class, Reward.class, reward, "title"));
        parcel.writeString(InjectionUtil.getField(String.class, Reward.class, reward, "description"));
        parcel.writeString(InjectionUtil.getField(String.class, Reward.class, reward, "avatar"));
        parcel.writeString(InjectionUtil.getField(String.class, Reward.class, reward, "featureAvatar"));
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Reward.class, reward, "participationCount").intValue());
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Reward.class, reward, "pointParticipationFee").intValue());
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Reward.class, reward, "pointEntranceFee").intValue());
        parcel.writeSerializable(InjectionUtil.getField(Date.class, Reward.class, reward, "endDate"));
        List gifts = InjectionUtil.getField(List.class, Reward.class, reward, "gifts");
        // A null list is written as -1 with no items; an empty list is written as 0.
        if (gifts == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(gifts.size());
        for (Object gift : gifts) {
            // Passing the same identityMap lets a gift that appears twice in this parcel be
            // written once and referred to by its token afterwards.
            Gift$$Parcelable.write((Gift) gift, parcel, flags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Reward getParcel() {
        return reward;
    }

    public static Reward read(Parcel parcel, IdentityCollection identityMap) {
        Reward reward;
        int readInt = parcel.readInt();
        if (identityMap.containsKey(readInt)) {
            // A token that is reserved but not yet filled cannot be handed out, so reading stops
            // with ParcelerRuntimeException rather than returning an unfinished object.
            if (identityMap.isReserved(readInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            reward = (Reward) identityMap.get(readInt);
        } else {
            // The reward is registered before its fields and gifts are read, so any later token
            // for it in this parcel resolves to this instance. The token just read is not kept and
            // the freshly reserved key takes its place, which lines up only because write and read
            // visit objects in the same order.
            identityMap.put(identityMap.reserve(), reward = new Reward());
            InjectionUtil.setField(Reward.class, reward, "id", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Reward.class, reward, "title", parcel.readString());
            InjectionUtil.setField(Reward.class, reward, "description", parcel.readString());
            InjectionUtil.setField(Reward.class, reward, "avatar", parcel.readString());
            InjectionUtil.setField(Reward.class, reward, "featureAvatar", parcel.readString());
            InjectionUtil.setField(Reward.class, reward, "participationCount", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Reward.class, reward, "pointParticipationFee", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Reward.class, reward, "pointEntranceFee", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Reward.class, reward, "endDate", (Date) parcel.readSerializable());
            // Example: an empty gift list was written as 0 and comes back as an empty ArrayList,
            // while a null list was written as -1 and stays null.
            int giftCount = parcel.readInt();
            List<Gift> gifts = null;
            // A negative count restores null, which matches the -1 written by write.
            if (giftCount >= 0) {
                gifts = new ArrayList<>(giftCount);
                for (int i = 0; i < giftCount; i++) {
                    gifts.add(Gift$$Parcelable.read(parcel, identityMap));
                }
            }
            // Set only after every gift has been read, so gifts is either null or complete.
            InjectionUtil.setField(Reward.class, reward, "gifts", gifts);
        }
        return reward;
    }
}
