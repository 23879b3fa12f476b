/*
 * Shows saved top-up shortcuts, one card per shortcut, and hands the tapped shortcut to a select
 * listener. Binding builds each card from the shortcut's mobile, that mobile's operator, and the
 * charge package. A card carries the operator avatar, a title-and-price line, the contact name or
 * number on an operator-colored badge, and the operator's wow title when the shortcut is a wow
 * charge.
 */
package com.tallenex.topup.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallenex.topup.R;
import com.tallenex.topup.callbacks.ShortcutListeners;
import com.tallenex.topup.model.Shortcut;

import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter {
    private static final String TAG = ShortcutAdapter.class.getSimpleName();

    /**
     * The list is kept by reference, and both rows and clicks index into it.
     */
    private List<Shortcut> shortcuts;
    private ShortcutListeners.ShortcutSelectListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShortcutHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ShortcutAdapter(List<Shortcut> shortcuts, ShortcutListeners.ShortcutSelectListener listener) {
        this.shortcuts = shortcuts;
        this.listener = listener;
    }

    public ShortcutHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shorcut, parent, false);
        return new ShortcutHolder(view);
    }

    public void bindHolder(ShortcutHolder holder, int position) {
        holder.bind(shortcuts.get(position));
    }

    @Override
    public int getItemCount() {
        return shortcuts.size();
    }

    class ShortcutHolder extends RecyclerView.ViewHolder {
        private TextView description;
        private TextView price;
        private TextView wow;
        private ImageView icon;

        ShortcutHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.item_shortcut_icon);
            description = itemView.findViewById(R.id.item_shortcut_description);
            price = itemView.findViewById(R.id.item_shortcut_price);
            wow = itemView.findViewById(R.id.item_shortcut_wow);

            itemView.findViewById(R.id.item_shortcut_layout).setOnClickListener(new ShortcutClickListener());
        }

        void bind(Shortcut shortcut) {
            Picasso.with(icon.getContext())
                    .load(shortcut.getMobile().getOperator().getAvatar())
                    .placeholder(R.drawable.placeholder)
                    .into(icon);

            String title;
            // Package id 1 marks a custom charge. Its title comes from a string resource and its
            // price from the shortcut itself. Any other id uses the linked package's title and
            // price.
            if (shortcut.getChargePackageId() == 1) {
                title = description.getContext().getString(R.string.title_custom_charge);
            } else {
                title = shortcut.getChargePackage().getTitle();
            }

            String priceText;
            if (shortcut.getChargePackageId() == 1)
                priceText = shortcut.getFormattedPrice() + " " + this.price.getContext().getString(R.string.title_unit_toman);
            else
                priceText = shortcut.getChargePackage().getFormattedPrice() + " " + this.price.getContext().getString(R.string.title_unit_toman);

            // Produces one line: the title, a dash, then the price followed by the toman unit.
            this.description.setText(title + " - " + priceText);

            // TextUtils.isEmpty is true for a null or empty name, so an unnamed mobile shows its
            // number instead.
            this.price.setText(TextUtils.isEmpty(shortcut.getMobile().getName()) ? shortcut.getMobile().getNumber() : shortcut.getMobile().getName());
            // The badge background must be a GradientDrawable (a shape drawable), or this cast
            // throws. Its fill is set to the operator's primary color on every bind.
            GradientDrawable drawable = (GradientDrawable) this.price.getBackground();
            drawable.setColor(shortcut.getMobile().getOperator().getColorPrimaryInt());

            // Both branches set visibility, so a recycled card does not keep a wow label from an
            // earlier shortcut.
            if (shortcut.getIsWow()) {
                wow.setVisibility(View.VISIBLE);
                wow.setText(shortcut.getMobile().getOperator().getWowTitle());
            } else {
                wow.setVisibility(View.GONE);
            }
        }

        private class ShortcutClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Looks the shortcut up at tap time by the holder's current adapter position.
                listener.onShortcutSelected(shortcuts.get(getAdapterPosition()));
            }
        }
    }
}
