/*
 * Backs a RecyclerView grid of chosen photos and videos for a publish form. The grid can end with
 * one add cell placed after the last media item. The cell count, view types and binding all read
 * the shared mediaItems list and the showAdd flag, so a position equal to the list size is the add
 * cell whenever it is shown. addItem and the delete handlers change both and send the matching
 * notifications. Clicks go to an optional MediaActionListener, which receives the adapter's own
 * list.
 */
package com.telrolia.topic.publish;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.PublishMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 赋码发布媒体列表适配器
 */

public class PublishMediaAdapter extends RecyclerView.Adapter {
    /**
     * Whether the trailing add cell is counted. It is cleared after a video is added or the list
     * reaches nine items, and set again by any deletion.
     */
    private boolean showAdd;
    /**
     * When false, bound media cells hide their delete icon and get no delete handler.
     */
    private boolean deletable;
    /**
     * Never null after construction, and shared with callers through getMediaItems and the
     * listener callbacks.
     */
    private ArrayList<PublishMediaItem> mediaItems;
    private MediaActionListener listener;

    /**
     * A null list becomes an empty one, while a given list is kept as the same instance, so
     * outside changes to it show up here. showAdd is taken as passed and is not checked against
     * the list's size.
     */
    public PublishMediaAdapter(ArrayList<PublishMediaItem> mediaItems, boolean deletable, boolean showAdd) {
        this.mediaItems = mediaItems == null ? new ArrayList<PublishMediaItem>() : mediaItems;
        this.deletable = deletable;
        this.showAdd = showAdd;
    }

