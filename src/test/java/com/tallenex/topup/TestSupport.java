package com.tallenex.topup;

import android.os.Looper;
import android.view.View;

import com.tallenex.topup.model.DbUser;
import com.tallenex.topup.model.OperatorRepository;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the Robolectric tests: the backend stand-in, a logged-in user, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the backend stand-in and points ApiClient at it; the cached session user is reread, and the process-wide
     * ProfileManager (whose service keeps the URL it was made with; statics outlive a test) is made anew.
     */
    public static BackendServer startBackend() throws java.io.IOException {
        BackendServer server = new BackendServer().start();
        System.setProperty("topup.api.url", server.baseUrl());
        UserSession.getUser(true);
        // OperatorRepository likewise keeps the DaoSession of the first test's application
        ReflectionHelpers.setStaticField(ProfileManager.class, "instance", null);
        ReflectionHelpers.setStaticField(OperatorRepository.class, "instance", null);
        return server;
    }

    /** Logs the phone's user in, as a finished login leaves it: a token of the stand-in's in the DB_USER row. */
    public static DbUser login(BackendServer server, String phone) {
        DbUser user = UserSession.getUser(true);
        if (user == null) {
            user = new DbUser();
            user.setDeviceId("test-device");
            MainApplication.getDaoSession().getDbUserDao().insert(user);
        }
        user.setMobile(phone);
        user.setToken(server.state().issueToken(server.state().user(phone)));
        user.setTokenValid(true);
        UserSession.saveUser(user);
        return UserSession.getUser(true);
    }

    /** Starts the launcher activity and waits until the home screen shows the stand-in's operators. */
    public static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.mode_home_irancell_card).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 20 s");
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
