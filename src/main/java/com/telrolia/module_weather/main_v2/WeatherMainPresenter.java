/*
 * Drives the weather screen by finding the device location, fetching weather and travel data, and
 * turning results into display strings for a WeatherMainView. startLocation starts a single
 * location fix, and onLocationChanged takes it (or a stored or default position) and calls
 * loadWeather with its coordinates. loadWeather runs two stages of requests and pushes each stage
 * to the view as it arrives. loadTravelInfo runs separately, and the format and URL helpers are
 * pure functions of beans the view already holds. Subscriptions go into the inherited
 * compositeDisposable, and the location client is destroyed in detachView.
 */
package com.telrolia.module_weather.main_v2;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.KeyWords;
import com.telrolia.module_weather.api.bean.MyCarePerson;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.api.bean.Travel;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.base.BaseApplication;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.util.DateUtils;

import org.reactivestreams.Publisher;

import java.util.Date;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

public class WeatherMainPresenter extends AbstractPresenter<WeatherMainView, WeatherRepository> implements AMapLocationListener {

    /**
     * Created lazily on the first startLocation and reused on later calls; it stays null if
     * location is never started.
     */
    private AMapLocationClient locationClient;

    @Override
    protected WeatherRepository createModel() {
        return createRepository();
    }

    /**
     * The only place a repository is built, so a subclass can supply a different WeatherRepository
     * through createModel.
     */
    protected WeatherRepository createRepository() {
        return new WeatherRepository();
    }

