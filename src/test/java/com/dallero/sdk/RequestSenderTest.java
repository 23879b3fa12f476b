/*
 * Robolectric tests that drive the ad SDK through RequestSender against a local stub AdServer,
 * started fresh for each test with the SDK's base URL property pointed at it. A shared AdListener
 * records every event name in arrival order, along with the latest token. The tests compare those
 * events with the stub's request log, with the stats it received and with the SDK's AdDatabase.
 * The SDK's background work is awaited by waitUntil, which keeps idling the main looper so that
 * callbacks posted there get delivered.
 */
package com.dallero.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.AD.AdRequest;
import com.dallero.sdk.Connections.System.reporting.RequestSender;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.database.AdItem;
import com.dallero.sdk.database.AdViewConfig;
import com.dallero.sdk.database.DeviceInfo;
import com.dallero.sdk.database.MediaIconStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestSenderTest {

    private AdServer server;
    private Activity host;
    /**
     * Tests compare the whole list, so an unexpected extra event fails them just as a missing one
     * does.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Overwritten on each event, so it holds the token of the most recent one.
     */
    private String lastToken;
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdEvent(AdEvent event, String token) {
            events.add(event.name());
            lastToken = token;
        }

        @Override
        public void onStatsSent() {
            events.add("statsSent");
        }
    };

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
        // Set before any SDK call in a test, so every request the SDK makes goes to the stub.
        System.setProperty(AdViewConfig.BASE_URL_PROPERTY, server.baseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initializeRegistersTheDeviceOnce() throws Exception {
        // The second start, from the stored token, must reuse the device that is already
        // registered and must not register again.
        initialize();
        waitUntil(() -> MediaIconStore.hasResources(host));
        RequestSender.initializeFromStoredToken(host);
        // The sleep and the idle give any second registration time to reach the stub before the
        // requests are counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Collections.frequency(server.requests(), "/api/v1/setdeviceid"));
        assertEquals(1001, DeviceInfo.getDeviceId(host));
    }

    @Test
    public void preloadCachesTheAdAndReportsAdAvailable() throws Exception {
        initialize();
        request("reward-video", true);
        waitUntil(() -> events.contains("adAvailable"));

        AdObject cached = new AdDatabase(host).getAdByUnitId(host, AdEventListener.getInstance(host), "reward-video");
        // The token delivered with adAvailable must be the one stored with the cached ad.
        assertEquals(lastToken, cached.getToken());

        // This unit's ad has no media id: the reply holds "multimediaId":null.
        request("reward-picture", true);
        // The wait is for two events rather than for adAvailable, because one adAvailable is
        // already in the list.
        waitUntil(() -> events.size() == 2);
        assertEquals(Arrays.asList("adAvailable", "adAvailable"), events);
        AdObject picture = new AdDatabase(host).getAdByUnitId(host, AdEventListener.getInstance(host), "reward-picture");
        assertEquals(lastToken, picture.getToken());
        assertEquals("Picture with no media", picture.getAdvName());
    }

    @Test
    public void adRequestAsksForTheUnitCodeOfTheCall() throws Exception {
        initialize();
        AdEventListener.getInstance(host).setAdListener(listener);
        AdRequest adRequest = new AdRequest(host, "reward-video", listener);
        adRequest.setCheckOnly(true);
        adRequest.setAdEventListener(AdEventListener.getInstance(host));
        // The unit passed to requestAd, not the one given to the constructor, decides what is
        // asked for and where the ad is cached.
        adRequest.requestAd("every-third");
        waitUntil(() -> events.contains("adAvailable"));

        AdObject cached = new AdDatabase(host).getAdByUnitId(host, AdEventListener.getInstance(host), "every-third");
        assertEquals("Demo picture", cached.getAdvName());
    }

    @Test
    public void showOpensADViewAndItsCloseSendsTheStat() throws Exception {
        initialize();
        request("reward-video", false);
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ADView.class.getName(), intent.getComponent().getClassName());
        AdObject ad = intent.getBundleExtra("bundle").getParcelable("KEY_AD_OBJECT");
        // Registers a 90000 ms clip with no preparation delay under the ad's link, so that the
        // shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getAdvLink()), new ShadowMediaPlayer.MediaInfo(90000, 0));
        ADView adView = Robolectric.buildActivity(ADView.class, intent).setup().get();
        // Example: 75500 ms of play is reported below as positionViewed 75, counted in whole
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(75500));

        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its content description.
        adView.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        waitUntil(() -> events.contains("statsSent"));

        assertEquals(Arrays.asList("adVideoClosedOnView", "statsSent"), events);
        assertEquals(ad.getToken(), server.stats().get(0).get("verifyToken").getAsString());
        assertEquals("75", server.stats().get(0).get("positionViewed").getAsString());
        assertTrue(adView.isFinishing());
    }

    @Test
    public void countIntervalUnitShowsOnlyOnEveryThirdRequest() throws Exception {
        initialize();
        AdDatabase database = new AdDatabase(host);
        request("every-third", true);
        // The first request only creates the unit row, and the second raises its count to 2
        // without fetching any ad.
        waitUntil(() -> database.getAdUnit("every-third") != null);
        request("every-third", true);
        waitUntil(() -> database.getAdUnit("every-third").getCount() == 2);
        assertFalse(server.requests().contains("/api/getad"));

        // The third request is the one that fetches, and it does so exactly once.
        request("every-third", true);
        waitUntil(() -> events.contains("adAvailable"));
        assertEquals(Collections.singletonList("adAvailable"), events);
        assertEquals(1, Collections.frequency(server.requests(), "/api/getad"));
    }

    @Test
    public void removingExpiredPackagesGoesOnPastARowWithNoCreationDate() {
        AdDatabase database = new AdDatabase(host);
        // The undated row has no creation date, and the reported row is already removed with its
        // removal sent. Both rows must go, so the sweep has to carry on past the undated one.
        AdItem undated = new AdItem();
        undated.packageName = "com.example.undated";
        AdItem reported = new AdItem();
        reported.packageName = "com.example.reported";
        reported.removed = 1;
        reported.removeSent = 1;
        database.insertInstalledPackage(undated);
        database.insertInstalledPackage(reported);

        // The current time in seconds since the epoch, which is the unit the method takes.
        database.removeExpiredPackages(host, (int) (System.currentTimeMillis() / 1000));

        assertNull(database.getInstalledPackage("com.example.undated"));
        assertNull(database.getInstalledPackage("com.example.reported"));
    }

    @Test
    public void requestBeforeInitializationReportsInternalError() {
        // Without initialize, no request leaves the device and the listener gets internalError
        // alone.
        request("reward-video", true);

        assertEquals(Collections.singletonList("internalError"), events);
        assertTrue(server.requests().isEmpty());
    }

    private void initialize() throws InterruptedException {
        RequestSender.initialize(host, AdServer.PUBLISHER_TOKEN);
        // A device id other than -1 means that registration has finished.
        waitUntil(() -> DeviceInfo.getDeviceId(host) != -1);
    }

    private void request(String unitCode, boolean preload) {
        RequestSender.requestAd(host, unitCode, preload, listener, AdEventListener.getInstance(host));
    }

    /** Runs the main looper while the SDK's background requests finish, for ten seconds at most. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails with the message
        // timed out.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
