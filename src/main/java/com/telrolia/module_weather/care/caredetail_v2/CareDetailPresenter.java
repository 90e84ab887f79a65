/*
 * Drives the care detail screen from a CareDetailModel: loadCareDetail chains the care record,
 * three parallel weather requests and a history request, handing each result to the CareDetailView
 * as it arrives, while loadHealthGuide streams the guide groups worth showing. Requests run on io
 * threads and every view call is moved to the Android main thread first. One WeatherBundle per
 * load carries the weather results down the chain and is filled in step by step. formatTemperature
 * and buildBackgroundUrl turn weather beans into the text and image address the activity shows.
 */
package com.telrolia.module_weather.care.caredetail_v2;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.telrolia.module_weather.api.bean.CareDetail_V2;
import com.telrolia.module_weather.api.bean.CareToPush;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;

import org.reactivestreams.Publisher;

import java.util.List;

public class CareDetailPresenter extends AbstractPresenter {

    /**
     * Delegates to createCareDetailModel; every later cast of model to CareDetailModel depends on
     * that factory returning one.
     */
    @Override
    protected DataStore createModel() {
        return createCareDetailModel();
    }

    /**
     * Protected, so a subclass can override it to supply a different CareDetailModel.
     */
    protected CareDetailModel createCareDetailModel() {
        return new CareDetailModel();
    }


