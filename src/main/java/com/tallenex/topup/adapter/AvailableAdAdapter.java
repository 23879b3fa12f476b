/*
 * Shows the available ads in a RecyclerView, one row per ad with avatar, title, point value and an
 * optional description, and hands a tapped ad to the AdListener. getItemViewType returns the
 * ordinal of each ad's RewardSource mode, and onCreateViewHolder turns that number back into a
 * layout: the voucher layout for VOUCHER, the standard layout for every other mode. The holder's
 * click handler reads the ad from the same list the adapter binds from.
 */
package com.tallenex.topup.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallenex.topup.R;
import com.tallenex.topup.callbacks.AdListeners.AdListener;
import com.tallenex.topup.model.AvailableAd;
import com.tallenex.topup.model.RewardSource;

import java.util.List;

public class AvailableAdAdapter extends RecyclerView.Adapter<AvailableAdAdapter.AdViewHolder> {
    private List<AvailableAd> ads;
    private AdListener listener;

    public AvailableAdAdapter(List<AvailableAd> ads, AdListener listener) {
        this.ads = ads;
        this.listener = listener;
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value getItemViewType returned, so both methods must keep using the same
        // ordinal mapping or rows get the wrong layout.
        if (RewardSource.VOUCHER.ordinal() == viewType) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_available_ad_voucher, parent, false));
        }
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_available_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        holder.bind(ads.get(position));
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ads.get(position).getAdMode().ordinal();
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView pointView;
        private ImageView avatarView;
        private ImageView featureAvatarView;
        private TextView descriptionView;

        AdViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ad_title);
            pointView = itemView.findViewById(R.id.ad_point);
            avatarView = itemView.findViewById(R.id.ad_avatar);
            featureAvatarView = itemView.findViewById(R.id.ad_feature_avatar);
            descriptionView = itemView.findViewById(R.id.ad_description);
            // The click listener sits on the ad_layout child, not on the whole row, so only taps
            // on that view reach onAdSelected.
            itemView.findViewById(R.id.ad_layout).setOnClickListener(new AdClickListener());
        }

        void bind(AvailableAd availableAd) {
            Picasso.with(avatarView.getContext()).load(availableAd.getAvatar()).into(avatarView);
            titleView.setText(availableAd.getTitle());
            // Concatenating with an empty string turns the point into text before it is shown.
            pointView.setText(availableAd.getPoint() + "");

            // Only voucher rows load a feature image; rows in other modes leave featureAvatarView
            // as it is.
            if (availableAd.getAdMode() == RewardSource.VOUCHER) {
                Picasso.with(featureAvatarView.getContext()).load(availableAd.getFeatureAvatar()).into(featureAvatarView);
            }

            // Both branches set the visibility, so a recycled row never keeps an earlier ad's
            // description. A null or empty description uses GONE, so the view takes no space.
            if (!TextUtils.isEmpty(availableAd.getDescription())) {
                descriptionView.setText(availableAd.getDescription());
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }

        private class AdClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // The ad is looked up by the current adapter position when the click happens, not
                // captured at bind time. A row with no position (layout pending, being removed)
                // takes no click.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onAdSelected(ads.get(position));
                }
            }
        }
    }
}
