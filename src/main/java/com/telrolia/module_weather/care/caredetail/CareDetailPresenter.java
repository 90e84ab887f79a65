/*
 * Loads three kinds of weather for a location, pushes each result to the attached CareDetailView,
 * and shares a tip through WeChatShare. Each load subscribes to a CareDetailModel Flowable on the
 * io scheduler, passes it through HttpErrorHandler, and adds its Disposable to
 * compositeDisposable. Errors reach empty consumers, so nothing on screen changes and nothing
 * crashes. The model comes from newModel.
 */
package com.telrolia.module_weather.care.caredetail;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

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
import com.telrolia.util.BitmapUtils;

import java.util.List;

public class CareDetailPresenter extends AbstractPresenter {

    @Override
    protected DataStore createModel() {
        return newModel();
    }

    /**
     * The loads cast model to CareDetailModel, so any override of newModel must return one.
     */
    protected CareDetailModel newModel() {
        return new CareDetailModel();
    }

    public void loadForecast(String location) {

        Disposable disposable = ((CareDetailModel) model).fetchForecast7Day(location).subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.create())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Forecast7Day>() {
                    @Override
                    public void accept(Forecast7Day forecast7Day) throws Exception {
                        ((CareDetailView) view).showForecast7Day(forecast7Day);

                        // After the full forecast is shown, the first daily entry of the first
                        // HeWeather6 entry is shown as today. The same emptiness check the
                        // activity uses skips this when there is no daily data.
                        List<Forecast7Day.HeWeather6Bean> heWeather6 = forecast7Day.getHeWeather6();

                        if (heWeather6 == null || heWeather6.size() == 0 || heWeather6.get(0).getDaily_forecast() == null || heWeather6.get(0).getDaily_forecast().size() == 0) {
                            return;
                        }
                        ((CareDetailView) view).showTodayForecast(heWeather6.get(0).getDaily_forecast().get(0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        // The disposable is kept so the request can be cancelled with the presenter's other work.
        compositeDisposable.add(disposable);

    }

    public void loadHourly(String location) {
        Disposable disposable = ((CareDetailModel) model).fetchForecast2Hours(location).subscribeOn(Schedulers.io())
                .onBackpressureBuffer()
                .compose(HttpErrorHandler.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Forecast2Hours>() {
                    @Override
                    public void accept(Forecast2Hours forecast2Hours) throws Exception {
                        ((CareDetailView) view).showForecast2Hours(forecast2Hours);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        compositeDisposable.add(disposable);
    }

    public void loadRealTime(String location) {
        Disposable disposable = ((CareDetailModel) model).fetchRealTimeWeather(location).subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.create())
                .subscribe(new Consumer<RealTimeWeather>() {
                    @Override
                    public void accept(RealTimeWeather realTimeWeather) throws Exception {
                        ((CareDetailView) view).showRealTimeWeather(realTimeWeather);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * The message is the nickname from WeatherUtils, then 提醒您：, then the tip. The thumbnail is the
     * mini-program drawable converted to a Bitmap.
     */
    public void shareTips(String tips) {
        WeChatShare.shareMiniProgram(WeatherUtils.getNickName() + "提醒您：" + tips, "",
                BitmapUtils.getInstance().drawableToBitmap(AppContext.getApplication().getResources().getDrawable(R.mipmap.weather_miniprogram_thumb)));
    }
}
