/*
 * Displays the current conditions (icon, condition text, temperature, wind and humidity) plus a
 * tip line and a min/max temperature line. setRealTimeWeather reads only the first entry of the
 * weather list, while setTip, getTip and setMaxMinTemp each work on their own text view
 * independently. Every method looks its views up by id in the tree the constructor inflates.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.t7sobase.image.ImageLoader;

import java.util.List;

/**
 * 实时天气
 */
public class RealTimeWeatherLayout extends FrameLayout {

    public RealTimeWeatherLayout(Context context) {
        this(context, null);
    }

    public RealTimeWeatherLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealTimeWeatherLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates into this frame so that the ids used by the setters resolve through
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.weather_view_realtimeweather, this, true);
    }

    /**
     * 显示实时天气
     */
    public void setRealTimeWeather(RealTimeWeather weather) {
        List<RealTimeWeather.HeWeather6Bean> hwList = weather.getHeWeather6();
        // An absent or empty list returns early and leaves all fields as they were.
        if (hwList == null || hwList.size() == 0) {
            return;
        }
        RealTimeWeather.HeWeather6Bean.NowBean now = hwList.get(0).getNow();
        // The icon name is the raw condition code, unlike the mapped code used by
        // RealTimeWeatherAndCareLayout.
        ImageLoader.with(this)
                .load(String.format("http://weather-cdn.example/t7soAPP/weather/%s.png", now.getCond_code()))
                .into((ImageView) findViewById(R.id.imgWeatherIcon));//实时天气图标

        ((TextView) findViewById(R.id.tvWeather)).setText(now.getCond_txt());//实时天气
        ((TextView) findViewById(R.id.tvTemp)).setText(now.getTmp());//实时温度

        findViewById(R.id.imgWindDir).setRotation(windDirToDegrees(now.getWind_dir()));
        ((TextView) findViewById(R.id.tvWindLevel)).setText(now.getWind_sc() + "级");//风力等级
        ((TextView) findViewById(R.id.tvHumidity)).setText(now.getHum() + "%");//湿度
    }

    public void setTip(String tip) {
        TextView tvTempTips = (TextView) findViewById(R.id.tvTempTips);
        tvTempTips.setText(tip);
        // The animation resource is attached again on each call, so every new tip gets its own
        // animation.
        tvTempTips.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.weather_set_alpha_0_1));
    }

    public String getTip() {
        // Returns the displayed tip as a String by concatenating it onto an empty string.
        return "" + ((TextView) findViewById(R.id.tvTempTips)).getText();
    }

    public void setMaxMinTemp(String tmpMinMax) {
        ((TextView) findViewById(R.id.tvMaxMinTemp)).setText(tmpMinMax);
    }

    private int windDirToDegrees(String windDir) {
        // Direction names map to rotations in 45 degree steps; unknown text falls back to 180, the
        // same angle as the first entry.
        if (windDir.equals("北风")) {
            return 180;
        } else if (windDir.equals("东北风")) {
            return 225;
        } else if (windDir.equals("东风")) {
            return 270;
        } else if (windDir.equals("东南风")) {
            return 315;
        } else if (windDir.equals("南风")) {
            return 360;
        } else if (windDir.equals("西南风")) {
            return 45;
        } else if (windDir.equals("西风")) {
            return 90;
        } else if (windDir.equals("西北风")) {
            return 135;
        }
        return 180;
    }

}
