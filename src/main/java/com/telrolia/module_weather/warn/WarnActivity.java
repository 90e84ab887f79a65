/*
 * Displays one weather alert passed in as JSON. The warn_content extra is parsed with Gson into an
 * alert content bean. The bean's code builds the icon image URL, and its title and description
 * fill the text views. If the extras are missing or the string is empty, the screen shows only its
 * layout and a working back button.
 */
package com.telrolia.module_weather.warn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.image.ImageLoader;

/**
 * description：告警页面
 */

public class WarnActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity_warn);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        // The back button is wired before the early returns, so it works even when no alert data
        // arrives.
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        }
        String warnInfo = data.getString("warn_content");
        if (TextUtils.isEmpty(warnInfo)) {
            return;
        }
        Gson gson = new Gson();
        Forecast2Hours.ResultBean.AlertBean.ContentBean bean = gson.fromJson(warnInfo, Forecast2Hours.ResultBean.AlertBean.ContentBean.class);

        ImageView view = (ImageView) findViewById(R.id.imgWarn);
        // The alert code fills the single %s in the URL, so a code X loads the image named X.png.
        ImageLoader.with(this).load(String.format("http://warn.example/app/warning/%s.png", bean.getCode())).into(view);
        ((TextView) findViewById(R.id.tvWarnTitle)).setText(bean.getTitle());
        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
        // The leading full-width spaces indent the first line. ScrollingMovementMethod lets a long
        // description scroll inside the TextView.
        tvDesc.setText("　　" + bean.getDescription());
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

}
