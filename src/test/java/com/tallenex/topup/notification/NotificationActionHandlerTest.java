/*
 * Tests how push payloads become screens, calling OneSignal's open and receive directly and
 * reading what the shadow application records. open starts an activity chosen by push_type and
 * page_name, for example an inbox item or the points page. A null or unrecognised payload falls
 * back to MainActivity. receive hands the push to CustomNotificationExtenderService, which runs
 * the action of a hidden push. A push that is not hidden is only logged.
 */
package com.tallenex.topup.notification;

import android.content.Intent;

import com.onesignal.OneSignal;
import com.tallenex.topup.MainActivity;
import com.tallenex.topup.activity.MessagesActivity;
import com.tallenex.topup.activity.PointsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionHandlerTest {

    /**
     * The shadow application records the activities and services started, so tests read them back
     * in order.
     */
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void itemPushForTheInboxOpensThatMessage() throws Exception {
        OneSignal.open(new JSONObject().put("push_type", "3").put("page_name", "inbox").put("item_id", "2"));

        Intent started = application.getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), started.getComponent().getClassName());
        // The string item_id "2" arrives as the int extra 2.
        assertEquals(2, started.getIntExtra("key_extra_message_id", 0));
    }

    @Test
    public void hiddenPushRunsItsActionAndIsNotShown() throws Exception {
        receive(new JSONObject().put("push_type", "1").put("page_name", "points"));
        // A push that is not hidden starts nothing on receipt and is logged once.
        assertNull(application.getNextStartedActivity());
        assertEquals(1, ShadowLog.getLogsForTag("NotificationReceivedLogger").size());

        receive(new JSONObject().put("push_type", "1").put("page_name", "points").put("hidden", true));
        assertEquals(PointsActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
        // The count stays at 1, so the hidden push added no log entry.
        assertEquals(1, ShadowLog.getLogsForTag("NotificationReceivedLogger").size());
    }

    @Test
    public void pushWithoutPayloadOpensTheMainScreenAlone() {
        OneSignal.open(null);

        Intent started = application.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Exactly these two flags are set and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void pushWithAnUnknownTypeOrPageOpensTheMainScreen() throws Exception {
        // push_type 9 is not handled, so the main screen opens.
        OneSignal.open(new JSONObject().put("push_type", "9"));
        assertEquals(MainActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());

        OneSignal.open(new JSONObject().put("push_type", "1").put("page_name", "unknown"));
        assertEquals(MainActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
    }

    /** Delivers the push as the push service does: to the manifest's extender service first. */
    private void receive(JSONObject payload) {
        OneSignal.receive(payload);
        // The service intent that receive started is taken and run through create and
        // startCommand, because Robolectric does not run started services by itself.
        Robolectric.buildService(CustomNotificationExtenderService.class, application.getNextStartedService())
                .create().startCommand(0, 1);
    }
}
