/*
 * Shows one category's topics in a pull-to-refresh list. Pulling to refresh asks the presenter to
 * load topics for the "code" argument, and the presenter answers through showTopics, hideLoading
 * or showError. Image taps open a full-size preview, and like taps go to the presenter. The video
 * player is released when its row scrolls away or the fragment pauses. An OK result for request
 * code 0 triggers a fresh load.
 */
package com.telrolia.topic.scenery;

import android.app.Activity;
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

import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.preview.ImagePreviewActivity;
import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.Topic;
import com.telrolia.topic.subject.SubjectAdapter;
import com.telrolia.topic.subject.SubjectPresenter;
import com.telrolia.topic.subject.SubjectView;
import com.telrolia.topic.widget.MediaShowLayout;
import com.telrolia.widget.decoration.DividerItemDecoration;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 风景fragment
 */
public class SceneryFragment extends BaseFragment<SubjectPresenter> implements View.OnClickListener, SubjectAdapter.PraiseListener, SubjectView, MediaShowLayout.OnMediaItemClickListener, OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private SubjectAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created and attached before initViews because initViews starts
        // autoRefresh, whose refresh callback calls presenter.loadTopic.
        presenter = new SubjectPresenter();
        presenter.attachView(this);

        // Inflated with no parent, so container plays no part in the layout. The fragment system
        // attaches the returned view.
        View rootView = inflater.inflate(R.layout.topic_fragment_scenery, null, false);
        initViews(rootView);
        return rootView;
    }

    protected void initViews(View rootView) {
        // Here the refresh layout is looked up by id inside the inflated tree, unlike
        // SubjectFragment, whose root view is the refresh layout itself.
        refreshLayout = rootView.findViewById(R.id.ptr);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recList);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(rootView.getContext(),
                1,
                R.drawable.base_divider_transparent_height_10, false);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new SubjectAdapter();
        adapter.setMediaClickListener(this);
        adapter.setPraiseListener(this);
        mRecyclerView.setAdapter(adapter);

        // The first load starts only after the adapter is set, so showTopics always has an adapter
        // to fill.
        refreshLayout.autoRefresh();

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            // Only the first child of the row's media layout is checked, and image rows return
            // early. Players are released only when that child's source holds the URL now playing
            // and the current player is not fullscreen. A fullscreen video therefore keeps playing
            // after its row leaves the list.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // 正在播放的视频被移出屏幕时释放播放器
                MediaShowLayout mediaShowLayout = view.findViewById(R.id.mslImageList);
                if (mediaShowLayout.getChildCount() <= 0 || !(mediaShowLayout.getChildAt(0) instanceof Jzvd)) {
                    return;
                }
                Jzvd jzvd = (Jzvd) mediaShowLayout.getChildAt(0);
                if (jzvd != null && jzvd.jzDataSource.containsTheUrl(cn.jzvd.JZMediaManager.getCurrentUrl())) {
                    Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                    if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Requires the fragment to be created with arguments that hold a "code" string. That
        // category is the one passed to loadTopic.
        String category = getArguments().getString("code");
        presenter.loadTopic(category);
    }

    @Override
    public void hideLoading() {
        // Ends the refresh animation once a load has finished.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showError() {
        refreshLayout.finishRefreshWithError();
    }

    public void onLoadSuccess() {

    }

    public void onLoadFailed() {

    }

    public void onRetry() {

    }

    @Override
    public void showTopics(List<Topic.DataBean> list) {
        // Each load hands the adapter the whole list. Load-more is off in SubjectAdapter, so pages
        // are never appended.
        adapter.replaceData(list);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls the same Jzvd.releaseAllVideos() used when a video row scrolls off, so leaving the fragment does
        // it too.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onPraise(Topic.DataBean item) {
        // By this point the adapter has already marked the item liked and raised its count. The
        // presenter only sends the request.
        presenter.praise(item);
    }

    public void onTabSelected(int position) {

    }

    @Override
    public void onItemClick(int index, int position, List<String> data) {
        // position picks the first image shown in the preview, and index is not used. URLs arrive
        // with the "!compress50" suffix that SubjectAdapter adds, so they are stripped first to
        // show the full images.
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, position);
        List<String> imgUrls = removeCompressSuffix(data);
        // The cast holds because removeCompressSuffix builds its result as an ArrayList.
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST, (ArrayList<String>) imgUrls);
        startActivity(intent);
    }

    /**
     * Removes every occurrence of the suffix. For example, "a.jpg!compress50" becomes "a.jpg". A
     * null list throws in the for-each loop.
     */
    private List<String> removeCompressSuffix(List<String> data) {
        List<String> imgUrls = new ArrayList<>();
        for (String item :
                data) {
            imgUrls.add(item.replace("!compress50", ""));
        }
        return imgUrls;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and of the successful ones only request code 0 reloads
        // the list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 0) {
            refreshLayout.autoRefresh();
        }
    }
}
