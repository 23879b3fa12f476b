/*
 * Robolectric tests of the profile screen, each with its own backend. openProfile logs in, starts
 * MainActivity and opens ProfileEditFragment from the drawer header. editDialog waits for a
 * ProfileEditDialog, looking on the activity's manager first and then in the profile fragment's
 * child manager. The tests save a nickname and a birthdate and read both back, change the mobile
 * number through code verification that replaces the session token, and crop and upload a gallery
 * image as the avatar.
 */
package com.tallenex.topup.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tallenex.topup.MainActivity;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.model.Profile;
import com.tallenex.topup.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import stubs.backend.AuthRoutes;
import stubs.backend.BackendServer;

import static com.tallenex.topup.fragment.LoginDialogFragmentTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditFragmentTest {

    private BackendServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Logs the account in, starts the app and opens the profile from the drawer header. */
    private void openProfile(String account) {
        // Login comes before the activity is built, so the app starts with the account's session.
        TestSupport.login(server, account);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.drawer_profile_layout).performClick();
        TestSupport.await(() -> find(activity, ProfileEditFragment.class) != null);
        // it covers the home screen under it
        assertNotNull(find(activity, ProfileEditFragment.class).getView().getBackground());
    }

    /** The edit dialog now shown (the field dialogs on the activity, the mobile ones in the profile screen). */
    private Dialog editDialog() {
        // Edit dialogs appear asynchronously after a tap, so callers must get them through this
        // wait.
        TestSupport.await(() -> editDialogFragment() != null);
        Dialog dialog = editDialogFragment().getDialog();
        // wide enough that its buttons get their full width
        TextView submit = dialog.findViewById(R.id.dialog_edit_submit);
        // Its laid-out width must reach the button's minimum width, which checks the dialog is not
        // squeezed.
        assertTrue(submit.getWidth() >= submit.getMinWidth());
        return dialog;
    }

    private ProfileEditDialog editDialogFragment() {
        ProfileEditDialog dialog = find(activity, ProfileEditDialog.class);
        if (dialog != null) return dialog;
        // As a fallback the child manager is searched, skipping removing children so a dismissed
        // dialog is not returned.
        for (Fragment child : find(activity, ProfileEditFragment.class).getChildFragmentManager().getFragments()) {
            if (child instanceof ProfileEditDialog && child.isAdded() && !child.isRemoving()) return (ProfileEditDialog) child;
        }
        return null;
    }

    private TextView text(int id) {
        // Returns null when the view is not in the hierarchy, which the waits below allow for.
        return activity.findViewById(id);
    }

    @Test
    public void aProfileEditIsSavedAndShownAgain() {
        openProfile("989121234567");
        // The screen shows the mobile in the server's 98 form.
        TestSupport.await(() -> "989121234567".contentEquals(text(R.id.profile_edit_mobile).getText()));

        text(R.id.profile_edit_nickname).performClick();
        Dialog dialog = editDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_input)).setText("Sara");
        dialog.findViewById(R.id.dialog_edit_submit).performClick();
        TestSupport.await(() -> "Sara".contentEquals(text(R.id.profile_edit_nickname).getText()));

        // the birthday is picked in the Jalali calendar, stored in the Gregorian one and shown in the Jalali one again
        TestSupport.await(() -> editDialogFragment() == null);
        text(R.id.profile_edit_birthdate).performClick();
        dialog = editDialog();
        ((NumberPicker) dialog.findViewById(R.id.dialog_edit_picker_year)).setValue(1375);
        ((NumberPicker) dialog.findViewById(R.id.dialog_edit_picker_month)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.dialog_edit_picker_day)).setValue(31);
        dialog.findViewById(R.id.dialog_edit_submit).performClick();
        // The picked values 1375, 6 and 31 are shown zero-padded as year/month/day, 1375/06/31.
        TestSupport.await(() -> "1375/06/31".contentEquals(text(R.id.profile_edit_birthdate).getText()));

        // a new profile screen reads both back from the server
        activity.onBackPressed();
        // Reopening after the back press builds a new profile screen, which must load its values
        // from the server.
        activity.findViewById(R.id.drawer_profile_layout).performClick();
        // The nickname view is checked for null because the new fragment's views may not exist
        // yet.
        TestSupport.await(() -> find(activity, ProfileEditFragment.class) != null && text(R.id.profile_edit_nickname) != null
                && "Sara".contentEquals(text(R.id.profile_edit_nickname).getText()));
        assertEquals("1375/06/31", text(R.id.profile_edit_birthdate).getText().toString());
    }

    @Test
    public void aNewMobileIsVerifiedWithTheCodeSentToIt() {
        // a Google account, which has no mobile number yet
        openProfile("sara@example.com");
        // The token is kept so the end of the test can check that verification issued a new one.
        String oldToken = UserSession.getToken();
        // The test waits until no dialog is left and the fragment is resumed before tapping.
        TestSupport.await(() -> editDialogFragment() == null && find(activity, ProfileEditFragment.class).isResumed());
        text(R.id.profile_edit_mobile).performClick();
        Dialog dialog = editDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_input)).setText("09351112233");
        dialog.findViewById(R.id.dialog_edit_submit).performClick();

        // the saved number waits for its code: the screen opens the code dialog itself
        TestSupport.await(() -> text(R.id.profile_edit_mobile_verify).getVisibility() == View.VISIBLE
                && editDialogFragment() != null && editDialogFragment().getDialog() != dialog);
        // The wait above guarantees this is a new Dialog, the code dialog, and not the one used
        // for the number.
        Dialog verify = editDialog();
        ((EditText) verify.findViewById(R.id.dialog_edit_input)).setText(AuthRoutes.code(server, "989351112233"));
        verify.findViewById(R.id.dialog_edit_submit).performClick();

        // The typed 09351112233 is shown as 989351112233, while the session keeps 09351112233.
        TestSupport.await(() -> "989351112233".contentEquals(text(R.id.profile_edit_mobile).getText()));
        assertEquals(View.GONE, text(R.id.profile_edit_mobile_verify).getVisibility());
        assertEquals("09351112233", UserSession.getUser(true).getMobile());
        assertTrue(UserSession.isLoggedIn());
        // Verifying the number changes the session token.
        assertNotEquals(oldToken, UserSession.getToken());
    }

    @Test
    public void aGalleryImageIsCroppedAndUploadedAsTheAvatar() throws Exception {
        // Storage write permission is granted before the avatar flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openProfile("989121234567");
        activity.findViewById(R.id.profile_edit_avatar_layout).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser leads to the gallery pick, as the ACTION_PICK check below
        // confirms.
        shadowOf(choice).clickOnItem(1);

        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The pick is answered with a content uri as the gallery's result.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // android-crop's activity writes the square crop to the file it is given
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The output file comes from the crop intent's EXTRA_OUTPUT, and its folders are created
        // because they may not exist.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        // A short fixed byte array is used, and only byte-for-byte equality with what the server
        // serves matters.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(cropped.toPath(), image);
        // An OK result from the crop step starts the upload of that file.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        ApiService api = ApiClient.createService(ApiService.class);
        // The upload is asynchronous, so the profile is polled until it has an avatar url.
        TestSupport.await(() -> api.getProfile(UserSession.getToken()).execute().body().getAvatar() != null);
        Profile profile = api.getProfile(UserSession.getToken()).execute().body();
        // A plain OkHttpClient fetches the served file so its bytes can be compared.
        byte[] served = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(profile.getAvatar()).build()).execute().body().bytes();
        assertArrayEquals(image, served);
    }
}