    @Override
    public void detachView() {
        super.detachView();
        // The client holds this presenter as its listener; it stops with the screen.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    public void startLocation() {
        // The client and its options are configured only once; later calls just start another fix
        // with the same settings.
        if (locationClient == null) {
            // Uses the application context of the current top activity, so an activity must be on
            // screen when this first runs.
            locationClient = new AMapLocationClient(BaseApplication.getTopActivity().getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置低功耗定位模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // Lets the location service answer from its own cache, which is separate from the
            // values this presenter saves through model.save.
            option.setLocationCacheEnable(true);
            // 设置返回地址信息
            option.setNeedAddress(true);
            // 设置是否使用传感器
            option.setSensorEnable(true);
            // Timeout is in milliseconds, so 10000 means 10 seconds.
            option.setHttpTimeOut(10000);
            // Each startLocation call yields one onLocationChanged callback rather than continuous
            // updates.
            option.setOnceLocation(true);
            option.setWifiScan(true);
            // 设置定位参数
            locationClient.setLocationOption(option);
        }
        locationClient.startLocation();
    }

    /**
     * Every callback ends with a weather load. A failed or missing fix falls back to
     * getCachedLocation, so loadWeather always gets coordinates.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is the success case. Only then are the address and coordinates stored,
            // which keeps the fallback values from the last good fix.
            if (aMapLocation.getErrorCode() == 0) {
                // 保存地址信息
                model.save(AppContext.getApplication(), "weather_locate_addr", aMapLocation.getDistrict() + aMapLocation.getStreet());
                // 保存经度信息
                model.save(AppContext.getApplication(), "weather_locate_lgtd", aMapLocation.getLongitude());
                // 保存纬度信息
                model.save(AppContext.getApplication(), "weather_locate_lttd", aMapLocation.getLatitude());
            } else {
                aMapLocation = getCachedLocation();
            }
        } else {
            aMapLocation = getCachedLocation();
        }
        view.showLocation(aMapLocation);
        loadWeather(aMapLocation.getLongitude(), aMapLocation.getLatitude());
    }

    /**
     * Builds a location from the stored values. The saved longitude is read with the default "-1"
     * as a "never saved" marker, so a device without a good fix gets a fixed default district and
     * coordinates. If any stored value fails to parse, the exception is printed and the location
     * is returned with only the fields set before the failure.
     */
    public AMapLocation getCachedLocation() {
        AMapLocation cachedLocation = new AMapLocation("");
        try {
            double lgtd = Double.parseDouble("" + model.load(AppContext.getApplication(), "weather_locate_lgtd", "-1"));
            // 没有保存过定位时使用默认位置
            if (lgtd == -1) {
                cachedLocation.setDistrict("广州市越秀区");
                cachedLocation.setLatitude(23.129790);
                cachedLocation.setLongitude(113.264449);
            } else {
                cachedLocation.setDistrict(model.load(AppContext.getApplication(), "weather_locate_addr", "-").toString());
                cachedLocation.setLatitude(Double.parseDouble("" + model.load(AppContext.getApplication(), "weather_locate_lttd", "0")));
                cachedLocation.setLongitude(Double.parseDouble("" + model.load(AppContext.getApplication(), "weather_locate_lgtd", "0")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedLocation;
    }

    /**
     * A mutable holder that the loads fill step by step. loadWeather fills hourly and realTime,
     * then keyWords, forecast7Day and history. loadTravelInfo fills only travel and carePerson.
     * Every load makes a new instance.
     */
    class WeatherBundle {
        public RealTimeWeather realTime;
        public Forecast2Hours hourly;
        public KeyWords keyWords;
        public History history;
        public Forecast7Day forecast7Day;
        public Travel travel;
        public MyCarePerson carePerson;
    }

    /**
     * The first stage fetches the two-hour forecast and real-time weather in parallel. The second
     * stage needs both of those results, because tips take realTime and hourly and history takes
     * realTime. So the second zip is built inside flatMap once the first result is there, while
     * the daily forecast only needs the coordinates.
     */
    public void loadWeather(final double longitude, final double latitude) {

        Disposable disposable = Flowable.zip(
                model.fetchTwoHourForecast(longitude, latitude).subscribeOn(Schedulers.io()),
                model.fetchRealTimeWeather(longitude, latitude).subscribeOn(Schedulers.io()),
                new BiFunction<Forecast2Hours, RealTimeWeather, WeatherBundle>() {
                    @Override
                    public WeatherBundle apply(Forecast2Hours forecast2Hours, RealTimeWeather realTimeWeather) throws Exception {
                        WeatherBundle weatherBundle = new WeatherBundle();
                        weatherBundle.hourly = forecast2Hours;
                        weatherBundle.realTime = realTimeWeather;
                        return weatherBundle;
                    }
                }
        ).subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.<WeatherBundle>create())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<WeatherBundle, WeatherBundle>() {
                    @Override
                    public WeatherBundle apply(WeatherBundle weatherBundle) throws Exception {
                        view.showHourlyForecast(weatherBundle.hourly);
                        view.showPrecipitation(weatherBundle.hourly);
                        view.showRealTimeWeather(weatherBundle.realTime);
                        return weatherBundle;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<WeatherBundle, Publisher<WeatherBundle>>() {
                    @Override
                    public Publisher<WeatherBundle> apply(final WeatherBundle bundle) throws Exception {
                        return Flowable.zip(
                                model.fetchWeatherTips(bundle.realTime, bundle.hourly),
                                model.fetchDailyForecast(longitude, latitude),
                                model.fetchHistoryWeather(bundle.realTime),
                                new Function3<KeyWords, Forecast7Day, History, WeatherBundle>() {
                                    @Override
                                    public WeatherBundle apply(KeyWords keyWords, Forecast7Day forecast7Day, History history) throws Exception {
                                        bundle.keyWords = keyWords;
                                        bundle.forecast7Day = forecast7Day;
                                        bundle.history = history;
                                        return bundle;
                                    }
                                }
                        );
                    }
                })
                .compose(HttpErrorHandler.<WeatherBundle>create())
                .subscribe(new Consumer<WeatherBundle>() {
                    @Override
                    public void accept(WeatherBundle weatherBundle) throws Exception {
                        handleBundle(weatherBundle);
                    }

                    public void handleBundle(WeatherBundle weatherBundle) throws Exception {
                        // The loading indicator is hidden only after both stages succeed, or in
                        // the error consumer below, which does nothing else with the error.
                        view.hideLoading();
                        view.showKeyWords(weatherBundle.keyWords);
                        view.showHistoryAndForecast(weatherBundle.history, weatherBundle.forecast7Day);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        view.hideLoading();
                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Builds today's line from the first daily entry. For example, max 30, min 22, day "晴" and
     * night "多云" give "30/22℃ 晴转多云", and the same day and night text gives "30/22℃ 晴". The history
     * argument is not read. Returns "-" when there is no first daily entry.
     */
    public String formatTodayWeather(History history, Forecast7Day forecast7Day) {

        if (forecast7Day == null
                || forecast7Day.getHeWeather6() == null
                || forecast7Day.getHeWeather6().size() == 0
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast() == null
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast().size() == 0)
            return "-";

        Forecast7Day.HeWeather6Bean.DailyForecastBean todayForecastObj = forecast7Day.getHeWeather6().get(0).getDaily_forecast().get(0);

        String weatherTxt = todayForecastObj.getTmp_max() + "/" + todayForecastObj.getTmp_min() + "℃";

        weatherTxt += " ";

        // Calls equals on the day text, so it must be non-null once a daily entry exists.
        boolean isEqual = todayForecastObj.getCond_txt_d().equals(todayForecastObj.getCond_txt_n());
        if (isEqual) weatherTxt += todayForecastObj.getCond_txt_d();
        else
            weatherTxt += (todayForecastObj.getCond_txt_d() + "转" + todayForecastObj.getCond_txt_n());

        return weatherTxt;
    }


    /**
     * Gives the same condition text as formatTodayWeather without the temperatures, for example
     * "晴" or "晴转多云", or "-" without a first daily entry.
     */
    public String formatCondition(Forecast7Day forecast7Day) {

        if (forecast7Day == null
                || forecast7Day.getHeWeather6() == null
                || forecast7Day.getHeWeather6().size() == 0
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast() == null
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast().size() == 0)
            return "-";

        Forecast7Day.HeWeather6Bean.DailyForecastBean todayForecastObj = forecast7Day.getHeWeather6().get(0).getDaily_forecast().get(0);

        boolean isEqual = todayForecastObj.getCond_txt_d().equals(todayForecastObj.getCond_txt_n());
        String weatherTxt = "";
        if (isEqual) weatherTxt += todayForecastObj.getCond_txt_d();
        else
            weatherTxt += (todayForecastObj.getCond_txt_d() + "转" + todayForecastObj.getCond_txt_n());

        return weatherTxt;
    }

    /**
     * Gives only today's "max/min℃" part, for example "30/22℃", or "-" without a first daily
     * entry.
     */
    public String formatTemperatureRange(Forecast7Day forecast7Day) {

        if (forecast7Day == null
                || forecast7Day.getHeWeather6() == null
                || forecast7Day.getHeWeather6().size() == 0
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast() == null
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast().size() == 0)
            return "-";

        Forecast7Day.HeWeather6Bean.DailyForecastBean todayForecastObj = forecast7Day.getHeWeather6().get(0).getDaily_forecast().get(0);

        return todayForecastObj.getTmp_max() + "/" + todayForecastObj.getTmp_min() + "℃";
    }

    /**
     * Compares yesterday's max from history with today's forecast max. A gap of less than 3
     * degrees in either direction counts as similar. Otherwise the text reports a rise or a drop
     * with the size of the gap. Either bean lacking data, or a temperature that is not an integer,
     * gives "-".
     */
    public String formatTemperatureChange(History history, Forecast7Day forecast7Day) {

        if (forecast7Day == null
                || forecast7Day.getHeWeather6() == null
                || forecast7Day.getHeWeather6().size() == 0
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast() == null
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast().size() == 0)
            return "-";

        if (history == null
                || history.getHeWeather6() == null
                || history.getHeWeather6().size() == 0
                || history.getHeWeather6().get(0).getDaily_weather() == null
        )
            return "-";

        String weatherTxt = "";

        try {
            int histMax = Integer.parseInt(history.getHeWeather6().get(0).getDaily_weather().getTmp_max());
            int f7dMax = Integer.parseInt(forecast7Day.getHeWeather6().get(0).getDaily_forecast().get(0).getTmp_max());
            // diff is yesterday minus today. With 30 and 26 it is 4, so the text is "比昨天降了4℃".
            // With 26 and 30 the rise branch prints 30 - 26 = 4. With 25 and 27 the absolute value
            // 2 is under 3, so the text is the "similar" message.
            int diff = histMax - f7dMax;
            if (Math.abs(diff) < 3) weatherTxt = "温度与昨天相差不大";
            else {
                if (histMax < f7dMax) {
                    weatherTxt = "比昨天升了" + (f7dMax - histMax) + "℃";
                } else {
                    weatherTxt = "比昨天降了" + diff + "℃";
                }
            }
        } catch (Exception e) {
            weatherTxt = "-";
        }
        return weatherTxt;
    }

    /**
     * Uses the second daily entry, so it needs at least two entries, for example "28/20 阵雨".
     * Unlike the today formatters, it adds no ℃ after the range.
     */
    public String formatTomorrowWeather(Forecast7Day forecast7Day) {

        if (forecast7Day == null
                || forecast7Day.getHeWeather6() == null
                || forecast7Day.getHeWeather6().size() == 0
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast() == null
                || forecast7Day.getHeWeather6().get(0).getDaily_forecast().size() < 2)
            return "-";

        Forecast7Day.HeWeather6Bean.DailyForecastBean tomorrowForecastObj = forecast7Day.getHeWeather6().get(0).getDaily_forecast().get(1);

        String weatherTxt = tomorrowForecastObj.getTmp_max() + "/" + tomorrowForecastObj.getTmp_min();

        weatherTxt += " ";

        boolean isEqual = tomorrowForecastObj.getCond_txt_d().equals(tomorrowForecastObj.getCond_txt_n());
        if (isEqual) weatherTxt += tomorrowForecastObj.getCond_txt_d();
        else
            weatherTxt += (tomorrowForecastObj.getCond_txt_d() + "转" + tomorrowForecastObj.getCond_txt_n());

        return weatherTxt;
    }

    /**
     * Fetches the trip and the cared-for persons in parallel, each passed through the
     * context-aware error handler, and combines them. The view is then updated on the main thread.
     * A failure in either request reaches the error consumer, which only prints the stack trace.
     */
    public void loadTravelInfo() {

        Disposable disposable = Flowable.zip(
                model.fetchTravel()
                        .subscribeOn(Schedulers.io())
                        .compose(HttpErrorHandler.<Travel>forContext(AppContext.getApplication()))
                        .observeOn(Schedulers.io()),
                model.fetchMyCarePersons()
                        .subscribeOn(Schedulers.io())
                        .compose(HttpErrorHandler.<MyCarePerson>forContext(AppContext.getApplication()))
                        .observeOn(Schedulers.io()),
                new BiFunction<Travel, MyCarePerson, WeatherBundle>() {
                    @Override
                    public WeatherBundle apply(Travel travel, MyCarePerson carePerson) throws Exception {
                        WeatherBundle bundle = new WeatherBundle();
                        bundle.travel = travel;
                        bundle.carePerson = carePerson;
                        return bundle;
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeatherBundle>() {
                    @Override
                    public void accept(WeatherBundle bundle) throws Exception {
                        handleBundle(bundle);
                    }

                    public void handleBundle(WeatherBundle bundle) throws Exception {
                        // Clears earlier travel output first, so a repeated load does not keep old
                        // entries. The branch below only decides whether showTravel or
                        // showCarePerson is called first.
                        view.clearTravel();
                        if (isTravelWithinDay(bundle.travel)) {
                            view.showTravel(bundle.travel);
                            view.showCarePerson(bundle.carePerson);
                        } else {
                            view.showCarePerson(bundle.carePerson);
                            view.showTravel(bundle.travel);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * True when the trip has a start date and that date is less than 24 hours ahead of the current
     * time, which also holds for start dates already in the past. The start time is parsed as a
     * date only, so it counts from midnight of that day.
     */
    private boolean isTravelWithinDay(Travel travel) {
        if (travel == null || travel.getData() == null || TextUtils.isEmpty(travel.getData().getStart_time()))
            return false;
        else {
            String startTime = travel.getData().getStart_time();
            // An unparseable start time falls back to new Date(0), which makes diff hugely
            // negative and so returns true.
            Date startDate = DateUtils.parseDate(startTime, "yyyy-MM-dd", new Date(0));
            Date today = new Date();
            long diff = startDate.getTime() - today.getTime();
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. It still fits in an int before it is compared
            // with the long diff.
            if (diff < 24 * 60 * 60 * 1000) return true;
            else return false;
        }
    }

    /**
     * Returns an empty string when there is no current-conditions object. Otherwise the condition
     * code goes through WeatherUtils.mapCode, and the result is put into the %s slot of the image
     * URL template.
     */
    public String getWeatherBackgroundUrl(RealTimeWeather realTimeWeather) {
        if (realTimeWeather == null
                || realTimeWeather.getHeWeather6() == null
                || realTimeWeather.getHeWeather6().size() == 0
                || realTimeWeather.getHeWeather6().get(0).getNow() == null)
            return "";
        String code = "" + WeatherUtils.mapCode(realTimeWeather.getHeWeather6().get(0).getNow().getCond_code());
        return String.format("http://images.example/weather01/tiny/%s_bg.png", code);
    }
}
