/*
 * Base RecyclerView adapter for topic lists that appends one footer row after the data when the
 * subclass enables load more. Positions inside items use view type 0 and are created and bound by
 * the subclass. The extra position uses type 1 and a shared loading layout. For 5 items with load
 * more enabled, getItemCount is 6 and position 5 is the footer.
 */
package com.telrolia.topic.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.topic.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TopicListAdapter<T> extends RecyclerView.Adapter {

    //数据集
    protected List<T> items;
    //不规则item 加载方式 0 loading 1 end
    private int loadState = 0;

    public TopicListAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Replaces the contents of the existing list rather than the reference, then redraws every
     * row; data must be non-null.
     */
    public void replaceData(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than 0 is treated as the footer.
        if (viewType == 0) {
            return createItemViewHolder(parent, viewType);
        } else {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.topic_item_loading, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        if (isLoadMoreEnabled()) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (position < items.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {
            bindItemViewHolder(holder, position);
        } else {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The footer shows the spinner row for state 0 and the end text for state 1; other
            // values leave visibility as the layout or a recycled holder had it.
            if (loadState == 0) {//loading
                loadingViewHolder.loadingView.setVisibility(View.VISIBLE);
                loadingViewHolder.endView.setVisibility(View.GONE);
            } else if (loadState == 1) {//end
                loadingViewHolder.loadingView.setVisibility(View.GONE);
                loadingViewHolder.endView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract boolean isLoadMoreEnabled();

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loadingView;
        TextView endView;

        public LoadingViewHolder(View item) {
            super(item);
            loadingView = (LinearLayout) item.findViewById(R.id.llLoading);
            endView = (TextView) item.findViewById(R.id.tvAll);
        }
    }
}
