/*
 * Robolectric tests of the rewards store (RewardActivity), its lottery detail and the points
 * ledger (PointsActivity), each opened from MainActivity against a stub backend. Points are seeded
 * through Points.of(user) before the home screen loads, so the screens show them when they fetch.
 * openStore waits for the club rows, club() scrolls a row into view so its view holder exists, and
 * claimFirstReward taps a row's first reward and confirms it. Assertions then check both the
 * screen and the stub's point sum.
 */
package com.tallenex.topup.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallenex.topup.MainActivity;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.fragment.GiftCodeDialogFragment;
import com.tallenex.topup.fragment.LotteryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.Points;
import stubs.backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    private BackendServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.login(server, BuyChargeActivityTest.PHONE);
        user = server.state().user(BuyChargeActivityTest.PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The store as the home screen's store panel opens it, once its club rows are shown. */
    private static RewardActivity openStore(MainActivity main) {
        main.findViewById(R.id.mode_store_start).performClick();
        // The click only records the intent; the test builds the activity from it, as Robolectric
        // starts nothing itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), intent.getComponent().getClassName());
        RewardActivity store = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        // Club rows arrive asynchronously, so callers get the store only once at least one row is
        // bound.
        TestSupport.await(() -> clubs(store).getChildCount() > 0);
        return store;
    }

    private static RecyclerView clubs(RewardActivity store) {
        return store.findViewById(R.id.reward_club_list);
    }

    /** The club row at this position, scrolled into view. */
    private static View club(RewardActivity store, int position) {
        // A RecyclerView creates holders only for laid-out rows, so
        // findViewHolderForAdapterPosition returns null for a row until it is scrolled in and laid
        // out.
        clubs(store).scrollToPosition(position);
        TestSupport.await(() -> clubs(store).findViewHolderForAdapterPosition(position) != null);
        return clubs(store).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the first reward of the club row and confirms the claim; the confirmation dialog is returned. */
    private static Dialog claimFirstReward(RewardActivity store, int club) {
        RecyclerView rewards = club(store, club).findViewById(R.id.reward_list);
        // The first reward inside the club row; the tap opens a confirmation dialog whose yes
        // sends the claim.
        rewards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reward_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.toaster_yes).performClick();
        return confirm;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theStoreListsTheClubsAndAClaimWithEnoughPointsSpendsThemAndItsCodeOpensTheGiftDialog() {
        Points.of(user).add(150, "خرید شارژ");
        MainActivity main = TestSupport.home();
        RewardActivity store = openStore(main);
        // Five clubs: position 0 is the default club, 1 is MTN with two rewards, and 4 holds the
        // lotteries used below.
        assertEquals(5, clubs(store).getAdapter().getItemCount());
        assertEquals(store.getString(R.string.title_store_default), text(club(store, 0), R.id.reward_list_title));
        View mtn = club(store, 1);
        assertEquals(store.getString(R.string.title_store_mtn), text(mtn, R.id.reward_list_title));
        assertEquals(2, ((RecyclerView) mtn.findViewById(R.id.reward_list)).getAdapter().getItemCount());
        // The point label fills in after loading and shows the 150 seeded above.
        TestSupport.await(() -> "150".equals(text(store.getWindow().getDecorView(), R.id.store_point)));

        Dialog confirm = claimFirstReward(store, 1);
        // Once the claim answers, a new result dialog replaces the confirmation.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != confirm);
        Dialog result = ShadowDialog.getLatestDialog();
        String message = text(result.getWindow().getDecorView(), R.id.toaster_text);
        // The result message carries a code of D101 followed by twelve digits.
        assertTrue(message, message.matches(".*D101\\d{12}.*"));
        // The claim cost 100 points: 150 − 100 = 50.
        assertEquals(50, Points.of(user).sum());
        TestSupport.await(() -> "50".equals(text(store.getWindow().getDecorView(), R.id.store_point)));

        result.findViewById(R.id.toaster_yes).performClick();
        // Yes on the result dialog finishes the store with RESULT_FIRST_USER and the code in
        // "key_reward_code".
        assertTrue(store.isFinishing());
        Intent data = shadowOf(store).getResultIntent();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(store).getResultCode());
        String code = data.getStringExtra("key_reward_code");
        assertTrue(message.contains(code));
        // receiveResult looks up the request that main made with an equal intent, so createIntent
        // must build the same intent the store panel started.
        shadowOf(main).receiveResult(RewardActivity.createIntent(main), Activity.RESULT_FIRST_USER, data);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling and then advancing one second lets the delayed work that shows the gift dialog
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogFragment gift = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(GiftCodeDialogFragment.className);
        // The gift dialog gets the code without its first character, so "D101…" is entered as
        // "101…".
        assertEquals(code.substring(1), text(gift.getDialog().getWindow().getDecorView(), R.id.gift_code_input));
    }

    @Test
    public void aClaimWithoutEnoughPointsIsRefusedWithTheServersMessage() {
        // 50 points is less than the 100 that the first MTN reward cost in the previous test.
        Points.of(user).add(50, "خرید شارژ");
        RewardActivity store = openStore(TestSupport.home());
        claimFirstReward(store, 1);
        TestSupport.await(() -> "امتیاز شما برای «شارژ ایرانسل» کافی نیست.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused claim leaves the 50 points untouched.
        assertEquals(50, Points.of(user).sum());
    }

    @Test
    public void theLotteryDetailShowsItsGiftsAndAnEntryMakesTheNextCostTheParticipationFee() {
        Points.of(user).add(300, "خرید شارژ");
        RewardActivity store = openStore(TestSupport.home());
        // Club 4 holds the lotteries; its first row is the live lottery.
        RecyclerView lotteries = club(store, 4).findViewById(R.id.reward_list);
        lotteries.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.await(() -> store.getSupportFragmentManager().findFragmentByTag(LotteryFragment.className) != null);
        View lottery = store.getSupportFragmentManager().findFragmentByTag(LotteryFragment.className).getView();
        RecyclerView gifts = lottery.findViewById(R.id.lottery_gifts_list);
        TestSupport.await(() -> gifts.getAdapter() != null);
        assertEquals(3, gifts.getAdapter().getItemCount());
        assertEquals("قرعه‌کشی گوشی هوشمند", text(lottery, R.id.lottery_title));
        // Before any entry the cost shows 200 and the participation count is hidden.
        assertEquals("200", text(lottery, R.id.lottery_point));
        assertEquals(View.GONE, lottery.findViewById(R.id.lottery_participation_layout).getVisibility());

        lottery.findViewById(R.id.lottery_participate_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.toaster_yes).performClick();
        // The count updates once the entry is recorded.
        TestSupport.await(() -> "1".equals(text(lottery, R.id.lottery_participation_count)));
        assertEquals("50", text(lottery, R.id.lottery_point));
        // The first entry took 200 of 300 points, leaving 100; the label now shows the next cost,
        // 50.
        assertEquals(100, Points.of(user).sum());
    }

    /** A lottery row recycled for the ended lottery shows "00" and keeps it: the live lottery's countdown stops. */
    @Test
    public void aLotteryRowReboundToAnEndedLotteryStopsTheOldCountdown() {
        RewardActivity store = openStore(TestSupport.home());
        RecyclerView lotteries = club(store, 4).findViewById(R.id.reward_list);
        RecyclerView.ViewHolder row = lotteries.findViewHolderForAdapterPosition(0);
        // Calling the adapter directly rebinds the holder made for the live lottery at position 0
        // to the ended lottery at position 1, as recycling would.
        lotteries.getAdapter().onBindViewHolder(row, 1);
        // Two seconds is enough for an old countdown to tick and overwrite the days field if it
        // were still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00", text(row.itemView, R.id.reward_timer_days));
    }

    /** A tap on a reward row while its list waits for its next layout (the row has no position then) is ignored. */
    @Test
    public void aTapOnARewardAwaitingLayoutDoesNothing() {
        RewardActivity store = openStore(TestSupport.home());
        RecyclerView lotteries = club(store, 4).findViewById(R.id.reward_list);
        // The change marks every row as awaiting layout; without a layout pass the child has no
        // adapter position when tapped.
        lotteries.getAdapter().notifyDataSetChanged();
        lotteries.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No LotteryFragment was added, so the tap was dropped.
        assertNull(store.getSupportFragmentManager().findFragmentByTag(LotteryFragment.className));
    }

    @Test
    public void thePointsHistoryListsTheLedger() {
        Points.of(user).add(120, "خرید شارژ");
        // 120 earned and 20 spent, giving two ledger rows.
        Points.of(user).spend(20, "دریافت جایزه: بلیت سینما");
        MainActivity main = TestSupport.home();
        main.findViewById(R.id.mode_points_btn).performClick();
        PointsActivity points = Robolectric.buildActivity(PointsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = points.findViewById(R.id.points_list);
        TestSupport.await(() -> list.getChildCount() == 2);
        // The ledger lists newest first, so row 0 is the spend and row 1 the earning.
        View spent = list.findViewHolderForAdapterPosition(0).itemView;
        // Amounts show as the number, a space, and the point unit string.
        assertEquals("20 " + points.getString(R.string.title_unit_point), text(spent, R.id.item_point_amount));
        assertEquals("دریافت جایزه: بلیت سینما", text(spent, R.id.item_point_description));
        assertEquals("خرید شارژ", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.item_point_description));
    }
}
