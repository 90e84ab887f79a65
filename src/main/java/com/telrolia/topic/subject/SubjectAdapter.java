/*
 * Binds topic items to list rows: avatar, review status, time, title, address, media (an image
 * grid or a single video) and a like button with its count. Liked ids are kept only in this
 * adapter instance. A like therefore survives row recycling and rebinds, but not a new adapter. A
 * like tap updates the item and the row locally, then notifies PraiseListener. Image taps go
 * straight to the media click listener.
 */
package com.telrolia.topic.subject;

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
import com.telrolia.topic.list.TopicListAdapter;
import com.telrolia.topic.widget.MediaShowLayout;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends TopicListAdapter<Topic.DataBean> {

    /**
     * Ids the user liked through this adapter. Entries are only ever added, and isLiked checks
     * them by a linear scan.
     */
    private List<Integer> likedIds = new ArrayList<>();
    private PraiseListener praiseListener;
    private MediaShowLayout.OnMediaItemClickListener mediaClickListener;

    public void setPraiseListener(PraiseListener listener) {
        praiseListener = listener;
    }

    public void setMediaClickListener(MediaShowLayout.OnMediaItemClickListener listener) {
        mediaClickListener = listener;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Turns off load-more in the base TopicListAdapter for this list.
        return false;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SubjectViewHolder viewHolder = (SubjectViewHolder) holder;
        final Topic.DataBean item = items.get(position);

        // The avatar is cropped to a circle, and a placeholder shows until it loads.
        ImageLoader.with(viewHolder.itemView).load(item.getIcon())
                .apply(RequestOptions.circleCropTransform()).placeholder(R.mipmap.topic_male)
                .into(viewHolder.avatarView);
        viewHolder.authorView.setText(item.getAuthor());

        // State 0 shows pending, 2 shows not passed, and any other value sets the passed text but
        // hides the label. Approved items therefore show no status.
        if (item.getState() == 0) {
            viewHolder.checkStatusView.setText(viewHolder.itemView.getResources().getString(R.string.topic_check_pending));
            viewHolder.checkStatusView.setVisibility(View.VISIBLE);
        } else if (item.getState() == 2) {
            viewHolder.checkStatusView.setText(viewHolder.itemView.getResources().getString(R.string.topic_check_not_pass));
            viewHolder.checkStatusView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkStatusView.setText(viewHolder.itemView.getResources().getString(R.string.topic_check_pass));
            viewHolder.checkStatusView.setVisibility(View.GONE);
        }

        viewHolder.timeView.setText(item.getTm());
        viewHolder.descView.setText(item.getTitle());
        viewHolder.locateView.setText(item.getAddress());

        // Type 0 shows every photo URL with "!compress50" appended. Type 1 with at least one photo
        // plays the first photo's video, using its cover as a compressed thumbnail. In any other
        // case mediaLayout is not called.
        if (item.getType() == 0) {
            viewHolder.mediaLayout.setImageList(getImageUrls(item));
            viewHolder.mediaLayout.setOnMediaItemClickListener(mediaClickListener);
        } else if (item.getType() == 1 && item.getPhoto() != null && item.getPhoto().size() > 0) {
            Topic.DataBean.PhotoBean photoBean = item.getPhoto().get(0);
            viewHolder.mediaLayout.setVideo(photoBean.getVideo(), photoBean.getCoverimg() + "!compress50", "");
        }

        // Liked rows get the liked icon and a null click listener, which clears any listener a
        // recycled row still carried.
        if (isLiked(item)) {
            viewHolder.likeCountView.setText("" + item.getPraisenum());
            viewHolder.likeButton.setImageResource(R.mipmap.topic_liked);
            viewHolder.likeButton.setOnClickListener(null);
        } else {
            viewHolder.likeCountView.setText("" + item.getPraisenum());
            viewHolder.likeButton.setImageResource(R.mipmap.topic_like);
            viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener stays on this row until it is rebound, so a second tap must
                    // stop here. For example, with praisenum 5 the first tap shows 6 and the
                    // second tap returns.
                    if (isLiked(item)) {
                        return;
                    }
                    //点赞
                    likedIds.add(item.getId());
                    viewHolder.likeButton.setImageResource(R.mipmap.topic_liked);
                    item.setPraisenum(item.getPraisenum() + 1);
                    viewHolder.likeCountView.setText("" + item.getPraisenum());
                    // A listener is optional. Without one the like stays local and no request is
                    // sent.
                    if (praiseListener != null) {
                        praiseListener.onPraise(item);
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item_subject, parent, false));
    }

    /**
     * A null or empty photo list gives an empty list. Each URL gets "!compress50", which the
     * fragments remove again before preview.
     */
    private List<String> getImageUrls(Topic.DataBean item) {
        List<String> imgUrls = new ArrayList<>();
        List<Topic.DataBean.PhotoBean> photoBeans = item.getPhoto();
        if (photoBeans == null || photoBeans.size() == 0) {
            return imgUrls;
        }
        for (Topic.DataBean.PhotoBean photoBean : photoBeans) {
            imgUrls.add(photoBean.getUrl() + "!compress50");
        }
        return imgUrls;
    }

    /**
     * The cost grows with the number of likes made since this adapter was created.
     */
    private boolean isLiked(Topic.DataBean item) {
        for (Integer id : likedIds) {
            if (id == item.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each view is looked up once per inflated row, so binding does no further searches.
     */
    class SubjectViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView authorView;
        TextView checkStatusView;
        TextView timeView;
        TextView descView;
        MediaShowLayout mediaLayout;
        TextView locateView;
        ImageView likeButton;
        TextView likeCountView;

        public SubjectViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.imgAvator);
            checkStatusView = itemView.findViewById(R.id.tvCheckStatus);
            authorView = itemView.findViewById(R.id.tvAuthor);
            timeView = itemView.findViewById(R.id.tvTime);
            descView = itemView.findViewById(R.id.tvDesc);
            mediaLayout = itemView.findViewById(R.id.mslImageList);
            locateView = itemView.findViewById(R.id.tvLocate);
            likeButton = itemView.findViewById(R.id.imgLike);
            likeCountView = itemView.findViewById(R.id.tvLikeNum);
        }
    }

    /**
     * Called after the local like update. The fragments implement it to send the praise request.
     */
    public interface PraiseListener {
        void onPraise(Topic.DataBean item);
    }
}
