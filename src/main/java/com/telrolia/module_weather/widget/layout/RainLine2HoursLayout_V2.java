package com.telrolia.module_weather.widget.layout;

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

public class RainLine2HoursLayout_V2 extends FrameLayout implements View.OnClickListener {
    public RainLine2HoursLayout_V2(@NonNull Context context) {
        this(context, null);
    }

    public RainLine2HoursLayout_V2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainLine2HoursLayout_V2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.weather_view_rainline_2hours_v2, this, true);
        // Tapping anywhere on the layout toggles the curve.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        View rainLineView = findViewById(R.id.vRainLine);
        if (rainLineView.getVisibility() == VISIBLE) {
            rainLineView.setVisibility(GONE);
        } else {
            rainLineView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置2小时降水量
     *
     * @param forecast2Hours
     */
    public void set2HoursRainForecast(Forecast2Hours forecast2Hours) {
        if (forecast2Hours == null || forecast2Hours.getResult() == null || forecast2Hours.getResult().getMinutely() == null) {
            return;
        }
        Forecast2Hours.ResultBean.MinutelyBean minutely = forecast2Hours.getResult().getMinutely();
        ((RainLineView) findViewById(R.id.vRainLine)).setForecast2Hours(forecast2Hours);
        // Each load starts from a dry place's state: no curve, no description.
        findViewById(R.id.vRainLine).setVisibility(GONE);
        ((TextView) findViewById(R.id.tvRainDesc)).setText("");
        List<Double> precipitation = minutely.getPrecipitation_2h();
        // With a null series, the data still reaches the curve, which stays hidden.
        if (precipitation == null) {
            return;
        }
        for (int i = 0, size = precipitation.size(); i < size; i++) {
            // The test is inclusive, so a value of exactly 0.03 is enough. The curve and
            // description are shown at the first such value. Without one, both stay hidden.
            if (precipitation.get(i) >= 0.03) {
                findViewById(R.id.vRainLine).setVisibility(VISIBLE);
                ((TextView) findViewById(R.id.tvRainDesc)).setText(minutely.getDescription());
                break;
            }
        }
    }
}
