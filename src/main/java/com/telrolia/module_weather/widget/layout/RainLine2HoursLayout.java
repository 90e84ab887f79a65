/*
 * Shows a two-hour precipitation curve in a FrameLayout that stacks a no-rain view with a hidden
 * container holding a title and a RainLineView. setForecast2Hours fills the container and, when
 * any value exceeds 0.03, simulates a click on the no-rain view. That click, whether from the user
 * or simulated, swaps the two views once and animates the whole layout's vertical scale from 0 to
 * 1 over 1000 ms.
 */
package com.telrolia.module_weather.widget.layout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.widget.view.RainLineView;

import java.util.List;

/**
 * 近2小时降水量分布曲线布局
 */
public class RainLine2HoursLayout extends FrameLayout implements View.OnClickListener {
    public RainLine2HoursLayout(@NonNull Context context) {
        this(context, null);
    }

    public RainLine2HoursLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainLine2HoursLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private View noRainView, rainLineContainer;

    private void initViews(Context context, AttributeSet attrs) {
        // The no-rain view is added first and the curve container second, so the container sits on
        // top in the FrameLayout, and it starts out GONE.
        noRainView = LayoutInflater.from(context).inflate(R.layout.weather_item_no_rain, null, false);
        addView(noRainView);
        noRainView.setOnClickListener(this);
        rainLineContainer = LayoutInflater.from(context).inflate(R.layout.weather_item_rainline, null, false);
        addView(rainLineContainer);
        rainLineContainer.setVisibility(GONE);
    }

    /**
     * 设置近2小时降雨数据
     *
     * @param forecast2Hours
     */
    public void setForecast2Hours(Forecast2Hours forecast2Hours) {
        // A missing or empty series leaves both views as they are; the argument itself must be
        // non-null, because getResult is called on it directly.
        if (forecast2Hours.getResult() == null || forecast2Hours.getResult().getMinutely() == null
                || forecast2Hours.getResult().getMinutely().getPrecipitation_2h() == null
                || forecast2Hours.getResult().getMinutely().getPrecipitation_2h().size() == 0) {
            return;
        }
        ((TextView) rainLineContainer.findViewById(R.id.tvRainLineTitle)).setText(forecast2Hours.getResult().getMinutely().getDescription());
        RainLineView rainLineView = (RainLineView) rainLineContainer.findViewById(R.id.vRainLine);
        // The curve receives the data even when no rain is found, so it is already filled if the
        // user taps to expand.
        rainLineView.setForecast2Hours(forecast2Hours);

        if (hasSignificantRain(forecast2Hours.getResult().getMinutely().getPrecipitation_2h())) {
            // performClick runs this layout's onClick through the listener set in initViews.
            noRainView.performClick();      //近2小时有降雨，提前显示
        }
    }

    /**
     * 是否有显著的降雨量，当前以两个小时内有降雨量判断
     *
     * @param precipitation_2h 降雨量
     * @return
     */
    private boolean hasSignificantRain(List<Double> precipitation_2h) {
        for (Double rainfall : precipitation_2h) {
            // The test is strictly greater than 0.03, so a series of [0.0, 0.03, 0.02] counts as
            // no rain, while a single 0.031 anywhere counts as rain.
            if (rainfall > 0.03) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Runs only while the container is hidden, and nothing here hides it again, so later
        // clicks and later data do not replay the animation.
        if (rainLineContainer.getVisibility() == GONE) {
            noRainView.setVisibility(GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scaleY", 0, 1);
            animator.setDuration(1000);
            animator.start();
            rainLineContainer.setVisibility(VISIBLE);
        }
    }
}
