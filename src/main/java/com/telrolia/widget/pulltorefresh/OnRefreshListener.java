/*
 * Callbacks for PullToRefreshLayout; only onRefresh must be implemented, the rest are no-op
 * defaults.
 */
package com.telrolia.widget.pulltorefresh;

/**
 * 下拉刷新的回调：松手超过刷新位置或 autoRefresh 时 onRefresh；其余回调可选
 */
public interface OnRefreshListener {

    /**
     * Called with the layout already in the refreshing state, so finishing synchronously from here
     * works.
     */
    void onRefresh();

    /**
     * 开始下拉
     */
    default void onPullStart() {
    }

    /**
     * 下拉进度，刷新位置为 100
     */
    default void onProgress(int progress) {
    }

    /**
     * 下拉结束：刷新完成、失败或松手取消
     */
    default void onPullEnd() {
    }

    /**
     * 状态变化，取值见 PullToRefreshLayout 的 STATE_ 常量
     */
    default void onStateChanged(int state) {
    }
}
