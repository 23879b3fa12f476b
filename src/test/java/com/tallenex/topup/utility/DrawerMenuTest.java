package com.tallenex.topup.utility;

import android.app.Dialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallenex.topup.MainActivity;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.backend.MessageRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    @Test
    public void theDrawerShowsTheProfileTheUnreadCountAndLogoutClearsTheSession() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            TestSupport.login(server, "989121234567");
            JsonObject nickname = new JsonObject();
            nickname.addProperty("nick_name", "Sara");
            // The profile is saved before the activity is built, so the drawer's loading finds the
            // nickname already on the server.
            assertTrue(ApiClient.createService(ApiService.class).saveProfile(UserSession.getToken(), nickname).execute().isSuccessful());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            TextView header = activity.findViewById(R.id.drawer_header_title);
            TextView profileTitle = activity.findViewById(R.id.drawer_profile_title);
            View logout = activity.findViewById(R.id.drawer_logout_layout);
            // The header text is waited for rather than asserted at once; contentEquals compares
            // the CharSequence without calling toString.
            TestSupport.await(() -> "Sara".contentEquals(header.getText()));
            assertEquals(activity.getString(R.string.title_drawer_profile), profileTitle.getText().toString());
            assertEquals(View.VISIBLE, logout.getVisibility());
            // The expected count is read from the backend's state for this user rather than fixed.
            // It must be above zero, so that the " (n)" suffix is really tested: for example, 3
            // gives the title_messages string followed by " (3)".
            int unread = MessageRoutes.unread(server.state().user("989121234567"));
            assertTrue(unread > 0);
            // A fresh MenuBuilder passed to onCreateOptionsMenu lets the test read the item titles
            // without a shown toolbar.
            MenuBuilder menu = new MenuBuilder(activity);
            activity.onCreateOptionsMenu(menu);
            assertEquals(activity.getString(R.string.title_messages) + " (" + unread + ")",
                    menu.findItem(R.id.main_menu_messages).getTitle().toString());

            logout.performClick();
            // getLatestDialog returns the most recently shown dialog, which is the logout
            // confirmation; toaster_yes is its yes button.
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.toaster_yes).performClick();
            // Logout counts as finished once the confirmation has closed, so the session checks
            // below run only after that.
            TestSupport.await(() -> !confirm.isShowing());

            assertFalse(UserSession.isLoggedIn());
            // Logging out must also empty the AppInfo table of the app's DAO session, not only the
            // in-memory session.
            assertEquals(0, com.tallenex.topup.MainApplication.getDaoSession().getAppInfoDao().count());
            assertEquals(View.GONE, logout.getVisibility());
            assertEquals(activity.getString(R.string.title_drawer_login), profileTitle.getText().toString());
            assertEquals(activity.getString(R.string.drawer_title), header.getText().toString());
        } finally {
            server.stop();
        }
    }
}
