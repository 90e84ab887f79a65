/*
 * Shows a web page under a toolbar with a title and back, close and refresh buttons. The page sits
 * in a T7soWebFragment obtained through ARouter's "/base/webcontainer" route and given the
 * intent's "url". The title comes from the "title" extra; when that is absent, a string delivered
 * through onString fills it. Back presses step through the page's history before closing the
 * activity.
 */
package com.telrolia.t7sobase.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dwebview.callback.StringCallback;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.base.BaseActivity;

@Route(path = "/base/web")
public class T7soWebActivity extends BaseActivity implements View.OnClickListener, StringCallback {
    private TextView titleView;
    private T7soWebFragment webFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_t7soweb);
        initViews();
    }

    private void initViews() {
        initToolbar();
        addWebFragment();
    }

    private void addWebFragment() {
        Bundle bundle = getIntent().getExtras();
        // An empty bundle stands in for missing extras, so the fragment gets a null url instead of
        // this method failing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        FragmentTransaction webTransaction = getSupportFragmentManager().beginTransaction();
        // The cast assumes the route resolves to T7soWebFragment; the field is later used for back
        // navigation and refresh.
        webFragment = (T7soWebFragment) ARouter.getInstance().build("/base/webcontainer").navigation();
        Bundle arg = new Bundle();
        arg.putString("url", bundle.getString("url"));
        webFragment.setArguments(arg);
        webTransaction.add(R.id.flContainer, webFragment);
        webTransaction.commit();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.topBar);
        titleView = (TextView) toolbar.findViewById(R.id.tvTitle);
        // Missing extras leave the title null, which keeps the view empty so onString can fill it
        // later.
        String title = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("title");
        titleView.setText(title);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgClose).setOnClickListener(this);
        findViewById(R.id.imgRefresh).setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onString(String string) {
        // A string is accepted only while the title is empty, so an explicit "title" extra always
        // takes priority over the later string.
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(string);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            // The toolbar back icon follows the same path as the hardware back key: web history
            // first, then leaving.
            onBackPressed();
        } else if (id == R.id.imgClose) {
            finish();
        } else if (id == R.id.imgRefresh) {
            // Refresh is passed to the fragment, which ignores it while no WebView exists.
            webFragment.reload();
        }
    }
}
