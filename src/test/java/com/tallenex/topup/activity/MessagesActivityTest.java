/*
 * Robolectric tests for MessagesActivity with a logged-in user whose server-side inbox holds two
 * unread messages. The intent from getNewIntent carries a message id: 0 opens the list, while 2
 * opens that message directly. MessageRoutes.unread reads the unread count on the server. The
 * detail WebView's client is called directly to check how tel: links and web links are handled.
 */
package com.tallenex.topup.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.MessageRoutes;
import stubs.backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    private BackendServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.login(server, "09121234567");
        user = server.state().user("09121234567");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void inboxListsMessagesAndOpeningAnUnseenOneMarksItSeen() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.getNewIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.messages_list);
        // Both the adapter and its two rows arrive after the network reply, so both are awaited.
        TestSupport.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        TextView title = list.getChildAt(0).findViewById(R.id.item_message_text);
        assertEquals("خوش آمدید", title.getText().toString());
        assertEquals(2, MessageRoutes.unread(user));

        list.getChildAt(0).performClick();
        // Opening an unseen message marks it seen on the server, taking the unread count from 2 to
        // 1.
        TestSupport.await(() -> MessageRoutes.unread(user) == 1);
        TextView detailTitle = activity.findViewById(R.id.message_detail_title);
        assertEquals("خوش آمدید", detailTitle.getText().toString());
        WebView detail = activity.findViewById(R.id.message_detail);
        // The body is loaded with loadDataWithBaseURL, and it contains a tel: link.
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("tel:"));
        // a device without a dialer: the tapped phone link leaves the message open
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(detail).getWebViewClient().shouldOverrideUrlLoading(detail, "tel:02100000000"));
        assertTrue(activity.findViewById(R.id.message_detail_title).isShown());
    }

    @Test
    public void notificationIdOpensThatMessage() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.getNewIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        TestSupport.await(() -> {
            TextView title = activity.findViewById(R.id.message_detail_title);
            // The title view is null until the detail is shown; contentEquals compares the
            // CharSequence as it stands.
            return title != null && "هدیه شارژ".contentEquals(title.getText());
        });
    }

    /** A web link of a message opens the browser; only a link to the app's own backend carries the session token. */
    @Test
    public void aWebLinkInAMessageOpensTheBrowserWithTheTokenOnlyForTheBackend() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.getNewIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        // The WebView exists only once the message detail has loaded.
        TestSupport.await(() -> activity.findViewById(R.id.message_detail) != null);
        WebView web = activity.findViewById(R.id.message_detail);
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.shouldOverrideUrlLoading(web, "https://shop.example/help");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://shop.example/help"), browser.getData());
        // A link to another host opens the browser without an Authorization header.
        assertFalse(browser.getBundleExtra(Browser.EXTRA_HEADERS).containsKey("Authorization"));

        // A link under the API url, which startBackend set as a system property, carries the
        // session token as its Authorization header.
        client.shouldOverrideUrlLoading(web, System.getProperty("topup.api.url") + "/pay/");
        browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSession.getToken(), browser.getBundleExtra(Browser.EXTRA_HEADERS).getString("Authorization"));
    }
}
