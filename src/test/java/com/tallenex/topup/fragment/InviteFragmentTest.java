/*
 * Checks that AdsActivity, opened with an invite-friends ad, shows the owner's invite code, how
 * many accounts used it and the ad's points. Before that, a second account redeems the code
 * directly through ApiService, so the expected count is 1. The owner logs in last, and the
 * activity is built with the ad wrapped by Parceler under AvailableAd's class name. A layout check
 * confirms the content sits fully below the toolbar.
 */
package com.tallenex.topup.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.activity.AdsActivity;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.model.AvailableAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.InviteRoutes;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {

    @Test
    public void myInviteCodeIsShownWithTheInvitedCount() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            String code = InviteRoutes.code(server.state(), server.state().user("09121234567"));
            JsonObject friendsEntry = new JsonObject();
            friendsEntry.addProperty("invite_code", code);
            String friendsToken = TestSupport.login(server, "09350000001").getJwtToken();
            // The redemption must succeed here, otherwise the count check further down would not
            // have a used code to show.
            assertTrue(ApiClient.createService(ApiService.class).sendInviteCode(friendsToken, friendsEntry).execute().isSuccessful());
            // The code's owner logs in last, so the screen is opened for that account.
            TestSupport.login(server, "09121234567");

            // The invite-friends ad of the ads list, as AdsActivity opens it.
            AvailableAd ad = new Gson().fromJson("{\"id\": 4, \"point\": 50, \"ad_type\": 4}", AvailableAd.class);
            Intent intent = AdsActivity.createIntent(RuntimeEnvironment.getApplication())
                    .putExtra(AvailableAd.class.getName(), Parcels.wrap(ad));
            AdsActivity host = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();

            TestSupport.await(() -> code.contentEquals(((TextView) host.findViewById(R.id.invite_code_tv)).getText()));
            // The text may carry a label before the number, so only its ending is compared with
            // the single use.
            assertTrue(((TextView) host.findViewById(R.id.invite_count)).getText().toString().endsWith("1"));
            // The 50 comes from the ad's point field in the JSON above.
            assertTrue(((TextView) host.findViewById(R.id.invite_code_title)).getText().toString().contains("50"));
            // the fragment is placed below the toolbar
            int[] title = new int[2], bar = new int[2];
            host.findViewById(R.id.invite_code_title).getLocationInWindow(title);
            host.findViewById(R.id.ads_toolbar).getLocationInWindow(bar);
            // The title's top y must be at least the toolbar's top y plus its height, so the two
            // cannot overlap.
            assertTrue(title[1] >= bar[1] + host.findViewById(R.id.ads_toolbar).getHeight());
        } finally {
            server.stop();
        }
    }
}
