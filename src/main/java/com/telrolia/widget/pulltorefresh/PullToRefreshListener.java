package com.telrolia.widget.pulltorefresh;

/**
 * 下拉刷新的回调，同 OnRefreshListener
 */
public interface PullToRefreshListener extends OnRefreshListener {
}
