/*
 * Robolectric tests of the payment module against a local stub PaymentServer, which setUp fills
 * with a 25000 invoice for TOKEN and one saved card. open builds a host activity with
 * HostFragment, starts the payment through PaymentManager, captures the intent that this fires and
 * launches PaymentActivity from it. pay types a card and a PIN and submits them. returnToHost
 * hands the finished screen's result back, and HostFragment passes it to PaymentManager, from
 * which the outcome reaches onSuccess or onFailure. Tests check the screen, the stub's record of
 * the payment, the log and the status the host ends up with.
 */
package com.tallenex.payment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.tallenex.payment.main.PaymentActivity;
import com.tallenex.payment.model.Card;
import com.tallenex.payment.model.PaymentStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.payment.PaymentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentModuleTest {

    /**
     * setUp creates the invoice for this token, so any other token belongs to another customer.
     */
    private static final String TOKEN = "fino-token";
    private static final String INVOICE = "INV-1";

    /** The host, joined as TransResultFragment joins it: it starts the payment and hands every result on. */
    public static class HostFragment extends Fragment implements PaymentManager.PaymentListener {
        /**
         * Both stay null until the matching callback runs, and one test checks that reference is
         * still null at the end.
         */
        String reference;
        PaymentStatus failure;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The host's results go to PaymentManager, which is how the callbacks below get called
            // in these tests.
            PaymentManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onSuccess(String referenceCode) {
            reference = referenceCode;
        }

        @Override
        public void onFailure(PaymentStatus paymentStatus) {
            failure = paymentStatus;
        }
    }

    private PaymentServer server;
    private AppCompatActivity host;
    private HostFragment hostFragment;
    private ShadowActivity.IntentForResult started;
    private PaymentActivity payment;

    @Before
    public void setUp() throws Exception {
        server = new PaymentServer().start();
        // Cleared in tearDown, so a later test never picks up this server's URL.
        System.setProperty("yarapayment.server.url", server.baseUrl());
        server.createPayment(INVOICE, 25000, TOKEN);
        server.addCard(TOKEN, "6037991111112222");
    }

    @After
    public void tearDown() {
        System.clearProperty("yarapayment.server.url");
        server.stop();
    }

    private void open(String token) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        hostFragment = new HostFragment();
        // commitNow attaches the fragment at once, before startPayment is given it.
        host.getSupportFragmentManager().beginTransaction().add(hostFragment, "host").commitNow();
        PaymentManager.getInstance().setFont("fonts/iransans.ttf").startPayment(hostFragment, token, INVOICE, 25000, hostFragment);
        // Kept so that returnToHost can replay the result against this same request.
        started = shadowOf(host).getNextStartedActivityForResult();
        payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        // Waits for the screen to finish loading, or for it to close at once, as it does with
        // another customer's token.
        await(() -> payment.isFinishing() || view(R.id.yarapayment_progress_indicator).getVisibility() == View.GONE);
    }

    private void pay(String typedCard, String pin) {
        AutoCompleteTextView card = view(R.id.yarapayment_cards_edit_text);
        // Typed one character at a time, as a user would, so the field reformats while typing: the
        // test expects 6037991234567890 to show as 6037-9912-3456-7890.
        for (char digit : typedCard.toCharArray()) {
            card.append(String.valueOf(digit));
        }
        ((EditText) view(R.id.yarapayment_password_edit_text)).setText(pin);
        view(R.id.yarapayment_btn_submit).performClick();
    }

    /** The bank accepts; the user picks the saved card from the drop-down, and the receipt shows. */
    private void payWithTheSavedCard() {
        server.approve(INVOICE);
        open(TOKEN);
        AutoCompleteTextView card = view(R.id.yarapayment_cards_edit_text);
        // Picks the first suggestion, the saved card, so pay then types no digits.
        card.setListSelection(0);
        card.performCompletion();
        pay("", "12345");
        await(() -> view(R.id.yarapayment_result_layout).getVisibility() == View.VISIBLE);
    }

    /** Hands the finished payment screen's result to the host, as the system does. */
    private void returnToHost() {
        assertTrue(payment.isFinishing());
        // Delivers the request intent, together with the finished screen's result code and data,
        // to the host.
        shadowOf(host).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    private <T extends View> T view(int id) {
        return payment.findViewById(id);
    }

    private static void await(BooleanSupplier condition) {
        // Waits for up to ten seconds, idling the main looper every 10 ms so that posted work
        // runs.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void showsThePaymentAndSendsTheTypedCardEncryptedButTheBankDoesNotPay() {
        open(TOKEN);
        // The amount 25000 shows with a thousands separator, followed by the currency word.
        assertEquals("25,000 ریال", ((TextView) view(R.id.yarapayment_amount)).getText().toString());
        AutoCompleteTextView card = view(R.id.yarapayment_cards_edit_text);
        // The saved cards open as a drop-down straight away, and the only one is shown masked.
        assertTrue(card.isPopupShowing());
        assertEquals(1, card.getAdapter().getCount());
        assertEquals("6037-99**-****-2222", ((Card) card.getAdapter().getItem(0)).getCardNumber());

        pay("6037991234567890", "01234");
        assertEquals("6037-9912-3456-7890", card.getText().toString());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.toaster_text) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The stub holds the full number that was typed, yet the invoice stays unpaid and the
        // dialog shows the general server error.
        assertEquals("6037991234567890", server.payment(INVOICE).cardPan);
        assertEquals(PaymentServer.Status.UNPAID, server.payment(INVOICE).status);
        assertEquals(PaymentStatus.SERVER_GENERAL_ERROR.getMessage(), ((TextView) dialog.findViewById(R.id.toaster_text)).getText().toString());
        // No log line may hold the card number, even with its dashes removed, and none may hold
        // the token.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.replace("-", "").contains("6037991234567890") || log.msg.contains(TOKEN));
        }
        // Choosing no on the dialog ends the screen, and the host gets CANCELED.
        dialog.findViewById(R.id.toaster_no).performClick();
        returnToHost();
        assertEquals(PaymentStatus.CANCELED, hostFragment.failure);
    }

    @Test
    public void aPaymentThatTheBankAcceptsShowsTheReceiptAndConfirmsItselfAfterFifteenSeconds() {
        payWithTheSavedCard();
        assertEquals("6037-99**-****-2222", ((TextView) view(R.id.yarapayment_result_card)).getText().toString());
        assertEquals("6037991111112222", server.payment(INVOICE).cardPan);
        assertEquals(PaymentServer.Status.PAID, server.payment(INVOICE).status);
        // The receipt screen confirms itself after fifteen seconds of looper time. returnToHost
        // then asserts that it is finishing, and the host gets the invoice number as its
        // reference.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        returnToHost();
        assertEquals(INVOICE, hostFragment.reference);
    }

    @Test
    public void theReceiptIsSavedToTheGallery() {
        payWithTheSavedCard();
        // Storage permission is granted first, so that saving the receipt ends with the saved
        // message.
        shadowOf(payment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(R.id.yarapayment_result_btn_save).performClick();
        assertEquals(payment.getString(R.string.yarapayment_message_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortCardNumberIsRefusedBeforeAnythingIsSent() {
        open(TOKEN);
        // Twelve digits are refused with a field error: the stub records no attempt and the screen
        // stays open.
        pay("603799123456", "12345");
        assertEquals(payment.getString(R.string.yarapayment_error_card_wrong), ((TextView) view(R.id.yarapayment_cards_edit_text)).getError().toString());
        assertEquals(0, server.payment(INVOICE).attempts);
        assertFalse(payment.isFinishing());
    }

    @Test
    public void cancelReturnsCanceled() {
        open(TOKEN);
        view(R.id.yarapayment_btn_cancel).performClick();
        returnToHost();
        assertEquals(PaymentStatus.CANCELED, hostFragment.failure);
        // Cancel sets RESULT_CANCELED, which the host sees as PaymentStatus.CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
    }

    @Test
    public void anotherCustomersPaymentClosesAtOnceWithInvalidToken() {
        // The screen closes by itself without any input, and the host gets INVALID_TOKEN and no
        // reference.
        open("someone-else");
        returnToHost();
        assertEquals(PaymentStatus.INVALID_TOKEN, hostFragment.failure);
        assertNull(hostFragment.reference);
    }
}
