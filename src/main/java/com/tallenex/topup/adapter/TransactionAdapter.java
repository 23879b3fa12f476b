/*
 * Lists a user's transactions and reports a tapped one to a TransactionListener. The full list
 * given at construction stays in allTransactions. applyFilter builds the list for the chosen
 * TransactionFilter from it and swaps that list into transactions. Binding, item count and clicks
 * all read transactions. Each row shows the creation date and time through DateFormatter, a side
 * strip colored by the sign of the price, and the transaction's own description.
 */
package com.tallenex.topup.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallenex.topup.R;
import com.tallenex.topup.callbacks.GatewayListeners;
import com.tallenex.topup.model.UserTransaction;
import com.tallenex.topup.utility.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter {
    private static final String TAG = TransactionAdapter.class.getSimpleName();

    GatewayListeners.TransactionListener listener;
    /**
     * The list currently shown. It starts as the same list object as allTransactions, and
     * setTransactions replaces it rather than editing it.
     */
    List<UserTransaction> transactions;
    private final List<UserTransaction> allTransactions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TransactionHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TransactionAdapter(List<UserTransaction> transactions, GatewayListeners.TransactionListener listener) {
        this.listener = listener;
        this.transactions = transactions;
        allTransactions = transactions;
    }

    /**
     * ALL reuses allTransactions itself, while the other filters copy matching entries into a
     * fresh list in their original order. A null filter matches no branch and leaves the shown
     * list unchanged.
     */
    public void applyFilter(TransactionFilter type) {
        if (type == TransactionFilter.ALL) {
            setTransactions(allTransactions);
        } else if (type == TransactionFilter.INCOME) {
            List<UserTransaction> newList = new ArrayList<>();

            for (UserTransaction transaction : allTransactions) {
                // Income keeps zero and positive prices, so a transaction priced 0 counts as
                // income.
                if (transaction.getPrice() >= 0)
                    newList.add(transaction);
            }

            setTransactions(newList);
        } else if (type == TransactionFilter.PURCHASE) {
            List<UserTransaction> newList = new ArrayList<>();

            for (UserTransaction transaction : allTransactions) {
                if (transaction.getPurchase() != null)
                    newList.add(transaction);
            }

            setTransactions(newList);
        } else if (type == TransactionFilter.CORRECTED) {
            List<UserTransaction> newList = new ArrayList<>();

            for (UserTransaction transaction : allTransactions) {
                // An entry is kept when it has neither purchase nor payment, or when it is a
                // purchase with a positive price. For purchases, a price of 500 passes, while 0
                // and -500 are both dropped.
                if ((transaction.getPurchase() == null && transaction.getPayment() == null) || (transaction.getPurchase() != null && transaction.getPrice() > 0))
                    newList.add(transaction);
            }

            setTransactions(newList);
        }
    }

    /**
     * Replaces the shown list by reference, without copying, and rebinds every row.
     */
    public void setTransactions(List<UserTransaction> transactions) {
        this.transactions = transactions;
        notifyDataSetChanged();
    }

    public TransactionHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new TransactionHolder(view);
    }

    public void bindHolder(TransactionHolder holder, int position) {
        holder.bind(transactions.get(position));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public enum TransactionFilter {
        ALL, INCOME, PURCHASE, CORRECTED
    }

    class TransactionHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView date;
        TextView title;
        View rightBackground;
        ImageView goImage;

        TransactionHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.item_trans_layout);
            date = itemView.findViewById(R.id.item_trans_date);
            title = itemView.findViewById(R.id.item_trans_title);
            rightBackground = itemView.findViewById(R.id.item_trans_right_bg);

            layout.setOnClickListener(new TransactionClickListener());

            goImage = itemView.findViewById(R.id.item_trans_go_image);
            // Tints the arrow icon with defaultPrimaryDark once per holder, since the color does
            // not vary by transaction.
            Drawable drawable = goImage.getDrawable();
            drawable = DrawableCompat.wrap(drawable);
            int color = itemView.getContext().getResources().getColor(R.color.defaultPrimaryDark);
            DrawableCompat.setTint(drawable, color);
        }

        void bind(UserTransaction transaction) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // The calendar carries the transaction's creation time into DateFormatter, whose date
            // text and time text are joined by a space.
            calendar.setTime(transaction.getCreatedTime());

            DateFormatter formatter = new DateFormatter(calendar);
            date.setText(formatter.getDateText() + " " + formatter.getTimeText());

            // A price of zero or more gets the successful_payment color and a negative price gets
            // unsuccessful_payment. This is the same test the INCOME filter uses.
            if (transaction.getPrice() >= 0)
                rightBackground.setBackgroundColor(rightBackground.getContext().getResources().getColor(R.color.successful_payment));
            else
                rightBackground.setBackgroundColor(rightBackground.getContext().getResources().getColor(R.color.unsuccessful_payment));

            title.setText(transaction.getDescription(title.getContext()));
        }

        /**
         * Reports the transaction at the current position in the shown list, which may be
         * filtered. A tap before the next layout, while the position is unknown, is ignored.
         */
        private class TransactionClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION)
                    listener.onTransaction(transactions.get(position));
            }
        }
    }
}
