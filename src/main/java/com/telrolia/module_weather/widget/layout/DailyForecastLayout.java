/*
 * Builds a horizontally scrolling forecast from a Forecast7Day: a row of daytime columns, a row of
 * night columns, and a temperature line view underneath that gets the same data. setForecast7Day
 * defers all work with post so that the view's width is known. It then clears and refills both
 * rows from the daily list of the first HeWeather6 entry. Each column is a fifth of the visible
 * width, so days beyond five overflow the view and are reached by scrolling.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.widget.view.DayTempLine;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DailyForecastLayout extends HorizontalScrollView {
    public DailyForecastLayout(Context context) {
        this(context, null);
    }

    public DailyForecastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyForecastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        inflateView(context, attrs);
    }

    private void inflateView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.weather_view_dailyforecast, this, true);
    }

    /**
     * The forecast must hold at least one HeWeather6 entry with a non-null daily list, because
     * nothing here checks for that. Each call rebuilds both rows rather than appending to them.
     */
    public void setForecast7Day(final Forecast7Day forecast) {
        post(new Runnable() {
            @Override
            public void run() {
                // Five day columns fit into the visible width
                int itemWidth = getWidth() / 5;
                addDayItems(forecast.getHeWeather6().get(0).getDaily_forecast(), itemWidth);
                addNightItems(forecast.getHeWeather6().get(0).getDaily_forecast(), itemWidth);
                DayTempLine tempLineLayout = (DayTempLine) findViewById(R.id.tempLine);
                tempLineLayout.setForecast7Day(forecast);
            }
        });
    }

    private void addDayItems(List<Forecast7Day.HeWeather6Bean.DailyForecastBean> dailyForecast, int itemWidth) {
        LinearLayout llDailyDayContainer = (LinearLayout) findViewById(R.id.llDailyDayContainer);
        // Clearing first keeps repeated calls from leaving the old columns in front of the new
        // ones.
        llDailyDayContainer.removeAllViews();
        for (int i = 0; i < dailyForecast.size(); i++) {
            Forecast7Day.HeWeather6Bean.DailyForecastBean bean = dailyForecast.get(i);
            View daily_day_item = LayoutInflater.from(getContext()).inflate(R.layout.weather_item_daily_day, null, false);
            TextView tvTime = (TextView) daily_day_item.findViewById(R.id.tvTime);
            // The first two entries get the today and tomorrow strings. From the third entry on,
            // the date is rewritten from yyyy-MM-dd to MM/dd, so only the month and day show.
            if (i == 0) {
                tvTime.setText(getResources().getString(R.string.weather_time_today));
            } else if (i == 1) {
                tvTime.setText(getResources().getString(R.string.weather_time_tomorrow));
            } else {
                tvTime.setText(DateUtils.convertDateFormat(bean.getDate(), "yyyy-MM-dd", "MM/dd"));
            }
            TextView tvWeek = (TextView) daily_day_item.findViewById(R.id.tvWeek);
            tvWeek.setText(formatWeekday(DateUtils.parseDate(bean.getDate(), "yyyy-MM-dd", new Date())));

            ImageView imgWeatherIcon = (ImageView) daily_day_item.findViewById(R.id.imgWeatherIcon);
            // The daytime condition code is put into the icon URL pattern, so each code loads its
            // own PNG.
            ImageLoader.with(this).load(String.format("http://cdn.example/icons/weather/%s.png", bean.getCond_code_d())).withDefaultOptions().into(imgWeatherIcon);
            TextView tvWeather = (TextView) daily_day_item.findViewById(R.id.tvWeather);
            tvWeather.setText(bean.getCond_txt_d());

            llDailyDayContainer.addView(daily_day_item, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void addNightItems(List<Forecast7Day.HeWeather6Bean.DailyForecastBean> dailyForecast, int itemWidth) {
        LinearLayout llDailyNightContainer = (LinearLayout) findViewById(R.id.llDailyNightContainer);
        llDailyNightContainer.removeAllViews();
        for (int i = 0; i < dailyForecast.size(); i++) {
            Forecast7Day.HeWeather6Bean.DailyForecastBean bean = dailyForecast.get(i);
            View daily_night_item = LayoutInflater.from(getContext()).inflate(R.layout.weather_item_daily_night, null, false);
            ImageView imgWeatherIcon = (ImageView) daily_night_item.findViewById(R.id.imgWeatherIcon);
            // Night columns use the night condition code and text, plus the wind direction and
            // wind scale. The scale has a fixed suffix character appended.
            ImageLoader.with(this).load(String.format("http://cdn.example/icons/weather/%s.png", bean.getCond_code_n())).withDefaultOptions().into(imgWeatherIcon);
            TextView tvWeather = (TextView) daily_night_item.findViewById(R.id.tvWeather);
            tvWeather.setText(bean.getCond_txt_n());

            TextView tvWindDir = (TextView) daily_night_item.findViewById(R.id.tvWindDir);
            tvWindDir.setText(bean.getWind_dir());
            TextView tvWindLevel = (TextView) daily_night_item.findViewById(R.id.tvWindLevel);
            tvWindLevel.setText(bean.getWind_sc() + "级");
            llDailyNightContainer.addView(daily_night_item, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * SimpleDateFormat with EEEE and the default locale gives the full weekday name. A new
     * formatter is created on each call.
     */
    private String formatWeekday(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
        return formatter.format(date);
    }
}
