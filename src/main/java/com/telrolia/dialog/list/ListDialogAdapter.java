/*
 * Shows an array of text items in a RecyclerView, one row per item inflated from
 * dialoglib_item_list, and reports taps by position to an optional OnItemClickListener. setItems
 * replaces the array and refreshes every row; a null array shows zero rows.
 */
package com.telrolia.dialog.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.dialog.R;
import com.telrolia.dialog.listener.OnItemClickListener;

public class ListDialogAdapter extends RecyclerView.Adapter {

    private OnItemClickListener listener;
    private CharSequence[] items;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(CharSequence[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds ItemViewHolder instances.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialoglib_item_list, parent, false));
    }

    public void bindItemViewHolder(ItemViewHolder holder, final int position) {
        holder.nameText.setText(items[position]);
        // The position is captured when the row is bound, and the listener is read at click time,
        // so setListener works even after rows are bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null items count as an empty list rather than failing.
        return items == null ? 0 : items.length;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvItemName);
        }
    }
}
