/*
 * Lists the user's saved mobile numbers with name, number and operator image, and offers edit and
 * delete through a popup menu on each row. The actions button opens the popup. Edit calls
 * onMobileEdit with the row's Mobile. Delete first shows a confirmation dialog built with the
 * adapter's Context and calls onMobileDeleted with the Mobile's id only when the positive button
 * is pressed. setMobiles swaps the backing list and redraws every row.
 */
package com.tallenex.topup.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallenex.topup.R;
import com.tallenex.topup.callbacks.MobileListeners.MobileActionListener;
import com.tallenex.topup.model.Mobile;

import java.util.List;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberViewHolder> {
    /**
     * These fields are package-private and the nested listener classes read them directly.
     */
    List<Mobile> mobiles;
    MobileActionListener listener;
    /**
     * Used to build the delete dialog and load its strings. The popup menu uses the clicked view's
     * context instead.
     */
    Context context;

    public NumberAdapter(Context context, List<Mobile> mobiles, MobileActionListener listener) {
        this.mobiles = mobiles;
        this.context = context;
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged makes the RecyclerView read getItemCount again and rebind every visible
     * row from the new list.
     */
    public void setMobiles(List<Mobile> mobiles) {
        this.mobiles = mobiles;
        notifyDataSetChanged();
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_number, parent, false));
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        holder.bind(mobiles.get(position));
    }

    @Override
    public int getItemCount() {
        return mobiles.size();
    }

    class NumberViewHolder extends RecyclerView.ViewHolder {

        ImageView operatorImage;
        TextView nameView;
        TextView numberView;
        ImageButton actionsButton;

        public NumberViewHolder(View itemView) {
            super(itemView);

            operatorImage = itemView.findViewById(R.id.my_number_operator_image);
            nameView = itemView.findViewById(R.id.my_number_name);
            numberView = itemView.findViewById(R.id.my_number_num);
            actionsButton = itemView.findViewById(R.id.my_number_actions);
            // Only the actions button takes clicks; a tap elsewhere on the row does nothing here.
            actionsButton.setOnClickListener(new NumberActionsListener());
        }


        void bind(Mobile mobile) {
            // An empty name clears nameView, so a recycled row shows no earlier name.
            if (!TextUtils.isEmpty(mobile.getName())) {
                nameView.setText(mobile.getName());
            } else {
                nameView.setText("");
            }
            numberView.setText(mobile.getNumber());

            // The placeholder replaces a recycled row's earlier operator image while the new one
            // loads.
            Picasso.with(operatorImage.getContext()).load(mobile.getOperator().getAvatar())
                    .placeholder(R.drawable.placeholder).into(operatorImage);
        }

        class NumberActionsListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // A new PopupMenu is built on each click, anchored to the button that was tapped.
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                popupMenu.setOnMenuItemClickListener(new NumberMenuItemListener());
                popupMenu.inflate(R.menu.menu_numbers);
                popupMenu.show();
            }

            /**
             * Reads the row's current adapter position when the menu item is chosen, not the
             * position it had at bind time.
             */
            void editNumber() {
                listener.onMobileEdit(mobiles.get(getAdapterPosition()));
            }

            /**
             * Runs only after the user confirms, so the position is read at that moment. Only the
             * id is passed; this adapter does not remove the Mobile from its own list.
             */
            void deleteNumber() {
                Long id = mobiles.get(getAdapterPosition()).getId();
                listener.onMobileDeleted(id);
            }

            class NumberMenuItemListener implements PopupMenu.OnMenuItemClickListener {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // R ids are not constants in this build, so an if chain stands for the switch.
                    if (item.getItemId() == R.id.action_number_edit) {
                            editNumber();
                            return true;
                    } else if (item.getItemId() == R.id.action_number_delete) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(context.getString(R.string.dialog_delete_message));
                            builder.setPositiveButton(context.getString(R.string.dialog_delete_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed before the delete callback runs.
                                    dialog.dismiss();
                                    deleteNumber();
                                }
                            });

                            builder.setNegativeButton(context.getString(R.string.dialog_delete_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();

                            return true;
                    }
                    // Returning false leaves any other menu item unhandled.
                    return false;
                }
            }
        }
    }

}