    /**
     * Loading is shown first and only the two subscribe callbacks dismiss it, so every failure in
     * the chain has to reach the error consumer to clear it. The view is cast to CareDetailView
     * throughout, so the attached view must implement it.
     */
    public void loadCareDetail(final String careId) {

        ((CareDetailView) view).showLoading();

        ((CareDetailModel) model)
                .fetchCareDetail(careId)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<CareDetail_V2, CareDetail_V2>() {
                    // Runs on the main thread, so the address, tip and description appear before
                    // the weather requests start.
                    @Override
                    public CareDetail_V2 apply(CareDetail_V2 careDetail_v2) throws Exception {
                        ((CareDetailView) view).showCareDetail(careDetail_v2);
                        return careDetail_v2;
                    }
                })
                .flatMap(new Function<CareDetail_V2, Publisher<WeatherBundle>>() {
                    @Override
                    public Publisher<WeatherBundle> apply(CareDetail_V2 careDetail_v2) throws Exception {

                        // Coordinates arrive as strings; a null data object or text that is not a
                        // number throws here and the chain ends in the error consumer.
                        double lng = Double.parseDouble(careDetail_v2.getData().getLng());
                        double lat = Double.parseDouble(careDetail_v2.getData().getLat());

                        // zip waits for all three requests, each subscribed on its own io thread;
                        // each failure is replaced by an empty bean, so one failed request does
                        // not cancel the others or end the chain.
                        return Flowable.zip(((CareDetailModel) model).fetchHours2Forecast(lng, lat).subscribeOn(Schedulers.io()).compose(HttpErrorHandler.create()).observeOn(Schedulers.io()).onErrorResumeNext(Flowable.just(new Forecast2Hours())),
                                ((CareDetailModel) model).fetchRealTimeWeather(lng, lat).subscribeOn(Schedulers.io()).compose(HttpErrorHandler.create()).observeOn(Schedulers.io()).onErrorResumeNext(Flowable.just(new RealTimeWeather())),
                                ((CareDetailModel) model).fetchForecast7Day(lng, lat).subscribeOn(Schedulers.io()).compose(HttpErrorHandler.create()).observeOn(Schedulers.io()).onErrorResumeNext(Flowable.just(new Forecast7Day())),

                                new Function3<Forecast2Hours, RealTimeWeather, Forecast7Day, WeatherBundle>() {
                                    @Override
                                    public WeatherBundle apply(Forecast2Hours forecast2Hours, RealTimeWeather realTimeWeather, Forecast7Day forecast7Day) throws Exception {
                                        // A fresh bundle per care detail; its history field stays
                                        // null until the later flatMap fills it.
                                        WeatherBundle weatherBundle = new WeatherBundle();
                                        weatherBundle.hours = forecast2Hours;
                                        weatherBundle.realTime = realTimeWeather;
                                        weatherBundle.forecast = forecast7Day;
                                        return weatherBundle;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<WeatherBundle, WeatherBundle>() {
                    @Override
                    public WeatherBundle apply(WeatherBundle bundle) throws Exception {
                        ((CareDetailView) view).showBackground(bundle.realTime);
                        ((CareDetailView) view).showWarnAndRain(bundle.hours);
                        return bundle;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<WeatherBundle, Publisher<WeatherBundle>>() {
                    @Override
                    public Publisher<WeatherBundle> apply(WeatherBundle weatherBundle) throws Exception {
                        // fetchHistory needs the city id from the real-time result, which is why
                        // history is requested only after the zip; its error fallback means an
                        // empty History still reaches the view.
                        return ((CareDetailModel) model)
                                .fetchHistory(weatherBundle.realTime)
                                .subscribeOn(Schedulers.io())
                                .compose(HttpErrorHandler.create())
                                .observeOn(Schedulers.io())
                                .zipWith(
                                        Flowable.just(weatherBundle),
                                        new BiFunction<History, WeatherBundle, WeatherBundle>() {
                                            @Override
                                            public WeatherBundle apply(History history, WeatherBundle bundle) throws Exception {
                                                bundle.history = history;
                                                return bundle;
                                            }
                                        }
                                );
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives Object; the cast holds because the chain above
                        // emits only WeatherBundle.
                        showBundle((WeatherBundle) o);
                    }

                    public void showBundle(WeatherBundle bundle) throws Exception {

                        ((CareDetailView) view).dismissLoading();
                        ((CareDetailView) view).showDayForecast(bundle.history, bundle.forecast);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // Errors only dismiss the loading indicator; whatever was already shown stays
                    // on screen and this consumer logs nothing.
                    public void handleError(Throwable throwable) throws Exception {
                        ((CareDetailView) view).dismissLoading();
                    }
                });
    }


    /**
     * 格式化温度
     */
    public String formatTemperature(Forecast7Day forecast7Day) {

        // Any missing level of the first forecast entry yields "-" rather than an exception.
        if (forecast7Day == null
                || forecast7Day.getHeWeather6() == null || forecast7Day.getHeWeather6().size() == 0
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast() == null
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast().size() == 0
                ) {
            return "-";
        }

        // Only the first daily entry is used, so a max of "30" and a min of "22" give "30/22℃".
        return forecast7Day.getHeWeather6().get(0).getDaily_forecast().get(0).getTmp_max()
                + "/"
                + forecast7Day.getHeWeather6().get(0).getDaily_forecast().get(0).getTmp_min()
                + "℃";
    }

    /**
     * 获取健康指引
     *
     * @param careId 关怀Id
     */
    public void loadHealthGuide(String careId) {

        ((CareDetailModel) model)
                .fetchCareToPush(careId)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<CareToPush>() {
                    @Override
                    public boolean test(CareToPush s) throws Exception {
                        // Responses with no guide groups are dropped here, so nothing reaches the
                        // view and no error is raised.
                        return s.getData() != null && s.getData().size() != 0;
                    }
                })
                .map(new Function<CareToPush, List<CareToPush.DataBeanX>>() {
                    @Override
                    public List<CareToPush.DataBeanX> apply(CareToPush careToPush) throws Exception {
                        return careToPush.getData();
                    }
                })
                .flatMap(new Function<List<CareToPush.DataBeanX>, Publisher<CareToPush.DataBeanX>>() {
                    @Override
                    public Publisher<CareToPush.DataBeanX> apply(List<CareToPush.DataBeanX> data) throws Exception {
                        // Flattens the list so each group is filtered and delivered to the view
                        // separately, in list order.
                        return Flowable.fromIterable(data);
                    }
                })
                .filter(new Predicate<CareToPush.DataBeanX>() {
                    @Override
                    public boolean test(CareToPush.DataBeanX s) throws Exception {
                        // Only groups of theme 1 or 2 that are flagged isshow pass; the theme
                        // later picks the adapter's row layout.
                        return (s.getTheme() == 1 || s.getTheme() == 2) && s.isIsshow();
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each passing group triggers its own showHealthGuide call, which appends
                        // a new block to the screen.
                        showHealthGuide((CareToPush.DataBeanX) o);
                    }

                    public void showHealthGuide(CareToPush.DataBeanX guideGroup) throws Exception {
                        ((CareDetailView) view).showHealthGuide(guideGroup);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Guide failures are only printed; the care detail chain is separate and
                        // unaffected.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 构建背景图片
     */
    public String buildBackgroundUrl(RealTimeWeather realTimeWeather) {
        // Without current conditions the URL is an empty string, which the activity passes to the
        // image loader as is.
        if (realTimeWeather == null || realTimeWeather.getHeWeather6() == null
                || realTimeWeather.getHeWeather6().size() == 0
                || realTimeWeather.getHeWeather6().get(0).getNow() == null
                ) {
            return "";
        }
        // The condition code is mapped through WeatherUtils, turned into text by concatenation and
        // then placed into a fixed image address pattern.
        String bgIcon = WeatherUtils.mapCode(realTimeWeather.getHeWeather6().get(0).getNow().getCond_code()) + "";
        return String.format("http://assets.example/t7soAPP/care/%s_care.png", bgIcon);
    }

    /**
     * Mutable holder passed along loadCareDetail; its fields are written on io threads and read on
     * the main thread after observeOn hands it over.
     */
    class WeatherBundle {
        public Forecast2Hours hours;
        public RealTimeWeather realTime;
        public Forecast7Day forecast;
        public History history;
    }
}
