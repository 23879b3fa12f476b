/*
 * Shows one lottery reward. It is created with a Reward in its arguments and reloads the full
 * reward from the server once its view exists. It then fills the title, avatar, fee, participation
 * count and gift list, and runs a countdown to the reward's end date. Tapping the participate area
 * asks for confirmation and then posts a purchase for the reward's first gift. A successful result
 * reloads the reward, resets and refreshes the shared ProfileManager, and, if the server message
 * holds a code, offers to hand it back to the activity or share it.
 */
package com.tallenex.topup.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallenex.topup.R;
import com.tallenex.topup.adapter.RewardGiftAdapter;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.model.Reward;
import com.tallenex.topup.model.RewardResponse;
import com.tallenex.topup.session.ProfileManager;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.ToasterDialogBuilder;

import org.parceler.Parcels;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LotteryFragment extends Fragment {

    private static final String simpleName = LotteryFragment.class.getSimpleName();
    /**
     * Used by RewardsFragment as both the fragment tag and the back-stack entry name when it adds
     * this fragment.
     */
    public static final String className = LotteryFragment.class.getName();

    private ProgressBar progressBar;
    private ImageView avatarView;
    private TextView titleView, daysView, hoursView, minutesView, secondsView, descriptionView;
    private RelativeLayout participationLayout;
    private TextView participationCountView;
    private TextView pointView, pointTitleView;
    private CardView participateCard;
    private RelativeLayout participateLayout;
    private RecyclerView giftsList;

    private ApiService apiService;
    /**
     * Starts as the summary passed to newInstance and is replaced by the server copy in
     * showReward; its id is what both getReward and purchaseReward send.
     */
    private Reward reward;

    /**
     * Held in a field so a reload can cancel the running countdown and onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;

    /**
     * The reward is wrapped with Parceler and stored under the Reward class name as key, the same
     * key onCreate reads back, so both sides must change together.
     */
    public static LotteryFragment newInstance(Reward reward) {

        Bundle args = new Bundle();
        args.putParcelable(Reward.class.getName(), Parcels.wrap(reward));

        LotteryFragment fragment = new LotteryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments reward stays null, and loadReward then sends nothing, leaving the
        // screen unfilled.
        if(getArguments() != null) {
            reward = Parcels.unwrap(getArguments().getParcelable(Reward.class.getName()));
        }

        apiService = ApiClient.createService(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_reward_lottery, container, false);

        progressBar = layout.findViewById(R.id.lottery_progress);

        avatarView = layout.findViewById(R.id.lottery_avatar);

        titleView = layout.findViewById(R.id.lottery_title);
        daysView = layout.findViewById(R.id.lottery_timer_days);
        hoursView = layout.findViewById(R.id.lottery_timer_hours);
        minutesView = layout.findViewById(R.id.lottery_timer_minutes);
        secondsView = layout.findViewById(R.id.lottery_timer_seconds);
        descriptionView = layout.findViewById(R.id.lottery_description);
        participationLayout = layout.findViewById(R.id.lottery_participation_layout);
        participationCountView = layout.findViewById(R.id.lottery_participation_count);
        pointView = layout.findViewById(R.id.lottery_point);
        pointTitleView = layout.findViewById(R.id.lottery_point_title);
        participateCard = layout.findViewById(R.id.lottery_participate_card);
        participateLayout = layout.findViewById(R.id.lottery_participate_layout);
        giftsList = layout.findViewById(R.id.lottery_gifts_list);

        // The gift list scrolls vertically; its adapter is set only once the reward arrives in
        // showReward.
        giftsList.setLayoutManager(new LinearLayoutManager(getContext()));

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts here rather than in onCreate so the views looked up in onCreateView
        // exist before the callback writes to them.
        loadReward();
    }

    private void loadReward() {
        // A null reward means no id to ask for, so no request is made and the progress bar stays
        // hidden.
        if(reward != null) {
            setLoading(true);
            apiService.getReward(UserSession.getToken(), reward.getId()).enqueue(new RewardCallback());
        }
    }

    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void showReward(Reward reward)
    {
        // The field is overwritten before the null check, so a null body clears it and any later
        // loadReward call skips the request.
        this.reward = reward;

        if(reward == null) {
            Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
        } else {
            giftsList.setAdapter(new RewardGiftAdapter(reward));

            com.squareup.picasso.Picasso.with(getContext()).load(reward.getFeatureAvatar()).into(avatarView);

            titleView.setText(reward.getTitle());
            descriptionView.setText(reward.getDescription());

            // A positive participation count switches the screen to the participation fee and
            // shows the count; for example count 3 shows the participation fee and "3", while
            // count 0 shows the entrance fee and hides the count row.
            if(reward.getParticipationCount() > 0) {
                pointTitleView.setText(R.string.title_lottery_participation);
                pointView.setText("" + reward.getPointParticipationFee());
                participationLayout.setVisibility(View.VISIBLE);
                participationCountView.setText("" + reward.getParticipationCount());
            } else {
                pointTitleView.setText(R.string.title_lottery_entrance);
                pointView.setText("" + reward.getPointEntranceFee());
                participationLayout.setVisibility(View.GONE);
            }

            Date endDate = reward.getEndDate();
            Date timeNow = new Date();
            // An end date already in the past shows a zero timer and hides the participate card,
            // and no click listener is attached in that case.
            if(timeNow.after(endDate)) {
                daysView.setText("00");
                hoursView.setText("00");
                minutesView.setText("00");
                secondsView.setText("00");

                participateCard.setVisibility(View.GONE);
            } else {
                // Not negative here, because the current time is not after the end date; an
                // exactly equal time gives 0.
                long remainingMillis = endDate.getTime() - timeNow.getTime();
                // A timer left from an earlier load is stopped before the new one replaces it.
                if(countDownTimer != null)
                    countDownTimer.cancel();
                // Ticks every 1000 ms, with millisUntilFinished counting down from remainingMillis.
                countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // split the remaining time into days, hours, minutes and seconds
                        String days = "" + (millisUntilFinished / 86400000L);
                        // Each unit is the whole count left modulo the next unit; for 90061000 ms
                        // this gives 90061000 / 86400000 = 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1
                        // minute and 90061 % 60 = 1 second.
                        String hours = "" + (millisUntilFinished / 3600000L % 24);
                        String minutes = "" + (millisUntilFinished / 60000L % 60);
                        String seconds = "" + (millisUntilFinished / 1000L % 60);
                        daysView.setText(days);
                        hoursView.setText(hours);
                        minutesView.setText(minutes);
                        secondsView.setText(seconds);
                    }

                    @Override
                    public void onFinish() {
                        // The lottery has ended, so participation is no longer offered.
                        participateCard.setVisibility(View.GONE);
                    }

                };

                countDownTimer.start();

                // Participation is only wired up while the lottery is still running.
                participateLayout.setOnClickListener(new ParticipateClickListener());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Handler is created on the thread running onDestroy, and the Runnable reads the field
        // when it fires 1500 ms later.
        if(countDownTimer != null) {
            // the timer is stopped with a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDownTimer.cancel();
                }
            }, 1500);

        }
    }

    /**
     * Asks the user to confirm before spending points; only the confirm button starts a request,
     * and the other button or a cancel just closes the dialog.
     */
    private void confirmParticipation() {
        ToasterDialogBuilder builder = new ToasterDialogBuilder();
        builder.context(getContext()).layout(R.layout.toaster_two_button).setText(R.id.toaster_text, "میخوای تو قرعه کشی شرکت کنی؟")
                .setButton(R.id.toaster_yes, "بله میخوام!", new ToasterDialogBuilder.ToasterButtonListener() {
                    @Override
                    public void onClick(View v, Dialog toast) {
                        toast.dismiss();
                        setLoading(true);
                        // Only the first entry of the reward's gift list is sent as the gift id,
                        // and RedeemCallback takes the result.
                        apiService.purchaseReward(UserSession.getToken(), reward.getId(), reward.getGifts().get(0).getId()).enqueue(new RedeemCallback());
                    }
                }).setButton(R.id.toaster_no, "نه. برگرد", new ToasterDialogBuilder.ToasterButtonListener() {
                    @Override
                    public void onClick(View v, Dialog toast) {
                        toast.dismiss();
                    }
                }).setCancelable(true)
                .show();
    }

    private void showResult(RewardResponse rewardResponse) {

        // The purchase result can arrive after the fragment is detached, when there is no context
        // for toasts or dialogs.
        if(!isAdded()) {
            return;
        }

        if(rewardResponse == null) {
            Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
        } else {
            // A response that parsed but reports failure shows the server's own message rather
            // than the generic error.
            if(!rewardResponse.isSuccessful()) {
                Toast.makeText(getContext(), rewardResponse.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                // Reloads the reward so the fee, participation count and timer reflect the new
                // entry.
                loadReward();

                ProfileManager profileManager = ProfileManager.getInstance();
                // The cached profile is reset before the refresh so point totals are fetched again
                // after spending.
                profileManager.reset();
                profileManager.refresh(null);

                final String message = rewardResponse.getMessage();
                // the reward code is embedded in the server message
                Pattern pattern = Pattern.compile("D\\d{15}");
                // find searches anywhere in the message and takes the first match; for example a
                // message containing "D123456789012345" yields that 16-character code.
                Matcher matcher = pattern.matcher(message);

                if(matcher.find()) {
                    final String code = matcher.group();
                    ToasterDialogBuilder builder = new ToasterDialogBuilder();
                    builder.context(getContext()).layout(R.layout.toaster_two_button_vertical).setText(R.id.toaster_text, message)
                            .setButton(R.id.toaster_yes, "فعال کردن بسته", new ToasterDialogBuilder.ToasterButtonListener() {
                        @Override
                        public void onClick(View v, Dialog toast) {
                            toast.dismiss();

                            // The code goes back to the caller on the activity's own intent with
                            // RESULT_FIRST_USER; finish only schedules the close, so the clipboard
                            // write after it still runs.
                            Intent intent = getActivity().getIntent();
                            intent.putExtra("key_reward_code", code);
                            getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                            getActivity().finish();

                            ClipboardManager clipboard = (ClipboardManager)
                                    getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The code is both the clip label and its text.
                            clipboard.setPrimaryClip(ClipData.newPlainText(code, code));
                        }
                    }).setButton(R.id.toaster_no, "هدیه به دوستان", new ToasterDialogBuilder.ToasterButtonListener() {
                        @Override
                        public void onClick(View v, Dialog toast) {
                            toast.dismiss();
                            // Hands the bare code to any app that accepts plain text.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT,  code);
                            startActivity(sendIntent);
                        }
                    }).show();
                } else {
                    // Without a code the message is shown in a one-message dialog with no actions.
                    ToasterDialogBuilder builder = new ToasterDialogBuilder();
                    builder.context(getContext()).layout(R.layout.toaster_default).setText(R.id.toaster_text, message).show();
                }
            }
        }
    }

    /**
     * Receives the full reward for loadReward and passes it to showReward.
     */
    private class RewardCallback implements Callback<Reward> {
        @Override
        public void onResponse(Call<Reward> call, Response<Reward> response) {

            if(!isAdded()) {
                return;
            }

            setLoading(false);

            if(!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                // On an error status the back press leaves this screen; when RewardsFragment
                // opened it with addToBackStack, this pops back to the club list.
                getActivity().onBackPressed();
            } else {
                showReward(response.body());
            }
        }

        @Override
        public void onFailure(Call<Reward> call, Throwable t) {
            // The trace is printed even when the fragment is gone, before the isAdded check drops
            // the rest.
            t.printStackTrace();
            if(!isAdded()) {
                return;
            }
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            setLoading(false);
            getActivity().onBackPressed();
        }
    }

    /**
     * Attached only while the lottery is running, and routes taps to the confirmation dialog.
     */
    private class ParticipateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            confirmParticipation();
        }
    }

    /**
     * Handles the purchase reply; error replies still carry a RewardResponse body, so the server's
     * message can be shown.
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
                    // generic error toast; Gson returns null for an empty body, which showResult
                    // reports as an error.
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

            t.printStackTrace();
            if(!isAdded()) {
                return;
            }
            // Progress is hidden and a connection error shown, but the screen stays open so the
            // user can retry.
            setLoading(false);
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }
}
