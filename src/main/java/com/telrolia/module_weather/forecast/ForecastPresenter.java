/*
 * Fetches forecast data through ForecastRequest and hands it to the ForecastView on the main
 * thread. Each of the three methods builds an Rx chain that subscribes on the io scheduler, passes
 * through an HttpErrorHandler transformer, and adds its Disposable to compositeDisposable. The
 * 7-day result goes to showForecast7Day, and its first daily entry goes to showDailyForecast. The
 * tips result is split into weather conditions, temperature and life index, and each one is shown
 * only when it is non-empty.
 */
package com.telrolia.module_weather.forecast;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import android.text.TextUtils;

import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.MyCustomizationTips;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;

import java.util.List;

public class ForecastPresenter extends AbstractPresenter {
    @Override
    protected DataStore createModel() {
        return createRequest();
    }

    /**
     * createModel returns this object, and each request method casts model back to
     * ForecastRequest.
     */
    protected ForecastRequest createRequest() {
        return new ForecastRequest();
    }

    /**
     * 获取未来7天的预报
     */
    public void getForecast7Day(String location) {
        // Uses HttpErrorHandler.create(), as the 2-hour chain does, while the tips chain uses
        // forContext with the application context.
        io.reactivex.disposables.Disposable disposable = ((ForecastRequest) (model))
                .getForecast7Day(location)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.<Forecast7Day>create())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Forecast7Day>() {
                       // showForecast7Day gets the whole response before the checks below, so it
                       // runs even when there are no daily entries and must do its own checks.
                       @Override
                       public void accept(Forecast7Day forecast7Day) throws Exception {
                           ((ForecastView) view).showForecast7Day(forecast7Day);

                           // These checks make sure get(0) has an element before the first daily
                           // entry is passed to showDailyForecast.
                           List<Forecast7Day.HeWeather6Bean> heWeather6Beans = forecast7Day.getHeWeather6();
                           if (heWeather6Beans == null || heWeather6Beans.size() == 0) {
                               return;
                           }
                           if (heWeather6Beans.get(0).getDaily_forecast() == null || heWeather6Beans.get(0).getDaily_forecast().size() == 0) {
                               return;
                           }
                           ((ForecastView) view).showDailyForecast(heWeather6Beans.get(0).getDaily_forecast().get(0));
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
        compositeDisposable.add(disposable);
    }

    /**
     * 获取逐2小时的预报
     */
    public void getForecast2Hours(String location) {
        // Here onBackpressureBuffer comes before the error transformer, the reverse of the order
        // in the other two chains.
        io.reactivex.disposables.Disposable disposable = ((ForecastRequest) (model))
                .getForecast2Hours(location)
                .subscribeOn(Schedulers.io())
                .onBackpressureBuffer()
                .compose(HttpErrorHandler.<Forecast2Hours>create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Forecast2Hours>() {
                       // The whole response goes to the view with no null or empty checks in this
                       // presenter.
                       @Override
                       public void accept(Forecast2Hours forecast2Hours) throws Exception {
                           ((ForecastView) view).showForecast2Hours(forecast2Hours);

                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
        compositeDisposable.add(disposable);
    }

    /**
     * 获取关怀小贴士
     */
    public void getCustomizationTips(String cityCode, String location) {
        io.reactivex.disposables.Disposable disposable = ((ForecastRequest) (model))
                .getCustomizationTips(cityCode, location)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.<MyCustomizationTips>forContext(AppContext.getApplication()))
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyCustomizationTips>() {
                       @Override
                       public void accept(MyCustomizationTips myCustomizationTips) throws Exception {
                           // A response with no data makes no view call.
                           if (myCustomizationTips.getData() == null) {
                               return;
                           }
                           // Each field is forwarded only when TextUtils.isEmpty is false, so null
                           // and empty strings are skipped one by one.
                           MyCustomizationTips.DataBean data = myCustomizationTips.getData();
                           // 天气状况
                           if (!TextUtils.isEmpty(data.getWeather_conditions())) {
                               ((ForecastView) view).showWeatherConditions(data.getWeather_conditions());
                           }
                           // 温度
                           if (!TextUtils.isEmpty(data.getTmp())) {
                               ((ForecastView) view).showTemperature(data.getTmp());
                           }
                           // 生活指数
                           if (!TextUtils.isEmpty(data.getLife_index())) {
                               ((ForecastView) view).showLifeIndex(data.getLife_index());
                           }
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
        // Held in compositeDisposable with the other forecast subscriptions.
        compositeDisposable.add(disposable);
    }
}
