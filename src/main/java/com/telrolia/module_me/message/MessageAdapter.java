/*
 * RecyclerView adapter that renders Message items as cards with a title, a formatted time and the
 * body text. The activity replaces the whole list through setMessages, which redraws every row;
 * before the first call getItemCount reports zero, so binding never reads a null list. Only the
 * first row gets a top margin.
 */
package com.telrolia.module_me.message;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Null until setMessages is first called, and never null after that.
     */
    private List<Message> messages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast succeeds.
        bindMessageItem((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setMessages(List<Message> messages) {
        // The given list is stored as is, and null becomes an empty list; then every row is
        // redrawn.
        this.messages = messages == null ? new ArrayList<Message>() : messages;
        notifyDataSetChanged();
    }

    public MessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_message, parent, false));
    }

    public void bindMessageItem(MessageViewHolder holder, int position) {
        Message message = messages.get(position);
        holder.titleView.setText(message.getTitle());
        // The time string resource is a format pattern, filled with the message's tm value.
        String timeText = String.format(holder.itemView.getContext().getResources().getString(R.string.me_message_time), message.getTm());
        holder.timeView.setText(String.format(timeText));
        holder.contentView.setText(message.getMessage());

        // Holders are reused, so both branches set the margin: the first row gets the dp_15 top
        // margin and every other row is reset to 0, otherwise a recycled first-row view would keep
        // its margin at another position.
        if (position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.topMargin = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_15);
            holder.itemView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.topMargin = 0;
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until a list has been set.
        return messages == null ? 0 : messages.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView timeView;
        TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            contentView = (TextView) itemView.findViewById(R.id.tvMessageContent);
        }

    }

}
