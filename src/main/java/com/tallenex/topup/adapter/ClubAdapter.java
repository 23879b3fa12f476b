/*
 * Lists clubs, each row holding a title and a nested horizontal or vertical RecyclerView of that
 * club's rewards. bind picks the title string and the scroll direction from the club's CarrierType
 * row type. It then gives the nested list a new RewardAdapter built with the shared
 * RewardClaimListener, so reward claims from every row reach the same listener.
 */
package com.tallenex.topup.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.topup.R;
import com.tallenex.topup.callbacks.RewardListeners.RewardClaimListener;
import com.tallenex.topup.model.CarrierType;
import com.tallenex.topup.model.Club;

import java.util.List;

public class ClubAdapter extends RecyclerView.Adapter<ClubAdapter.ClubViewHolder> {
    private List<Club> clubs;
    private RewardClaimListener listener;

    public ClubAdapter(List<Club> clubs, RewardClaimListener listener) {
        this.clubs = clubs;
        this.listener = listener;
    }

    @Override
    public ClubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClubViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ClubViewHolder holder, int position) {
        holder.bind(clubs.get(position));
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }


    class ClubViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView rewardListView;

        ClubViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.reward_list_title);
            rewardListView = itemView.findViewById(R.id.reward_list);

        }

        void bind(Club club) {
            // There is no default branch, so a row type other than these four sets no title here
            // and the view keeps the text it already had.
            switch (club.getRowType()) {
                case DEFAULT:
                    titleView.setText(R.string.title_store_default);
                    break;
                case MTN:
                    titleView.setText(R.string.title_store_mtn);
                    break;
                case MCI:
                    titleView.setText(R.string.title_store_mci);
                    break;
                case RIGHTEL:
                    titleView.setText(R.string.title_store_rightel);
                    break;
            }

            // DEFAULT rows scroll sideways; every other type uses LinearLayoutManager's default
            // vertical direction.
            if (club.getRowType() == CarrierType.DEFAULT) {
                rewardListView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            } else {
                rewardListView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            }

            // Each bind builds a new layout manager and adapter, so a recycled row shows only the
            // new club's rewards.
            rewardListView.setAdapter(new RewardAdapter(club, listener));
        }
    }
}
