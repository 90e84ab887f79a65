/*
 * Lists the items of one health guide group in a RecyclerView, using one layout for the whole
 * list, chosen by setViewType: either a text-only row or a row with a cover image and text. A
 * click on a row passes that row's item to the OnItemClickListener. setItems must be called before
 * the adapter is attached, since getItemCount reads the list.
 */
package com.telrolia.module_weather.care.caredetail_v2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.CareToPush;
import com.telrolia.t7sobase.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HealthGuideAdapter extends RecyclerView.Adapter {

    private OnItemClickListener listener;
    /**
     * Holds the group theme rather than a RecyclerView view type; getItemViewType translates it.
     */
    private int viewType = 1;

    private List<CareToPush.DataBeanX.DataBean> items = null;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<CareToPush.DataBeanX.DataBean> items) {
        // A null list becomes an empty one, which gives zero rows.
        this.items = items == null ? new ArrayList<CareToPush.DataBeanX.DataBean>() : items;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Receives the value from getItemViewType: 1 inflates the text-only row and any other
        // value the picture-and-text row.
        if (viewType == 1) {
            return new TextOnlyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.weather_item_alltext, parent, false));
        } else {
            return new PicTextViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.weather_item_textandpic, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Final so the click listener captures this bind's item; rebinding a recycled holder
        // replaces the listener with one for the new item.
        final CareToPush.DataBeanX.DataBean dataBean = items.get(position);

        if (getItemViewType(position) == 1) {
            TextOnlyViewHolder textOnlyViewHolder = (TextOnlyViewHolder) holder;
            textOnlyViewHolder.tip.setText(dataBean.getTitle());
        } else {
            PicTextViewHolder picTextViewHolder = (PicTextViewHolder) holder;
            ImageLoader.with(holder.itemView).load(dataBean.getCover()).into(picTextViewHolder.icon);

            picTextViewHolder.tip.setText(dataBean.getTitle());
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (listener != null) {
                    listener.onItemClick(dataBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Theme 2 maps to view type 1, the text-only row; theme 1 or any other value maps to type
        // 2, the picture row.
        if (viewType == 2) {
            return 1;
        } else {
            return 2;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CareToPush.DataBeanX.DataBean dataBean);
    }

    public class PicTextViewHolder extends RecyclerView.ViewHolder {
        TextView tip;
        ImageView icon;

        public PicTextViewHolder(View itemView) {
            super(itemView);
            tip = itemView.findViewById(R.id.tvTip);
            icon = itemView.findViewById(R.id.imgIcon);
        }
    }

    public class TextOnlyViewHolder extends RecyclerView.ViewHolder {
        TextView tip;

        public TextOnlyViewHolder(View itemView) {
            super(itemView);
            tip = itemView.findViewById(R.id.tvTip);
        }
    }

}
