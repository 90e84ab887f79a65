/*
 * Web page activity that turns the toolbar's refresh button into a share button. The share button
 * opens the download page through WebNavigator.openUrl.
 */
package com.telrolia.module_me.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.telrolia.module_me.R;
import com.telrolia.module_me.account.WebNavigator;
import com.telrolia.t7sobase.web.T7soWebActivity;

public class DownloadShareActivity extends T7soWebActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, because this class sets no layout of its own.
        ImageView actionBtn = findViewById(R.id.imgRefresh);
        actionBtn.setImageResource(R.mipmap.me_share);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebNavigator.openUrl(v.getContext(), "https://app.example:8443/app/download/html/index.html");
            }
        });
    }
}
