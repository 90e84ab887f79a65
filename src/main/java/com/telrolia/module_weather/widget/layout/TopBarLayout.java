/*
 * Top bar that shows an address and offers share and address buttons, tinted with the theme color.
 * Its background starts fully transparent, and callers change its opacity through
 * setBackgroundColorAlpha. Clicks on the two buttons are routed through this class's own onClick
 * to the one OnTopBarClickListener.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolia.module_weather.R;
import com.telrolia.util.ColorUtils;
import com.telrolia.util.StatusBarUtils;

/**
 * 顶部栏
 */
public class TopBarLayout extends FrameLayout implements View.OnClickListener {

    private OnTopBarClickListener topBarClickListener;

    public TopBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public TopBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.weather_view_topbar, this, true);
        // This color is overwritten by setBackgroundColorAlpha(0) at the end of initView, so the
        // bar starts out transparent.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the top padding equals the status bar height, so the bar's content
            // starts below that height.
            setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        findViewById(R.id.llShare).setOnClickListener(this);
        findViewById(R.id.llAddr).setOnClickListener(this);
        setBackgroundColorAlpha(0);
    }

    public void setBackgroundColorAlpha(float alpha) {
        // The alpha is always applied to the base theme color, read fresh on each call, so
        // successive calls do not compound on the current background.
        setBackgroundColor(ColorUtils.setColorAlpha(ContextCompat.getColor(getContext(), R.color.theme_color), alpha));
    }

    public void setAddr(String addr) {
        ((TextView) findViewById(R.id.tvAddr)).setText(addr);
    }

    public void setOnTopBarClickListener(OnTopBarClickListener listener) {
        topBarClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, and the view id decides which callback runs; without a
        // listener nothing happens.
        int id = v.getId();
        if (id == R.id.llShare) {
            if (topBarClickListener != null) {
                topBarClickListener.onShareClick();
            }
        } else if (id == R.id.llAddr) {
            if (topBarClickListener != null) {
                topBarClickListener.onAddrClick();
            }
        }
    }

    public interface OnTopBarClickListener {
        void onShareClick();

        void onAddrClick();
    }
}
