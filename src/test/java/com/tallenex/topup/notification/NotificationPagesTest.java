package com.tallenex.topup.notification;

import android.content.Intent;

import com.onesignal.OneSignal;
import com.tallenex.topup.MainActivity;
import com.tallenex.topup.activity.AdsActivity;
import com.tallenex.topup.activity.MessagesActivity;
import com.tallenex.topup.activity.PointsActivity;
import com.tallenex.topup.activity.RewardActivity;
import com.tallenex.topup.activity.TransactionActivity;
import com.tallenex.topup.session.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class NotificationPagesTest {

    /**
     * The name pattern "{0}" labels each run with its page string. Each row holds the page name,
     * the expected activity, the extra key to check (or null to check none) and that extra's
     * expected value.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> pages() {
        // The inbox row expects the Integer 0, and assertEquals(Object, Object) compares by
        // equals, so the extra must be stored as an int; a long 0 would fail.
        return Arrays.asList(new Object[][]{
                {"home", MainActivity.class, null, null},
                {"login", MainActivity.class, "key_extra_show_login", true},
                {"gift_code", MainActivity.class, "key_extra_show_gift", true},
                {"inbox", MessagesActivity.class, "key_extra_message_id", 0},
                {"quest", AdsActivity.class, null, null},
                {"store", RewardActivity.class, null, null},
                {"points", PointsActivity.class, null, null},
                {"transactions", TransactionActivity.class, null, null}});
    }

    private final String page;
    private final Class<?> activity;
    private final String extra;
    private final Object value;

    public NotificationPagesTest(String page, Class<?> activity, String extra, Object value) {
        this.page = page;
        this.activity = activity;
        this.extra = extra;
        this.value = value;
    }

    @Before
    public void logOut() {
        // the session's cached user outlives a test
        UserSession.getUser(true);
    }

    @Test
    public void openedPushStartsItsPageOverItsParent() throws Exception {
        OneSignal.open(new JSONObject().put("push_type", "1").put("page_name", page));

        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent started = application.getNextStartedActivity();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        if (extra != null)
            assertEquals(value, started.getExtras().get(extra));
        // The second dequeued start must be the parent, so the page's intent has to be recorded
        // before MainActivity's.
        Intent parent = application.getNextStartedActivity();
        if (activity == MainActivity.class)
            assertNull(parent);
        else
            assertEquals(MainActivity.class.getName(), parent.getComponent().getClassName());
    }
}
