/*
 * Screen listing science coupes in a pull-to-refresh list. On creation it builds and attaches a
 * CoupePresenter, sets up the list and starts an automatic refresh. Each refresh asks the
 * presenter to load coupes, which calls back hideLoading and showMoreCoupes on success, or
 * showError on failure. A row click opens the coupe's URL and title through the web page route
 * "/base/web".
 */
package com.telrolia.topic.coupe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.topic.LoadMoreScrollListener;
import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.Coupe;
import com.telrolia.widget.decoration.DividerItemDecoration;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class CoupeFragment extends BaseFragment<CoupePresenter> implements CoupeAdapter.CoupeAdapterListener,
                                                                           CoupeView,
                                                                           OnRefreshListener {

  private PullToRefreshLayout refreshLayout;
  private CoupeAdapter adapter;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The presenter is created and attached before initView, because the autoRefresh in initView
    // leads to onRefresh, which calls into it.
    presenter = new CoupePresenter();
    presenter.attachView(this);
    // Inflated without a parent; the fragment manager adds the returned view itself.
    View view = inflater.inflate(R.layout.topic_fragment_coupe, null, false);
    initView(view);
    return view;
  }

  private void initView(View view) {
    // The layout's root view must be the PullToRefreshLayout, or this cast fails.
    refreshLayout = (PullToRefreshLayout) view;
    refreshLayout.setOnRefreshListener(this);
    RecyclerView coupeListView = view.findViewById(R.id.recList);
    coupeListView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    coupeListView.setHasFixedSize(true);
    coupeListView.addItemDecoration(new DividerItemDecoration(view.getContext(), 1,
                                                              R.drawable.base_line_gray, false));
    coupeListView.setItemAnimator(new DefaultItemAnimator());
    adapter = new CoupeAdapter();
    adapter.setListener(this);
    coupeListView.setAdapter(adapter);
    // Starts the first load without a user pull, going through onRefresh.
    refreshLayout.autoRefresh();
  }

  @Override
  public void onRefresh() {
    presenter.loadCoupes();
  }

  @Override
  public void hideLoading() {
    refreshLayout.finishRefresh();
  }

  @Override
  public void showError() {
    refreshLayout.finishRefreshWithError();
  }

  @Override
  public void showTopics(List<Coupe> topics) {
    // Both display methods replace the whole list, so each load shows only the latest fetched
    // coupes rather than appending them.
    adapter.replaceData(topics);
  }

  @Override
  public void showMoreCoupes(List<Coupe> coupes) {
    adapter.replaceData(coupes);
  }

  /**
   * Passes url and title as string extras to the routed web page.
   */
  @Override
  public void onCoupeClick(Coupe coupe) {
    Bundle bundle = new Bundle();
    bundle.putString("url", coupe.getUrl());
    bundle.putString("title", coupe.getTitle());
    ARouter.getInstance()
       .build("/base/web")
       .with(bundle)
       .navigation();
  }

  private LoadMoreScrollListener listener = new LoadMoreScrollListener() {
    @Override
    public void onLoadMore() {
    }
  };

  public void onEmpty() {

  }

  @Override
  public void onProgress(int i) {

  }

  public void onLoadStart() {

  }

  public void onLoadEnd() {

  }
}
