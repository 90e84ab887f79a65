/*
 * Shows a vertical list of reminder tips inside a padded LinearLayout, one inflated
 * weather_view_triptips_item row per remind entry, and each setMyCustomizationTips call replaces
 * the rows from the previous call.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.MyCustomizationTips;

public class MyCustomizationLayout extends LinearLayout {
    public MyCustomizationLayout(Context context) {
        this(context, null);
    }

    public MyCustomizationLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCustomizationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.base_common_paddding_mini);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * 设置定制化提示
     *
     * @param myCustomizationTips
     */
    public void setMyCustomizationTips(MyCustomizationTips myCustomizationTips) {
        if (myCustomizationTips == null) {
            return;
        }
        // Clearing happens only after the null check, so a null argument leaves the old tips on
        // screen, and an empty remind list ends with an empty layout.
        removeAllViews();
        for(MyCustomizationTips.DataBean.RemindBean bean : myCustomizationTips.getData().getRemind()){
            // The item has no parent when inflated, so its root layout_ attributes are ignored and
            // addView gives it this LinearLayout's default parameters.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_triptips_item, null, false);
            ((TextView) rootView.findViewById(R.id.tvTips)).setText(bean.getTips());
            addView(rootView);
        }
    }
}
