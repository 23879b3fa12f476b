/*
 * Checks that model entities survive the local database and Parceler. The first test inserts an
 * operator, charge package, mobile and shortcut, then reads them back through a new DaoSession on
 * the same database. Related objects therefore load from stored rows rather than from the first
 * session. The second test round-trips a Club parsed with Gson through a real Parcel.
 */
package com.tallenex.topup.model;

import android.os.Parcel;

import com.google.gson.Gson;
import com.tallenex.topup.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class ModelStoreTest {

    @Test
    public void savedMobileAndShortcutAreReadBackWithTheirRelations() {
        DaoSession session = MainApplication.getDaoSession();
        Operator operator = new Operator(1L, "Irancell", null, Mobile.PUBLIC_REGEX, 1, "#FFCC00", "#CC9900",
                "#0066CC", "#000000", "#FFFFFF", 3, "0935", "wow");
        session.getOperatorDao().insert(operator);
        session.getChargePackageDao().insert(new ChargePackage(false, 101L, "10,000", 10000, "*1#", 9, 1, 11L));
        Mobile mobile = new Mobile("09351234567", operator);
        mobile.setSaved(true);
        session.getMobileDao().insert(mobile);
        // The shortcut links package 101 and the mobile's id, which the insert just before it
        // assigned.
        session.getShortcutDao().insert(new Shortcut(null, 101L, 0, mobile.getId(), false));

        // A new session over the same database has an empty cache, so the reads below come from
        // stored rows.
        DaoSession fresh = new DaoMaster(MainApplication.getDaoSession().getDatabase()).newSession();
        Mobile stored = fresh.getMobileDao().queryBuilder()
                .where(MobileDao.Properties.saved.eq(true)).unique();
        assertEquals("Irancell", stored.getOperator().getTitle());
        Shortcut shortcut = fresh.getShortcutDao().loadAll().get(0);
        assertEquals("10,000", shortcut.getChargePackage().getTitle());
        assertEquals("09351234567", shortcut.getMobile().getNumber());
    }

    @Test
    public void entitiesSurviveParcelsWrapAndUnwrap() {
        Club club = new Gson().fromJson("{\"club_reward\": [{\"title\": \"lottery\", "
                + "\"gifts\": [{\"id\": 7, \"title\": \"charge\"}]}]}", Club.class);
        // The same reward object is put in the list twice to see how the round trip handles a
        // repeated element.
        club.setRewards(Arrays.asList(club.getRewards().get(0), club.getRewards().get(0)));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(club), 0);
        // The parcel is rewound to the start before reading, or the read would begin after the
        // written data.
        parcel.setDataPosition(0);
        Club copy = Parcels.unwrap(parcel.readParcelable(Club.class.getClassLoader()));

        // The unwrapped club must be a new object, not the original instance.
        assertNotSame(club, copy);
        assertEquals("lottery", copy.getRewards().get(0).getTitle());
        assertEquals(7, copy.getRewards().get(0).getGifts().get(0).getId());
        // After the trip the two list entries still compare equal.
        assertEquals(copy.getRewards().get(0), copy.getRewards().get(1));
    }
}
