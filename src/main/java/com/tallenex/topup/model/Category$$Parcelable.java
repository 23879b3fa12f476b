/*
 * Moves Category trees into and out of an Android Parcel by reading and writing private fields
 * through InjectionUtil. write sends an identity key and, for an object not seen before, every
 * parceled field in a fixed order. read consumes the identical sequence and rebuilds the object,
 * calling itself for the parent and for each sub-category, and calling ChargePackage$$Parcelable
 * for each package. All of this recursion shares one IdentityCollection per parcel, so a category
 * reached both as a parent and as a list element is written once and read back as one shared
 * instance. Nullable Long values and lists carry a leading int marker, and booleans are written as
 * 1 or 0.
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

public class Category$$Parcelable
    implements Parcelable, ParcelWrapper<Category>
{

    public Category$$Parcelable(Category category)
    {
        category$$0 = category;
    }

    public int describeContents()
    {
        return 0;
    }

    public Category getParcel()
    {
        return category$$0;
    }

    /**
     * A new IdentityCollection per call means instance sharing only holds inside this one parcel.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        write(category$$0, parcel, i, new IdentityCollection());
    }

    /**
     * An object already in identityMap is emitted as its key only, and that is what ends the
     * recursion when a parent lists the child being written. Otherwise the fields follow in a
     * sequence that read mirrors exactly, so any change must be made on both sides in the same
     * position.
     */
    public static void write(Category category, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(category);
        if(j != -1)
            parcel.writeInt(j);
        else
        {
            // put registers the object before its fields are walked, so the recursive writes below
            // meet it again as a key instead of recursing without end.
            parcel.writeInt(identityMap.put(category));
            // The parent comes first, as a full nested object or as a key, before any scalar field
            // of this category.
            write(InjectionUtil.getField(Category.class, Category.class, category, "parent"), parcel, i, identityMap);
            parcel.writeString(InjectionUtil.getField(String.class, Category.class, category, "actionTitle"));
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Category.class, category, "columnsNum").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, Category.class, category, "avatar"));
            parcel.writeString(InjectionUtil.getField(String.class, Category.class, category, "title"));
            // Nullable Long encoding: -1 for null, otherwise 1 followed by the long. For example,
            // a parentId of 7 is written as int 1, then long 7.
            if(InjectionUtil.getField(Long.class, Category.class, category, "parentId") == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, Category.class, category, "parentId").longValue());
            }
            // Lists use their size as the marker: -1 for null, 0 for empty, otherwise the size and
            // then each element. This lets read tell a null list from an empty one.
            if(InjectionUtil.getField(List.class, Category.class, category, "subCategories") == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(InjectionUtil.getField(List.class, Category.class, category, "subCategories").size());
                Category category1;
                // Each sub-category is written with the shared map, so one already emitted in this
                // parcel, such as the category whose parent is being written, becomes a key only.
                for(Iterator iterator1 = InjectionUtil.getField(List.class, Category.class, category, "subCategories").iterator(); iterator1.hasNext(); write(category1, parcel, i, identityMap))
                    category1 = (Category)iterator1.next();

            }
            if(InjectionUtil.getField(List.class, Category.class, category, "chargePackages") == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(InjectionUtil.getField(List.class, Category.class, category, "chargePackages").size());
                ChargePackage chargepackage;
                // Packages go through ChargePackage$$Parcelable with the same identityMap, keeping
                // one key numbering for every type in the parcel.
                for(Iterator iterator = InjectionUtil.getField(List.class, Category.class, category, "chargePackages").iterator(); iterator.hasNext(); ChargePackage$$Parcelable.write(chargepackage, parcel, i, identityMap))
                    chargepackage = (ChargePackage)iterator.next();

            }
            int k;
            // Booleans are written as 1 for true and 0 for false.
            if(InjectionUtil.getField(Boolean.TYPE, Category.class, category, "flagCustomPay").booleanValue())
                k = 1;
            else
                k = 0;
            parcel.writeInt(k);
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Category.class, category, "sorting").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, Category.class, category, "customPayTitle"));
            parcel.writeString(InjectionUtil.getField(String.class, Category.class, category, "wowTitle"));
            if(InjectionUtil.getField(Long.class, Category.class, category, "id") == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, Category.class, category, "id").longValue());
            }
            if(InjectionUtil.getField(Long.class, Category.class, category, "operatorId") == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(1);
                parcel.writeLong(InjectionUtil.getField(Long.class, Category.class, category, "operatorId").longValue());
            }
            int l;
            if(InjectionUtil.getField(Boolean.TYPE, Category.class, category, "wow").booleanValue())
                l = 1;
            else
                l = 0;
            parcel.writeInt(l);
            parcel.writeString(InjectionUtil.getField(String.class, Category.class, category, "headerTitle"));
            int i1;
            if(InjectionUtil.getField(Boolean.TYPE, Category.class, category, "longTitle").booleanValue())
                i1 = 1;
            else
                i1 = 0;
            parcel.writeInt(i1);
        }
    }

    /**
     * Mirrors write step for step. A known key returns the instance already built; a new key
     * creates a Category and reads its fields in exactly the order write produced them.
     */
    public static Category read(Parcel parcel, IdentityCollection identityMap)
    {
        Category category;
        int i;
label0:
        {
            i = parcel.readInt();
            if(identityMap.containsKey(i))
            {
                // A key that is present but reserved was handed out before an object was stored.
                // Reaching one leads to the throw below.
                if(identityMap.isReserved(i))
                    break label0;
                category = (Category)identityMap.get(i);
            } else
            {
                // reserve is called at the same point in the traversal where put was called during
                // writing, so keys handed out here line up with the keys in the stream.
                int j = identityMap.reserve();
                category = new Category();
                // Storing the empty Category before reading its fields lets the recursive reads
                // resolve back-references to this same object. Trace: child C with parent P, whose
                // list holds C, is written as key 0 and C's data, then key 1 and P's data, with
                // P's list writing only 0. Reading builds C at 0 and P at 1, and P's list gets C
                // back from the map.
                identityMap.put(j, category);
                InjectionUtil.setField(Category.class, category, "parent", read(parcel, identityMap));
                InjectionUtil.setField(Category.class, category, "actionTitle", parcel.readString());
                InjectionUtil.setField(Category.class, category, "columnsNum", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(Category.class, category, "avatar", parcel.readString());
                InjectionUtil.setField(Category.class, category, "title", parcel.readString());
                Long long1;
                // Any negative marker means null; write only ever uses -1 or 1.
                if(parcel.readInt() < 0)
                    long1 = null;
                else
                    long1 = Long.valueOf(parcel.readLong());
                InjectionUtil.setField(Category.class, category, "parentId", long1);
                int k = parcel.readInt();
                ArrayList arraylist;
                int l;
                Long long2;
                boolean flag;
                Long long3;
                boolean flag1;
                boolean flag2;
                // A marker of -1 gives a null list, while 0 gives an empty ArrayList. This matches
                // what write saw.
                if(k < 0)
                    arraylist = null;
                else
                {
                    arraylist = new ArrayList(k);
                    for(l = 0; l < k; l++)
                        arraylist.add(read(parcel, identityMap));

                }
                InjectionUtil.setField(Category.class, category, "subCategories", arraylist);
                int m = parcel.readInt();
                if(m < 0)
                    arraylist = null;
                else
                {
                    arraylist = new ArrayList(m);
                    for(l = 0; l < m; l++)
                        arraylist.add(ChargePackage$$Parcelable.read(parcel, identityMap));

                }
                InjectionUtil.setField(Category.class, category, "chargePackages", arraylist);
                // Only 1 reads as true; write emits only 1 or 0.
                if(parcel.readInt() == 1)
                    flag = true;
                else
                    flag = false;
                InjectionUtil.setField(Category.class, category, "flagCustomPay", Boolean.valueOf(flag));
                InjectionUtil.setField(Category.class, category, "sorting", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(Category.class, category, "customPayTitle", parcel.readString());
                InjectionUtil.setField(Category.class, category, "wowTitle", parcel.readString());
                if(parcel.readInt() < 0)
                    long2 = null;
                else
                    long2 = Long.valueOf(parcel.readLong());
                InjectionUtil.setField(Category.class, category, "id", long2);
                if(parcel.readInt() < 0)
                    long3 = null;
                else
                    long3 = Long.valueOf(parcel.readLong());
                InjectionUtil.setField(Category.class, category, "operatorId", long3);
                if(parcel.readInt() == 1)
                    flag1 = true;
                else
                    flag1 = false;
                InjectionUtil.setField(Category.class, category, "wow", Boolean.valueOf(flag1));
                InjectionUtil.setField(Category.class, category, "headerTitle", parcel.readString());
                if(parcel.readInt() == 1)
                    flag2 = true;
                else
                    flag2 = false;
                InjectionUtil.setField(Category.class, category, "longTitle", Boolean.valueOf(flag2));
            }
            return category;
        }
        // Reached only through the break above, when a key is reserved but has no object stored.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
    }

    public static final Creator CREATOR = new Creator();
    private Category category$$0;

    public static final class Creator
        implements android.os.Parcelable.Creator
    {

        public Object createFromParcel(Parcel parcel)
        {
            return fromParcel(parcel);
        }

        public Object[] newArray(int i)
        {
            return newParcelableArray(i);
        }

        public Category$$Parcelable fromParcel(Parcel parcel)
        {
            // Builds a new IdentityCollection per parcel, matching the fresh one writeToParcel
            // used.
            return new Category$$Parcelable(Category$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Category$$Parcelable[] newParcelableArray(int i)
        {
            return new Category$$Parcelable[i];
        }

    }

}
