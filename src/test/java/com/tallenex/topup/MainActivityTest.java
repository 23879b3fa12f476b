/*
 * Robolectric tests that drive MainActivity against a local BackendServer, which each test starts
 * through TestSupport.startBackend and stops in a finally block so the next test gets a fresh
 * server. Each test builds the home screen and then lets TestSupport.await run the main looper,
 * since network replies arrive on other threads. Assertions read several things: the activity's
 * views, the intents recorded by the activity's shadow, rows in the DAO session, and the request
 * log that the server keeps as "METHOD path" strings.
 */
package com.tallenex.topup;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;

import com.tallenex.topup.activity.AboutUsActivity;
import com.tallenex.topup.activity.BuyChargeActivity;
import com.tallenex.topup.activity.NumbersActivity;
import com.tallenex.topup.activity.TransactionActivity;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.fragment.InviteCodeDialogFragment;
import com.tallenex.topup.fragment.LoginDialogFragment;
import com.tallenex.topup.model.Shortcut;
import com.tallenex.topup.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Counts exact matches in the server's request log, so two logged "GET /api/operator/" entries
     * give 2 and any other path counts 0.
     */
    private static int count(BackendServer server, String request) {
        return Collections.frequency(server.requests(), request);
    }

    @Test
    public void homeShowsTheServedOperatorsAndACardOpensTheBuyScreen() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            MainActivity activity = TestSupport.home();
            // The operator table must hold exactly as many rows as the server serves, which shows
            // the whole catalogue was stored.
            assertEquals(server.state().operators().size(), MainApplication.getDaoSession().getOperatorDao().count());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.mode_home_mci_card).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.mode_home_rightel_card).getVisibility());
            // The platform pager opens on index 2, not 0; the drawer's gift card item later moves
            // it to 0.
            assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_platform_pager)).getCurrentItem());

            // getNextStartedActivity takes the intent that the shadow recorded for this tap, so
            // the assertion sees only the screen this card started.
            activity.findViewById(R.id.mode_home_mci).performClick();
            assertEquals(BuyChargeActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running into
            // the next test.
            server.stop();
        }
    }

    @Test
    public void aRestartWithoutANewerConfigKeepsTheStoredOperators() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            TestSupport.home();
            // The first launch is done once lastUpdatedTime is set; by then the operators have
            // been fetched exactly once.
            TestSupport.await(() -> UserSession.getUser(true).getLastUpdatedTime() != null);
            assertEquals(1, count(server, "GET /api/operator/"));

            TestSupport.home();
            // The second launch still talks to the server, and this waits until the last-change
            // endpoint has been asked three times in all; the operator count must then still be 1.
            TestSupport.await(() -> count(server, "GET /api/last_change/") == 3);
            assertEquals(1, count(server, "GET /api/operator/"));

            // Making the server's catalogue newer forces the third launch to fetch the operators
            // again, so their count rises from 1 to 2.
            server.state().touchCatalogue();
            TestSupport.home();
            TestSupport.await(() -> count(server, "GET /api/operator/") == 2);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theDrawerOpensAndItsItemsStartTheirScreens() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            MainActivity activity = TestSupport.home();
            DrawerLayout drawer = activity.findViewById(R.id.main_drawer_layout);
            // Opening without animation (false) avoids waiting on a slide; await still runs the
            // looper until the drawer reports open.
            drawer.openDrawer(GravityCompat.START, false);
            TestSupport.await(() -> drawer.isDrawerOpen(GravityCompat.START));

            // items[i] must start screens[i]; the two arrays stay in the same order and length.
            int[] items = {R.id.drawer_numbers_layout, R.id.drawer_trans_layout, R.id.drawer_about_us_layout};
            Class<?>[] screens = {NumbersActivity.class, TransactionActivity.class, AboutUsActivity.class};
            for (int i = 0; i < items.length; i++) {
                activity.findViewById(items[i]).performClick();
                assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }

            // The gift card item starts no screen; it only moves the pager to page 0.
            activity.findViewById(R.id.drawer_giftcard_layout).performClick();
            assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_platform_pager)).getCurrentItem());

            activity.findViewById(R.id.drawer_invite_btn).performClick();
            activity.findViewById(R.id.drawer_points_layout).performClick();
            // After both taps, a login dialog and an invite-code dialog must both be in the
            // fragment manager.
            TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.className) != null);
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(InviteCodeDialogFragment.className));
            // Either outcome passes: the drawer has closed, or it is still visible while closing.
            assertTrue(!drawer.isDrawerOpen(GravityCompat.START) || drawer.isDrawerVisible(GravityCompat.START));
        } finally {
            server.stop();
        }
    }

    /**
     * A fresh MenuBuilder is built on each call, so the title reflects the unread count at that
     * moment, for example the base title plus " (2)".
     */
    private static String inboxTitle(MainActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.main_menu_messages).getTitle().toString();
    }

    /** Back on the home screen after a message is read and a shortcut saved elsewhere: the unread count and the fab follow. */
    @Test
    public void theHomeScreenBringsItselfUpToDateWhenItComesBack() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            TestSupport.login(server, "09121234567");
            // The controller is kept so the test can drive pause, stop, restart and resume on the
            // same activity.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            String inbox = activity.getString(R.string.title_messages);
            TestSupport.await(() -> inboxTitle(activity).equals(inbox + " (2)"));
            // The fab stays hidden while no shortcut is stored.
            assertEquals(View.GONE, activity.findViewById(R.id.main_fab).getVisibility());

            // The activity is stopped before the changes, so only its return can pick them up.
            controller.pause().stop();
            // Message 1 is marked seen through the API service directly, not through the screen,
            // so the unread count can only reach 1 by the activity rereading it.
            assertTrue(ApiClient.createService(ApiService.class).viewMessage(UserSession.getToken(), 1).execute().isSuccessful());
            MainApplication.getDaoSession().getShortcutDao().insert(new Shortcut(null, 101L, 0, null, false));
            // On restart and resume, the activity must reread both the unread count and the
            // shortcuts: the title goes from " (2)" to " (1)" and the fab becomes visible.
            controller.restart().resume();

            TestSupport.await(() -> inboxTitle(activity).equals(inbox + " (1)"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.main_fab).getVisibility());
        } finally {
            server.stop();
        }
    }
}
