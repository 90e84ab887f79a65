/*
 * Shows the 7-day and 2-hour forecasts for a location and relays parts of them to other screens
 * through local broadcasts. On view creation it attaches a ForecastPresenter and registers a
 * receiver for "weather_forecast_get_data". If arguments were passed, it then requests all three
 * data sets for an "lgtd,lttd" string. The receiver repeats the same three requests using values
 * from the broadcast intent. Results return through the ForecastView callbacks, and the receiver
 * is unregistered in onDestroyView.
 */
package com.telrolia.module_weather.forecast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.module_weather.widget.layout.DailyForecastLayout;
import com.telrolia.module_weather.widget.layout.RainLine2HoursLayout;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.init.AppContext;

/**
 * 天气预报与逐两小时预报、小贴士等
 */
public class ForecastFragment extends BaseFragment<ForecastPresenter> implements ForecastView {

    private ForecastReceiver forecastReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is made on each onCreateView, before the receiver and loadArguments,
        // which both call it.
        presenter = new ForecastPresenter();
        presenter.attachView(this);

        // Registers on the application-wide LocalBroadcastManager, paired with the unregister in
        // onDestroyView.
        registerForecastReceiver();

        View view = inflater.inflate(R.layout.weather_fragment_forecast, null, false);
        // Starts the requests before the view is returned; the callbacks later reach the layout
        // through getView().
        loadArguments();
        return view;
    }

    /**
     * 注册刷新广播
     */
    private void registerForecastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weather_forecast_get_data");
        forecastReceiver = new ForecastReceiver();
        LocalBroadcastManager.getInstance(AppContext.getApplication()).registerReceiver(forecastReceiver, intentFilter);
    }

    /**
     * 获取到7天预报后的回调函数
     */
    @Override
    public void showForecast7Day(Forecast7Day forecast7Day) {
        // Returns without touching the UI when the first HeWeather6 entry or its daily list is
        // missing, so every get(0) below has an element.
        if (forecast7Day.getHeWeather6() == null || forecast7Day.getHeWeather6().size() == 0) {
            return;
        }
        if (forecast7Day.getHeWeather6().get(0).getDaily_forecast() == null || forecast7Day.getHeWeather6().get(0).getDaily_forecast().size() == 0) {
            return;
        }

        // 重设7天预报UI
        DailyForecastLayout dailyForecastLayout = (DailyForecastLayout) getView().findViewById(R.id.dailyForecastLayout);
        dailyForecastLayout.setForecast7Day(forecast7Day);

        // 刷新主体UI中的温度
        Intent temIntent = new Intent("weather_refresh_maxmintemp");
        // Example: if getMaxTemp gives 30 and getMinTemp gives 22, the "maxMinTemp" extra is
        // "30/22℃".
        String tempData = WeatherUtils.getMaxTemp(forecast7Day.getHeWeather6().get(0).getDaily_forecast())
                + "/"
                + WeatherUtils.getMinTemp(forecast7Day.getHeWeather6().get(0).getDaily_forecast())
                + "℃";
        temIntent.putExtra("maxMinTemp", tempData);
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(temIntent);
    }

    /**
     * 获取到两小时预报后的回调函数
     */
    @Override
    public void showForecast2Hours(Forecast2Hours forecast2Hours) {
        RainLine2HoursLayout rainLine2HoursLayout = (RainLine2HoursLayout) getView().findViewById(R.id.rainLine2HoursLayout);
        rainLine2HoursLayout.setForecast2Hours(forecast2Hours);

        // 刷新灾害预警
        Intent warnIntent = new Intent("weather_refresh_warn");
        // Gson turns the alert into a string extra; a null alert becomes the text "null".
        warnIntent.putExtra("warn_data", new Gson().toJson(forecast2Hours.getResult().getAlert()));
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(warnIntent);
    }

    /**
     * This fragment does nothing in this callback or the three below, though the presenter still
     * calls them.
     */
    @Override
    public void showDailyForecast(Forecast7Day.HeWeather6Bean.DailyForecastBean now) {

    }

    @Override
    public void showWeatherConditions(String weatherConditions) {

    }

    @Override
    public void showTemperature(String tem) {

    }

    @Override
    public void showLifeIndex(String index) {

    }

    /**
     * 获取传递的经纬度，调取API获取天气等信息
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        // 判断是否传递参数
        if (arguments == null) {
            return;
        }

        // Example: lgtd "116.4" and lttd "39.9" give "116.4,39.9"; a missing key adds the text
        // "null".
        String location = arguments.getString("lgtd") + "," + arguments.getString("lttd");
        presenter.getForecast7Day(location);
        presenter.getForecast2Hours(location);
        // cityCode may be null; ForecastRequest turns a null or empty code into "".
        presenter.getCustomizationTips(arguments.getString("cityCode"), location);
    }

    /**
     * 预报刷新广播
     */
    class ForecastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Built the same way as in loadArguments, but from the broadcast extras instead of the
            // fragment arguments.
            String location = intent.getStringExtra("lgtd") + "," + intent.getStringExtra("lttd");
            String cityCode = intent.getStringExtra("cityCode");

            presenter.getForecast7Day(location);
            presenter.getForecast2Hours(location);
            presenter.getCustomizationTips(cityCode, location);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same application-wide manager used in registerForecastReceiver.
        LocalBroadcastManager.getInstance(AppContext.getApplication()).unregisterReceiver(forecastReceiver);
    }
}
