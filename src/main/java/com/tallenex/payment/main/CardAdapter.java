package com.tallenex.payment.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.tallenex.payment.model.Card;

import java.util.List;

/**
 * The saved cards in the card field's drop-down. It always lists all of them, so a position is an index of the
 * given list, and a picked card puts its card number in the field.
 */
public class CardAdapter extends ArrayAdapter<Card> {

    private final List<Card> cards;

    public CardAdapter(Context context, List<Card> cards) {
        super(context, android.R.layout.simple_dropdown_item_1line, cards);
        this.cards = cards;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(cards.get(position).getCardNumber());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = cards;
                results.count = cards.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Card) resultValue).getCardNumber();
            }
        };
    }
}
