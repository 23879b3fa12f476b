/*
 * Robolectric tests of the transactions screen (TransactionActivity), reached from MainActivity's
 * drawer, with a stub backend and the user 09121234567. Orders and wallet top-ups are created
 * straight through ApiService with the session token before the screen opens. The screen then
 * loads them into transactions_list: spinner position 0 shows purchases, 1 shows income and 2
 * shows the purchase again. The tests also cover the details fragment's support call, the charge
 * dialog's amount checks, and a full top-up through PaymentActivity whose result reloads the list
 * and broadcasts the new balance.
 */
package com.tallenex.topup.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallenex.topup.MainActivity;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.fragment.TransactionDetailsFragment;
import com.tallenex.topup.model.UserTransaction;
import com.tallenex.topup.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.backend.BackendServer;
import stubs.backend.OrderRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet screen (WalletChargeFragment in TransactionActivity), opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {

    private BackendServer server;
    private TransactionActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        // Every helper below sends UserSession's token, which this login sets.
        TestSupport.login(server, "09121234567");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_trans_layout).performClick();
        // The drawer click only records the intent, and the test builds the screen from it.
        screen = Robolectric.buildActivity(TransactionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.transactions_list);
    }

    /** Orders the 10,000 toman package 101 through the stand-in; the wallet pays it when it holds enough. */
    private boolean orderPackage() throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("package", 101);
        order.addProperty("phone_number", "09351234567");
        // isConsumed reports whether the wallet covered the order: true after the 20,000 top-up in
        // the first test, false with the empty wallet of the last one.
        return ApiClient.createService(ApiService.class).createOrderForBuyPackage(UserSession.getToken(), null, null, order)
                .execute().body().isConsumed();
    }

    private boolean rowShows(String text) {
        // True only when the list holds exactly one row whose title contains the text, which lets
        // await detect a reload that finished with the expected filter.
        return list().getChildCount() == 1
                && ((TextView) list().getChildAt(0).findViewById(R.id.item_trans_title)).getText().toString().contains(text);
    }

    private Dialog openChargeDialog() {
        screen.findViewById(R.id.transactions_charge_wallet).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_charge_amount) != null);
        // the dialog is wide enough that its pay button shows
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_charge_submit).getGlobalVisibleRect(new Rect()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the amount field so the caller can read the error the submit set on it.
     */
    private static EditText submit(Dialog dialog, String amount) {
        EditText input = dialog.findViewById(R.id.dialog_charge_amount);
        input.setText(amount);
        dialog.findViewById(R.id.dialog_charge_submit).performClick();
        return input;
    }

    @Test
    public void theTransactionsAreListedAndARowOpensItsDetails() throws Exception {
        JsonObject topUp = new JsonObject();
        topUp.addProperty("amount", 20000);
        // Creating a 20,000 top-up and marking its invoice paid funds the wallet, so the 10,000
        // order below is paid from it.
        OrderRoutes.of(server).setPaid(ApiClient.createService(ApiService.class).walletCharge(UserSession.getToken(), topUp)
                .execute().body().getWalletInvoiceNumber());
        assertTrue(orderPackage());

        open();
        // The screen starts on the purchases; the income filter shows the top-up.
        TestSupport.await(() -> rowShows("09351234567"));
        ((Spinner) screen.findViewById(R.id.transactions_spinner)).setSelection(1);
        // The income filter holds only the top-up, whose title shows its amount.
        TestSupport.await(() -> rowShows("20000"));
        ((Spinner) screen.findViewById(R.id.transactions_spinner)).setSelection(2);
        TestSupport.await(() -> rowShows("09351234567"));

        list().getChildAt(0).performClick();
        TestSupport.await(() -> screen.findViewById(R.id.trans_price) != null);
        // The details show the price with thousands grouped: 10,000.
        assertEquals("10,000", ((TextView) screen.findViewById(R.id.trans_price)).getText().toString());
        assertEquals(screen.getString(R.string.title_trans_paymentSuccessful), ((TextView) screen.findViewById(R.id.trans_status)).getText().toString());
        screen.findViewById(R.id.trans_check_btn).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The check button dials the support number from resources.
        assertEquals("tel:" + screen.getString(R.string.support_number), dial.getDataString());
    }

    @Test
    public void detailsOpenedToCheckDialSupportOnceAndNotAgainWhenTheScreenIsRecreated() throws Exception {
        orderPackage();
        UserTransaction transaction = ApiClient.createService(ApiService.class).getTransactions(UserSession.getToken())
                .execute().body().get(0);
        ActivityController<TransactionActivity> controller = Robolectric.buildActivity(TransactionActivity.class,
                TransactionActivity.getNewIntent(RuntimeEnvironment.getApplication())).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, TransactionDetailsFragment.newInstance(transaction, true)).commitNow();
        assertEquals(Intent.ACTION_DIAL, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // After recreation the restored fragment shows its button but must not dial a second time.
        controller.recreate();
        assertTrue(controller.get().findViewById(R.id.trans_check_btn).isShown());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrTooSmallAmountIsRefused() {
        open();
        // With no transactions the screen shows this toast; waiting for it ensures loading has
        // finished before the dialog opens.
        TestSupport.await(() -> screen.getString(R.string.message_no_transactions).equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = openChargeDialog();
        assertEquals(screen.getString(R.string.errror_zero_amount), submit(dialog, "").getError().toString());
        // An empty amount and 499 are both refused, each with its own error, and the dialog stays
        // open.
        assertEquals(screen.getString(R.string.error_less_amount), submit(dialog, "499").getError().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void aTopUpThatTheTestPaysRaisesTheBalanceAndIsListed() throws Exception {
        // The wallet is empty, so the order is not consumed but is still listed as a purchase.
        assertFalse(orderPackage());
        open();
        TestSupport.await(() -> rowShows("09351234567"));
        // A reload installs a new adapter, so the old instance shows when the reload has happened.
        RecyclerView.Adapter before = list().getAdapter();
        submit(openChargeDialog(), "20000");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, started).setup();
        PaymentActivity pay = controller.get();
        TestSupport.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Uri page = shadowOf(pay).getNextStartedActivity().getData();
        // Marking the invoice paid before loading the page makes the stub's deep link report
        // success.
        OrderRoutes.of(server).setPaid(page.getLastPathSegment());
        JsonObject answer;
        try (InputStreamReader in = new InputStreamReader(new URL(page.toString()).openStream(), StandardCharsets.UTF_8)) {
            answer = new JsonParser().parse(in).getAsJsonObject();
        }
        // Delivers the deep link through pause, newIntent and resume, as the return from the
        // browser would.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(answer.get("location").getAsString()))).resume();
        assertTrue(pay.isFinishing());

        // The array lets the receiver write into it; −1 means no update broadcast has arrived yet.
        int[] balance = {-1};
        LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                balance[0] = intent.getIntExtra("extra_profile_balance", -1);
            }
        }, new IntentFilter("com.tallenex.topup.profile.update"));
        // Passing the host's own start intent routes PaymentActivity's result to the screen's
        // onActivityResult.
        shadowOf(screen).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // A successful top-up both broadcasts the new 20,000 balance and reloads the list.
        TestSupport.await(() -> balance[0] == 20000 && list().getAdapter() != before);
        // The reload keeps the purchases filter that the spinner shows; the income filter lists the top-up.
        assertEquals(1, list().getAdapter().getItemCount());
        ((Spinner) screen.findViewById(R.id.transactions_spinner)).setSelection(1);
        // The income filter lists the top-up after the reload.
        TestSupport.await(() -> rowShows("20000"));
    }
}
