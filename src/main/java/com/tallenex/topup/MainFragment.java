/*
 * Drives the app's main screen: it fetches a remote app config, decides from it whether to
 * download a fresh operator list or use the one already stored in the local database, and then
 * builds the screen from that data. Startup is a chain of asynchronous Retrofit callbacks:
 * onViewCreated requests the config; AppConfigCallback either requests operators or calls
 * reloadOperators; OperatorsCallback saves the list through OperatorRepository, passing this
 * fragment as the action listener; and onAction re-checks the config and calls reloadOperators.
 * reloadOperators reads the sorted operators from the database and calls setupOperatorViews, which
 * shows the fixed operator cards, builds a pager of five special pages and starts the badge
 * animation. Paging then swaps the visible mode panel and animates the screen colours between
 * operators. The shared progressDialog is shown at the start of this chain and is dismissed once
 * the views are built.
 */
package com.tallenex.topup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.l;
import com.squareup.picasso.Picasso;
import com.pixplicity.multiviewpager.MultiViewPager;
import com.tallenex.topup.activity.AdsActivity;
import com.tallenex.topup.activity.BuyChargeActivity;
import com.tallenex.topup.activity.PointsActivity;
import com.tallenex.topup.activity.RewardActivity;
import com.tallenex.topup.adapter.OperatorPagerAdapter;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.SimpleCallback;
import com.tallenex.topup.callbacks.FabCallbacks;
import com.tallenex.topup.callbacks.IntListener;
import com.tallenex.topup.fragment.BannerDialogFragment;
import com.tallenex.topup.fragment.GiftCodeDialogFragment;
import com.tallenex.topup.fragment.LoginDialogFragment;
import com.tallenex.topup.model.AppConfig;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.model.DbUser;
import com.tallenex.topup.model.Operator;
import com.tallenex.topup.model.OperatorDao;
import com.tallenex.topup.model.OperatorRepository;
import com.tallenex.topup.model.SpecialOperators;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.ColorAnimator;
import com.tallenex.topup.utility.PageTransformer;
import com.tallenex.topup.utility.ToasterDialogBuilder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment extends Fragment implements SimpleCallback.ActionListener, IntListener {

    public static final String TAG = MainFragment.class.getSimpleName();
    public static final String CLASS_NAME = MainFragment.class.getName();
    /**
     * Receives the animated accent colour in transitionColors; its body is empty, so that
     * animation runs but is never applied to any view.
     */
    ColorAnimator.ColorListener noopPageListener = new ColorAnimator.ColorListener() {
        @Override
        public void onColorChanged(int color) {

        }
    };
    private View rootView;
    private ImageView banner;
    private ProgressDialog progressDialog;
    private ApiService apiService;
    private FloatingActionButton fab;
    private RelativeLayout bgLayout;
    private View bgBottom;
    private TextView operatorTitle, operatorEmo;
    private FrameLayout operatorTitleLayout, operatorEmoLayout;
    /**
     * Whichever mode panel is currently visible; it starts as modeHome, and updateModeVisibility
     * hides it before replacing it.
     */
    private RelativeLayout currentModeLayout;
    private RelativeLayout modeHome, modeGift, modeStore, modeQuest, modePoints;
    private CardView mciCard, irancellCard, rightelCard;
    private ImageView mciImage, irancellImage, rightelImage;
    private TextView modeGiftGet, questShowAll, storeStartButton, pointsButton;
    private MultiViewPager platformPager;
    private PagerAdapter platformAdapter;
    /**
     * The operator whose colours the screen currently shows; onPageSelected uses it as the start
     * of each colour transition.
     */
    private Operator currentOperator;
    /**
     * Operators read from the local database, used only to reveal and wire up the fixed cards for
     * ids 1 to 3.
     */
    private List<Operator> dbOperators;
    /**
     * The five special operators shown in the platform pager, in a fixed order; it is null until
     * setupOperatorViews runs.
     */
    private List<Operator> operatorList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.createService(ApiService.class);
        dbOperators = new ArrayList<>();
        // Placeholder until setupOperatorViews sets a real operator, so currentOperator is never
        // null when a page is selected.
        currentOperator = new Operator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Built with each view, on the current activity: the retained fragment outlives the activity it was created in.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("لطفاً منتظر بمانید...");
        progressDialog.setCancelable(false);

        banner = rootView.findViewById(R.id.main_banner);
        banner.setOnClickListener(new BannerClickListener());

        modeHome = rootView.findViewById(R.id.main_mode_home);
        mciCard = modeHome.findViewById(R.id.mode_home_mci_card);
        irancellCard = modeHome.findViewById(R.id.mode_home_irancell_card);
        rightelCard = modeHome.findViewById(R.id.mode_home_rightel_card);

        mciImage = modeHome.findViewById(R.id.mode_home_mci);
        irancellImage = modeHome.findViewById(R.id.mode_home_irancell);
        rightelImage = modeHome.findViewById(R.id.mode_home_rightel);

        modeGift = rootView.findViewById(R.id.main_mode_gift);
        modeGiftGet = modeGift.findViewById(R.id.mode_gift_get);
        modeGiftGet.setOnClickListener(new GiftClickListener());

        modeStore = rootView.findViewById(R.id.main_mode_store);
        storeStartButton = rootView.findViewById(R.id.mode_store_start);
        storeStartButton.setOnClickListener(new StoreClickListener());

        modeQuest = rootView.findViewById(R.id.main_mode_quest);
        questShowAll = modeQuest.findViewById(R.id.mode_quest_show_all);
        questShowAll.setOnClickListener(new QuestClickListener());

        modePoints = rootView.findViewById(R.id.main_mode_points);
        pointsButton = modePoints.findViewById(R.id.mode_points_btn);
        pointsButton.setOnClickListener(new PointsClickListener());

        currentModeLayout = modeHome;

        bgLayout = rootView.findViewById(R.id.main_bg_layout);
        bgBottom = rootView.findViewById(R.id.main_bg_bottom);

        operatorTitleLayout = rootView.findViewById(R.id.main_operator_title_layout);
        operatorTitle = rootView.findViewById(R.id.main_operator_title);
        operatorEmo = rootView.findViewById(R.id.main_operator_emo);
        operatorEmoLayout = rootView.findViewById(R.id.main_operator_emo_layout);

        platformPager = rootView.findViewById(R.id.main_platform_pager);

        fab = rootView.findViewById(R.id.main_fab);
        fab.setOnClickListener(new FabClickListener());
        // Reads the database at view creation, so the FAB starts hidden when no shortcut rows
        // exist.
        updateFabVisibility();

        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog stays up through the whole config and operator chain; it is not cancelable,
        // so the user waits for that chain to finish.
        progressDialog.show();
        apiService.getAppConfig().enqueue(new AppConfigCallback());
    }

    private void loadBanner(String bannerUrl) {
        // Picasso loads the URL in the background and sets the image on the banner view when it
        // arrives.
        Picasso.with(getContext()).load(bannerUrl).into(banner);
    }

    /**
     * Shows the FAB when at least one shortcut row exists and hides it when there are none. If the
     * session or its shortcut DAO is null, the visibility is left as it was.
     */
    public void updateFabVisibility() {
        DaoSession session = MainApplication.getDaoSession();
        if (session != null && session.getShortcutDao() != null) {
            if (session.getShortcutDao().count() > 0) {
                fab.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance, together with its fields and the in-flight callbacks that refer to
        // it, across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupOperatorViews() {
        // Returns early because the callbacks that lead here can finish after the fragment has
        // been detached.
        if (!isAdded() || getContext() == null)
            return;

        SpecialOperators specials = SpecialOperators.getInstance();
        // Each of ids 1, 2 and 3 reveals its own card, binds a click listener holding that
        // operator, and loads its avatar. Any other id is ignored, and a card whose id is missing
        // from the database stays in its layout default state.
        for (Operator operator : dbOperators) {

            if (operator.getId() == 1) {
                irancellCard.setVisibility(View.VISIBLE);
                irancellImage.setOnClickListener(new OperatorClickListener(operator));
                Picasso.with(getContext()).load(operator.getAvatar()).into(irancellImage);
            }

            if (operator.getId() == 2) {
                mciCard.setVisibility(View.VISIBLE);
                mciImage.setOnClickListener(new OperatorClickListener(operator));
                Picasso.with(getContext()).load(operator.getAvatar()).into(mciImage);
            }

            if (operator.getId() == 3) {
                rightelCard.setVisibility(View.VISIBLE);
                rightelImage.setOnClickListener(new OperatorClickListener(operator));
                Picasso.with(getContext()).load(operator.getAvatar()).into(rightelImage);
            }
        }

        // The pager pages come from SpecialOperators, not from the database, so they are the same
        // five entries on every load.
        operatorList = new ArrayList<>();
        operatorList.add(specials.giftCodeOperator);
        operatorList.add(specials.lotteryOperator);
        operatorList.add(specials.fastOperator);
        operatorList.add(specials.pointsOperator);
        operatorList.add(specials.prizesOperator);

        // Index 2 is the fast operator. It is set before the pager is built so that the first
        // selection animates from the same operator it lands on, not from the blank placeholder
        // created in onCreate.
        currentOperator = operatorList.get(2);
        platformAdapter = new OperatorPagerAdapter(getActivity().getSupportFragmentManager(), this, operatorList);
        // The listener is added before setCurrentItem(2), so the jump to page 2 triggers
        // onPageSelected and sets up the home panel and title.
        platformPager.addOnPageChangeListener(new PageChangeListener());
        platformPager.setAdapter(platformAdapter);
        platformPager.setPageTransformer(true, new PageTransformer());
        platformPager.setCurrentItem(2);

        if (progressDialog == null || progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The animation runs half a second later. Sizes are read when it runs, so a badge that has
        // not been measured by then has a width of 0 and does not move.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateOperatorViews();
            }
        }, 500);

    }

    /**
     * Animates the primary colour on the background, action bar and status bar, and the dark
     * colour on the bottom strip. The host activity must be an AppCompatActivity for the cast to
     * succeed.
     */
    private void transitionColors(Operator previous, Operator next) {
        ColorAnimator.animateViewBackground(bgLayout, previous.getColorPrimaryInt(), next.getColorPrimaryInt());
        ColorAnimator.animateViewBackground(bgBottom, previous.getColorPrimaryDarkInt(), next.getColorPrimaryDarkInt());
        ColorAnimator.animateActionBarBackground(((AppCompatActivity) getActivity()).getSupportActionBar(), previous.getColorPrimaryInt(), next.getColorPrimaryInt());
        ColorAnimator.animateStatusBarColor(getActivity().getWindow(), previous.getColorPrimaryDarkInt(), next.getColorPrimaryDarkInt());
        ColorAnimator.animateColor(noopPageListener, previous.getColorAccentInt(), next.getColorAccentInt());
    }

    @Override
    public void onCount(int count) {
        platformPager.setCurrentItem(count);
    }

    private void updateModeVisibility(Operator operator) {
        Long operatorId = operator.getId();
        // The old panel is hidden first. If the id matches none of the five special operators, the
        // same panel is shown again.
        currentModeLayout.setVisibility(View.GONE);

        // Mapping from operator to panel: fast to modeHome, gift code to modeGift, lottery to
        // modeStore, points to modeQuest, and prizes to modePoints.
        if (operatorId.equals(SpecialOperators.getInstance().fastOperator.getId()))
            currentModeLayout = modeHome;
        else if (operatorId.equals(SpecialOperators.getInstance().giftCodeOperator.getId()))
            currentModeLayout = modeGift;
        else if (operatorId.equals(SpecialOperators.getInstance().lotteryOperator.getId()))
            currentModeLayout = modeStore;
        else if (operatorId.equals(SpecialOperators.getInstance().pointsOperator.getId()))
            currentModeLayout = modeQuest;
        else if (operatorId.equals(SpecialOperators.getInstance().prizesOperator.getId()))
            currentModeLayout = modePoints;

        currentModeLayout.setVisibility(View.VISIBLE);

    }

    private void saveOperators(List<Operator> operators) {
        // Passes this fragment as the SimpleCallback.ActionListener; onAction continues the
        // startup chain.
        OperatorRepository
                .getInstance(MainApplication.getDaoSession())
                .replaceOperators(operators, this);
    }

    private void reloadOperators() {
        // Shows the dialog again if an earlier step dismissed it; setupOperatorViews dismisses it
        // after the pager is built.
        if (!progressDialog.isShowing())
            progressDialog.show();
        DaoSession session = MainApplication.getDaoSession();
        // If the session or its DAO is null, the previous dbOperators list, which starts empty, is
        // kept and the views are still built.
        if (session != null && session.getOperatorDao() != null) {
            dbOperators = session.getOperatorDao().queryBuilder()
                    .orderAsc(OperatorDao.Properties.sortingProperty)
                    .list();
        }
        setupOperatorViews();
    }

    private void animateOperatorViews() {

        if (!isAdded())
            return;

        // Screen dimensions are read here but do not affect the translations, which depend only on
        // each badge's own size.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        operatorEmoLayout.setVisibility(View.VISIBLE);
        operatorTitleLayout.setVisibility(View.VISIBLE);

        // Tilt the emoji badge up and to the left
        RotateAnimation rotate = new RotateAnimation(0, -30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Integer maths truncates toward zero. For example, a badge 90 wide and 60 tall moves by
        // (-60, -80) while it rotates -30 degrees about its centre.
        TranslateAnimation translate = new TranslateAnimation(0, -operatorEmoLayout.getWidth() * 2 / 3, 0, -operatorEmoLayout.getHeight() * 4 / 3);

        // With false, each child animation keeps its own interpolator. setFillAfter keeps the
        // badge in its end position after the 700 ms.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(rotate);
        set.addAnimation(translate);
        set.setDuration(700);
        set.setFillAfter(true);
        operatorEmoLayout.setAnimation(set);
        operatorEmoLayout.animate();

        // Tilt the title badge up and to the right
        rotate = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Moves right by 5/12 of the width; a 240-wide, 45-tall title moves by (100, -60) while it
        // rotates 30 degrees.
        translate = new TranslateAnimation(0, operatorTitleLayout.getWidth() * 5 / 12, 0, -operatorTitleLayout.getHeight() * 4 / 3);

        set = new AnimationSet(false);
        set.addAnimation(rotate);
        set.addAnimation(translate);
        set.setDuration(700);
        set.setFillAfter(true);
        operatorTitleLayout.setAnimation(set);
        operatorTitleLayout.animate();
    }

    private void openOperator(Operator operator) {
        // Opens the purchase screen for the operator and sends a "View Operator" tracking event
        // labelled with the operator title.
        startActivity(BuyChargeActivity.createIntent(getContext(), operator));
        ((MainApplication) getActivity().getApplication()).sendTrackingEvent("View", "View Operator", operator.getTitle(), 0L);
        com.a.a.a.b_2.c().a(new l().c("View Operator").b(operator.getTitle()));
    }

    /**
     * Moves the pager to the first page whose id matches the gift code operator, and does nothing
     * if none matches. operatorList must already be built.
     */
    public void selectGiftCodePage() {
        for (int i = 0; i < operatorList.size(); i++) {
            if (operatorList.get(i).getId().equals(SpecialOperators.getInstance().giftCodeOperator.getId())) {
                platformPager.setCurrentItem(i);
                break;
            }
        }
    }

    void showRewardDialog(String code) {
        // Returns early because it is also reached from activity results and intent handling,
        // which can run while the fragment is detached.
        if (!isAdded() || getContext() == null)
            return;

        GiftCodeDialogFragment.newInstance(code).show(getActivity().getSupportFragmentManager(), GiftCodeDialogFragment.className);
    }

    @Override
    public void onAction() {
        // Reached after operators are saved. It refreshes the user's last update time from the
        // server, then rebuilds the views from the database.
        apiService.getAppConfig().enqueue(new UpdateCheckCallback());
        reloadOperators();
    }

    private void showUpdateDialog(final AppConfig appConfig) {
        // A force value of 0 means the user may dismiss the dialog; any other value makes it
        // non-cancelable.
        final boolean cancelable = (appConfig.getForce() == 0);
        new ToasterDialogBuilder()
                .with(getContext())
                .setLayout(R.layout.toaster_two_button)
                .setTitle(R.id.toaster_title, getString(R.string.title_new_version))
                .setText(R.id.toaster_text, appConfig.getDescription())
                .setCancelable(cancelable)
                .setButton(R.id.toaster_yes, getString(R.string.title_update_yes), new ToasterDialogBuilder.ToasterButtonListener() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        // Opens the update URL in whatever app handles ACTION_VIEW. The dialog is
                        // left open, so the user still faces it on return.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(appConfig.getUrl()));
                        startActivity(intent);
                    }
                })
                .setButton(R.id.toaster_no, getString(R.string.title_update_no), new ToasterDialogBuilder.ToasterButtonListener() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        // When the update is forced, declining it also closes the host activity.
                        if (cancelable)
                            dialog.dismiss();
                        else {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }
                })
                .build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2534 is the request code used by StoreClickListener. Only RESULT_FIRST_USER with extras
        // opens the gift code dialog, using the returned reward code.
        if (requestCode == 2534) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                if (data.getExtras() != null)
                    showRewardDialog(data.getExtras().getString("key_reward_code"));
            }
        }
    }

    private void handleIntentExtras() {
        if (!isAdded())
            return;

        // If the launch intent asks for login, only the login dialog is shown and the gift flag is
        // not checked.
        boolean hasLogin = getActivity().getIntent().getBooleanExtra("key_extra_show_login", false);
        if (hasLogin) {
            LoginDialogFragment.newInstance(null).show(getActivity().getSupportFragmentManager(), LoginDialogFragment.className);
            return;
        }

        boolean hasGift = getActivity().getIntent().getBooleanExtra("key_extra_show_gift", false);
        if (hasGift) {
            // An empty code opens the gift code dialog without a prefilled code, the same as
            // GiftClickListener.
            showRewardDialog("");
        }
    }

    private class BannerClickListener implements View.OnClickListener {

        public void onClick(View v) {
            BannerDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), BannerDialogFragment.CLASS_NAME);
        }
    }

    private class OperatorClickListener implements View.OnClickListener {
        private Operator operator;

        OperatorClickListener(Operator operator) {
            this.operator = operator;
        }

        public void onClick(View v) {
            openOperator(operator);
        }
    }

    private class GiftClickListener implements View.OnClickListener {

        public void onClick(View v) {
            showRewardDialog("");
        }
    }

    private class StoreClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Uses request code 2534 so that onActivityResult can match the result of the reward
            // screen.
            startActivityForResult(RewardActivity.createIntent(getActivity()), 2534);
        }
    }

    private class QuestClickListener implements View.OnClickListener {
        public void onClick(View v) {
            startActivity(AdsActivity.createIntent(getContext()));
        }
    }

    private class PointsClickListener implements View.OnClickListener {
        public void onClick(View v) {
            startActivity(PointsActivity.createIntent(getContext()));
        }
    }

    /**
     * Stores the server's last change time on the saved user. The next AppConfigCallback passes
     * that time to isNewerThan to decide whether to download operators again. Failures are
     * ignored, so the old time is kept.
     */
    private class UpdateCheckCallback implements Callback<AppConfig> {

        @Override
        public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
            DbUser user = UserSession.getUser(false);
            if (user != null && response.body() != null) {
                user.setLastUpdatedTime(response.body().getLastChange());
                UserSession.saveUser(user);
            }

        }

        @Override
        public void onFailure(Call<AppConfig> call, Throwable t) {

        }
    }

    private class FabClickListener implements View.OnClickListener {

        public void onClick(View v) {
            ((FabCallbacks.FabListener) getActivity()).onFabClick();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageSelected(int position) {
            // The position is taken modulo the list size, so position 7 with five operators
            // selects index 2.
            int index = position % operatorList.size();
            Operator nextOperator = operatorList.get(index);
            updateModeVisibility(nextOperator);
            // Must run before currentOperator is reassigned, because the old value is the colour
            // start point.
            transitionColors(currentOperator, nextOperator);
            currentOperator = nextOperator;
            operatorTitle.setText(currentOperator.getTitle());
            operatorEmo.setText(currentOperator.getEmoji());
        }
    }

    private class AppConfigCallback implements Callback<AppConfig> {

        public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {

            // Stops here because the fragment may have been detached while the request was in
            // flight.
            if (getContext() == null || !isAdded())
                return;

            // An unsuccessful status falls back to the operators already stored in the local
            // database.
            if (!response.isSuccessful()) {
                progressDialog.dismiss();
                reloadOperators();
                return;
            }

            AppConfig appConfig = response.body();

            // Offer an update when the server reports a newer version code
            int versionCode = Integer.valueOf(appConfig.getVersion());
            if (versionCode > 321)
                showUpdateDialog(appConfig);

            loadBanner(appConfig.getBannerUrl());
            // Intent extras are handled only after a successful config response, so the login and
            // gift dialogs appear after any update dialog has been created.
            handleIntentExtras();

            java.util.Date userLastUpdated = null;
            DbUser user = UserSession.getUser(false);
            if (user != null)
                userLastUpdated = user.getLastUpdatedTime();

            // A null user passes a null time to isNewerThan. A true result downloads operators;
            // otherwise the database copy is used.
            if (appConfig.isNewerThan(userLastUpdated)) {
                apiService.getOperators().enqueue(new OperatorsCallback());
            } else {
                progressDialog.dismiss();
                reloadOperators();
            }
        }

        public void onFailure(Call<AppConfig> call, Throwable t) {

            t.printStackTrace();
            if (getContext() == null || !isAdded())
                return;

            // On a network failure, a connection error toast is shown and the stored operators are
            // used.
            progressDialog.dismiss();
            Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            reloadOperators();
        }
    }

    private class OperatorsCallback implements Callback<List<Operator>> {

        @Override
        public void onResponse(Call<List<Operator>> call, Response<List<Operator>> response) {

            if (!isAdded() || getContext() == null)
                return;

            // Only HTTP 200 saves the list. The dialog stays up until the reload that follows
            // onAction dismisses it.
            if (response.code() == HttpURLConnection.HTTP_OK)
                saveOperators(response.body());
            else {
                // Any other status shows a toast and keeps the stored operators.
                Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                reloadOperators();
            }
        }

        @Override
        public void onFailure(Call<List<Operator>> call, Throwable t) {
            t.printStackTrace();

            if (!isAdded() || getContext() == null)
                return;

            progressDialog.dismiss();
            reloadOperators();
            Toast.makeText(getContext(), getString(R.string.error_connection), Toast.LENGTH_LONG).show();
        }
    }
}
