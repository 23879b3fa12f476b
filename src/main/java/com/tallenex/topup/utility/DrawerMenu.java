package com.tallenex.topup.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.R;
import com.tallenex.topup.activity.AboutUsActivity;
import com.tallenex.topup.activity.NumbersActivity;
import com.tallenex.topup.activity.PointsActivity;
import com.tallenex.topup.activity.TransactionActivity;
import com.tallenex.topup.callbacks.NavigationListener;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.Profile;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Wires the navigation drawer's rows to actions and keeps its header in step with the login state
 * and the user's profile. The constructor binds every view at once, so the root view must already
 * hold all the drawer ids. Rows either start an activity from the context or report the choice to
 * the hosting context through MenuListener. Callers then use bindProfile and updateLoginState to
 * refresh the header. Logging out through the confirmation dialog clears the session, stored app
 * records and profile state, and resets the header itself.
 */
public class DrawerMenu {
    private static final String logTag = DrawerMenu.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private RelativeLayout profileLayout;
    private TextView headerTitle;
    private CircleImageView avatarView;
    private RelativeLayout numbersLayout;
    private RelativeLayout transLayout;
    private RelativeLayout pointsLayout;
    private RelativeLayout shortcutLayout;
    private RelativeLayout giftcardLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout logoutLayout;
    private TextView versionText;
    private TextView profileTitle;
    private Context context;
    private View rootView;
    private FrameLayout inviteLayout;
    private Button inviteButton;
    /**
     * Holds the hosting context itself, so that context must implement MenuListener. It is null
     * only when the context passed in is null, and that is the case the null checks in the
     * listeners cover.
     */
    private NavigationListener.MenuListener callback;

    public DrawerMenu(Context context, DrawerLayout menuDrawer, View rootView) {
        this.context = context;
        this.drawerLayout = menuDrawer;
        this.rootView = rootView;
        // The cast throws ClassCastException at construction if the context does not implement
        // MenuListener.
        this.callback = (NavigationListener.MenuListener) context;
        bindViews();
    }

    /**
     * If any id is missing from rootView, findViewById returns null and the following
     * setOnClickListener or setVisibility call throws.
     */
    public void bindViews() {
        inviteLayout = rootView.findViewById(R.id.drawer_invite_layout);
        inviteButton = rootView.findViewById(R.id.drawer_invite_btn);
        inviteButton.setOnClickListener(new InviteClickListener());

        profileLayout = rootView.findViewById(R.id.drawer_profile_layout);
        profileTitle = rootView.findViewById(R.id.drawer_profile_title);
        headerTitle = rootView.findViewById(R.id.drawer_header_title);
        avatarView = rootView.findViewById(R.id.drawer_header_avatar);
        // One listener is shared, so a tap on the layout, the title or the avatar leads to the
        // same profile callback.
        HeaderClickListener headerClickListener = new HeaderClickListener();
        profileLayout.setOnClickListener(headerClickListener);
        headerTitle.setOnClickListener(headerClickListener);
        avatarView.setOnClickListener(headerClickListener);

        numbersLayout = rootView.findViewById(R.id.drawer_numbers_layout);
        numbersLayout.setOnClickListener(new NumbersClickListener());

        transLayout = rootView.findViewById(R.id.drawer_trans_layout);
        transLayout.setOnClickListener(new TransactionClickListener());

        pointsLayout = rootView.findViewById(R.id.drawer_points_layout);
        pointsLayout.setOnClickListener(new PointsClickListener());

        shortcutLayout = rootView.findViewById(R.id.drawer_shortcut_layout);
        shortcutLayout.setOnClickListener(new ShortcutClickListener());

        giftcardLayout = rootView.findViewById(R.id.drawer_giftcard_layout);
        giftcardLayout.setOnClickListener(new GiftcardClickListener());

        aboutUsLayout = rootView.findViewById(R.id.drawer_about_us_layout);
        aboutUsLayout.setOnClickListener(new AboutUsClickListener());

        logoutLayout = rootView.findViewById(R.id.drawer_logout_layout);
        logoutLayout.setOnClickListener(new LogoutClickListener());
        // Only the logout row's visibility is set here. The profile row title is set only by
        // updateLoginState, so callers need that call for the title to match the session.
        if (UserSession.isLoggedIn())
            logoutLayout.setVisibility(View.VISIBLE);
        else
            logoutLayout.setVisibility(View.GONE);

        versionText = rootView.findViewById(R.id.drawer_version);
        // The version label is a fixed string, not read from the installed package.
        versionText.setText("Version 3.2.1-p");
    }

