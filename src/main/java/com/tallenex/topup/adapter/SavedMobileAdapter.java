/*
 * Drop-down adapter for an auto-complete field that suggests saved mobiles by number or by name.
 * items is the list handed to ArrayAdapter and shown. allMobiles is a copy taken at construction
 * and is the source for every filtering pass. The filter refills items from allMobiles and
 * notifies the view, and choosing a suggestion puts that Mobile's number into the field.
 */
package com.tallenex.topup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallenex.topup.R;
import com.tallenex.topup.model.Mobile;

import java.util.ArrayList;
import java.util.List;

public class SavedMobileAdapter extends ArrayAdapter {
    public static final String TAG = SavedMobileAdapter.class.getSimpleName();
    /**
     * The same list object passed to the constructor and to super, so changing it changes what the
     * drop-down shows.
     */
    private List<Mobile> items;
    /**
     * A separate copy, so clearing items while filtering never loses the full set.
     */
    private List<Mobile> allMobiles;

    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // resultValue is the chosen Mobile; the field gets its number even when the row shows
            // a name.
            return ((Mobile) resultValue).getNumber();
        }

        @Override
        protected FilterResults performFiltering(CharSequence filterText) {
            FilterResults filterResults = new FilterResults();
            // No matching is done here. The matching runs in publishResults, which also sets the
            // count that the drop-down reads.
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence filterText, FilterResults filterResults) {
            List<Mobile> recommendList = new ArrayList<>();
            if (filterText != null) {
                // The typed text goes through Mobile.toDecimal before it is compared with numbers
                // and names.
                filterText = Mobile.toDecimal(filterText.toString());

                for (Mobile mobile : allMobiles) {
                    // The name is only checked when the number does not match, so a mobile
                    // matching both is added once. For example, "912" matches the number
                    // "09121234567".
                    if (mobile.getNumber().contains(filterText)) {
                        recommendList.add(mobile);
                    } else if (!TextUtils.isEmpty(mobile.getName()) &&
                            mobile.getName().contains(filterText)) {
                        recommendList.add(mobile);
                    }
                }

            } else {
                // A null filter text shows every saved mobile.
                recommendList.addAll(allMobiles);
            }

            // This count is what the drop-down reads, since performFiltering returns an empty
            // result.
            filterResults.count = recommendList.size();

            // Clearing and refilling items, rather than assigning a new list, keeps ArrayAdapter
            // reading the same list object.
            items.clear();
            items.addAll(recommendList);

            notifyDataSetChanged();
        }
    };

    public SavedMobileAdapter(Context context, List<Mobile> objects) {
        super(context, R.layout.item_saved_mobile, objects);

        // Changes made to the caller's list after this point do not reach allMobiles.
        items = objects;
        allMobiles = new ArrayList<>();
        allMobiles.addAll(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // A row view is inflated only when there is no recycled view to reuse.
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_saved_mobile, parent, false);
        }

        Mobile mobile = items.get(position);

        TextView textView = rowView.findViewById(R.id.item_mobile_name);
        ImageView imageView = rowView.findViewById(R.id.item_mobile_operator_image);

        Picasso.with(getContext()).load(mobile.getOperator().getAvatar())
                .placeholder(R.drawable.placeholder).into(imageView);

        // The name is shown when there is one; otherwise the number.
        if (TextUtils.isEmpty(mobile.getName())) {
            textView.setText(mobile.getNumber());
        } else {
            textView.setText(mobile.getName());
        }

        return rowView;
    }

    public Mobile getMobile(int position) {
        return items.get(position);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Returns the Mobile itself, which is the object convertResultToString receives when a
     * suggestion is picked.
     */
    @Override
    public Object getItem(int position) {
        return getMobile(position);
    }
}
