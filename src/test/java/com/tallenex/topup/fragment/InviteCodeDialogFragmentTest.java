/*
 * An end-to-end check of redeeming a friend's invite code from the navigation drawer. A code is
 * created on the backend for one account, and a different account logs in and opens MainActivity.
 * The test waits for the wallet sum request, opens the invite dialog from the drawer and submits
 * the code. It then expects the drawer item to disappear and the user's points to equal exactly
 * INVITE_POINTS.
 */
package com.tallenex.topup.fragment;

import android.view.View;
import android.widget.EditText;

import com.tallenex.topup.MainActivity;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.backend.InviteRoutes;
import stubs.backend.Points;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeDialogFragmentTest {

    @Test
    public void friendsInviteCodeIsAcceptedAndTheDrawerItemHiddenAfterwards() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            // The code belongs to 09350000001, not to the account that logs in next, so this is a
            // friend's code.
            String friendsCode = InviteRoutes.code(server.state(), server.state().user("09350000001"));
            TestSupport.login(server, "09121234567");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View inviteItem = activity.findViewById(R.id.drawer_invite_layout);
            // The test waits for the wallet sum request and for the invite item to become visible
            // before tapping it.
            TestSupport.await(() -> server.requests().contains("GET /api/wallet/sum/"));
            TestSupport.await(() -> inviteItem.getVisibility() == View.VISIBLE);

            activity.findViewById(R.id.drawer_invite_btn).performClick();
            TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag(InviteCodeDialogFragment.className) != null);
            InviteCodeDialogFragment dialog = (InviteCodeDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(InviteCodeDialogFragment.className);
            ((EditText) dialog.getDialog().findViewById(R.id.dialog_invite_code_edit_text)).setText(friendsCode);
            dialog.getDialog().findViewById(R.id.invite_code_submit).performClick();

            TestSupport.await(() -> inviteItem.getVisibility() == View.GONE);
            // Because the sum is exactly INVITE_POINTS, the accepted code is the only credit on
            // this fresh account.
            assertEquals(InviteRoutes.INVITE_POINTS, Points.of(server.state().user("09121234567")).sum());
        } finally {
            // Stopping the server in finally releases it even when an await or assertion fails.
            server.stop();
        }
    }
}
