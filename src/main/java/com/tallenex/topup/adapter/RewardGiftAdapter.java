/*
 * Lists the gifts of one Reward, each row with the gift's avatar and title. Every row shows the
 * same point value, the reward's entrance fee, passed into bind beside the gift.
 */
package com.tallenex.topup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallenex.topup.R;
import com.tallenex.topup.model.Gift;
import com.tallenex.topup.model.Reward;

public class RewardGiftAdapter extends RecyclerView.Adapter<RewardGiftAdapter.GiftViewHolder> {
    private Reward reward;

    public RewardGiftAdapter(Reward reward) {
        this.reward = reward;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_land, parent, false));
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        // Both the gift and the count come from reward.getGifts(), so positions index that list.
        holder.bind(reward.getGifts().get(position), reward.getPointEntranceFee());
    }

    @Override
    public int getItemCount() {
        return reward.getGifts().size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView titleView;
        private TextView pointView;

        GiftViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.reward_avatar);
            titleView = itemView.findViewById(R.id.reward_title);
            pointView = itemView.findViewById(R.id.reward_point);
        }

        void bind(Gift giftModel, int pointEntranceFee) {
            Picasso.with(avatarView.getContext()).load(giftModel.getAvatar()).into(avatarView);
            titleView.setText(giftModel.getTitle());
            // The fee is turned into text by concatenation before it is shown.
            pointView.setText(pointEntranceFee + "");
        }
    }
}
