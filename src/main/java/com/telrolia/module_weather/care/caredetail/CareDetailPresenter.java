package com.telrolia.module_weather.care.caredetail;

import a.a.b.b_2;
import a.a.d.e;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.WeChatShare;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.util.ImageUtils;

import java.util.List;

public class CareDetailPresenter extends AbstractPresenter {

    @Override
    protected DataStore createModel() {
        return newModel();
    }

    /**
     * Subclasses can override this to supply the model. Whatever it returns must be a
     * CareDetailModel, because every load method casts model to it.
     */
    protected CareDetailModel newModel() {
        return new CareDetailModel();
    }

    public void loadForecast(String location) {

        b_2 disposable = ((CareDetailModel) model).fetchForecast7Day(location).b(a.a.h.a_2.b())
                .a(HttpErrorHandler.create())
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e<Forecast7Day>() {
                    @Override
                    public void accept(Forecast7Day forecast7Day) throws Exception {
                        ((CareDetailView) view).showForecast7Day(forecast7Day);

                        List<Forecast7Day.HeWeather6Bean> heWeather6 = forecast7Day.getHeWeather6();

                        if (heWeather6 == null || heWeather6.size() == 0 || heWeather6.get(0).getDaily_forecast() == null || heWeather6.get(0).getDaily_forecast().size() == 0) {
                            return;
                        }
                        ((CareDetailView) view).showTodayForecast(heWeather6.get(0).getDaily_forecast().get(0));
                    }
                }, new e<Throwable>() {
                    // Failures are ignored here and in the other loads, so the matching section
                    // simply stays unfilled.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        disposables.a(disposable);

    }

    public void loadHourly(String location) {
        ((CareDetailModel) model).fetchForecast2Hours(location).b(a.a.h.a_2.b())
                .f()
                .a(HttpErrorHandler.create())
                .a(a.a.a.b.a_2.a())
                .a(new e<Forecast2Hours>() {
                    @Override
                    public void accept(Forecast2Hours forecast2Hours) throws Exception {
                        ((CareDetailView) view).showForecast2Hours(forecast2Hours);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void loadRealTime(String location) {
        ((CareDetailModel) model).fetchRealTimeWeather(location).b(a.a.h.a_2.b())
                .a(HttpErrorHandler.create())
                .a(new e<RealTimeWeather>() {
                    @Override
                    public void accept(RealTimeWeather realTimeWeatherWrapper) throws Exception {
                        ((CareDetailView) view).showRealTimeWeather(realTimeWeatherWrapper);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void shareTips(String tips) {
        // The shared text is the WeatherUtils.getNickName() value, then "提醒您：", then the tip. For
        // example, the tip "记得带伞" gives "<nickname>提醒您：记得带伞".
        WeChatShare.shareMiniProgram(WeatherUtils.getNickName() + "提醒您：" + tips, "",
                ImageUtils.getInstance().fromDrawable(AppContext.getApplication().getResources().getDrawable(R.mipmap.weather_miniprogram_thumb)));
    }
}
