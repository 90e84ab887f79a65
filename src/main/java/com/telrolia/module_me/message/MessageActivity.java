/*
 * Screen that shows the user's messages in a pull-to-refresh list, reachable through the router
 * path /me/message. On creation it attaches a MessagePresenter, sets up the toolbar, the refresh
 * layout and the list, and starts a refresh at once. Each refresh asks the presenter to load
 * messages, and the presenter answers through the MessageView methods, which fill the adapter,
 * show or hide the no-data view and end the refresh animation.
 */
package com.telrolia.module_me.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.Message;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.widget.decoration.DividerItemDecoration;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

import java.util.List;

@Route(path = "/me/message")
public class MessageActivity extends BaseActivity<MessagePresenter> implements MessageView, OnRefreshListener {

    private MessageAdapter messageAdapter;
    private PullToRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_message);

        // initViews starts a refresh whose onRefresh calls the presenter, so the presenter is
        // created and attached first.
        presenter = new MessagePresenter();
        presenter.attachView(this);

        initViews();
    }

    private void initViews() {
        initToolbar();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.topBar);
        setSupportActionBar(toolbar);

        final TextView title = (TextView) toolbar.findViewById(R.id.tvTitle);
        // The title comes from the intent's "title" extra; without extras the title text stays as
        // laid out.
        if (getIntent().getExtras() != null) {
            title.setText(getIntent().getExtras().getString("title"));
        }

        View imgBack = toolbar.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Begins a refresh right away, so messages load without a manual pull.
        refreshLayout.autoRefresh();
    }

    private void initRecyclerView() {
        RecyclerView recMessageList = (RecyclerView) findViewById(R.id.recMessageList);
        recMessageList.setHasFixedSize(true);
        recMessageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter();
        recMessageList.setAdapter(messageAdapter);
        // The transparent divider drawable is placed between items as spacing.
        recMessageList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.base_divider_transparent_height_10, true));
    }

    /**
     * Pull callbacks other than onRefresh are not needed here and do nothing.
     */
    @Override
    public void onPullStart() {

    }

    @Override
    public void onRefresh() {
        presenter.loadMessages();
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onPullEnd() {

    }

    public void onPullCanceled() {

    }

    @Override
    public void showMessages(List<Message> messages) {
        // A non-empty result hides the no-data view.
        messageAdapter.setMessages(messages);
        findViewById(R.id.viewNodata).setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showLoadError() {
        // Ends the refresh in its error state; after this the presenter calls showEmptyView.
        refreshLayout.finishRefreshWithError();
    }

    @Override
    public void showEmptyView() {
        // Passing null makes the adapter hold an empty list, so the list is cleared while the
        // no-data view shows.
        messageAdapter.setMessages(null);
        findViewById(R.id.viewNodata).setVisibility(View.VISIBLE);
    }
}
