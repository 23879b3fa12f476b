/*
 * Shows one sub-category's charge packages as cards with at most one picked. Each pick or un-pick
 * goes to a SubCategoryChargeListener, tagged with categoryIndex. Every holder shares
 * selectedPosition: clicks set or clear it, resetSelection clears it, and bind reads it. Here the
 * picked card is the one drawn faded, at alpha 100 over its default color, while every other card
 * keeps its default color. All cards stay flat.
 */
package com.tallenex.topup.adapter;

import android.content.res.ColorStateList;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallenex.topup.R;
import com.tallenex.topup.callbacks.ChargeListeners;
import com.tallenex.topup.model.Category;
import com.tallenex.topup.model.ChargePackage;

import java.util.List;

/**
 * Packages of one sub-category with single selection. categoryIndex is passed through to every
 * listener call.
 */
public class SubCategoryPackageAdapter extends RecyclerView.Adapter {
    private static final String TAG = SubCategoryPackageAdapter.class.getSimpleName();

    Category category;
    int categoryIndex;
    ChargeListeners.SubCategoryChargeListener listener;
    /**
     * Adapter position of the picked package, or -1 when none is picked.
     */
    private int selectedPosition = -1;
    private List<ChargePackage> packages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SubCategoryPackageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SubCategoryPackageAdapter(ChargeListeners.SubCategoryChargeListener listener, Category category, int categoryIndex) {
        this.listener = listener;
        this.category = category;
        this.categoryIndex = categoryIndex;
        // The package list is read once from the category, and both rows and clicks index into it.
        this.packages = category.getChargePackages();
    }

    /**
     * Drops the pick without a listener call and rebinds all rows, so the faded card returns to
     * its default color. It does nothing when nothing is picked.
     */
    public void resetSelection() {
        if (selectedPosition != -1) {
            selectedPosition = -1;
            notifyItemRangeChanged(0, packages.size());
        }
    }

    public SubCategoryPackageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category_package, parent, false);
        return new SubCategoryPackageHolder(view);
    }

    public void bindHolder(SubCategoryPackageHolder holder, int position) {
        holder.bind(packages.get(position));
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public static String extractAlternateChars(String source) {
        String result = "";

        result += source.charAt(16);
        result += source.charAt(14);
        result += source.charAt(12);
        result += source.charAt(10);
        result += source.charAt(8);
        result += source.charAt(6);
        result += source.charAt(4);
        result += source.charAt(2);

        return result;
    }

    class SubCategoryPackageHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private RelativeLayout layout;
        private TextView title, price;
        ColorStateList defaultColor;

        SubCategoryPackageHolder(View itemView) {
            super(itemView);

            card = (CardView) itemView;
            // Captures the card's layout color once, before any bind changes it. Each bind
            // restores from this value, not from a color left behind by an earlier row.
            this.defaultColor = card.getCardBackgroundColor();
            layout = itemView.findViewById(R.id.item_package_layout);
            title = itemView.findViewById(R.id.item_package_title);
            price = itemView.findViewById(R.id.item_charge_package_price);

            layout.setOnClickListener(new SubCategoryPackageClickListener());
        }

        void bind(ChargePackage chargePackage) {
            title.setText(chargePackage.getTitle());
            price.setText(chargePackage.getFormattedPrice());

            // Each branch sets both color and elevation, so a recycled card never keeps the fade
            // of a different row.
            if (selectedPosition > -1) {
                if (selectedPosition != getAdapterPosition()) {
                    card.setCardBackgroundColor(defaultColor);
                    card.setCardElevation(0f);
                } else {
                    card.setCardBackgroundColor(defaultColor.withAlpha(100));
                    card.setCardElevation(0f);
                }
            } else {
                card.setCardBackgroundColor(defaultColor);
                card.setCardElevation(0f);
            }
        }

        private class SubCategoryPackageClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 (NO_POSITION) for a row awaiting layout or being
                // removed, so such taps are ignored.
                if (getAdapterPosition() >= 0) {
                    // Tapping the picked card again unpicks it and reports null, false, null for
                    // this categoryIndex. Tapping any other card reports that package with the
                    // category's wow flag and wow title, and that card becomes the pick.
                    if (selectedPosition == getAdapterPosition()) {
                        listener.onSubCategoryChargeResult(categoryIndex, null, false, null);
                        selectedPosition = -1;
                    } else {
                        listener.onSubCategoryChargeResult(categoryIndex, packages.get(getAdapterPosition()), category.getWow(), category.getWowTitle());
                        selectedPosition = getAdapterPosition();
                    }

                    // All rows rebind, because both the old and the new picked card change their
                    // look.
                    notifyDataSetChanged();
                }
            }
        }
    }
}
