/*
 * Shows the signed-in user's published topics in a list. It also handles delete confirmation,
 * opening images in a preview, and inline video playback. onCreate attaches the presenter, builds
 * the views and then asks the presenter to load topics, which come back through showList. Adapter
 * callbacks return here. A delete tap opens a confirmation dialog, whose OK button calls the
 * presenter's deleteTopic, and only a successful server reply triggers removeItem. An image tap
 * opens a full-size preview. Back presses go to the video player first.
 */
package com.telrolia.topic.publish.mypublish;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.preview.ImagePreviewActivity;
import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.Topic;
import com.telrolia.topic.widget.MediaShowLayout;
import com.telrolia.widget.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/topic/mypublish")
public class MyPublishActivity extends BaseActivity<MyPublishPresenter>
        implements View.OnClickListener, MyPublishAdapter.OnItemDeleteListener, MyPublishView, MediaShowLayout.OnMediaItemClickListener {

    /**
     * Created in initViews and used by showList and removeItem, so it must exist before any
     * presenter callback arrives.
     */
    private MyPublishAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MyPublishPresenter();
        presenter.attachView(this);
        setContentView(R.layout.topic_activity_mypublish);
        initViews();
        // Called last because the load result reaches showList, which dereferences adapter;
        // calling it before initViews would hit a null adapter.
        presenter.loadTopics();
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title comes only from the "title" extra; without extras the layout's own text stays.
        if (getIntent().getExtras() != null) {
            tvTitle.setText(getIntent().getExtras().getString("title"));
        }
        findViewById(R.id.imgBack).setOnClickListener(this);

        RecyclerView recView = (RecyclerView) findViewById(R.id.recMyPublish);
        recView.setLayoutManager(new LinearLayoutManager(this));
        recView.setHasFixedSize(true);
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.addItemDecoration(new DividerItemDecoration(this, 1,
                R.drawable.base_divider_transparent_height_10, false));
        adapter = new MyPublishAdapter();
        adapter.setMediaClickListener(this);
        adapter.setListener(this);
        recView.setAdapter(adapter);
        // Watches rows leaving the screen so that a video scrolled out of view stops playing.
        recView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            // Releases the videos when the detached item holds the one currently playing
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                MediaShowLayout mediaShowLayout = (MediaShowLayout) view.findViewById(R.id.mslImageList);
                // Only a Jzvd at child index 0 is considered; image rows fail the instanceof check
                // and are ignored.
                if (mediaShowLayout.getChildCount() > 0
                        && mediaShowLayout.getChildAt(0) instanceof Jzvd) {
                    Jzvd jzvd = (Jzvd) mediaShowLayout.getChildAt(0);
                    if (jzvd != null && jzvd.jzDataSource.containsTheUrl(cn.jzvd.JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        // A player in fullscreen is left running, so detaching its row during
                        // fullscreen playback does not stop it.
                        if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    @Override
    public void showList(List<Topic.DataBean> items) {
        adapter.setItems(items);
    }

    @Override
    public void removeItem(int position) {
        adapter.removeItem(position);
    }

    @Override
    public void onItemClick(int position, int imagePosition, List<String> images) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, imagePosition);
        // The cast holds because stripCompressSuffix always builds an ArrayList.
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST, (ArrayList<String>) stripCompressSuffix(images));
        startActivity(intent);
    }

    /**
     * Reverses the suffix the adapter appends to image URLs, so the preview loads full-size
     * images. For example, "a.jpg!compress50" becomes "a.jpg". replace removes every occurrence,
     * and URLs without the suffix pass through unchanged.
     */
    private List<String> stripCompressSuffix(List<String> list) {
        List<String> fullSizeUrls = new ArrayList<>();
        String suffix = "!compress50";
        for (String img : list) {
            fullSizeUrls.add(img.replace(suffix, ""));
        }
        return fullSizeUrls;
    }

    @Override
    public void onDeleteRequested(int position, Topic.DataBean bean) {
        showDeleteDialog(position, bean);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press stops here and the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    /**
     * Cancel only dismisses the dialog. OK dismisses it and sends the captured bean and position
     * to the presenter, and the row is removed later, only if the server call succeeds.
     */
    private void showDeleteDialog(final int position, final Topic.DataBean bean) {
        final MaterialDialog dialog = new MaterialDialog();
        dialog.content(getString(R.string.topic_mypublish_delete_confirm))
                .setButtonTexts(getString(R.string.base_cancel), getString(R.string.base_ok))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        presenter.deleteTopic(bean, position);
                    }
                })
                .show(getSupportFragmentManager());
    }
}
