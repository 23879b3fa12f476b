/*
 * Robolectric tests for AdsActivity, reached the way a user reaches it: logged in, from the home
 * screen's quest panel. setUp starts the backend, logs in, opens MainActivity, taps "show all",
 * builds AdsActivity from the intent that tap started, and waits for three rows. The tests check
 * several things: how the rows render, that a tap is ignored while the list awaits layout, that a
 * quest's install credits its points only once through the manifest receivers and
 * PackageInteractionsService, and that a voucher's coupon is kept. The server's request log and
 * its Points record for the user confirm the backend side.
 */
package com.tallenex.topup.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallenex.topup.MainActivity;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.model.AppInfo;
import com.tallenex.topup.utility.PackageInteractionsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.Points;
import stubs.backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

    /**
     * The package that the first row's install quest points at; installing it starts the credit
     * flow.
     */
    private static final String QUEST_PACKAGE = "com.example.quest.reader";

    private BackendServer server;
    private User user;
    private AdsActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.login(server, "09121234567");
        // The server-side record of the logged-in user, used to read its point total.
        user = server.state().user("09121234567");
        // the home screen's quest panel opens the list
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mode_quest_show_all).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent MainActivity started, so it receives the same
        // extras the app passes.
        activity = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.ads_list);
        // The rows come from a network reply, so the test waits until three are laid out.
        TestSupport.await(() -> list.getChildCount() == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsTheAdsWithTheVoucherRowForTheVoucher() {
        assertEquals("نصب برنامه کتاب‌خوان", text(list.getChildAt(0), R.id.ad_title));
        assertEquals("50", text(list.getChildAt(0), R.id.ad_point));
        // A null from findViewById means the view is absent from this row's layout; only the
        // voucher row (index 1) carries the feature avatar.
        assertNull(list.getChildAt(0).findViewById(R.id.ad_feature_avatar));
        assertEquals("تخفیف فروشگاه کتاب", text(list.getChildAt(1), R.id.ad_title));
        assertNotNull(list.getChildAt(1).findViewById(R.id.ad_feature_avatar));
        assertEquals("100", text(list.getChildAt(2), R.id.ad_point));
    }

    /** A tap on a row while the list waits for its next layout (its rows have no position then) is ignored. */
    @Test
    public void aTapOnARowAwaitingLayoutDoesNothing() {
        // After notifyDataSetChanged, and with no looper pass before the tap, the rows have no
        // adapter position, so the tap must start nothing.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).findViewById(R.id.ad_layout).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void installOfAnAttemptedQuestCreditsItsPointsOnce() throws Exception {
        list.getChildAt(0).findViewById(R.id.ad_layout).performClick();
        Application application = RuntimeEnvironment.getApplication();
        // Tapping the quest row opens the store's details page for QUEST_PACKAGE.
        assertEquals(Uri.parse("market://details?id=" + QUEST_PACKAGE), shadowOf(application).getNextStartedActivity().getData());
        PackageInfo installed = new PackageInfo();
        installed.packageName = QUEST_PACKAGE;
        installed.versionCode = 7;
        // The package is placed in the shadow package manager so the install flow finds it
        // installed.
        shadowOf(application.getPackageManager()).installPackage(installed);

        // The added-package broadcast and the service run twice; the second round must not credit
        // again.
        for (int i = 0; i < 2; i++) {
            broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + QUEST_PACKAGE)));
            // The receiver only records a service start; the test builds that service from the
            // recorded intent and runs onStartCommand with start id 1.
            Robolectric.buildService(PackageInteractionsService.class, shadowOf(application).getNextStartedService())
                    .create().startCommand(0, 1);
            // status() is null unless exactly one AppInfo row exists, so this waits for that
            // single row to reach CONSUMED.
            TestSupport.await(() -> status() == AppInfo.Status.CONSUMED);
        }
        // The pause lets a late duplicate request reach the server before the log is counted.
        Thread.sleep(300);
        // 50 matches the first row's shown points, credited once; the log must hold exactly one
        // POST to /api/ads/.
        assertEquals(50, Points.of(user).sum());
        assertEquals(1, server.requests().stream().filter("POST /api/ads/"::equals).count());
    }

    @Test
    public void voucherCouponIsGeneratedOnceThenShownAgain() {
        list.getChildAt(1).findViewById(R.id.ad_layout).performClick();
        // Tapping the voucher row brings up the scratch view; tapping its title requests the
        // coupon.
        TestSupport.await(() -> visible(R.id.voucher_scratch_title));
        activity.findViewById(R.id.voucher_scratch_title).performClick();
        TestSupport.await(() -> !coupon().isEmpty());
        String coupon = coupon();

        // Going back removes the voucher view; the test waits for its text view to disappear
        // before reopening.
        activity.onBackPressed();
        TestSupport.await(() -> activity.findViewById(R.id.voucher_scratch_text) == null);
        list.getChildAt(1).findViewById(R.id.ad_layout).performClick();
        // Reopening must show the same coupon with the scratch title hidden, so no second coupon
        // is generated.
        TestSupport.await(() -> coupon.equals(coupon()));
        assertEquals(false, visible(R.id.voucher_scratch_title));
    }

    private boolean visible(int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private String coupon() {
        TextView view = activity.findViewById(R.id.voucher_scratch_text);
        // Returns "" while the view is absent, so await can poll before the voucher view exists.
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Sends the broadcast to the receivers that the manifest declares for it, as the system does (Robolectric's own
     * sendBroadcast drops the manifest filters' data schemes).
     */
    private static void broadcast(Intent intent) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Each matching receiver is created fresh through its no-argument constructor and called
        // on this thread, so a receiver instance keeps no state between calls.
        for (ResolveInfo receiver : application.getPackageManager().queryBroadcastReceivers(intent, 0))
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(application, intent);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static AppInfo.Status status() {
        List<AppInfo> apps = MainApplication.getDaoSession().getAppInfoDao().loadAll();
        return apps.size() == 1 ? apps.get(0).getStatus() : null;
    }
}
