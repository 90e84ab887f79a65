/*
 * Hosts the weather list screen, a pull-to-refresh layout wrapped around a RecyclerView that is
 * bound to WeatherAdapter. A refresh asks WeatherPresenter to load, and the presenter answers
 * through the WeatherView calls, which end the refresh and replace the adapter's data. Row events
 * come back from the adapter: likes and shares go to the presenter, the detail action opens a web
 * route, and image taps open the preview activity. A playing video is released when its row leaves
 * the window, unless playback is fullscreen.
 */
package com.telrolia.topic.weather;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.alibaba.android.arouter.launcher.ARouter;

import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.preview.ImagePreviewActivity;
import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.Weather;
import com.telrolia.topic.widget.MediaShowLayout;
import com.telrolia.widget.decoration.DividerItemDecoration;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 气象列表。
 */

public class WeatherFragment extends BaseFragment<WeatherPresenter> implements WeatherAdapter.OnWeatherActionListener, WeatherView, MediaShowLayout.OnMediaItemClickListener,
        OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private WeatherAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The presenter is created and attached before the views are built, so the refresh
        // requested in initViews can already reach it.
        presenter = new WeatherPresenter();
        presenter.attachView(this);

        View rootView = inflater.inflate(R.layout.topic_fragment_weather, null, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(final View rootView) {
        // The layout's root must itself be the PullToRefreshLayout. Any other root throws
        // ClassCastException here.
        refreshLayout = (PullToRefreshLayout) rootView;
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recList = rootView.findViewById(R.id.recList);
        recList.setNestedScrollingEnabled(false);
        recList.setHasFixedSize(true);
        recList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        recList.addItemDecoration(new DividerItemDecoration(rootView.getContext(), 1, R.drawable.base_divider_transparent_height_10, false));

        recList.setItemAnimator(new DefaultItemAnimator());
        adapter = new WeatherAdapter();
        // Both listeners are set before the adapter is attached to the list, so the first bind
        // already has them.
        adapter.setMediaClickListener(this);
        adapter.setItemListener(this);
        recList.setAdapter(adapter);

        // Requests a refresh as soon as the list is set up, before the user pulls.
        refreshLayout.autoRefresh();

        recList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Every row layout is expected to contain mslImageList. A row without it would
                // make the next line throw a NullPointerException.
                MediaShowLayout mslImageList = view.findViewById(R.id.mslImageList);
                //条目移出时，若其中的视频是当前播放源，则释放播放
                if (mslImageList.getChildCount() > 0 && mslImageList.getChildAt(0) instanceof Jzvd) {
                    Jzvd jzvd = (Jzvd) mslImageList.getChildAt(0);
                    if (jzvd != null && jzvd.jzDataSource.containsTheUrl(cn.jzvd.JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        // Fullscreen playback keeps running even when its row detaches. Otherwise
                        // every video is released, not only this row's.
                        if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // This call can arrive during a load that is still running, and the presenter drops such a
        // call.
        presenter.loadWeatherList();
    }

    @Override
    public void hideLoading() {
        // Called by the presenter on success, before showTopics.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showError() {
        refreshLayout.finishRefreshWithError();
    }

    @Override
    public void showTopics(List<Weather> weatherList) {
        // Replaces the whole list while the adapter keeps its like ids, so re-fetched items the
        // user liked stay marked.
        adapter.replaceData(weatherList);
    }

    @Override
    public void onItemClick(int viewIndex, int imageIndex, List<String> images) {
        // viewIndex is not used here. imageIndex picks the image shown first.
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, imageIndex);
        // The cast requires images to be an ArrayList, or it throws ClassCastException.
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST, (ArrayList<String>) images);
        startActivity(intent);
    }

    public void onLoadMore() {

    }

    @Override
    public void onStateChanged(int status) {

    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void onPullEnd() {

    }

    @Override
    public void onPraise(Weather weather) {
        // The adapter has already raised the shown count, so this call only sends the like.
        presenter.praiseWeather(weather);
    }

    @Override
    public void onOpenDetail(Weather weather) {
        Bundle bundle = new Bundle();
        // The detail opens as a web page on the /base/web route. The address ends with the item
        // id, and the item title is passed as the page title.
        bundle.putString("url", "https://app.example/zhibo_detail_new/" + weather.getId());
        bundle.putString("title", weather.getTitle());
        ARouter.getInstance().build("/base/web").with(bundle).navigation();
    }


    @Override
    public void onShare(Weather weather) {
        // The fragment's root view is passed so the presenter can load the share thumbnail against
        // it. getView() returns null once the fragment's view is destroyed.
        presenter.shareWeather(weather, getView());
    }
}
