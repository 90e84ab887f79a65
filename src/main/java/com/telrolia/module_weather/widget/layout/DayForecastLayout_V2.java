/*
 * Shows a forecast panel in a day row and a night row above a temperature line view. Each row
 * starts with a column for the previous day, taken from History, followed by one column per entry
 * of the Forecast7Day daily list. setData stores both inputs and hides the panel when there is no
 * daily list. Otherwise it posts a runnable that, after layout, clears and refills both rows and
 * hands the same pair to DayTempLine_V2. Title and tip text are set on their own and do not touch
 * the rows. After the night row is filled, all its weather texts are resized to one shared height.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.KeyWords;
import com.telrolia.module_weather.widget.view.DayTempLine_V2;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayForecastLayout_V2 extends FrameLayout {
    /**
     * Holds the last forecast passed to setData. The posted runnable compares against it to tell
     * whether it is still current.
     */
    private Forecast7Day forecast;
    /**
     * Holds the history paired with forecast. The runnable reads it when it runs, so it always
     * uses the latest value given to setData.
     */
    private History history;

    public DayForecastLayout_V2(Context context) {
        this(context, null);
    }

    public DayForecastLayout_V2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayForecastLayout_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        inflateView();
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.weather_view_dayforecast_v2, this, true);
    }

    public void setTitle(String title) {
        // A null or empty title leaves the current title in place.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ((TextView) findViewById(R.id.tvWeatherTitle)).setText(title);
    }

    public void setTips(KeyWords data) {
        TextView tvWeatherTips = (TextView) findViewById(R.id.tvWeatherTips);
        // The icon is made INVISIBLE rather than GONE, so it keeps its space and the layout does
        // not shift when tips appear or disappear.
        if (data == null || data.getData() == null || TextUtils.isEmpty(data.getData().getDescribe())) {
            findViewById(R.id.imgTips).setVisibility(View.INVISIBLE);
            tvWeatherTips.setText("");
            return;
        }
        findViewById(R.id.imgTips).setVisibility(View.VISIBLE);
        tvWeatherTips.setText(TextUtils.isEmpty(data.getData().getDescribe()) ? "" : data.getData().getDescribe());
    }

    /**
     * Uses the same visibility rule as the KeyWords overload. The text is set exactly as given in
     * both branches, so null or empty clears the text view.
     */
    public void setTips(String tips) {
        TextView tvWeatherTips = (TextView) findViewById(R.id.tvWeatherTips);
        if (TextUtils.isEmpty(tips)) {
            findViewById(R.id.imgTips).setVisibility(View.INVISIBLE);
            tvWeatherTips.setText(tips);
        } else {
            findViewById(R.id.imgTips).setVisibility(View.VISIBLE);
            tvWeatherTips.setText(tips);
        }
    }

    public Forecast7Day getForecast7Day() {
        return this.forecast;
    }

    /**
     * The fields are stored before validation, so getForecast7Day returns the last value passed
     * even when the panel is hidden. Data without daily entries hides the view; the next data with
     * them shows it again.
     */
    public void setData(History history, final Forecast7Day forecast) {
        this.history = history;
        this.forecast = forecast;
        // A null or empty value at any step, from forecast to HeWeather6 to the first entry to its
        // daily list, hides the panel with GONE and skips the rebuild. History may be null here.
        if (forecast == null || forecast.getHeWeather6() == null || forecast.getHeWeather6().size() == 0 || forecast.getHeWeather6().get(0).getDaily_forecast() == null || forecast.getHeWeather6().get(0).getDaily_forecast().size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // If setData is called again before the runnable runs, that call draws or hides the panel,
        // and this runnable does nothing.
        post(new Runnable() {
            @Override
            public void run() {
                // The check compares references. If the same Forecast7Day object is passed again,
                // both runnables pass the check, and each rebuilds the rows from scratch.
                if (DayForecastLayout_V2.this.forecast != forecast) {
                    return;
                }
                View parent = DayForecastLayout_V2.this.getChildAt(0);
                // Five day columns fit into the width inside the child's padding
                int itemWidth = (DayForecastLayout_V2.this.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / 5;
                // The order matters. The two addLast calls clear the day and night containers,
                // while the forecast methods only append, so running them first would leave stale
                // columns.
                addLastDayView(DayForecastLayout_V2.this.history, itemWidth);
                addLastNightView(DayForecastLayout_V2.this.history, itemWidth);
                addDayItems(DayForecastLayout_V2.this.forecast.getHeWeather6().get(0).getDaily_forecast(), itemWidth);
                addNightItems(DayForecastLayout_V2.this.forecast.getHeWeather6().get(0).getDaily_forecast(), itemWidth);
                DayTempLine_V2 tempLineLayout = (DayTempLine_V2) findViewById(R.id.tempLine);
                tempLineLayout.setWeatherData(DayForecastLayout_V2.this.history, DayForecastLayout_V2.this.forecast);
            }
        });
    }

    /**
     * Puts the previous-day column at the start of the day row, with a fixed icon and a dash for
     * the condition. Its week label comes from the history date.
     */
    private void addLastDayView(History history, int itemWidth) {
        LinearLayout llDailyDayContainer = (LinearLayout) findViewById(R.id.llDailyDayContainer);
        llDailyDayContainer.removeAllViews();
        View daily_day_item = LayoutInflater.from(getContext()).inflate(R.layout.weather_item_daily_day_v2, null, false);
        TextView tvTime = (TextView) daily_day_item.findViewById(R.id.tvTime);
        tvTime.setText(getResources().getString(R.string.weather_time_lastday));

        ImageView imgWeatherIcon = (ImageView) daily_day_item.findViewById(R.id.imgWeatherIcon);
        ImageLoader.with(this).load("http://cdn.example/icons/weather01/000_icon.png").withDefaultOptions().into(imgWeatherIcon);
        TextView tvWeather = (TextView) daily_day_item.findViewById(R.id.tvWeather);
        tvWeather.setText("-");
        // Without daily weather in the first History entry, this column is never added, so the day
        // row begins with today. The night row follows the same rule, which keeps both rows
        // aligned.
        if (history == null || history.getHeWeather6() == null || history.getHeWeather6().size() == 0 || history.getHeWeather6().get(0).getDaily_weather() == null) {
            return;
        }
        TextView tvWeek = (TextView) daily_day_item.findViewById(R.id.tvWeek);
        tvWeek.setText(formatWeekday(DateUtils.parseDate(history.getHeWeather6().get(0).getDaily_weather().getDate(), "yyyy-MM-dd", new Date())));
        llDailyDayContainer.addView(daily_day_item, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addLastNightView(History history, int itemWidth) {
        LinearLayout llDailyNightContainer = (LinearLayout) findViewById(R.id.llDailyNightContainer);
        llDailyNightContainer.removeAllViews();
        // Returns after clearing, as addLastDayView does, so the night row has a previous-day
        // column only when the day row has one.
        if (history == null || history.getHeWeather6() == null || history.getHeWeather6().size() == 0 || history.getHeWeather6().get(0).getDaily_weather() == null) {
            return;
        }
        // Every field of the previous-day night column is a placeholder. Only whether it appears
        // and its width depend on the data.
        View daily_night_item = LayoutInflater.from(getContext()).inflate(R.layout.weather_item_daily_night_v2, null, false);
        ImageView imgWeatherIcon = (ImageView) daily_night_item.findViewById(R.id.imgWeatherIcon);
        ImageLoader.with(this).load("http://cdn.example/icons/weather01/000_icon.png").withDefaultOptions().into(imgWeatherIcon);
        TextView tvWeather = (TextView) daily_night_item.findViewById(R.id.tvWeather);
        tvWeather.setText("-");

        TextView tvWindDir = (TextView) daily_night_item.findViewById(R.id.tvWindDir);
        tvWindDir.setText("-");
        TextView tvWindLevel = (TextView) daily_night_item.findViewById(R.id.tvWindLevel);
        tvWindLevel.setText("-");
        llDailyNightContainer.addView(daily_night_item, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends after the previous-day column without clearing. The first forecast entry gets the
     * today label, the second gets tomorrow, and later entries get MM/dd dates.
     */
    private void addDayItems(List<Forecast7Day.HeWeather6Bean.DailyForecastBean> dailyForecast, int itemWidth) {
        if (dailyForecast == null) {
            return;
        }
        LinearLayout llDailyDayContainer = (LinearLayout) findViewById(R.id.llDailyDayContainer);
        for (int i = 0; i < dailyForecast.size(); i++) {
            Forecast7Day.HeWeather6Bean.DailyForecastBean bean = dailyForecast.get(i);
            View daily_day_item = LayoutInflater.from(getContext()).inflate(R.layout.weather_item_daily_day_v2, null, false);
            TextView tvTime = (TextView) daily_day_item.findViewById(R.id.tvTime);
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
            // Icons come from the weather01 set, keyed by the daytime condition code with an _icon
            // suffix.
            ImageLoader.with(this).load(String.format("http://cdn.example/icons/weather01/%s_icon.png", bean.getCond_code_d())).withDefaultOptions().into(imgWeatherIcon);
            TextView tvWeather = (TextView) daily_day_item.findViewById(R.id.tvWeather);
            tvWeather.setText(bean.getCond_txt_d());

            llDailyDayContainer.addView(daily_day_item, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Night columns show the night condition, the wind direction, and the wind scale with a fixed
     * suffix. itemWidth is final because the runnable posted below reuses it.
     */
    private void addNightItems(List<Forecast7Day.HeWeather6Bean.DailyForecastBean> dailyForecast, final int itemWidth) {
        if (dailyForecast == null) {
            return;
        }
        final LinearLayout llDailyNightContainer = (LinearLayout) findViewById(R.id.llDailyNightContainer);
        for (int i = 0; i < dailyForecast.size(); i++) {
            Forecast7Day.HeWeather6Bean.DailyForecastBean bean = dailyForecast.get(i);
            View daily_night_item = LayoutInflater.from(getContext()).inflate(R.layout.weather_item_daily_night_v2, null, false);
            ImageView imgWeatherIcon = (ImageView) daily_night_item.findViewById(R.id.imgWeatherIcon);
            ImageLoader.with(this).load(String.format("http://cdn.example/icons/weather01/%s_icon.png", bean.getCond_code_n())).withDefaultOptions().into(imgWeatherIcon);
            TextView tvWeather = (TextView) daily_night_item.findViewById(R.id.tvWeather);
            tvWeather.setText(bean.getCond_txt_n());

            TextView tvWindDir = (TextView) daily_night_item.findViewById(R.id.tvWindDir);
            tvWindDir.setText(bean.getWind_dir());
            TextView tvWindLevel = (TextView) daily_night_item.findViewById(R.id.tvWindLevel);
            tvWindLevel.setText(bean.getWind_sc() + "级");
            llDailyNightContainer.addView(daily_night_item, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // After layout, give every weather text the height of the tallest one
        llDailyNightContainer.post(new Runnable() {
            @Override
            public void run() {
                // This second post runs after the container has been measured, so
                // getMeasuredHeight holds a real value. Heights of 40, 80 and 40 px all become 80.
                // It covers every child, including the previous-day column.
                int maxHeight = 0;
                for (int i = 0; i < llDailyNightContainer.getChildCount(); i++) {
                    View child = llDailyNightContainer.getChildAt(i);
                    TextView tvWeather = child.findViewById(R.id.tvWeather);
                    int height = tvWeather.getMeasuredHeight();
                    if (height > maxHeight) {
                        maxHeight = height;
                    }
                }

                for (int i = 0; i < llDailyNightContainer.getChildCount(); i++) {
                    View child = llDailyNightContainer.getChildAt(i);
                    TextView tvWeather = child.findViewById(R.id.tvWeather);
                    ViewGroup.LayoutParams layoutParams = tvWeather.getLayoutParams();
                    layoutParams.height = maxHeight;
                    // The width is also set to the column width, replacing whatever width the item
                    // layout declared.
                    layoutParams.width = itemWidth;
                    tvWeather.setLayoutParams(layoutParams);
                }

            }
        });
    }

    private String formatWeekday(Date date) {
        String[] mWeekday = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index
        // into the array, which starts at Sunday. A Monday gives 2 − 1 = 1. The clamp keeps the
        // index at 0 or above.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        index = index < 0 ? 0 : index;
        return mWeekday[index];
    }
}
