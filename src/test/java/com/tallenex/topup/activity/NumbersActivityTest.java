/*
 * Robolectric tests for the saved numbers screen, opened from the home drawer after the operators
 * are stored. The fab opens the form for a new number, and each row's popup menu offers edit at
 * item 0 and delete at item 1; save fills whichever form is shown. Because fragment changes and
 * list updates are posted to the main looper, the helpers idle it before reading views. The
 * controller is kept so restoreThroughParcel can rebuild the screen from state that has passed
 * through a Parcel.
 */
package com.tallenex.topup.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallenex.topup.MainActivity;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.TestSupport;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.Operator;
import com.tallenex.topup.model.Shortcut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The saved numbers (NumbersFragment, NewNumberFragment, NumberEditFragment in NumbersActivity), from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class NumbersActivityTest {

    private BackendServer server;
    private DaoSession dao;
    /**
     * restoreThroughParcel replaces both controller and screen, so the tests read screen again
     * after a restore.
     */
    private ActivityController<NumbersActivity> controller;
    private NumbersActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        dao = MainApplication.getDaoSession();
        MainActivity main = TestSupport.home();
        main.findViewById(R.id.drawer_numbers_layout).performClick();
        controller = Robolectric.buildActivity(NumbersActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView list() {
        // Idling first lets pending adapter updates and fragment transactions land before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.numbers_list);
    }

    /** Fills the form shown (new or edit) and saves it. */
    private void save(String name, String number, int operator) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.new_number_name)).setText(name);
        ((EditText) screen.findViewById(R.id.new_number_num)).setText(number);
        ((Spinner) screen.findViewById(R.id.new_number_operator_spinner)).setSelection(operator);
        screen.findViewById(R.id.new_number_save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void add(String name, String number, int operator) {
        screen.findViewById(R.id.numbers_fab).performClick();
        save(name, number, operator);
    }

    /** Picks an item of a row's popup menu. */
    private void rowAction(int row, int position) {
        list().getChildAt(row).findViewById(R.id.my_number_actions).performClick();
        // The row's menu shows as a PopupWindow, and its item list is found by walking the
        // window's content view.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        // The item is clicked with the adapter's own id for that position, the same values a real
        // tap passes.
        items.performItemClick(null, position, items.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // A depth-first search that stops at views which are not ViewGroups; it returns the first
        // ListView found, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Rebuilds the screen from its saved state sent through a Parcel, as after the process was ended. */
    private void restoreThroughParcel() {
        Bundle saved = new Bundle();
        // State is saved before the activity is destroyed, the same order the system uses.
        controller.pause().saveInstanceState(saved).stop().destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel and reading it back forces every value to be marshalled.
        // setDataPosition(0) rewinds for the read, and the test's class loader lets the app's
        // classes be rebuilt.
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // The new activity receives the restored Bundle as its saved instance state.
        controller = Robolectric.buildActivity(NumbersActivity.class).setup(restored);
        screen = controller.get();
    }

    private String shown(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aNumberIsAddedEditedAndDeletedWithItsShortcut() {
        List<Operator> operators = dao.getOperatorDao().loadAll();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.numbers_hint).getVisibility());
        add("Home", "09351234567", 1);
        assertEquals(screen.getString(R.string.message_save_number), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getChildCount());
        assertEquals("Home", shown(0, R.id.my_number_name));

        rowAction(0, 0);
        restoreThroughParcel();
        // After the restore, the edit form must still show the number's operator at position 1.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.new_number_operator_spinner)).getSelectedItemPosition());
        save("Work", "09121111111", 0);
        Mobile mobile = dao.getMobileDao().loadAll().get(0);
        assertEquals("09121111111", mobile.getNumber());
        // Spinner position 0 stores the id of the first loaded operator.
        assertEquals(operators.get(0).getId(), mobile.getOperatorId());
        assertEquals("09121111111", shown(0, R.id.my_number_num));

        // One shortcut belongs to this number and one to a different mobile id; the delete must
        // remove only the first.
        dao.getShortcutDao().insert(new Shortcut(null, 101L, 0, mobile.getId(), false));
        dao.getShortcutDao().insert(new Shortcut(null, 101L, 0, mobile.getId() + 1, false));
        rowAction(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dao.getMobileDao().count());
        // The surviving shortcut is the one pointing at the other id.
        assertEquals(mobile.getId() + 1, (long) dao.getShortcutDao().loadAll().get(0).getMobileId());
        assertEquals(1, dao.getShortcutDao().count());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.numbers_hint).getVisibility());
    }

    @Test
    public void aRowShowsNoNameLeftFromTheNumberItShowedBefore() {
        add("Home", "09351234567", 1);
        add("", "09121111111", 1);
        // After the delete, the list must show the remaining number, which has an empty name, in
        // row 0 with an empty name and no name left over in that row.
        rowAction(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09121111111", shown(0, R.id.my_number_num));
        assertEquals("", shown(0, R.id.my_number_name));
    }

    @Test
    public void aSavedNumberIsNotSavedTwice() {
        add("Home", "09351234567", 1);
        add("Work", "09121111111", 1);
        // Resetting the toasts means the assertion sees only the toast from the next save.
        ShadowToast.reset();
        add("Again", "09351234567", 1);
        assertEquals(screen.getString(R.string.error_edit_number_exists), ShadowToast.getTextOfLatestToast());
        // A rejected duplicate leaves the form open; back closes it.
        screen.onBackPressed();

        rowAction(1, 0);
        ShadowToast.reset();
        // Editing row 1 to a number already saved is rejected too, so both rows stay and "Again"
        // is never stored.
        save("Work", "09351234567", 1);
        assertEquals(screen.getString(R.string.error_edit_number_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dao.getMobileDao().count());
        assertNull(dao.getMobileDao().queryBuilder().where(com.tallenex.topup.model.MobileDao.Properties.name.eq("Again")).unique());
    }

    /** The edit form preselects the number's operator also for an id above 127 (a Long compared by value). */
    @Test
    public void theEditFormPreselectsTheOperatorOfALargeId() {
        // Long values from -128 to 127 are cached, so an id of 200 makes a check by reference fail
        // where a check by value succeeds.
        Operator large = new Operator();
        large.setId(200L);
        large.setTitle("شاتل موبایل");
        dao.getOperatorDao().insert(large);
        add("Home", "09351234567", 3);
        // the operators are read anew, as when the catalogue is stored again
        dao.getOperatorDao().detachAll();

        rowAction(0, 0);
        // The edit form must select position 3 again, the position the number was saved with.
        assertEquals(3, ((Spinner) screen.findViewById(R.id.new_number_operator_spinner)).getSelectedItemPosition());
    }
}
