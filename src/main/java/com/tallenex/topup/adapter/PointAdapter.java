/*
 * Shows the point history as read-only rows: the amount with its unit, the creation date and time,
 * a description, and a coloured side strip that marks gains and losses. bind turns each Point into
 * this text and picks the strip colour from the sign of the amount.
 */
package com.tallenex.topup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.topup.R;
import com.tallenex.topup.model.Point;
import com.tallenex.topup.utility.DateFormatter;

import java.util.Calendar;
import java.util.List;

public class PointAdapter extends RecyclerView.Adapter<PointAdapter.PointViewHolder> {
    private List<Point> points;

    public PointAdapter(List<Point> points) {
        this.points = points;
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PointViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point, parent, false));
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, int position) {
        holder.bind(points.get(position));
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    class PointViewHolder extends RecyclerView.ViewHolder {
        private TextView amountView;
        private TextView dateView;
        private TextView descriptionView;
        private View rightBackground;

        PointViewHolder(View view) {
            super(view);

            amountView = view.findViewById(R.id.item_point_amount);
            dateView = view.findViewById(R.id.item_point_date);
            descriptionView = view.findViewById(R.id.item_point_description);
            rightBackground = view.findViewById(R.id.item_point_right_bg);
        }

        void bind(Point pointModel) {
            // Math.abs drops the sign, so -20 and 20 both show as 20 followed by the unit; the
            // strip colour shows the direction.
            amountView.setText(Math.abs(pointModel.getPoint()) + " " +
                    amountView.getContext().getResources().getString(R.string.title_unit_point));

            // The calendar is cleared and then set to the creation date, and DateFormatter builds
            // the date and time text from it.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(pointModel.getCreatedDate());
            DateFormatter dateFormatter = new DateFormatter(calendar);
            dateView.setText(dateFormatter.getDate() + " " + dateFormatter.getTime());

            descriptionView.setText(pointModel.getDescription());

            // Only amounts above zero use the success colour. A zero amount falls into the else
            // branch and gets the unsuccessful colour.
            if (pointModel.getPoint() > 0) {
                rightBackground.setBackgroundColor(rightBackground.getContext().getResources().getColor(R.color.successful_payment));
            } else {
                rightBackground.setBackgroundColor(rightBackground.getContext().getResources().getColor(R.color.unsuccessful_payment));
            }
        }
    }
}
