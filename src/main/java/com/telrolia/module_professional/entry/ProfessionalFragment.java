/*
 * Screen that lists services grouped by category, and is the view half of the presenter pair. It
 * builds its presenter in onCreateView, then starts a refresh once the view exists. The refresh
 * listener asks the presenter to load, and the presenter calls showServices with cached data first
 * and with network data second. Each call rebuilds one titled four-column grid per visible
 * category. A tapped service opens the web screen with that service's title and path.
 */
package com.telrolia.module_professional.entry;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.module_professional.R;
import com.telrolia.module_professional.api.bean.ProfessionalServices;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.web.T7soWebActivity;
import com.telrolia.util.DisplayUtils;
import com.telrolia.util.StatusBarUtils;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

import java.util.List;

@Route(path = "/professional/entry")
public class ProfessionalFragment extends BaseFragment<ProfessionalPresenter> implements ProfessionalView,
    ServicesAdapter.OnServiceClickListener, OnRefreshListener {

  /**
   * Kept so the presenter's finishRefresh and showRefreshError callbacks can end the pull
   * animation.
   */
  private PullToRefreshLayout refreshLayout;
  /**
   * One pool is shared by every category grid, so item views scrolled out of one grid can be
   * reused by another.
   */
  private RecyclerView.RecycledViewPool recycledViewPool;

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                               @Nullable Bundle savedInstanceState) {
    // The presenter is created and attached here, before any refresh can call back into this view.
    presenter = new ProfessionalPresenter();
    presenter.attachView(this);
    return inflater.inflate(R.layout.professional_fragment_entry, null, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  private void initViews(View view) {
    //共享相同的可回收的view
    recycledViewPool = new RecyclerView.RecycledViewPool();
    // ServicesAdapter does not override getItemViewType, so all its items use the default type 0;
    // the pool keeps up to 20 of them.
    recycledViewPool.setMaxRecycledViews(0, 20);
    applyTopPadding(view);
    initRefreshLayout(view);
  }

  private void applyTopPadding(View view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // From Lollipop on, the top container gets a top padding equal to the status bar height,
      // which also sets its other padding to 0; older versions keep the layout's padding.
      view.findViewById(R.id.topContainer).setPadding(0, StatusBarUtils.getStatusBarHeight(view.getContext()), 0, 0);
    }
  }

  private void initRefreshLayout(View view) {
    refreshLayout = view.findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener(this);
    // Starts a refresh without user input; onRefresh is the listener that then begins loading.
    refreshLayout.autoRefresh();
  }

  @Override public void showServices(ProfessionalServices professionalServices) {
    // Null or empty data returns early and leaves the grids already shown, so an empty cache
    // result does not clear the screen.
    if (professionalServices.getData() == null || professionalServices.getData().size() == 0) {
      return;
    }

    showCategories(professionalServices.getData());
  }

  private void showCategories(List<ProfessionalServices.DataBean> data) {
    LinearLayout servicesCategory = getView().findViewById(R.id.llServicesCategory);
    // Clearing first matters because showServices runs twice per load (cache, then network);
    // without it the categories would appear twice.
    servicesCategory.removeAllViewsInLayout();

    for (int i = 0; i < data.size(); i++) {
      ProfessionalServices.DataBean bean = data.get(i);
      // Categories whose isshow flag is false get no grid and no spacer.
      if (!bean.isIsshow()) {
        continue;
      }

      View categoryView = LayoutInflater.from(getView().getContext())
          .inflate(R.layout.professional_item_services_category, null, false);
      TextView tvCategory = categoryView.findViewById(R.id.tvCategory);
      RecyclerView recyclerView = categoryView.findViewById(R.id.recServicesList);
      recyclerView.setHasFixedSize(true);
      // The shared pool needs a stable adapter item type across grids, which holds here because
      // every grid uses ServicesAdapter.
      recyclerView.setRecycledViewPool(recycledViewPool);
      // Four columns per row: a category with 9 services lays out as rows of 4, 4 and 1.
      recyclerView.setLayoutManager(new GridLayoutManager(getView().getContext(), 4));
      ServicesAdapter adapter = new ServicesAdapter(bean.getList());
      adapter.setOnServiceClickListener(this);
      recyclerView.setAdapter(adapter);

      tvCategory.setText(bean.getName());

      servicesCategory.addView(categoryView);
      View space = new View(servicesCategory.getContext());
      space.setBackgroundColor(Color.TRANSPARENT);
      // A transparent 12dp spacer follows every shown category, including the last one.
      servicesCategory.addView(space, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          DisplayUtils.dpToPx(AppContext.getApplication(), 12.0F)));
    }
  }

  @Override public void finishRefresh() {
    refreshLayout.finishRefresh();
  }

  @Override public void showRefreshError() {
    refreshLayout.finishRefreshWithError();
  }

  //region 监听RecyclerView的Item Click
  @Override public void onServiceClick(ProfessionalServices.DataBean.ListBean listBean) {
    // A click that arrives after the fragment has been detached has no activity to start from, so
    // it is ignored.
    if (getActivity() == null) {
      return;
    }

    Intent intent = new Intent(getActivity(), T7soWebActivity.class);
    Bundle bundle = new Bundle();
    // The service title and path are handed to the web activity under the keys title and url.
    bundle.putString("title", listBean.getTitle());
    bundle.putString("url", listBean.getPath());
    intent.putExtras(bundle);
    startActivity(intent);
  }
  //endregion

  //region 监听pullToRefresh
  @Override public void onRefresh() {
    // Each pull reloads the cache and then the network; the presenter ends the refresh on success
    // or on error.
    presenter.loadServices();
  }

  public void onLoadMore() {

  }

  @Override public void onPullStart() {

  }

  @Override public void onProgress(int progress) {

  }

  @Override public void onPullEnd() {

  }
  //endregion
}
