/*
 * Shows Weather items as list rows, each with a title, clipped text, a time, an image grid or a
 * single video, a like count and a share button. Row taps go out through OnWeatherActionListener,
 * and media taps go through the MediaShowLayout listener. The host sets both listeners, and they
 * are read when a row is bound or clicked. Likes are tracked in one in-memory id list shared by
 * all rows, so a liked row stays marked when it is rebound but not after the adapter is recreated.
 * Load-more is turned off for this list.
 */
package com.telrolia.topic.weather;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.Weather;
import com.telrolia.topic.list.TopicListAdapter;
import com.telrolia.topic.widget.MediaShowLayout;
import com.telrolia.widget.image.PressedImageView;

import java.util.ArrayList;
import java.util.List;

public class WeatherAdapter extends TopicListAdapter<Weather> {

    /**
     * Ids liked during this adapter's lifetime. A like click adds the id before notifying the
     * listener, and isLiked scans the list linearly.
     */
    private List<Integer> likedIds = new ArrayList<>();
    /**
     * May be null. It is handed as-is to the media view of every image-grid row when that row is
     * bound.
     */
    private MediaShowLayout.OnMediaItemClickListener mediaClickListener;
    /**
     * May be null. Each click handler checks it at click time, so setting it later still reaches
     * rows that are already bound.
     */
    private OnWeatherActionListener itemListener;

    public void setMediaClickListener(MediaShowLayout.OnMediaItemClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
    }

    public void setItemListener(OnWeatherActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final WeatherViewHolder holder = (WeatherViewHolder) viewHolder;
        final Weather weather = items.get(position);
        holder.titleView.setText(weather.getTitle());
        //截取部分，显示全文
        if (TextUtils.isEmpty(weather.getContent()) || weather.getContent().length() <= 140) {
            holder.contentView.setText(weather.getContent());
        } else {
            holder.contentView.setText(weather.getContent().substring(0, 140) + "...全文");
        }
        holder.timeView.setText(weather.getTm());
        // Type 0 rows show every photo url as an image grid. Type 2 rows with at least one photo
        // show the first photo's video with its cover image, and the third argument is passed
        // empty.
        if (weather.getType() == 0) {
            holder.mediaView.setImageList(getImageUrls(weather));
            holder.mediaView.setOnMediaItemClickListener(mediaClickListener);
        } else if (weather.getType() == 2 && weather.getPhoto() != null && weather.getPhoto().size() > 0) {
            //video
            Weather.PhotoBean photoBean = weather.getPhoto().get(0);
            holder.mediaView.setVideo(photoBean.getVideo(), photoBean.getCoverimg(), "");
        }
        holder.likeCountView.setText(weather.getPraisenum() + "");
        // A liked row gets a null listener because a recycled holder may still carry the click
        // listener of an earlier, unliked row.
        if (isLiked(weather)) {
            holder.likeImage.setImageResource(R.mipmap.topic_liked);
            holder.likeImage.setOnClickListener(null);
        } else {
            holder.likeImage.setImageResource(R.mipmap.topic_like);
            holder.likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because this listener stays attached after a tap until the row
                    // is rebound, so a second tap must not count twice.
                    if (isLiked(weather)) {
                        return;
                    }
                    likedIds.add(weather.getId());
                    // The count and icon change at once on the shown item, without waiting for any
                    // server reply. The listener only receives the item, and nothing feeds a
                    // result back here.
                    weather.setPraisenum(weather.getPraisenum() + 1);
                    holder.likeCountView.setText(weather.getPraisenum() + "");
                    holder.likeImage.setImageResource(R.mipmap.topic_liked);
                    if (itemListener != null) {
                        itemListener.onPraise(weather);
                    }
                }
            });
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onOpenDetail(weather);
                }
            }
        });
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onShare(weather);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new WeatherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item_weather, parent, false));
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Looks up the row's views once per inflated row. The layout must contain every id used here,
     * or the field stays null and binding throws.
     */
    class WeatherViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        TextView titleView;
        TextView timeView;

        TextView contentView;

        MediaShowLayout mediaView;

        PressedImageView likeImage;
        TextView likeCountView;

        LinearLayout shareView;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.llContainer);
            titleView = itemView.findViewById(R.id.tvTitle);
            timeView = itemView.findViewById(R.id.tvTime);
            contentView = itemView.findViewById(R.id.tvContent);
            mediaView = itemView.findViewById(R.id.mslImageList);
            likeImage = itemView.findViewById(R.id.imgLike);
            likeCountView = itemView.findViewById(R.id.tvLikeNum);
            shareView = itemView.findViewById(R.id.llShare);
        }
    }

    /**
     * 解析集合，取出所有照片地址
     */
    private List<String> getImageUrls(Weather weather) {
        // Returns a new list, possibly empty, with the photos' url values in photo order. A null
        // or empty photo list gives an empty list.
        List<String> images = new ArrayList<>();
        List<Weather.PhotoBean> photos = weather.getPhoto();
        if (photos == null || photos.size() == 0) {
            return images;
        }
        for (Weather.PhotoBean photoBean : photos) {
            images.add(photoBean.getUrl());
        }
        return images;
    }

    /**
     * The cost is linear in the number of likes and is paid for each liked check during a bind.
     */
    private boolean isLiked(Weather weather) {
        for (Integer id : likedIds) {
            if (id == weather.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callbacks the host receives from row taps. onPraise fires after the shown count has already
     * been raised locally.
     */
    public interface OnWeatherActionListener {
        void onPraise(final Weather weather);

        void onOpenDetail(Weather weather);

        void onShare(Weather weather);
    }
}
