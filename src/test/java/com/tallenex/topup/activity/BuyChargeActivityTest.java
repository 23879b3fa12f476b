/*
 * Robolectric tests for BuyChargeActivity, opened from the home screen's Irancell card with PHONE
 * logged in. The static helpers chain together: openBuyScreen waits for the first tab's package
 * list, page finds a pager page by the tag FragmentPagerAdapter gives it, numberDialog opens
 * SelectMobileDialog and returns its input field, and submit types a number and confirms it. The
 * tests cover several things: the tabs and packages shown, the checks on the number, the extras of
 * the PaymentActivity intent, clearing a choice across tabs, and the number input's autocomplete
 * filter.
 */
package com.tallenex.topup.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.tallenex.topup.MainActivity;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.fragment.SelectMobileDialog;
import com.tallenex.topup.fragment.TransResultFragment;
import com.tallenex.topup.model.ChargePackage;
import com.tallenex.topup.model.Mobile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyChargeActivityTest {

    /**
     * PHONE is the logged-in user; NUMBER is the mobile that purchases are made for.
     */
    static final String PHONE = "09121234567";
    static final String NUMBER = "09351234567";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.login(server, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen, once it has stored the catalogue and read the operators back from the database. */
    /** Taps the Irancell card and opens the buy screen that it starts. */
    static BuyChargeActivity openBuyScreen() {
        MainActivity main = TestSupport.home();
        main.findViewById(R.id.mode_home_irancell).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyChargeActivity.class.getName(), intent.getComponent().getClassName());
        BuyChargeActivity buy = Robolectric.buildActivity(BuyChargeActivity.class, intent).setup().get();
        // packages returns null until the first page's fragment and view exist, so both the null
        // check and a non-empty list are awaited.
        TestSupport.await(() -> packages(buy) != null && packages(buy).getChildCount() > 0);
        return buy;
    }

    static View page(BuyChargeActivity buy, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position; the
        // lookup returns null until that page has been made.
        Fragment fragment = buy.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.buy_charge_pager + ":" + position);
        return fragment == null ? null : fragment.getView();
    }

    static RecyclerView packages(BuyChargeActivity buy) {
        View page = page(buy, 0);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.charge_root_category_list);
    }

    static AutoCompleteTextView numberDialog(BuyChargeActivity buy) {
        // Submitting with a package chosen opens SelectMobileDialog; its input lives in the
        // dialog's window, not in the activity's views.
        buy.findViewById(R.id.buy_charge_submit).performClick();
        TestSupport.await(() -> buy.getSupportFragmentManager().findFragmentByTag(SelectMobileDialog.FULL_NAME) != null);
        DialogFragment dialog = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag(SelectMobileDialog.FULL_NAME);
        return dialog.getDialog().findViewById(R.id.dialog_mobile_input);
    }

    static void submit(AutoCompleteTextView input, String number) {
        input.setText(number);
        // The input's root view belongs to the dialog, so the submit button is looked up there.
        input.getRootView().findViewById(R.id.dialog_mobile_submit).performClick();
    }

    /** The purchase as the buy screen starts it: the package at this position of the first tab, for NUMBER. */
    static Intent purchase(int position) {
        BuyChargeActivity buy = openBuyScreen();
        // findViewHolderForAdapterPosition works only for laid-out rows; openBuyScreen has already
        // waited for them.
        packages(buy).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_package_layout).performClick();
        submit(numberDialog(buy), NUMBER);
        return shadowOf(buy).getNextStartedActivity();
    }

    @Test
    public void aStoredOperatorShowsItsCategoriesAndPackagesAndAPackageAndNumberStartThePurchase() {
        BuyChargeActivity buy = openBuyScreen();
        TabLayout tabs = buy.findViewById(R.id.buy_charge_tabs);
        // The two tab titles come from the categories the server serves, with four packages on the
        // first tab.
        assertEquals(2, tabs.getTabCount());
        assertEquals("شارژ", tabs.getTabAt(0).getText().toString());
        assertEquals("بسته اینترنت", tabs.getTabAt(1).getText().toString());
        assertEquals(4, packages(buy).getAdapter().getItemCount());
        TestSupport.await(() -> page(buy, 1) != null);
        LinearLayout subCategories = page(buy, 1).findViewById(R.id.buy_charge_list_container);
        assertEquals(3 + 3, subCategories.getChildCount());

        buy.findViewById(R.id.buy_charge_submit).performClick();
        // With no package chosen, submit shows an error toast instead of the number dialog.
        assertEquals(buy.getString(R.string.error_select_package), ShadowToast.getTextOfLatestToast());

        packages(buy).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_package_layout).performClick();
        AutoCompleteTextView input = numberDialog(buy);
        // The input is checked in order: "" gives the empty-number error, the short "0935123"
        // gives the wrong-number error, and only the full NUMBER starts the purchase.
        submit(input, "");
        assertEquals(buy.getString(R.string.error_main_empty_number), input.getError().toString());
        submit(input, "0935123");
        assertEquals(buy.getString(R.string.error_wrong_number), input.getError().toString());
        submit(input, NUMBER);

        Intent intent = shadowOf(buy).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        // The package at position 1 of the first tab has id 102; the number travels as a
        // Parcels-wrapped Mobile.
        assertEquals(TransResultFragment.OrderType.Package, intent.getSerializableExtra("key_order_type_extra"));
        assertEquals(102L, (long) ((ChargePackage) Parcels.unwrap(intent.getParcelableExtra(ChargePackage.class.getName()))).getId());
        assertEquals(NUMBER, ((Mobile) Parcels.unwrap(intent.getParcelableExtra(Mobile.class.getName()))).getNumber());
    }

    /** A package chosen on the second tab clears the first tab's choice: only the one to be bought shows as chosen. */
    @Test
    public void aPackageChosenOnAnotherTabLeavesNoOtherShownAsChosen() {
        BuyChargeActivity buy = openBuyScreen();
        packages(buy).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_package_layout).performClick();
        // Once row 0 is chosen, the other rows drop to elevation 0; after the second tab's choice
        // clears the first tab's choice, they return to 4.
        TestSupport.await(() -> ((CardView) packages(buy).getChildAt(1)).getCardElevation() == 0f);
        ((ViewPager) buy.findViewById(R.id.buy_charge_pager)).setCurrentItem(1);
        // Right after setCurrentItem, the second page and its list may not exist yet, so both are
        // awaited.
        TestSupport.await(() -> page(buy, 1) != null && page(buy, 1).findViewById(R.id.charge_category_list) != null);
        RecyclerView internet = page(buy, 1).findViewById(R.id.charge_category_list);
        TestSupport.await(() -> internet.getChildCount() > 0);
        internet.getChildAt(0).findViewById(R.id.item_package_layout).performClick();
        TestSupport.await(() -> ((CardView) packages(buy).getChildAt(1)).getCardElevation() == 4f);
    }

    /** The first digits typed of a saved number find it: the drop-down opens on the count that its filter reports. */
    @Test
    public void typedDigitsOfASavedNumberAreReportedAsAMatch() {
        BuyChargeActivity buy = openBuyScreen();
        // The saved Mobile is stored with operator 1 so the dialog's adapter can offer it.
        MainApplication.getDaoSession().getMobileDao().insert(new Mobile(NUMBER, MainApplication.getDaoSession().getOperatorDao().load(1L)));
        packages(buy).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_package_layout).performClick();
        AutoCompleteTextView input = numberDialog(buy);
        List<Integer> counts = new ArrayList<>();
        ((Filterable) input.getAdapter()).getFilter().filter("0935", counts::add);
        TestSupport.await(() -> !counts.isEmpty());
        // "0935" is a prefix of NUMBER, so exactly the one saved number matches.
        assertEquals(1, (int) counts.get(0));
    }
}
