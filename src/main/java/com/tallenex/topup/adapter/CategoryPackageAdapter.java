/*
 * Shows one category's charge packages as cards and lets the user pick at most one, reporting each
 * pick or un-pick to a ChargeListeners. The category decides, once for every row, whether cards
 * use the long-title layout with a price or the short layout with a title only. Both holder kinds
 * share selectedPosition. Clicks set or clear it and then rebind every row, and bind reads it to
 * dim all unpicked cards while a pick exists. resetSelection clears it from outside without
 * telling the listener.
 */
package com.tallenex.topup.adapter;

import android.support.v4.graphics.ColorUtils;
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

public class CategoryPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ChargeListeners listener;
    private Category category;
    private List<ChargePackage> packages;
    /**
     * Adapter position of the picked card, or -1 when nothing is picked. Every bind reads it, and
     * only clicks and resetSelection write it.
     */
    private int selectedPosition = -1;
    /**
     * Card and text colors given by the caller. Each holder applies them when it is created, and
     * bind falls back to the card color whenever a card is not dimmed.
     */
    private int backgroundColor;
    private int textColor;

    public CategoryPackageAdapter(ChargeListeners listener, Category category, int backgroundColor, int textColor) {
        this.listener = listener;
        this.category = category;
        // The package list is read from the category once. Binding and click reports both index
        // into this same list.
        this.packages = category.getChargePackages();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * Clears the pick without any listener call and rebinds every row, so dimmed cards return to
     * full color. It does nothing when nothing is picked.
     */
    public void resetSelection() {
        if (selectedPosition != -1) {
            selectedPosition = -1;
            notifyItemRangeChanged(0, packages.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // All rows share the default view type, so the layout choice rests on the category alone.
        // getLongTitle must give the same answer here and in onBindViewHolder, or the cast there
        // fails.
        if (category.getLongTitle()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_root_category_package_long, parent, false);
            holder = new LongPackageHolder(view, backgroundColor, textColor);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_root_category_package, parent, false);
            holder = new PackageHolder(view, backgroundColor, textColor);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts to the holder kind that onCreateViewHolder made for the same category test.
        if (category.getLongTitle()) {
            ((LongPackageHolder) holder).bind(packages.get(position));
        } else {
            ((PackageHolder) holder).bind(packages.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    class LongPackageHolder extends RecyclerView.ViewHolder {
        int backgroundColor;
        CardView card;
        private RelativeLayout layout;
        private TextView title, price;

        LongPackageHolder(View itemView, int backgroundColor, int textColor) {
            super(itemView);

            this.backgroundColor = backgroundColor;

            card = (CardView) itemView;
            card.setCardBackgroundColor(backgroundColor);

            layout = itemView.findViewById(R.id.item_package_long_layout);
            layout.setOnClickListener(new LongPackageClickListener());
            title = itemView.findViewById(R.id.item_package_long_title);
            price = itemView.findViewById(R.id.item_package_long_price);

            title.setTextColor(textColor);
            price.setTextColor(textColor);
        }

        /**
         * Each branch below sets both color and elevation, because a recycled card keeps whatever
         * an earlier bind gave it.
         */
        void bind(ChargePackage cPackage) {
            // Turns the two-character sequence of a backslash followed by n inside a title into a
            // real line break, so such titles show on two lines.
            title.setText(cPackage.getTitle().replace("\\n", "\n"));

            // The price text is the package's formatted price, a space, and the toman unit string.
            price.setText(cPackage.getFormattedPrice() + " " + price.getContext().getString(R.string.title_unit_toman));

            // While a pick exists, every other card gets alpha 100 of 255 and no elevation, and
            // the picked card keeps full color at elevation 4. With no pick, every card is full
            // color at elevation 4.
            if (selectedPosition > -1) {
                if (selectedPosition != getAdapterPosition()) {
                    card.setCardBackgroundColor(ColorUtils.setAlphaComponent(backgroundColor, 100));
                    card.setCardElevation(0f);
                } else {
                    card.setCardBackgroundColor(backgroundColor);
                    card.setCardElevation(4f);
                }
            } else {
                card.setCardBackgroundColor(backgroundColor);
                card.setCardElevation(4f);
            }
        }

        private class LongPackageClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) while the row awaits layout or is
                // being removed, so such taps are ignored.
                if (getAdapterPosition() >= 0) {
                    // Tapping the picked card again unpicks it and reports a null package, wow
                    // false and a null title. Tapping any other card reports that package with the
                    // category's wow flag and wow title, and moves the pick there.
                    if (selectedPosition == getAdapterPosition()) {
                        listener.onChargeResult(null, false, null);
                        selectedPosition = -1;
                    } else {
                        listener.onChargeResult(packages.get(getAdapterPosition()), category.getWow(), category.getWowTitle());
                        selectedPosition = getAdapterPosition();
                    }

                    // Every row is rebound, not just the two that changed, because dimming depends
                    // on whether any pick exists at all.
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Short-title card. It uses the same selection look and click rules as LongPackageHolder, but
     * shows only the package title, with no price and no line-break conversion.
     */
    class PackageHolder extends RecyclerView.ViewHolder {
        int backgroundColor;
        CardView card;
        private RelativeLayout layout;
        private TextView title;

        PackageHolder(View itemView, int backgroundColor, int textColor) {
            super(itemView);

            this.backgroundColor = backgroundColor;

            card = (CardView) itemView;
            card.setCardBackgroundColor(backgroundColor);

            layout = itemView.findViewById(R.id.item_package_layout);
            layout.setOnClickListener(new PackageClickListener());
            title = itemView.findViewById(R.id.item_package_title);
            title.setTextColor(textColor);
        }

        void bind(ChargePackage cPackage) {
            title.setText(cPackage.getTitle());

            if (selectedPosition > -1) {
                if (selectedPosition != getAdapterPosition()) {
                    card.setCardBackgroundColor(ColorUtils.setAlphaComponent(backgroundColor, 100));
                    card.setCardElevation(0f);
                } else {
                    card.setCardBackgroundColor(backgroundColor);
                    card.setCardElevation(4f);
                }
            } else {
                card.setCardBackgroundColor(backgroundColor);
                card.setCardElevation(4f);
            }
        }

        private class PackageClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() >= 0) {
                    if (selectedPosition == getAdapterPosition()) {
                        listener.onChargeResult(null, false, null);
                        selectedPosition = -1;
                    } else {
                        listener.onChargeResult(packages.get(getAdapterPosition()), category.getWow(), category.getWowTitle());
                        selectedPosition = getAdapterPosition();
                    }

                    notifyDataSetChanged();
                }
            }
        }
    }
}
