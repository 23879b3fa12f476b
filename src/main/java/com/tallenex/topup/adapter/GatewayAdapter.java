/*
 * Lists payment gateways with a title and an icon and passes a tapped gateway to
 * GatewaySelectListener. The icon is chosen by a switch on the gateway's code. The click handler,
 * attached once per holder, looks the gateway up by the holder's adapter position at the moment of
 * the tap, and a null listener means taps do nothing.
 */
package com.tallenex.topup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallenex.topup.R;
import com.tallenex.topup.callbacks.GatewayListeners.GatewaySelectListener;
import com.tallenex.topup.model.Gateway;

import java.util.List;

public class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.GatewayViewHolder> {
    private List<Gateway> gateways;
    private GatewaySelectListener listener;

    public GatewayAdapter(List<Gateway> gateways, GatewaySelectListener listener) {
        this.gateways = gateways;
        this.listener = listener;
    }

    @Override
    public GatewayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GatewayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gateway, parent, false));
    }

    @Override
    public void onBindViewHolder(GatewayViewHolder holder, int position) {
        holder.bind(gateways.get(position));
    }

    @Override
    public int getItemCount() {
        return gateways.size();
    }

    class GatewayViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        GatewayViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.gateway_icon);
            titleView = itemView.findViewById(R.id.gateway_title);
            // The listener is attached once, when the holder is created. Binding another gateway
            // needs no new listener, because the gateway is looked up by position when the click
            // happens.
            itemView.setOnClickListener(new GatewayClickListener());
        }

        void bind(Gateway gateway) {
            titleView.setText(gateway.getTitle());

            // Only SAMAN, RAAD and FINO set an image. Any other code leaves iconView as it was,
            // which on a recycled row is the previous gateway's icon.
            switch (gateway.getCode()) {
                case SAMAN:
                    iconView.setImageResource(R.drawable.ic_saman);
                    break;
                case RAAD:
                    iconView.setImageResource(R.drawable.ic_parsian);
                    break;
                case FINO:
                    iconView.setImageResource(R.drawable.ic_gateway_ayandeh);
                    break;
            }

        }

        private class GatewayClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the tap is then ignored.
                if (listener != null) {
                    listener.onGatewaySelected(gateways.get(getAdapterPosition()));
                }
            }
        }
    }
}
