package com.tallenex.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.tallenex.topup.activity.MessagesActivity;
import com.tallenex.topup.activity.TransactionActivity;
import com.tallenex.topup.callbacks.FabCallbacks;
import com.tallenex.topup.callbacks.NavigationListener;
import com.tallenex.topup.fragment.InviteCodeDialogFragment;
import com.tallenex.topup.fragment.LoginDialogFragment;
import com.tallenex.topup.fragment.ProfileEditFragment;
import com.tallenex.topup.fragment.ShortcutsBottomSheet;
import com.tallenex.topup.model.Profile;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.CalligraphyWrapper;
import com.tallenex.topup.utility.DrawerMenu;

import org.parceler.Parcels;

/**
 * The launcher: hosts MainFragment under MainFragment.CLASS_NAME and the navigation drawer, whose items it
 * handles. The intent extras key_extra_show_login and key_extra_show_gift are read by MainFragment.
 */
public class MainActivity extends AppCompatActivity implements NavigationListener.MenuListener, FabCallbacks.FabListener {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerMenu drawerMenu;

    /** Profile updates from ProfileManager fill the drawer's header. */
    private final BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Profile profile = Parcels.unwrap(intent.getParcelableExtra("extra_profile_model"));
            drawerMenu.bindProfile(profile);
            drawerMenu.updateLoginState();
            unreadCount = intent.getIntExtra("extra_unread_messages_count", 0);
            invalidateOptionsMenu();
        }
    };

    private int unreadCount;

    /** The server's LAST_CHANGE text (yyyy-MM-ddTHH:mm:ss.SSS) as its 17 digits, yyyyMMddHHmmssSSS. */
    public static String convertTimestamp(String lastChange) {
        return lastChange.replaceAll("\\D", "");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerMenu = new DrawerMenu(this, drawerLayout, findViewById(R.id.main_drawer));
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        // The device's DB_USER row keeps the catalogue's last update time between starts.
        UserSession.checkDeviceRegistration(this);

        // The retained MainFragment survives recreation, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new MainFragment(), MainFragment.CLASS_NAME)
                    .commit();
        }

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(profileReceiver, new IntentFilter("com.tallenex.topup.profile.update"));
    }

    /** Each time the home screen comes to the front: the shortcuts fab, and the profile with its unread count. */
    @Override
    protected void onResume() {
        super.onResume();
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.CLASS_NAME);
        if (mainFragment != null && mainFragment.getView() != null)
            mainFragment.updateFabVisibility();
        refreshProfile();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(profileReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /** The action bar's inbox item shows the unread count of the last profile refresh. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if (unreadCount > 0)
            menu.findItem(R.id.main_menu_messages).setTitle(getString(R.string.title_messages) + " (" + unreadCount + ")");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_menu_messages) {
            startActivity(MessagesActivity.getNewIntent(this, 0));
            return true;
        }
        if (item.getItemId() == android.R.id.home && !drawerToggle.isDrawerIndicatorEnabled()) {
            onBackPressed();
            return true;
        }
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    /** True while a pushed screen (the profile) is shown: the home button goes back instead of opening the drawer. */
    public void setBackNavigation(boolean back) {
        drawerToggle.setDrawerIndicatorEnabled(!back);
        drawerLayout.setDrawerLockMode(back ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /** Reloads the profile from the server; the drawer is updated by the broadcast that follows. */
    public void refreshProfile() {
        ProfileManager profileManager = ProfileManager.getInstance();
        profileManager.reset();
        profileManager.refresh(null);
    }

    @Override
    public void onProfileSelected() {
        drawerLayout.closeDrawer(GravityCompat.START);
        if (!UserSession.isLoggedIn()) {
            LoginDialogFragment.newInstance(null).show(getSupportFragmentManager(), LoginDialogFragment.className);
        } else if (getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FULL_CLASS_NAME) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, ProfileEditFragment.newInstance(), ProfileEditFragment.FULL_CLASS_NAME)
                    .addToBackStack(ProfileEditFragment.FULL_CLASS_NAME)
                    .commit();
        }
    }

    @Override
    public void onHistorySelected() {
        startActivity(TransactionActivity.createIntent(this));
    }

    /** The drawer's gift card item: the home pager moves to the gift code page. */
    @Override
    public void onGiftCardSelected() {
        drawerLayout.closeDrawer(GravityCompat.START);
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.CLASS_NAME);
        if (mainFragment != null)
            mainFragment.selectGiftCodePage();
    }

    @Override
    public void onShortcutsSelected() {
        drawerLayout.closeDrawer(GravityCompat.START);
        onFabClick();
    }

    @Override
    public void onInviteSelected() {
        drawerLayout.closeDrawer(GravityCompat.START);
        InviteCodeDialogFragment.newInstance().show(getSupportFragmentManager(), InviteCodeDialogFragment.className);
    }

    /** The home screen's fab and the drawer's shortcut item open the saved shortcuts. */
    @Override
    public void onFabClick() {
        new ShortcutsBottomSheet().show(getSupportFragmentManager(), ShortcutsBottomSheet.class.getName());
    }
}
