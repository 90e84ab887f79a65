/*
 * Presenter for city choice that builds the grid in stages on one Rx chain. Storage work runs on
 * the io thread and each view call is switched onto the main thread. It shows the title, locating
 * and history rows first, then starts device location and appends the top cities once they arrive.
 * A location fix triggers a separate single-result city search, whose match replaces the
 * placeholder row through showLocatedCity. The model is cast to CityChoiceModel wherever it is
 * used, so createModel must keep returning that type.
 */
package com.telrolia.module_me.citychoice;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.t7sobase.base.BaseApplication;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

public class CityChoicePresenter extends AbstractPresenter implements AMapLocationListener {

    /**
     * Created once on the first startLocation and reused after that; it is destroyed in
     * detachView.
     */
    private AMapLocationClient locationClient;

    protected DataStore initModel() {
        return createModel();
    }

    protected CityChoiceModel createModel() {
        return new CityChoiceModel();
    }

    /**
     * The row order is location title, locating placeholder, optional last choice, optional
     * history title and entries, then the hot title. Example: with a cached city and 2 history
     * entries, 7 rows are shown, and 50 top cities then fill positions 7 to 56.
     */
    public void loadCityList(String cachedCity) {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<List<CityResult.HeWeather6Bean.BasicBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<CityResult.HeWeather6Bean.BasicBean>> emitter) throws Exception {
                List<CityResult.HeWeather6Bean.BasicBean> cities = new ArrayList<>();
                // 用于显示定位城市的标题部分
                CityResult.HeWeather6Bean.BasicBean locationTitle = new CityResult.HeWeather6Bean.BasicBean();
                locationTitle.setShowType(0);
                cities.add(locationTitle);
                // This placeholder has no cid, so the adapter ignores clicks on it until a located
                // city is copied onto it.
                CityResult.HeWeather6Bean.BasicBean locatingItem = new CityResult.HeWeather6Bean.BasicBean();
                locatingItem.setLocate(true);
                locatingItem.setShowType(4);
                locatingItem.setLocation("定位中...");
                cities.add(locatingItem);
                if (!TextUtils.isEmpty(cachedCity)) {
                    // The extra is parsed in the same Gson shape that onCityClick writes, then
                    // marked so the adapter highlights it.
                    CityResult.HeWeather6Bean.BasicBean lastChoicedItem = new Gson().fromJson(cachedCity, CityResult.HeWeather6Bean.BasicBean.class);
                    lastChoicedItem.setLastChoiced(true);
                    lastChoicedItem.setShowType(4);
                    cities.add(lastChoicedItem);
                }
                emitter.onNext(cities);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                // 插入搜索历史
                .map(new Function<List<CityResult.HeWeather6Bean.BasicBean>, List<CityResult.HeWeather6Bean.BasicBean>>() {
                    @Override
                    public List<CityResult.HeWeather6Bean.BasicBean> apply(List<CityResult.HeWeather6Bean.BasicBean> basicBeans) throws Exception {
                        // Reading the stored history runs on the io thread, because subscribeOn
                        // applies to this stage.
                        List<CityResult.HeWeather6Bean.BasicBean> searchHistoryCities = ((CityChoiceModel) model).getSearchHistory();
                        if (searchHistoryCities != null && searchHistoryCities.size() > 0) {
                            CityResult.HeWeather6Bean.BasicBean historyTitle = new CityResult.HeWeather6Bean.BasicBean();
                            historyTitle.setShowType(1);
                            basicBeans.add(historyTitle);
                            basicBeans.addAll(searchHistoryCities);
                        }
                        return basicBeans;
                    }
                })
                .map(new Function<List<CityResult.HeWeather6Bean.BasicBean>, List<CityResult.HeWeather6Bean.BasicBean>>() {
                    @Override
                    public List<CityResult.HeWeather6Bean.BasicBean> apply(List<CityResult.HeWeather6Bean.BasicBean> cities) throws Exception {
                        // 添加热门城市标题到列表
                        CityResult.HeWeather6Bean.BasicBean hotTitle = new CityResult.HeWeather6Bean.BasicBean();
                        hotTitle.setShowType(2);
                        cities.add(hotTitle);
                        return cities;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                // 展示UI
                .map(new Function<List<CityResult.HeWeather6Bean.BasicBean>, List<CityResult.HeWeather6Bean.BasicBean>>() {
                    @Override
                    public List<CityResult.HeWeather6Bean.BasicBean> apply(List<CityResult.HeWeather6Bean.BasicBean> cities) throws Exception {
                        ((CityChoiceView) view).showCityList(cities);
                        return cities;
                    }
                }).observeOn(Schedulers.io())
                // 开始定位
                .flatMap(new Function<List<CityResult.HeWeather6Bean.BasicBean>, Publisher<List<CityResult.HeWeather6Bean.BasicBean>>>() {
                    @Override
                    public Publisher<List<CityResult.HeWeather6Bean.BasicBean>> apply(List<CityResult.HeWeather6Bean.BasicBean> cities) throws Exception {
                        // Location is started here, so it begins only after the first list has
                        // been shown.
                        startLocation();
                        return ((CityChoiceModel) model).fetchTopCities()
                                .map(new Function<CityResult, List<CityResult.HeWeather6Bean.BasicBean>>() {
                                    @Override
                                    public List<CityResult.HeWeather6Bean.BasicBean> apply(CityResult cityResult) throws Exception {
                                        // A missing or empty level anywhere in the response
                                        // becomes an empty list, which appendCities ignores.
                                        if (cityResult.getHeWeather6() == null || cityResult.getHeWeather6().size() == 0 || cityResult.getHeWeather6().get(0).getBasic() == null || cityResult.getHeWeather6().get(0).getBasic().size() == 0) {
                                            return new ArrayList<>();
                                        } else {
                                            return cityResult.getHeWeather6().get(0).getBasic();
                                        }
                                    }
                                });
                    }
                })
                .compose(HttpErrorHandler.create())
                .observeOn(Schedulers.io())
                .map(new Function<List<CityResult.HeWeather6Bean.BasicBean>, List<CityResult.HeWeather6Bean.BasicBean>>() {
                    @Override
                    public List<CityResult.HeWeather6Bean.BasicBean> apply(List<CityResult.HeWeather6Bean.BasicBean> cities) throws Exception {
                        // Hot cities come back without a showType, so each is forced to 4 here to
                        // render as a city cell.
                        for (CityResult.HeWeather6Bean.BasicBean bean : cities) {
                            bean.setShowType(4);
                        }
                        return cities;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ((CityChoiceView) view).showSearchResults((List<CityResult.HeWeather6Bean.BasicBean>) o);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ((Throwable) o).printStackTrace();
                    }
                });
        // Registering the subscription with compositeDisposable lets it be disposed of along with
        // the presenter's other subscriptions.
        compositeDisposable.add(disposable);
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
        if (locationClient == null) {
            // Uses the application context of the current top activity, so the client holds no
            // reference to a single screen.
            locationClient = new AMapLocationClient(BaseApplication.getTopActivity().getApplicationContext());
            AMapLocationClientOption option = new com.amap.api.location.AMapLocationClientOption();
            locationClient.setLocationListener(this);
            // One-shot, battery-saving mode with caching, so each startLocation call produces a
            // single callback; the HTTP timeout is 10000 ms.
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            option.setLocationCacheEnable(true);
            option.setNeedAddress(true);
            option.setSensorEnable(true);
            option.setHttpTimeOut(10000);
            option.setOnceLocation(true);
            option.setWifiScan(true);
            locationClient.setLocationOption(option);
        }
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a zero error code counts as a fix. Any other code shows its error text as a toast,
        // and a null location is ignored.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            searchCityByLocation(aMapLocation.getLongitude(), aMapLocation.getLatitude());
        } else if (aMapLocation != null) {
            ((CityChoiceView) view).showToast(aMapLocation.getErrorInfo());
        }
    }

    private void searchCityByLocation(double lon, double lat) {
        // Coordinates are joined longitude first, so lon 116.4 and lat 39.9 give "116.4,39.9".
        String location = lon + "," + lat;
        Disposable disposable = ((CityChoiceModel) model).searchCities(location)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.create())
                .observeOn(Schedulers.io())
                .filter(new Predicate<CityResult>() {
                    @Override
                    public boolean test(CityResult cityResult) throws Exception {
                        // An empty result is dropped here, so the placeholder row simply stays as
                        // it is.
                        return !(cityResult.getHeWeather6() == null || cityResult.getHeWeather6().size() == 0 || cityResult.getHeWeather6().get(0).getBasic() == null || cityResult.getHeWeather6().get(0).getBasic().size() == 0);
                    }
                })
                .map(new Function<CityResult, CityResult.HeWeather6Bean.BasicBean>() {
                    @Override
                    public CityResult.HeWeather6Bean.BasicBean apply(CityResult cityResult) throws Exception {
                        // The search asks for one result, so the first entry is the match.
                        return cityResult.getHeWeather6().get(0).getBasic().get(0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ((CityChoiceView) view).showLocatedCity((CityResult.HeWeather6Bean.BasicBean) o);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ((Throwable) o).printStackTrace();
                    }
                });
        compositeDisposable.add(disposable);
    }

    public void clearSearchHistory() {
        ((CityChoiceModel) model).clearSearchHistory();
    }
}
