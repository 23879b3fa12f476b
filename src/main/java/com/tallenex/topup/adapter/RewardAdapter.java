/*
 * Lists a club's rewards and reports a tapped reward to a claim listener together with the club's
 * row type. Every row takes its view type from the club, not from the reward, so all rows of one
 * adapter share a layout. MTN, MCI and RIGHTEL rows show the first gift's title and the entry fee
 * in points. DEFAULT rows add the reward avatar, and LOTTERY rows show a feature avatar and a live
 * countdown to the reward's end date. The holders share BaseRewardHolder's view fields and its
 * click listener, which reads the club's reward list at tap time.
 */
package com.tallenex.topup.adapter;

import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallenex.topup.R;
import com.tallenex.topup.callbacks.RewardListeners;
import com.tallenex.topup.model.CarrierType;
import com.tallenex.topup.model.Club;
import com.tallenex.topup.model.Reward;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RewardAdapter extends RecyclerView.Adapter {
    private static final String TAG = RewardAdapter.class.getSimpleName();

    /**
     * Source of both the row type and the reward list. Rows and clicks index straight into
     * club.getRewards().
     */
    private Club club;
    private RewardListeners.RewardClaimListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRewardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RewardAdapter(Club club, RewardListeners.RewardClaimListener listener) {
        this.club = club;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The same ordinal is returned for every position. createHolder turns it back into a
        // CarrierType through values(), so these two methods depend on the enum keeping the same
        // order.
        return club.getRowType().ordinal();
    }

    public BaseRewardHolder createHolder(ViewGroup parent, int viewType) {
        CarrierType type = CarrierType.values()[viewType];
        BaseRewardHolder holder = null;

        switch (type) {
            case MTN:
                holder = new IrancellRewardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_irancell, parent, false));
                break;
            case MCI:
                holder = new MciRewardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_mci, parent, false));
                break;
            case RIGHTEL:
                holder = new RightelRewardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_rightel, parent, false));
                break;
            case DEFAULT:
                holder = new DefaultRewardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward, parent, false));
                break;
            case LOTTERY:
                holder = new LotteryRewardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_lottery, parent, false));
                break;
            default:
                break;
        }

        return holder;
    }

    public void bindHolder(BaseRewardHolder holder, int position) {
        // Each holder kind decides which reward fields it shows.
        holder.bindReward(club.getRewards().get(position));
    }

    @Override
    public int getItemCount() {
        return club.getRewards().size();
    }

    /**
     * Holds views that the subclasses look up themselves. Only DEFAULT and LOTTERY holders set
     * avatar, and LOTTERY holders leave point unset.
     */
    abstract class BaseRewardHolder extends RecyclerView.ViewHolder {
        protected ImageView avatar;
        protected TextView title, point;

        BaseRewardHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks the reward up at click time, by the holder's current adapter position rather than
         * the one seen at bind. Nothing is sent when no listener was given, or when the row has no
         * position (layout pending, being removed).
         */
        protected class RewardClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onRewardClaimed(club.getRewards().get(position), club.getRowType());
                }
            }
        }

        abstract void bindReward(Reward reward);
    }

    class LotteryRewardHolder extends BaseRewardHolder {
        private TextView daysText, hoursText, minutesText, secondsText;
        /**
         * Countdown for the reward currently bound, or null when that reward's end date had
         * already passed at bind time. It is kept so the next bind can cancel it.
         */
        private CountDownTimer timer;

        LotteryRewardHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.reward_avatar);
            title = itemView.findViewById(R.id.reward_title);
            daysText = itemView.findViewById(R.id.reward_timer_days);
            hoursText = itemView.findViewById(R.id.reward_timer_hours);
            minutesText = itemView.findViewById(R.id.reward_timer_minutes);
            secondsText = itemView.findViewById(R.id.reward_timer_seconds);

            // Here the whole row is the tap target, while the carrier holders listen on their
            // reward_layout child.
            itemView.setOnClickListener(new RewardClickListener());
        }

        @Override
        void bindReward(Reward reward) {
            // A recycled holder first stops the countdown of the reward it showed before.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            Picasso.with(avatar.getContext())
                    .load(reward.getFeatureAvatar())
                    .into(avatar);

            title.setText(reward.getTitle());

            Date endDate = reward.getEndDate();
            Date now = new Date();

            // A reward already past its end date shows all four fields as 00 and starts no timer.
            if (now.after(endDate)) {
                daysText.setText("00");
                hoursText.setText("00");
                minutesText.setText("00");
                secondsText.setText("00");
            } else {
                // Milliseconds left until the end date. This is zero or more, because now is not
                // after endDate in this branch.
                long timeDiff = endDate.getTime() - now.getTime();

                // Ticks once a second for timeDiff milliseconds, and each tick rewrites the four
                // fields from the time left.
                timer = new CountDownTimer(timeDiff, 1000L) {
                    @Override
                    public void onTick(long diff) {
                        // split the remaining duration into days, hours, minutes and seconds
                        String days = TimeUnit.MILLISECONDS.toDays(diff) + "";
                        // Each unit is the total in that unit reduced modulo the next larger one.
                        // For 93,784,000 ms, toDays gives 1, toHours gives 26 % 24 = 2, toMinutes
                        // gives 1563 % 60 = 3 and toSeconds gives 93784 % 60 = 4. These show
                        // without zero padding as 1, 2, 3, 4.
                        String hours = (TimeUnit.MILLISECONDS.toHours(diff) % 24) + "";
                        String minutes = (TimeUnit.MILLISECONDS.toMinutes(diff) % 60) + "";
                        String seconds = (TimeUnit.MILLISECONDS.toSeconds(diff) % 60) + "";

                        daysText.setText(days);
                        hoursText.setText(hours);
                        minutesText.setText(minutes);
                        secondsText.setText(seconds);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                timer.start();
            }
        }
    }

    /**
     * The MCI, RIGHTEL and MTN holders differ only in layout. Each reads get(0) of the gift list,
     * so a reward with no gifts throws IndexOutOfBoundsException at bind. The entry fee shows as a
     * plain number.
     */
    class MciRewardHolder extends BaseRewardHolder {
        MciRewardHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.reward_title);
            point = itemView.findViewById(R.id.reward_point);
            itemView.findViewById(R.id.reward_layout).setOnClickListener(new RewardClickListener());
        }

        @Override
        void bindReward(Reward reward) {
            title.setText(reward.getGifts().get(0).getTitle());
            point.setText(reward.getPointEntranceFee() + "");
        }
    }

    class RightelRewardHolder extends BaseRewardHolder {
        RightelRewardHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.reward_title);
            point = itemView.findViewById(R.id.reward_point);
            itemView.findViewById(R.id.reward_layout).setOnClickListener(new RewardClickListener());
        }

        @Override
        void bindReward(Reward reward) {
            title.setText(reward.getGifts().get(0).getTitle());
            point.setText(reward.getPointEntranceFee() + "");
        }
    }

    class IrancellRewardHolder extends BaseRewardHolder {
        IrancellRewardHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.reward_title);
            point = itemView.findViewById(R.id.reward_point);
            itemView.findViewById(R.id.reward_layout).setOnClickListener(new RewardClickListener());
        }

        @Override
        void bindReward(Reward reward) {
            title.setText(reward.getGifts().get(0).getTitle());
            point.setText(reward.getPointEntranceFee() + "");
        }
    }

    class DefaultRewardHolder extends BaseRewardHolder {
        DefaultRewardHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.reward_avatar);
            title = itemView.findViewById(R.id.reward_title);
            point = itemView.findViewById(R.id.reward_point);

            itemView.setOnClickListener(new RewardClickListener());
        }

        @Override
        void bindReward(Reward reward) {
            // Default rows load the reward's plain avatar, while lottery rows load its feature
            // avatar.
            Picasso.with(avatar.getContext())
                    .load(reward.getAvatar())
                    .into(avatar);

            title.setText(reward.getTitle());
            point.setText(reward.getPointEntranceFee() + "");
        }
    }
}
