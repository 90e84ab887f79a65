/*
 * RecyclerView adapter for the user's published topics. Each row shows the author icon, the review
 * state, time, title, address and like count, plus either an image grid or a single video.
 * setItems replaces the list and removeItem drops one row. Taps on a row's delete controls go to
 * the delete listener, and media taps go to the media listener passed into each row's
 * MediaShowLayout.
 */
package com.telrolia.topic.publish.mypublish;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.Topic;
import com.telrolia.topic.widget.MediaShowLayout;

import java.util.ArrayList;
import java.util.List;

public class MyPublishAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference rather than copied; it stays null until setItems, and getItemCount reports
     * 0 in that case.
     */
    private List<Topic.DataBean> data;
    private OnItemDeleteListener listener;
    private MediaShowLayout.OnMediaItemClickListener mediaListener;

    public void setListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    public void setMediaClickListener(MediaShowLayout.OnMediaItemClickListener listener) {
        this.mediaListener = listener;
    }

    public void setItems(List<Topic.DataBean> items) {
        data = items;
        notifyDataSetChanged();
    }

    /**
     * Removes from the same list object passed to setItems; position must be in range or
     * List.remove throws.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topic_item_mypublish, parent, false));

    }

    public void bindItem(final ItemViewHolder holder, int position) {
        final Topic.DataBean item = data.get(position);
        ImageLoader.with(holder.itemView).load(item.getIcon()).apply(RequestOptions.circleCropTransform()).into(holder.icon);
        holder.author.setText(item.getAuthor());
        // State 0 shows "pending" and 2 shows "not passed". Any other value counts as passed, and
        // the label is hidden.
        if (item.getState() == 0) {
            holder.checkStatus.setText(holder.itemView.getResources().getString(R.string.topic_check_pending));
            holder.checkStatus.setVisibility(View.VISIBLE);
        } else if (item.getState() == 2) {
            holder.checkStatus.setText(holder.itemView.getResources().getString(R.string.topic_check_not_pass));
            holder.checkStatus.setVisibility(View.VISIBLE);
        } else {
            holder.checkStatus.setText(holder.itemView.getResources().getString(R.string.topic_check_pass));
            holder.checkStatus.setVisibility(View.GONE);
        }
        holder.time.setText(item.getTm());
        holder.desc.setText(item.getTitle());
        holder.locate.setText(item.getAddress());
        // Appending "" turns the count into text; TextView.setText(int) would instead treat the
        // number as a string resource id.
        holder.likeNum.setText(item.getPraisenum() + "");
        // Type 0 shows every photo as an image list. Type 1 plays the first photo entry's video.
        // Other types, and type 1 with no photos, leave mediaList as it was.
        if (item.getType() == 0) {
            holder.mediaList.setImageList(buildImageUrls(item));
            holder.mediaList.setOnMediaItemClickListener(mediaListener);
        } else if (item.getType() == 1 && item.getPhoto() != null && item.getPhoto().size() > 0) {
            Topic.DataBean.PhotoBean photoBean = item.getPhoto().get(0);
            // Only the cover image gets the compressed suffix; the video URL is used as given.
            holder.mediaList.setVideo(photoBean.getVideo(), photoBean.getCoverimg() + "!compress50", "");
        }
        // getLayoutPosition is read at click time, not captured at bind time, so after earlier
        // rows are removed the reported index still matches the row's current place.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteRequested(holder.getLayoutPosition(), item);
                }
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteRequested(holder.getLayoutPosition(), item);
                }
            }
        });
    }

    /**
     * Appends "!compress50" to each photo URL, so "x.jpg" becomes "x.jpg!compress50". A null or
     * empty photo list yields an empty list.
     */
    private List<String> buildImageUrls(Topic.DataBean current) {
        List<String> images = new ArrayList<>();
        List<Topic.DataBean.PhotoBean> photos = current.getPhoto();
        if (photos == null || photos.size() == 0) return images;
        String suffix = "!compress50";
        for (Topic.DataBean.PhotoBean photo : photos) {
            images.add(photo.getUrl() + suffix);
        }
        return images;
    }

    /**
     * Implemented by the activity, which shows a confirmation dialog before anything is deleted.
     */
    public interface OnItemDeleteListener {
        void onDeleteRequested(int position, Topic.DataBean bean);
    }

    /**
     * Looks up each row's views once at creation so bindItem can reuse them for recycled rows.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView checkStatus;
        TextView author;
        TextView time;
        TextView desc;
        MediaShowLayout mediaList;
        TextView locate;
        TextView likeNum;
        ImageView deleteIcon;
        TextView deleteText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imgIcon);
            checkStatus = (TextView) itemView.findViewById(R.id.tvCheckStatus);
            author = (TextView) itemView.findViewById(R.id.tvAuthor);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            desc = (TextView) itemView.findViewById(R.id.tvDesc);
            mediaList = (MediaShowLayout) itemView.findViewById(R.id.mslImageList);
            locate = (TextView) itemView.findViewById(R.id.tvLocate);
            likeNum = (TextView) itemView.findViewById(R.id.tvLikeNum);
            deleteIcon = (ImageView) itemView.findViewById(R.id.imgDelete);
            deleteText = (TextView) itemView.findViewById(R.id.tvDelete);
        }
    }
}
