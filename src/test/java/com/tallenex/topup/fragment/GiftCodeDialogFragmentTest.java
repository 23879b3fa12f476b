/*
 * Robolectric tests of the gift-code dialog against a local backend that is started fresh for each
 * test. setUp opens MainActivity with the show-gift extra, so every test begins with the dialog
 * already attached. submit fills the code and number fields and taps the get button, which is the
 * one path every case goes through. The tests check two things: malformed codes are refused on the
 * device with a field error and no POST to the gift endpoint, and a code issued by the backend is
 * accepted once and then refused when reused.
 */
package com.tallenex.topup.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallenex.topup.MainActivity;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.GiftCodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftCodeDialogFragmentTest {

    private BackendServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key_extra_show_gift", true);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Both conditions are awaited because the dialog is attached asynchronously, and the later
        // issue(101) refers to charge package 101, which must already be in the local database.
        TestSupport.await(() -> shownDialog() != null
                && MainApplication.getDaoSession().getChargePackageDao().load(101L) != null);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test means the next setUp starts from an empty backend.
        server.stop();
    }

    private GiftCodeDialogFragment shownDialog() {
        return (GiftCodeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(GiftCodeDialogFragment.className);
    }

    private static void submit(GiftCodeDialogFragment dialog, String code, String number) {
        // A null code leaves the field as the dialog filled it, which is how the newInstance(pin)
        // case submits.
        if (code != null) {
            ((EditText) dialog.getDialog().findViewById(R.id.gift_code_input)).setText(code);
        }
        ((EditText) dialog.getDialog().findViewById(R.id.gift_number_input)).setText(number);
        dialog.getDialog().findViewById(R.id.gift_get_btn).performClick();
    }

    @Test
    public void codeOfTheWrongLengthIsRefusedAndAValidCodeAcceptedOnce() {
        GiftCodeDialogFragment dialog = shownDialog();
        // An 11-character code must fail the dialog's own check, so no request should reach the
        // server.
        submit(dialog, "10158392017", "09121234567");
        EditText code = dialog.getDialog().findViewById(R.id.gift_code_input);
        assertEquals(activity.getString(R.string.error_gift_wrong_code), code.getError().toString());
        assertFalse(server.requests().contains("POST /api/gift/"));

        String pin = GiftCodes.of(server.state()).issue(101);
        // The user types the pin without its first character, while newInstance below gets the
        // full pin as a reward hands it over.
        submit(dialog, pin.substring(1), "09121234567");
        TextView description = dialog.getDialog().findViewById(R.id.gift_description);
        TestSupport.await(() -> activity.getString(R.string.title_gift_successful).contentEquals(description.getText()));
        // On success the code entry layout is hidden and only the description remains.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.gift_code_layout).getVisibility());

        // The same code again, as a reward hands it over ("D" + digits; the dialog fills it in after a second).
        GiftCodeDialogFragment again = GiftCodeDialogFragment.newInstance(pin);
        again.show(activity.getSupportFragmentManager(), "again");
        // Without advancing the main looper by a second, the delayed fill-in would not have run
        // and submit would send an empty code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit(again, null, "09121234567");
        TestSupport.await(() -> activity.getString(R.string.error_gift).equals(ShadowToast.getTextOfLatestToast()));
        // After a refused reuse the code layout stays visible so another code can be entered.
        assertEquals(View.VISIBLE, again.getDialog().findViewById(R.id.gift_code_layout).getVisibility());
    }

    @Test
    public void aCodeThatDoesNotStartWithDigitsIsRefusedAsWrong() {
        GiftCodeDialogFragment dialog = shownDialog();
        submit(dialog, "abc158392017123", "09121234567");
        EditText code = dialog.getDialog().findViewById(R.id.gift_code_input);
        assertEquals(activity.getString(R.string.error_gift_wrong_code), code.getError().toString());
        assertFalse(server.requests().contains("POST /api/gift/"));
    }
}
