// A host of the ad SDK (com.dallero.sdk), run under Robolectric against the ad-server stand-in (stubs.adserver):
// it initializes the SDK, preloads a unit, shows it, closes it and prints what the SDK reports to its AdListener.
//   mvn test -Dtest=AdSdkExample -Dsurefire.failIfNoSpecifiedTests=false
package examples;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.System.reporting.RequestSender;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.database.AdViewConfig;
import com.dallero.sdk.database.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The plain Application stands in for any application class that a manifest would declare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkExample {

    /**
     * Every printed line is kept here, and waitUntil's conditions search it; for example
     * "adAvailable (ad token …)" passes the startsWith check below.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void initializePreloadAndShow() throws Exception {
        // The server starts first and is stopped in finally, so a timed-out wait still frees it.
        AdServer server = AdServer.start();
        try {
            // AdViewConfig.getBaseUrl reads this property on each call, so it must be set before
            // initialize sends anything.
            System.setProperty(AdViewConfig.BASE_URL_PROPERTY, server.baseUrl());
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AdListener listener = new AdListener() {
                @Override
                public void onAdEvent(AdEvent event, String token) {
                    // AdListener gives a token only with adAvailable and adVideoClosedOnView; for
                    // any other event it prints just the event name.
                    print(event + (token == null ? "" : " (ad token " + token + ")"));
                }

                @Override
                public void onStatsSent() {
                    print("stats sent");
                }
            };

            RequestSender.initialize(host, AdServer.PUBLISHER_TOKEN);
            // The device id stays -1 until the server's registration is stored, so this waits for
            // initialize's background work.
            waitUntil(() -> DeviceInfo.getDeviceId(host) != -1);
            print("initialized, device id " + DeviceInfo.getDeviceId(host));

            // With true the call ends in adAvailable; with false, as below, it starts ADView.
            RequestSender.requestAd(host, "reward-video", true, listener, AdEventListener.getInstance(host));
            waitUntil(() -> events.stream().anyMatch(event -> event.startsWith("adAvailable")));

            RequestSender.requestAd(host, "reward-video", false, listener, AdEventListener.getInstance(host));
            // Robolectric records the started intent but doesn't launch it, so ADView is built
            // from that intent below.
            waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent show = shadowOf(host).getNextStartedActivity();
            AdObject ad = show.getBundleExtra("bundle").getParcelable("KEY_AD_OBJECT");
            // Robolectric plays no media: the video's length is told to its MediaPlayer here.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getAdvLink()), new ShadowMediaPlayer.MediaInfo(30000, 0));
            ADView adView = Robolectric.buildActivity(ADView.class, show).setup().get();
            // Runs the work that ADView queued on the main looper during setup.
            shadowOf(Looper.getMainLooper()).idle();
            print("showing " + ad.getAdvName() + " from " + ad.getAdvLink());

            ArrayList<View> close = new ArrayList<>();
            // ADView's close button carries the content description "Close". close.get(0) throws
            // if no view matched.
            adView.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            close.get(0).performClick();
            // The click sends the ad's stat; onStatsSent arrives only once the server accepts it.
            waitUntil(() -> events.contains("stats sent"));
            print("server saw " + server.requests());
        } finally {
            server.stop();
        }
    }

    /**
     * The event is stored before it is printed, so waitUntil sees it on its next check.
     */
    private void print(String event) {
        events.add(event);
        System.out.println("[host] " + event);
    }

    /** Runs the main looper while the SDK's background requests finish, for ten seconds at most. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that is already true returns with no
        // idling. Each round idles the looper and then sleeps 10 ms, for 1000 rounds at most.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more check after the last round, so a condition that became true during the final
        // sleep still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
