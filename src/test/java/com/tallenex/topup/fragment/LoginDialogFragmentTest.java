/*
 * Tests of the login dialog that MainActivity shows when started with the show-login extra, run
 * against a local backend. Phone login sends a number, reads the SMS code the backend recorded for
 * it and enters either that code or a wrong one. Google login answers the sign-in activity with an
 * email and an id token. find is shared with ProfileEditFragmentTest and returns the first added
 * fragment of a type. tapOnFreshInstall waits for the session user's device id before any button
 * tap.
 */
package com.tallenex.topup.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.tallenex.topup.MainActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.AuthRoutes;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

    private BackendServer server;
    private MainActivity activity;
    private Dialog dialog;

    @Before
    public void showLoginFromTheHomeScreen() throws Exception {
        server = TestSupport.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key_extra_show_login", true);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The dialog is attached asynchronously, so its Dialog is read only after the fragment
        // shows up.
        TestSupport.await(() -> find(activity, LoginDialogFragment.class) != null);
        dialog = find(activity, LoginDialogFragment.class).getDialog();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * It returns null when no added fragment matches, and isAdded skips fragments the manager
     * still lists after removal.
     */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) return type.cast(fragment);
        }
        return null;
    }

    /** Taps once the fresh install has its device id (the advertising id, looked up in the background). */
    private void tapOnFreshInstall(int button) {
        TestSupport.await(() -> UserSession.getUser(false).hasDeviceId());
        dialog.findViewById(button).performClick();
    }

    /** Sends the number and enters the code that the stand-in sent by SMS, or a wrong one. */
    private void enterCode(String mobile, String serverNumber, boolean right) {
        ((EditText) dialog.findViewById(R.id.dialog_login_mobile_input)).setText(mobile);
        tapOnFreshInstall(R.id.dialog_login_mobile_submit);
        TestSupport.await(() -> dialog.findViewById(R.id.dialog_login_verify_layout).getVisibility() == View.VISIBLE);
        // The code is looked up by the server's form of the number: typed 09121234567 is stored as
        // 989121234567.
        String code = AuthRoutes.code(server, serverNumber);
        assertNotNull(code);
        ((EditText) dialog.findViewById(R.id.dialog_login_verification_code)).setText(right ? code : "0" + code);
        dialog.findViewById(R.id.dialog_login_verification_submit).performClick();
    }

    @Test
    public void aNewNumberLogsInWithTheCodeSentToIt() {
        enterCode("09121234567", "989121234567", true);
        // Success is observed as the dialog being removed from the activity.
        TestSupport.await(() -> find(activity, LoginDialogFragment.class) == null);
        assertEquals(activity.getString(R.string.message_login_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("989121234567", UserSession.getUser(true).getMobile());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        enterCode("09121234567", "989121234567", false);
        // The toast shows the server's error text word for word.
        TestSupport.await(() -> "Unable to log in with provided credentials.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.isLoggedIn());
        // After a refused code the dialog stays open so the user can try again.
        assertNotNull(find(activity, LoginDialogFragment.class));
    }

    @Test
    public void aGoogleAccountLogsInWithItsIdToken() {
        tapOnFreshInstall(R.id.dialog_login_google);
        // The Google button starts an activity for result, and the test answers it below.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // the sign-in stand-in's id token: an unsigned JWT whose payload names the account's email
        String payload = Base64.encodeToString("{\"email\":\"sara@example.com\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // The token is built as a fixed header part, the encoded payload and an empty signature,
        // joined by dots, and its payload carries the email checked below.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "sara@example.com")
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "e30." + payload + "."));
        TestSupport.await(() -> find(activity, LoginDialogFragment.class) == null);
        assertEquals("sara@example.com", UserSession.getUser(true).getEmail());
        assertTrue(UserSession.isLoggedIn());
    }
}
