/*
 * Runs the About screen: its title uses the app name and it shows the version name along with four
 * rows for update check, download share page, privacy page and service page. All four rows use
 * this activity as their click listener, and onClick tells them apart by view id. The update row
 * calls UpdatePresenter.checkUpdate, and the result comes back through the UpdateView methods:
 * onUpdateInfo shows an update dialog and onLastVersion shows a message. The two policy pages open
 * through the router path "/base/web", while the download page starts DownloadShareActivity
 * directly; both pass the address under the "url" key.
 */
package com.telrolia.module_me.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_me.R;
import com.telrolia.module_me.widget.item.HorizontalItemLayout;
import com.telrolia.module_me.widget.span.NoUnderlineSpan;
import com.telrolia.t7sobase.api.bean.UpdateInfo;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.widget.UpdateDialog;
import com.telrolia.util.AppInfoUtil;

@Route(path = "/me/about")
public class AboutActivity extends BaseActivity<UpdatePresenter> implements View.OnClickListener, UpdateView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached to this activity so that checkUpdate results can reach
        // onUpdateInfo and onLastVersion below.
        presenter = new UpdatePresenter();
        presenter.attachView(this);
        setContentView(R.layout.me_activity_about);
        // Each init method uses findViewById, so they must run after setContentView, or the
        // lookups return null.
        initToolbar();
        initAppInfo();
        initMenuItems();
        initLinkSpans();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.topBar);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        // The string resource is a format pattern, and the app name fills its placeholder.
        tvTitle.setText(String.format(getResources().getString(R.string.me_about), AppInfoUtil.getAppName(this)));
        toolbar.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    private void initAppInfo() {
        TextView tvAppInfo = findViewById(R.id.tvAppInfo);
        // Shows the version name with a "V" prefix, for example "1.2.0" becomes "V1.2.0".
        tvAppInfo.setText("V" + AppInfoUtil.getVersionName(this));
    }

    /**
     * The icons of these rows are hidden, so each row shows only its label.
     */
    private void initMenuItems() {
        HorizontalItemLayout hilUpdate = findViewById(R.id.hilUpdate);
        hilUpdate.setOnClickListener(this);
        hilUpdate.getItemIcon().setVisibility(View.GONE);
        HorizontalItemLayout hilDownload = findViewById(R.id.hilDownload);
        hilDownload.setOnClickListener(this);
        hilDownload.getItemIcon().setVisibility(View.GONE);
        HorizontalItemLayout hilPolicy = findViewById(R.id.hilPolicy);
        hilPolicy.setOnClickListener(this);
        hilPolicy.getItemIcon().setVisibility(View.GONE);
        HorizontalItemLayout hilService = findViewById(R.id.hilService);
        hilService.setOnClickListener(this);
        hilService.getItemIcon().setVisibility(View.GONE);
    }

    /**
     * The casts work only when the TextView already holds spannable text; otherwise a
     * ClassCastException is caught and logged. If the first view fails, the second view is skipped
     * too.
     */
    private void initLinkSpans() {
        try {
            TextView tvContactNumber = findViewById(R.id.tvContactNumber);
            Spannable spContactNumber = (Spannable) tvContactNumber.getText();
            // The span covers the whole text, from 0 to its length.
            spContactNumber.setSpan(new NoUnderlineSpan(), 0, tvContactNumber.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            TextView tvEmailAddr = findViewById(R.id.tvEmailAddr);
            Spannable spEmailAddr = (Spannable) tvEmailAddr.getText();
            spEmailAddr.setSpan(new NoUnderlineSpan(), 0, tvEmailAddr.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the four rows are ignored.
        int id = v.getId();
        if (id == R.id.hilUpdate) {
            presenter.checkUpdate();
        } else if (id == R.id.hilDownload) {
            openDownloadShare();
        } else if (id == R.id.hilPolicy) {
            openWebPage("https://docs.example/config/privacy_app.html");
        } else if (id == R.id.hilService) {
            openWebPage("https://docs.example/config/service_app.html");
        }
    }

    private void openDownloadShare() {
        // Starts DownloadShareActivity with an explicit Intent instead of a router path, with the
        // address in the "url" extra that openWebPage also uses.
        Intent intent = new Intent(this, DownloadShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://app.example:8443/app/download/html/index.html");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ARouter.getInstance().build("/base/web").with(bundle).navigation();
    }

    /**
     * Called only when the presenter found a higher remote version code. Update is forced when the
     * result's forced version is above the installed code: forced version 12 with installed 10
     * forces it, and with installed 12 the update is optional.
     */
    @Override
    public void onUpdateInfo(UpdateInfo updateInfo) {
        UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.setUpdateContent(updateInfo.getResult().getMsg())
                .setNewVersion(updateInfo.getResult().getVersionName())
                .setForceUpdate(updateInfo.getResult().getAndForceVersion() > AppInfoUtil.getVersionCode(this))
                .setDownloadUrl(updateInfo.getResult().getUpdateUrl())
                .show(getSupportFragmentManager());
    }

    /**
     * Also reached when the response status is not "success", so a failed check reads as being up
     * to date.
     */
    @Override
    public void onLastVersion() {
        showMessageDialog(getString(R.string.me_last_version));
    }
}
