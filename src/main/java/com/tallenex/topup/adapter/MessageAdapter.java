/*
 * Lists messages and forwards a tapped message to MessageListener. bind styles each row by its
 * seen flag: it shows or hides the unread indicator, picks a regular or bold font name from string
 * resources, and sets a secondary or primary text colour. It applies the font through Calligraphy,
 * then sets the title and a relative time text made from the creation time.
 */
package com.tallenex.topup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.topup.R;
import com.tallenex.topup.model.Message;
import com.tallenex.topup.utility.UiUtils;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private List<Message> messages;
    private MessageListener listener;

    public MessageAdapter(List<Message> messages, MessageListener listener) {
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.bind(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Receives the Message at the tapped row's current adapter position.
     */
    public interface MessageListener {
        void onItemClick(Message message);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView textView;
        private View seenIndicator;

        MessageViewHolder(View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.item_message_date);
            textView = itemView.findViewById(R.id.item_message_text);
            seenIndicator = itemView.findViewById(R.id.item_message_seen_indicator);
            itemView.setOnClickListener(new MessageClickListener());
        }

        void bind(Message message) {
            String fontName;
            // Both branches set the indicator, font and colour, so a recycled row never keeps the
            // previous message's read state. INVISIBLE keeps the indicator's space, so the text
            // does not move when a message turns seen.
            if (message.isSeen()) {
                seenIndicator.setVisibility(View.INVISIBLE);
                fontName = itemView.getContext().getString(R.string.font_default);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.defaultTextSecondary));

            } else {
                seenIndicator.setVisibility(View.VISIBLE);
                fontName = itemView.getContext().getString(R.string.font_bold);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.defaultTextPrimary));
            }

            // The font is applied at bind time because it changes from message to message.
            CalligraphyUtils.applyFontToTextView(itemView.getContext(), textView, fontName);

            textView.setText(message.getTitle());

            // The date text is set once per bind and only changes when the row is bound again.
            dateView.setText(UiUtils.getRelativeTimeText(message.getCreatedTime()));
        }

        private class MessageClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // With a null listener the tap is ignored.
                if (listener != null) {
                    listener.onItemClick(messages.get(getAdapterPosition()));
                }
            }
        }
    }
}
