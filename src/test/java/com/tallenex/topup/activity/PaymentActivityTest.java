/*
 * Robolectric tests that take PaymentActivity through buying package 0 of
 * BuyChargeActivityTest.purchase(0) against a stub backend logged in as PHONE. Each test builds
 * the activity with buy() and then follows one payment path. One path is the SAMAN page that the
 * app starts as a browser intent, whose deep-link answer browse() feeds back through newIntent.
 * Another is a wallet that already covers the price, and the third is the card module chosen in
 * GatewayDialog, whose result returnToHost hands back. Outcomes are read through resultTitle(),
 * and the started field links payByCard to returnToHost and the last assertion.
 */
package com.tallenex.topup.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallenex.payment.model.PaymentStatus;
import com.tallenex.topup.MainActivity;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.fragment.GatewayDialog;
import com.tallenex.topup.fragment.ShortcutsBottomSheet;
import com.tallenex.topup.model.ChargePackage;
import com.tallenex.topup.model.DbUser;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.Shortcut;
import com.tallenex.topup.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;
import stubs.backend.OrderRoutes;
import stubs.backend.Points;
import stubs.backend.User;
import stubs.backend.Wallet;
import stubs.payment.PaymentServer;

import static com.tallenex.topup.activity.BuyChargeActivityTest.NUMBER;
import static com.tallenex.topup.activity.BuyChargeActivityTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchase (TransResultFragment in PaymentActivity) of the first Irancell package, 10,000 toman, for NUMBER. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private BackendServer server;
    private User user;
    /**
     * Set only by payByCard, so it is null in the other tests and tearDown checks it before
     * stopping.
     */
    private PaymentServer payments;
    /**
     * Kept so browse() can push the deep link into the same activity instance instead of a new
     * one.
     */
    private ActivityController<PaymentActivity> controller;
    private PaymentActivity pay;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.login(server, PHONE);
        // The stub's record for PHONE, used to seed and check its wallet and points.
        user = server.state().user(PHONE);
    }

    @After
    public void tearDown() {
        // payByCard sets this to the stub payment server's URL; clearing it keeps it out of the
        // next test.
        System.clearProperty("yarapayment.server.url");
        if (payments != null) {
            payments.stop();
        }
        server.stop();
    }

    private void buy() {
        // setup() runs create, start and resume, so what the activity does on launch has begun
        // when buy() returns.
        controller = Robolectric.buildActivity(PaymentActivity.class, BuyChargeActivityTest.purchase(0)).setup();
        pay = controller.get();
    }

    private String resultTitle() {
        // The result screen appears after asynchronous work, so the title is read only once its
        // layout is visible.
        TestSupport.await(() -> pay.findViewById(R.id.trans_result_layout).getVisibility() == View.VISIBLE);
        return ((TextView) pay.findViewById(R.id.trans_result_title)).getText().toString();
    }

    /** The SAMAN gateway page that the app opened in the browser (its invoice number is the last path segment). */
    private Uri gatewayPage() {
        // peek leaves the intent queued and getNext removes it, so a second call to gatewayPage
        // would wait for a later intent.
        TestSupport.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getData();
    }

    /** The browser's part: loads the page and hands the deep link it answers with to the app. */
    private void browse(Uri page) throws Exception {
        JsonObject answer;
        // The stub page answers with JSON rather than HTML; its "location" member holds the deep
        // link that the browser would follow.
        try (InputStreamReader in = new InputStreamReader(new URL(page.toString()).openStream(), StandardCharsets.UTF_8)) {
            answer = new JsonParser().parse(in).getAsJsonObject();
        }
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(answer.get("location").getAsString()));
        // Checks that the manifest routes the deep link to PaymentActivity, so delivering it with
        // newIntent matches what the system would do.
        assertEquals(PaymentActivity.class.getName(), pay.getPackageManager().resolveActivity(deepLink, 0).activityInfo.name);
        // Mirrors returning from the browser: the activity is paused, gets the link in
        // onNewIntent, then resumes.
        controller.pause().newIntent(deepLink).resume();
    }

    @Test
    public void aSamanOrderComesBackUnpaidAndShowsTheFailure() throws Exception {
        buy();
        browse(gatewayPage());
        // Nothing marked the invoice as paid, so the host reports the failure.
        assertEquals(pay.getString(R.string.error_pay_failed), resultTitle());
        // The mobile number is stored even though the payment failed.
        assertEquals(1, MainApplication.getDaoSession().getMobileDao().count());
        assertEquals(0, Wallet.of(user).balance());
    }

    @Test
    public void withoutChromeTheSamanPageOpensInTheBrowserThatThePhoneHas() throws Exception {
        // With checkActivities on, starting an activity that no installed component resolves
        // throws, so the browser registered below is what lets the gateway page open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        // A VIEW filter with the DEFAULT category and http scheme, the kind an implicit web intent
        // must match.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        buy();
        TestSupport.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent opened = shadowOf(pay).peekNextStartedActivity();
        assertEquals(browser, pay.getPackageManager().resolveActivity(opened, 0).activityInfo.getComponentName());
        // The gateway page is served by the stub backend.
        assertTrue(gatewayPage().toString().startsWith(server.baseUrl()));
    }

    @Test
    public void aPaidOrderShowsSuccessAndSavesAShortcutThatTheSheetBuysAgain() throws Exception {
        buy();
        Uri page = gatewayPage();
        // The invoice is marked paid before the browser loads the page, so the stub's answer
        // reports success.
        OrderRoutes.of(server).setPaid(page.getLastPathSegment());
        browse(page);
        assertEquals(pay.getString(R.string.title_trans_result_payment_successful), resultTitle());
        ((EditText) pay.findViewById(R.id.trans_result_number)).setText("Home");
        pay.findViewById(R.id.trans_result_save).performClick();
        // Saving the shortcut also finishes the activity.
        assertTrue(pay.isFinishing());
        List<Shortcut> shortcuts = MainApplication.getDaoSession().getShortcutDao().loadAll();
        assertEquals(1, shortcuts.size());
        // The shortcut refers to package 101, the package that purchase(0) selected.
        assertEquals(101L, (long) shortcuts.get(0).getChargePackageId());
        assertEquals("Home", shortcuts.get(0).getMobile().getName());
        // The stub credited 10 points for this one purchase.
        assertEquals(10, Points.of(user).sum());

        MainActivity main = TestSupport.home();
        // The floating button opens ShortcutsBottomSheet, whose dialog holds the saved shortcuts.
        main.findViewById(R.id.main_fab).performClick();
        TestSupport.await(() -> sheet(main) != null && sheet(main).getDialog() != null);
        RecyclerView list = sheet(main).getDialog().findViewById(R.id.shortcuts_list);
        TestSupport.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.item_shortcut_layout).performClick();
        // Tapping the only shortcut asks for confirmation, and yes starts PaymentActivity again.
        ShadowDialog.getLatestDialog().findViewById(R.id.toaster_yes).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), again.getComponent().getClassName());
        // Package and mobile travel as Parceler-wrapped extras keyed by their class names.
        assertEquals(101L, (long) ((ChargePackage) Parcels.unwrap(again.getParcelableExtra(ChargePackage.class.getName()))).getId());
        assertEquals(NUMBER, ((Mobile) Parcels.unwrap(again.getParcelableExtra(Mobile.class.getName()))).getNumber());
    }

    /**
     * Returns null until the sheet is added, which lets the await above poll for it.
     */
    private static DialogFragment sheet(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShortcutsBottomSheet) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void anOrderThatTheWalletCoversSucceedsWithoutAGateway() {
        JsonObject topUp = new JsonObject();
        topUp.addProperty("paid_status", true);
        // A 15,000 top-up flagged as paid; after the 10,000 purchase 15,000 − 10,000 = 5,000
        // remains.
        Wallet.of(user).add(15000, "payment", topUp);
        buy();
        assertEquals(pay.getString(R.string.message_order_successful_with_wallet), resultTitle());
        // No gateway page or browser intent is started when the wallet pays.
        assertNull(shadowOf(pay).peekNextStartedActivity());
        assertEquals(5000, Wallet.of(user).balance());
    }

    /** With a fino token both gateways are offered; FINO is picked in GatewayDialog and opens the payment module. */
    private com.tallenex.payment.main.PaymentActivity payByCard(boolean bankAccepts) throws Exception {
        // Stands up the stub payment server, stores the user's fino token so the gateway dialog
        // offers two rows, and registers one saved card. Row 1 is FINO. The test types a different
        // card number, which is the one the stub must record. With bankAccepts the invoice is
        // approved before submission. The module is returned for the caller to finish, and started
        // keeps the intent that launched it.
        payments = OrderRoutes.of(server).paymentServer();
        System.setProperty("yarapayment.server.url", payments.baseUrl());
        DbUser dbUser = UserSession.getUser(true);
        dbUser.setFinoToken(OrderRoutes.finoToken(user));
        UserSession.saveUser(dbUser);
        // This saved card is the single entry the card field's adapter shows.
        payments.addCard(OrderRoutes.finoToken(user), "6037991111112222");
        buy();
        TestSupport.await(() -> pay.getSupportFragmentManager().findFragmentByTag(GatewayDialog.TAG) != null);
        Dialog gateways = ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag(GatewayDialog.TAG)).getDialog();
        RecyclerView list = gateways.findViewById(R.id.gateways_list);
        TestSupport.await(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();

        TestSupport.await(() -> {
            // Each poll removes one started-for-result intent, so polling goes on until the
            // payment module's intent comes up. Storing it in the field makes it available to
            // returnToHost and the last test.
            started = shadowOf(pay).getNextStartedActivityForResult();
            return started != null && started.intent.getComponent().getClassName().equals(com.tallenex.payment.main.PaymentActivity.class.getName());
        });
        // The reference code sent to the module is the invoice number the stub payment server
        // tracks.
        String invoice = started.intent.getStringExtra("yarapayment_extra_key_reference_code");
        if (bankAccepts) {
            payments.approve(invoice);
        }
        // Robolectric does not launch the module, so the test builds it from the captured intent.
        com.tallenex.payment.main.PaymentActivity module = Robolectric.buildActivity(com.tallenex.payment.main.PaymentActivity.class, started.intent).setup().get();
        TextView amount = module.findViewById(com.tallenex.payment.R.id.yarapayment_amount);
        // The module either shows the amount or finishes early; waiting on both keeps the test
        // from hanging on a finish.
        TestSupport.await(() -> module.isFinishing() || amount.length() > 0);
        // 10,000 toman appears as rials, ten times larger: 100,000.
        assertEquals("100,000 ریال", amount.getText().toString());
        AutoCompleteTextView card = module.findViewById(com.tallenex.payment.R.id.yarapayment_cards_edit_text);
        assertEquals(1, card.getAdapter().getCount());
        // Digits are appended one at a time, as typing adds them, rather than set at once.
        for (char digit : "6037991234567890".toCharArray()) {
            card.append(String.valueOf(digit));
        }
        ((EditText) module.findViewById(com.tallenex.payment.R.id.yarapayment_password_edit_text)).setText("12345");
        module.findViewById(com.tallenex.payment.R.id.yarapayment_btn_submit).performClick();
        // Submission is asynchronous; exactly one attempt must reach the stub.
        TestSupport.await(() -> payments.payment(invoice).attempts == 1);
        assertEquals("6037991234567890", payments.payment(invoice).cardPan);
        return module;
    }

    /**
     * Shared by payByCard, returnToHost and the verification check; it is set only inside
     * payByCard.
     */
    private ShadowActivity.IntentForResult started;

    /** Hands the finished module's result back to the host, as the system does. */
    private void returnToHost(Activity module) {
        assertTrue(module.isFinishing());
        // receiveResult delivers the module's code and data to the host's onActivityResult for the
        // request made with this intent.
        shadowOf(pay).receiveResult(started.intent, shadowOf(module).getResultCode(), shadowOf(module).getResultIntent());
    }

    @Test
    public void anUnpaidCardPaymentThatTheUserCancelsShowsTheHostsFailure() throws Exception {
        com.tallenex.payment.main.PaymentActivity module = payByCard(false);
        // Without approval the module offers a dialog whose "no" button cancels the payment.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.tallenex.payment.R.id.toaster_no) != null);
        ShadowDialog.getLatestDialog().findViewById(com.tallenex.payment.R.id.toaster_no).performClick();
        returnToHost(module);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(module).getResultCode());
        assertEquals(PaymentStatus.CANCELED.getMessage(), resultTitle());
    }

    @Test
    public void aCardPaymentThatTheBankAcceptsIsVerifiedByTheHost() throws Exception {
        com.tallenex.payment.main.PaymentActivity module = payByCard(true);
        // The result layout shows first; the module finishes only later.
        TestSupport.await(() -> module.findViewById(com.tallenex.payment.R.id.yarapayment_result_layout).getVisibility() == View.VISIBLE);
        // Advancing the main looper 15 seconds lets delayed work run, so the module is finishing
        // when returnToHost asserts it.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        returnToHost(module);
        assertEquals(pay.getString(R.string.title_trans_result_payment_successful), resultTitle());
        // VERIFIED shows the host confirmed the payment with the stub after the module returned.
        assertEquals(PaymentServer.Status.VERIFIED, payments.payment(started.intent.getStringExtra("yarapayment_extra_key_reference_code")).status);
    }
}
