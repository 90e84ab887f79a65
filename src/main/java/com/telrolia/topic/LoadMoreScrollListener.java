package com.telrolia.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 添加加载更多效果
 * 屏幕滑动到底部自动执行加载更多操作
 */

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private boolean atEnd;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        //向上滑动时不加载更多
        if (dy < 0) {
            return;
        }

        // The last laid-out child gives the last visible adapter position.
        View lastChild = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
        int lastVisiblePos = recyclerView.getLayoutManager().getPosition(lastChild);
        //因为有设置一个Footer,所以itemCount 要减掉1
        int totalItemCount = recyclerView.getLayoutManager().getItemCount() - 1;

        // Example: 11 items including the footer give totalItemCount 10, so the call fires once
        // the last visible position reaches 9 or the footer, and again only after a later event
        // has seen it short of that (scrolled back, or more items loaded).
        boolean wasAtEnd = atEnd;
        atEnd = lastVisiblePos >= (totalItemCount - 1);
        if (atEnd && !wasAtEnd) {

            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
