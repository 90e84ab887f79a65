/*
 * Pull-to-refresh header that starts fully transparent and fades in as the pull offset grows,
 * reaching full opacity at 200.
 */
package com.telrolia.module_weather.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.telrolia.widget.pulltorefresh.header.ClassicHeaderView;

/**
 * Description: 下拉刷新头部，初始透明，随下拉偏移量逐渐变为不透明，偏移达到200时完全不透明
 */

public class MainV2RefreshHeader extends ClassicHeaderView {
    public MainV2RefreshHeader(Context context) {
        this(context, null);
    }

    public MainV2RefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainV2RefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden until the first offset arrives.
        setAlpha(0);
    }

    @Override
    public void onOffsetChanged(int offset) {
        // The sign is ignored and alpha is |offset| / 200, e.g. −50 gives 0.25, while any offset
        // of 200 or more gives 1. The float cast keeps the division from truncating to 0.
        int absy = Math.abs(offset);
        if (absy < 200) {
            setAlpha((float) absy / 200);
        } else {
            setAlpha(1f);
        }
    }
}