    /**
     * Call after any login or logout, so that the logout row and the profile row's wording
     * (profile versus login) follow UserSession.
     */
    public void updateLoginState() {
        if (UserSession.isLoggedIn()) {
            logoutLayout.setVisibility(View.VISIBLE);
            profileTitle.setText(R.string.title_drawer_profile);
        } else {
            logoutLayout.setVisibility(View.GONE);
            profileTitle.setText(R.string.title_drawer_login);
        }
    }

    /**
     * A null profile resets the title and avatar to their defaults but leaves the invite row's
     * visibility as it was.
     */
    public void bindProfile(Profile profile) {
        if (profile != null) {
            // Picasso loads the avatar asynchronously and shows the placeholder while loading and
            // after a failure.
            Picasso.with(context)
                    .load(profile.getAvatar())
                    .placeholder(R.drawable.ic_account_holder)
                    .error(R.drawable.ic_account_holder)
                    .into(avatarView);
            // The nickname is used when present; a null or empty nickname falls back to the full
            // name.
            if (!TextUtils.isEmpty(profile.getNickname())) {
                headerTitle.setText(profile.getNickname());
            } else {
                headerTitle.setText(profile.getFullName());
            }
            // The invite row stays visible until the profile reports the invite as used.
            inviteLayout.setVisibility(profile.isInviteUsed() ? View.GONE : View.VISIBLE);
        } else {
            headerTitle.setText(R.string.drawer_title);
            avatarView.setImageResource(R.drawable.ic_account_holder);
        }
    }

    private class HeaderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (callback != null) {
                callback.onProfileSelected();
            }
        }
    }

    private class NumbersClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            context.startActivity(new Intent(context, NumbersActivity.class));
        }
    }

    private class TransactionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            context.startActivity(TransactionActivity.createIntent(context));
        }
    }

    private class PointsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Logged-out users are sent to the profile callback, the same path as the header,
            // instead of opening the points screen.
            if (!UserSession.isLoggedIn()) {
                if (callback != null) {
                    callback.onProfileSelected();
                }
            } else {
                context.startActivity(PointsActivity.createIntent(context));
            }
        }
    }

    private class ShortcutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (callback != null) {
                callback.onShortcutsSelected();
            }
        }
    }

    private class GiftcardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (callback != null) {
                callback.onGiftCardSelected();
            }
        }
    }

    private class AboutUsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            context.startActivity(new Intent(context, AboutUsActivity.class));
        }
    }

    private class LogoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Logout happens only after the user confirms in a two-button dialog. Because the
            // dialog is cancelable, dismissing it any other way leaves the session untouched.
            new ToasterDialogBuilder()
                    .setContext(context)
                    .setLayout(R.layout.toaster_two_button)
                    .setText(R.id.toaster_text, context.getString(R.string.message_logout_confirm))
                    .setButton(R.id.toaster_yes, context.getString(R.string.btn_yes), new ConfirmLogoutListener())
                    .setButton(R.id.toaster_no, context.getString(R.string.btn_no), new CancelLogoutListener())
                    .setCancelable(true)
                    .show();
        }

        private class ConfirmLogoutListener implements ToasterDialogBuilder.ToasterButtonListener {
            @Override
            public void onButtonClick(View view, Dialog dialog) {
                // The dialog is dismissed first, so it closes even when the context is null and
                // the remaining steps are skipped.
                dialog.dismiss();
                if (context != null) {
                    // The session is cleared before stored data is touched, so later reads see a
                    // logged-out user.
                    UserSession.logout();

                    DaoSession daoSession = MainApplication.getDaoSession();
                    if (daoSession != null && daoSession.getAppInfoDao() != null) {
                        // All AppInfo rows are deleted. PackageInteractionsService matches
                        // installs against these rows, so none of them carry over after logout.
                        daoSession.getAppInfoDao().deleteAll();
                    }

                    ProfileManager profileManager = ProfileManager.getInstance();
                    // reset followed by refresh(null) reloads the profile state without a
                    // completion listener.
                    profileManager.reset();
                    profileManager.refresh(null);

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Clears any pending mobile-number change, so its verification step does not
                    // outlast the logout.
                    editor.putBoolean("mobile_edit_need_verification", false);
                    editor.putString("mobile_edit_attempted_mobile", "");
                    editor.apply();

                    headerTitle.setText(R.string.drawer_title);
                    // Unlike bindProfile(null), this clears the avatar to no drawable instead of
                    // showing the placeholder.
                    avatarView.setImageDrawable(null);
                    inviteLayout.setVisibility(View.VISIBLE);

                    // Runs last, so the logout row hides and the profile title switches to the
                    // login wording.
                    updateLoginState();
                }
            }
        }

        private class CancelLogoutListener implements ToasterDialogBuilder.ToasterButtonListener {
            @Override
            public void onButtonClick(View view, Dialog dialog) {
                dialog.dismiss();
            }
        }
    }

    private class InviteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (callback != null) {
                callback.onInviteSelected();
            }
        }
    }
}