    public void setListener(MediaActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live backing list, not a copy, so edits made by the caller bypass the adapter's
     * notifications.
     */
    public ArrayList<PublishMediaItem> getMediaItems() {
        return mediaItems;
    }

    /**
     * Type 1 items are shown as videos: one is appended and the add cell is hidden at once,
     * whatever the count. Other items are appended only while fewer than nine are held, and
     * reaching nine hides the add cell. For example, eight photos plus add make nine cells; adding
     * one gives nine photos and getItemCount 1 + 9 - 1 = 9. Hiding calls notifyDataSetChanged
     * after the single insert notice so the add cell drops out.
     */
    public void addItem(PublishMediaItem mediaItem) {
        if (mediaItem.type == 1) {
            mediaItems.add(mediaItem);
            notifyItemInserted(mediaItems.size() - 1);
            showAdd = false;
            notifyDataSetChanged();
        } else {
            if (mediaItems.size() < 9) {
                mediaItems.add(mediaItem);
                notifyItemInserted(mediaItems.size() - 1);
            }
            if (mediaItems.size() == 9) {
                showAdd = false;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 is the add cell, 1 a photo and 2 a video. Any
        // other value falls back to a photo cell.
        switch (viewType) {
            case 0:
                return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item_edit_add, parent, false));

            case 1:
                return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item_edit_photo, parent, false));

            case 2:
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item_edit_video, parent, false));
        }
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item_edit_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only the photo and video types index into mediaItems. Everything else is bound as the
        // add cell, which has no item of its own.
        if (getItemViewType(position) == 1) {
            final PublishMediaItem mediaItem = mediaItems.get(position);
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (deletable) {
                viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current layout position is used, not the bound position,
                        // because earlier deletions shift the items. Any deletion shows the add
                        // cell again, notified as inserted when it was hidden.
                        mediaItems.remove(holder.getLayoutPosition());
                        notifyItemRemoved(holder.getLayoutPosition());
                        if (!showAdd) notifyItemInserted(mediaItems.size());
                        showAdd = true;
                        if (listener != null) {
                            listener.onMediaDeleted(mediaItem.type, holder.getLayoutPosition(), mediaItem.path, mediaItems);
                        }
                    }
                });
            } else {
                viewHolder.deleteView.setVisibility(View.GONE);
            }
            ImageLoader.with(holder.itemView)
                    .load(mediaItem.path)
                    .centerCrop()
                    .into(viewHolder.imageView);
            // Tapping the photo reports its type, its current layout position and the whole list.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMediaClicked(mediaItem.type, holder.getLayoutPosition(), mediaItems);
                    }
                }
            });
        } else if (getItemViewType(position) == 2) {
            final PublishMediaItem mediaItem = mediaItems.get(position);
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            // For videos, both the delete handler and the play handler are set only in this
            // branch. When the adapter is not deletable, only the delete icon is hidden and the
            // play view gets no click handler here.
            if (deletable) {
                viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same removal sequence as the photo delete handler, so the add cell
                        // returns after a video is removed.
                        mediaItems.remove(holder.getLayoutPosition());
                        notifyItemRemoved(holder.getLayoutPosition());
                        if (!showAdd) notifyItemInserted(mediaItems.size());
                        showAdd = true;
                        if (listener != null) {
                            listener.onMediaDeleted(mediaItem.type, holder.getLayoutPosition(), mediaItem.path, mediaItems);
                        }
                    }
                });
                viewHolder.playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMediaClicked(mediaItem.type, holder.getLayoutPosition(), mediaItems);
                        }
                    }
                });
            } else {
                viewHolder.deleteView.setVisibility(View.GONE);
            }
            // The video cell's thumbnail is loaded from the item's own path, not from its
            // thumbImagePath.
            ImageLoader.with(holder.itemView)
                    .load(mediaItem.path)
                    .centerCrop()
                    .into(viewHolder.imageView);
        } else {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            // The add cell only reports the tap; items are added only when addItem is called.
            addViewHolder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the add cell. When showAdd is false, getItemCount
        // stops before that position, so it is never asked for. Item type 0 maps to photo view
        // type 1, item type 1 to video view type 2, and unknown types display as photos.
        if (position == mediaItems.size()) return 0;
        PublishMediaItem mediaItem = mediaItems.get(position);
        switch (mediaItem.type) {
            case 0:
                return 1;

            case 1:
                return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Starts at one for the add cell, adds every media item, then removes the add cell again
        // when it is hidden. Three items give 4 with showAdd true and 3 with showAdd false.
        int itemCount = 1;
        if (mediaItems != null) {
            itemCount += mediaItems.size();
        }

        if (!showAdd) {
            itemCount -= 1;
        }

        return itemCount;
    }

    /**
     * Holds the delete icon and the thumbnail of a photo cell, looked up once per inflated view.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView deleteView;
        ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            deleteView = (ImageView) itemView.findViewById(R.id.imgDel);
            imageView = (ImageView) itemView.findViewById(R.id.imgShow);
        }
    }

    /**
     * Same views as the photo holder, plus the play view.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView deleteView;
        ImageView imageView;
        ImageView playView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            deleteView = (ImageView) itemView.findViewById(R.id.imgDel);
            imageView = (ImageView) itemView.findViewById(R.id.imgShow);
            playView = (ImageView) itemView.findViewById(R.id.imgPlay);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        ImageView addView;

        public AddViewHolder(View itemView) {
            super(itemView);

            addView = (ImageView) itemView.findViewById(R.id.imgAdd);
        }
    }

    /**
     * Callbacks for the three user actions. The list argument is the adapter's live list, already
     * changed when a deletion is reported.
     */
    public interface MediaActionListener {
        /**
         * 点击添加按钮
         */
        void onAddClicked();

        /**
         * 删除媒体
         *
         * @param type      类型
         * @param index     位置
         * @param filePath  文件路径
         * @param mediaLsit 当前媒体列表
         */
        void onMediaDeleted(int type, int index, String filePath, List<PublishMediaItem> mediaLsit);

        /**
         * 点击媒体
         *
         * @param type      类型
         * @param index     位置
         * @param mediaLsit 当前媒体列表
         */
        void onMediaClicked(int type, int index, List<PublishMediaItem> mediaLsit);
    }
}
