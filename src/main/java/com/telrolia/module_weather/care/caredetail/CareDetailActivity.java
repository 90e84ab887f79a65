/*
 * Shows the weather and care tips for one saved place. The place and its tips arrive as JSON
 * extras, and the weather is fetched fresh. onCreate attaches a CareDetailPresenter before
 * loadData, because loadData asks it for real-time, daily and two-hour data for the place. The
 * presenter then calls the CareDetailView methods as each response arrives, in no fixed order.
 * Tapping a warning opens WarnActivity, and the share button sends the first tip through the
 * presenter.
 */
package com.telrolia.module_weather.care.caredetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.CareDetail;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.module_weather.warn.WarnActivity;
import com.telrolia.module_weather.widget.layout.DailyForecastLayout;
import com.telrolia.module_weather.widget.layout.RainLine2HoursLayout;
import com.telrolia.module_weather.widget.layout.RealTimeWeatherLayout;
import com.telrolia.module_weather.widget.layout.WarnContainerLayout;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.util.StatusBarUtils;

/**
 * 关心详情
 */
public class CareDetailActivity extends BaseActivity<CareDetailPresenter> implements View.OnClickListener, CareDetailView, WarnContainerLayout.OnWarnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent, so initViews pads the top container by the status
        // bar's height to keep content out from under it.
        StatusBarUtils.setTransparentStatusBar(this);

        // The presenter must be attached before loadData, because requestWeather calls into it.
        presenter = new CareDetailPresenter();
        presenter.attachView(this);

        setContentView(R.layout.weather_activity_caredetail);
        initViews();

        loadData();
    }

    private void initViews() {
        // Padding top with status bar height.
        View topContainer = findViewById(R.id.topContainer);
        topContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);

        WarnContainerLayout warnContainerLayout = (WarnContainerLayout) findViewById(R.id.warnContainer);
        warnContainerLayout.setOnWarnClickListener(this);
    }

    private void loadData() {
        // With no extras, nothing is shown and nothing is fetched. Both extras are JSON strings
        // parsed with Gson.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        Gson gson = new Gson();
        PersonCare.DataBean personCareDataBean = gson.fromJson(bundle.getString("personCareDataBean"), PersonCare.DataBean.class);
        CareDetail.DataBean careDetailDataBean = gson.fromJson(bundle.getString("careDetailDataBean"), CareDetail.DataBean.class);

        TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvAddress.setText(personCareDataBean.getAddressname());

        showCareTips(careDetailDataBean);
        requestWeather(personCareDataBean);
    }

    private void requestWeather(PersonCare.DataBean personCareDataBean) {
        // The location is getJd() + "," + getWd(), for example "113.3,23.1", and the same string
        // goes to all three requests.
        String location = personCareDataBean.getJd() + "," + personCareDataBean.getWd();
        presenter.loadRealTime(location);
        presenter.loadForecast(location);
        presenter.loadHourly(location);
    }

    private void showCareTips(CareDetail.DataBean careDetailDataBean) {

        // With no tips, the container keeps what its layout holds. Otherwise it is emptied first,
        // so tips are never shown twice.
        if (careDetailDataBean == null || careDetailDataBean.getRemind() == null || careDetailDataBean.getRemind().size() == 0) {
            return;
        }
        LinearLayout llTipsContainer = (LinearLayout) findViewById(R.id.llTipsContainer);
        llTipsContainer.removeAllViews();

        for (CareDetail.DataBean.RemindBean remindBean : careDetailDataBean.getRemind()) {
            View view = LayoutInflater.from(this).inflate(R.layout.weather_item_caretips, null, false);
            TextView tvTips = (TextView) view.findViewById(R.id.tvTips);
            tvTips.setText(remindBean.getTips());

            llTipsContainer.addView(view);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.imgShare) {
            shareCareTips();
        }
    }

    private void shareCareTips() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // The tips are parsed from the intent again rather than kept from loadData. Only the first
        // tip is shared, and nothing happens when there is none.
        CareDetail.DataBean careDetailDataBean = new Gson().fromJson(bundle.getString("careDetailDataBean"), CareDetail.DataBean.class);

        if (careDetailDataBean == null || careDetailDataBean.getRemind() == null || careDetailDataBean.getRemind().size() == 0) {
            return;
        }
        String tips = careDetailDataBean.getRemind().get(0).getTips();
        presenter.shareTips(tips);
    }

    @Override
    public void showForecast7Day(Forecast7Day forecast7Day) {
        // Returns early unless the first HeWeather6 entry has at least one daily forecast, so the
        // layouts never receive an empty list.
        if (forecast7Day.getHeWeather6() == null || forecast7Day.getHeWeather6().size() == 0 || forecast7Day.getHeWeather6().get(0).getDaily_forecast() == null || forecast7Day.getHeWeather6().get(0).getDaily_forecast().size() == 0) {
            return;
        }
        DailyForecastLayout dailyForecastLayout = (DailyForecastLayout) findViewById(R.id.dailyForecastLayout);
        dailyForecastLayout.setForecast7Day(forecast7Day);

        RealTimeWeatherLayout rtwLayout = (RealTimeWeatherLayout) findViewById(R.id.rtwLayout);
        // The range is max + "/" + min + "℃" over the daily list: 30 and 22 give "30/22℃".
        rtwLayout.setMaxMinTemp(WeatherUtils.getMaxTemp(forecast7Day.getHeWeather6().get(0).getDaily_forecast()) + "/" + WeatherUtils.getMinTemp(forecast7Day.getHeWeather6().get(0).getDaily_forecast()) + "℃");
    }

    @Override
    public void showTodayForecast(Forecast7Day.HeWeather6Bean.DailyForecastBean todayForecast) {

        TextView tvWeatherStatus = (TextView) findViewById(R.id.tvWeatherStatus);
        // When the day and night conditions match, only one is shown. Otherwise they are joined
        // with 转: 晴 and 多云 give 晴转多云. An empty day condition leaves the text as it was.
        if (!TextUtils.isEmpty(todayForecast.getCond_txt_d())) {
            if (todayForecast.getCond_txt_d().equals(todayForecast.getCond_txt_n())) {
                tvWeatherStatus.setText(todayForecast.getCond_txt_d());
            } else {
                tvWeatherStatus.setText(todayForecast.getCond_txt_d() + "转" + todayForecast.getCond_txt_n());
            }
        }

        TextView tvTodayTemp = (TextView) findViewById(R.id.tvTodayTemp);
        tvTodayTemp.setText(todayForecast.getTmp_max() + "/" + todayForecast.getTmp_min() + "℃");

        TextView tvTodayWind = (TextView) findViewById(R.id.tvTodayWind);
        // Direction, then scale, then 级: 东风 with scale 3 gives 东风3级.
        tvTodayWind.setText(todayForecast.getWind_dir() + todayForecast.getWind_sc() + "级");

        TextView tvTodayHumidity = (TextView) findViewById(R.id.tvTodayHumidity);
        tvTodayHumidity.setText(todayForecast.getHum() + "%");
    }

    @Override
    public void showForecast2Hours(Forecast2Hours forecast2Hours) {
        RainLine2HoursLayout rainLineLayout = (RainLine2HoursLayout) findViewById(R.id.rainLine2HoursLayout);

        rainLineLayout.setForecast2Hours(forecast2Hours);

        // Whatever getAlert returns, null included, is passed to setWarns.
        Forecast2Hours.ResultBean.AlertBean alert = forecast2Hours.getResult().getAlert();

        // 显示预警信息
        WarnContainerLayout warnContainerLayout = (WarnContainerLayout) findViewById(R.id.warnContainer);
        warnContainerLayout.setWarns(alert);
    }

    @Override
    public void showRealTimeWeather(RealTimeWeather realTimeWeather) {
        RealTimeWeatherLayout rtwLayout = (RealTimeWeatherLayout) findViewById(R.id.rtwLayout);
        rtwLayout.setRealTimeWeather(realTimeWeather);
    }

    @Override
    public void onWarnClick(Forecast2Hours.ResultBean.AlertBean.ContentBean contentBean) {
        Intent intent = new Intent(AppContext.getApplication(), WarnActivity.class);
        Bundle bundle = new Bundle();
        // The warning is turned back into JSON under "warn_content" for WarnActivity to read.
        bundle.putString("warn_content", new Gson().toJson(contentBean));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
