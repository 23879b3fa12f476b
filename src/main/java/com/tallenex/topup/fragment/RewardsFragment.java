/*
 * Lists reward clubs for the user and handles claiming a reward from them. onCreate registers a
 * local broadcast receiver for profile updates that writes the point total into the activity
 * toolbar, and onDestroy unregisters it. onViewCreated refreshes the shared ProfileManager and
 * loads the club list, and this fragment is handed to ClubAdapter so claims come back to
 * onRewardClaimed. That method sends a user without a session to login and one without a mobile to
 * a profile edit dialog, opens LotteryFragment for lottery rewards, and otherwise confirms and
 * posts a purchase whose result is shown much as in LotteryFragment.
 */
package com.tallenex.topup.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallenex.topup.R;
import com.tallenex.topup.adapter.ClubAdapter;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.ProfileListeners;
import com.tallenex.topup.callbacks.RewardListeners;
import com.tallenex.topup.model.CarrierType;
import com.tallenex.topup.model.Club;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.Profile;
import com.tallenex.topup.model.Reward;
import com.tallenex.topup.model.RewardResponse;
import com.tallenex.topup.model.UserProfileField;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.ToasterDialogBuilder;

import org.parceler.Parcels;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardsFragment extends Fragment implements RewardListeners.RewardClaimListener, ProfileListeners.RefreshListener, ProfileListeners.ProfileActionListener {

    private static final String simpleName = RewardsFragment.class.getSimpleName();
    /**
     * Public so the host can use it as this fragment's tag.
     */
    public static final String className = RewardsFragment.class.getName();


    private TextView pointView;
    private ProgressBar progressBar;
    private RecyclerView clubList;

    private LocalBroadcastManager broadcastManager;
    private ProfileReceiver profileReceiver;
    private ApiService apiService;

    /**
     * The arguments bundle is empty; nothing in this fragment reads it.
     */
    public static RewardsFragment newInstance() {

        Bundle args = new Bundle();

        RewardsFragment fragment = new RewardsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiService = ApiClient.createService(ApiService.class);

        // Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
        // fragment instance, even while its view is gone. The action string must match the one
        // used by whatever sends profile updates.
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        profileReceiver = new ProfileReceiver();
        broadcastManager.registerReceiver(profileReceiver, new IntentFilter("com.tallenex.topup.profile.update"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_reward, container, false);

        // The toolbar is looked up in the activity, not the inflated layout, so the host layout
        // must contain reward_toolbar; the point count shown is the toolbar's view.
        Toolbar toolbar = getActivity().findViewById(R.id.reward_toolbar);

        pointView = toolbar.findViewById(R.id.store_point);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        progressBar = layout.findViewById(R.id.reward_progress);

        clubList = layout.findViewById(R.id.reward_club_list);
        clubList.setLayoutManager(new LinearLayoutManager(getContext()));

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProfileManager profileManager = ProfileManager.getInstance();
        // Asks the shared ProfileManager to refresh with no listener; the toolbar point count
        // changes only through ProfileReceiver, not from this call.
        profileManager.refresh(null);

        loadRewards();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(broadcastManager != null) {
            broadcastManager.unregisterReceiver(profileReceiver);
        }

    }

    /**
     * The receiver can fire while the fragment is detached, so the view is written only while it
     * is added.
     */
    private void updatePoints(int points) {

        if(isAdded()) {
            pointView.setText("" + points);
        }
    }

    private void loadRewards() {
        setLoading(true);
        // Sent with the current session token; RewardsCallback hides progress and shows the clubs.
        apiService.getRewards(UserSession.getToken()).enqueue(new RewardsCallback());
    }

    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * A new adapter is built on each load, with this fragment as its claim listener.
     */
    private void showClubs(List<Club> clubs) {
        clubList.setAdapter(new ClubAdapter(clubs, this));
    }

    @Override
    public void onRewardClaimed(final Reward reward, CarrierType carrierType) {

        com.a.a.a.b_2.c().a(new com.a.a.a.l()
        .a(String.valueOf(reward.getId()))
        .b(reward.getTitle())
        .c(carrierType.name()));

        // Checks run in order: session first, then mobile number, then reward type, so a user only
        // reaches a purchase after both.
        if(!UserSession.isLoggedIn()) {
            LoginDialogFragment.newInstance(this).show(getActivity().getSupportFragmentManager(), LoginDialogFragment.className);
        } else if(!UserSession.hasMobile()) {
            ToasterDialogBuilder builder = new ToasterDialogBuilder();
            builder.context(getContext()).layout(R.layout.toaster_two_button).setText(R.id.toaster_text, getString(R.string.error_rewards_need_mobile))
                    .setButton(R.id.toaster_yes, getString(R.string.btn_add_mobile), new ToasterDialogBuilder.ToasterButtonListener() {
                        @Override
                        public void onClick(View v, Dialog toast) {
                            toast.dismiss();
                            // Opens the phone number editor with Mobile.PUBLIC_REGEX and this
                            // fragment as listener; a change then lands in onProfileChanged.
                            ProfileEditDialog.newInstance(UserProfileField.phone_number, getString(R.string.hint_mobile), Mobile.PUBLIC_REGEX, RewardsFragment.this)
                                    .show(getActivity().getSupportFragmentManager(), ProfileEditDialog.CLASS_NAME);
                        }
                    }).setButton(R.id.toaster_no, getString(R.string.btn_cancel), new ToasterDialogBuilder.ToasterButtonListener() {
                @Override
                public void onClick(View v, Dialog toast) {
                    toast.dismiss();
                }
            }).setCancelable(true)
                    .show();
        } else {
            if(carrierType == CarrierType.LOTTERY) {
                // Lottery rewards open their own screen added on top in reward_container and
                // pushed on the back stack, so back returns to this list with its view kept.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.reward_container, LotteryFragment.newInstance(reward), LotteryFragment.className)
                        .addToBackStack(LotteryFragment.className)
                        .commit();
            } else {
                ToasterDialogBuilder builder = new ToasterDialogBuilder();
                // The reward title is formatted into the confirmation text, and only the yes
                // button starts a purchase.
                builder.context(getContext()).layout(R.layout.toaster_two_button).setText(R.id.toaster_text, String.format(getString(R.string.holder_reward_redeem), reward.getTitle()))
                        .setButton(R.id.toaster_yes, getString(R.string.btn_reward_yes), new ToasterDialogBuilder.ToasterButtonListener() {
                            @Override
                            public void onClick(View v, Dialog toast) {
                                toast.dismiss();
                                setLoading(true);
                                // Only the first entry of the reward's gift list is sent as the
                                // gift id.
                                apiService.purchaseReward(UserSession.getToken(), reward.getId(), reward.getGifts().get(0).getId()).enqueue(new RedeemCallback());
                            }
                        }).setButton(R.id.toaster_no, getString(R.string.btn_reward_no), new ToasterDialogBuilder.ToasterButtonListener() {
                    @Override
                    public void onClick(View v, Dialog toast) {
                        toast.dismiss();
                    }
                }).setCancelable(true)
                        .show();
            }

        }
    }

    @Override
    public void onRefresh() {
        if(!isAdded()) {
            return;
        }
        if(UserSession.isLoggedIn()) {
            loadRewards();
        }

    }

    /**
     * Same result handling as LotteryFragment but with a title on the code dialog and no reload of
     * the reward; a null result or an unsuccessful one ends in a toast.
     */
    private void showResult(RewardResponse rewardResponse) {

        if(!isAdded()) {
            return;
        }

        if(rewardResponse == null) {
            Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
        } else {
            if(!rewardResponse.isSuccessful()) {
                Toast.makeText(getContext(), rewardResponse.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                ProfileManager profileManager = ProfileManager.getInstance();
                // The cached profile is reset before the refresh so point totals are fetched again
                // after spending.
                profileManager.reset();
                profileManager.refresh(null);

                final String message = rewardResponse.getMessage();
                // the reward code is embedded in the server message
                Pattern pattern = Pattern.compile("D\\d{15}");
                // The first "D" followed by 15 digits anywhere in the message is taken as the
                // code; for example "D123456789012345".
                Matcher matcher = pattern.matcher(message);

                if(matcher.find()) {
                    final String code = matcher.group();
                    ToasterDialogBuilder builder = new ToasterDialogBuilder();
                    builder.context(getContext()).layout(R.layout.toaster_two_button_vertical)
                            .setTitle(R.id.toaster_title, "تبریک!").setText(R.id.toaster_text, message)
                            .setButton(R.id.toaster_yes, "فعال کردن بسته", new ToasterDialogBuilder.ToasterButtonListener() {
                                @Override
                                public void onClick(View v, Dialog toast) {
                                    toast.dismiss();

                                    // The code goes back to the caller on the activity's own
                                    // intent with RESULT_FIRST_USER; the clipboard write after
                                    // finish still runs because finish only schedules the close.
                                    Intent intent = getActivity().getIntent();
                                    intent.putExtra("key_reward_code", code);
                                    getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                                    getActivity().finish();

                                    ClipboardManager clipboard = (ClipboardManager)
                                            getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setPrimaryClip(ClipData.newPlainText(code, code));
                                }
                            }).setButton(R.id.toaster_no, "هدیه به دوستان", new ToasterDialogBuilder.ToasterButtonListener() {
                        @Override
                        public void onClick(View v, Dialog toast) {
                            toast.dismiss();
                            // Shares the bare code as plain text with any app that accepts it.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT,  code);
                            startActivity(sendIntent);
                        }
                    }).show();
                } else {
                    // Without a code the message is shown alone, with no actions.
                    ToasterDialogBuilder builder = new ToasterDialogBuilder();
                    builder.context(getContext()).layout(R.layout.toaster_default).setText(R.id.toaster_text, message).show();
                }
            }
        }
    }

    @Override
    public void onProfileChanged(Profile profile, UserProfileField profileField) {

        if(!isAdded()) {
            return;
        }

        ProfileEditDialog.newInstance(UserProfileField.mobileVerify, getString(R.string.hint_verification_code), "", this)
                .show(getActivity().getSupportFragmentManager(), ProfileEditDialog.CLASS_NAME);
    }

    @Override
    public void onRetry() {
        // Requests the user again with the flag set to true.
        UserSession.getUser(true);
    }

    @Override
    public void onError() {

    }

    /**
     * Receives the club list for loadRewards; an error status shows a toast and leaves the
     * previous list in place.
     */
    private class RewardsCallback implements Callback<List<Club>> {

        @Override
        public void onResponse(Call<List<Club>> call, Response<List<Club>> response) {

            if(!isAdded()) {
                return;
            }

            setLoading(false);

            if(!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
            } else {
                showClubs(response.body());
            }
        }

        @Override
        public void onFailure(Call<List<Club>> call, Throwable t) {

            t.printStackTrace();
            if(!isAdded()) {
                return;
            }

            setLoading(false);
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the purchase reply; error replies are parsed with Gson as a RewardResponse so the
     * server's message can be shown.
     */
    private class RedeemCallback implements Callback<RewardResponse> {
        @Override
        public void onResponse(Call<RewardResponse> call, Response<RewardResponse> response) {

            if(!isAdded()) {
                return;
            }

            setLoading(false);

            if(!response.isSuccessful()) {
                try {
                    // Any failure reading or parsing the error body falls to the catch and the
                    // generic error toast.
                    String errorBody = response.errorBody().string();
                    Gson gson = new Gson();
                    RewardResponse errorResponse = gson.fromJson(errorBody, RewardResponse.class);
                    showResult(errorResponse);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                }
            } else {
                showResult(response.body());
            }
        }

        @Override
        public void onFailure(Call<RewardResponse> call, Throwable t) {

            // The trace is printed even when the fragment is gone, before the isAdded check drops
            // the rest.
            t.printStackTrace();
            if(!isAdded()) {
                return;
            }
            setLoading(false);
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the point extra reaches the screen; Bundle.getInt yields 0 when the key is absent, so a
     * broadcast without it shows 0 points.
     */
    private class ProfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras() != null) {
                Profile profile = Parcels.unwrap(intent.getExtras().getParcelable("extra_profile_model"));
                int balance = intent.getExtras().getInt("extra_profile_balance");
                int point = intent.getExtras().getInt("extra_profile_point");

                updatePoints(point);
            }
        }
    }
}
