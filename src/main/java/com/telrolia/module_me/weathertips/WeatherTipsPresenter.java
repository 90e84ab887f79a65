/*
 * Drives the screen's two flows against SubscribeModel and the push SDK's tag manager. fetchStatus
 * loads on an io thread, passes the stream through HttpErrorHandler and delivers on the main
 * thread. It turns the stored status fields into a city object for the view. Saving runs as a
 * strict chain of callbacks: read the device's push tags, delete them all, add a new set built
 * from the switches and city, then post the subscription to the server. A failure at any step
 * reports onSubscribeFailed and stops the chain. Each flow shows the loading indicator at its
 * start and dismisses it on every outcome it handles.
 */
package com.telrolia.module_me.weathertips;

import io.reactivex.functions.Consumer;

import android.text.TextUtils;

import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.module_me.api.bean.SubscribeStatus;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WeatherTipsPresenter extends AbstractPresenter {
    @Override
    protected SubscribeModel createModel() {
        return new SubscribeModel();
    }

    public void fetchStatus() {
        ((WeatherTipsView) view).showLoading();
        Disposable disposable = ((SubscribeModel) model).fetchSubscribeStatus()
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object object) throws Exception {
                        handleStatus((SubscribeStatus) object);
                    }

                    public void handleStatus(SubscribeStatus subscribeStatus) throws Exception {
                        // With no data, loading is dismissed without calling onStatusLoaded, so
                        // the screen's content stays hidden.
                        if (subscribeStatus.getData() == null) {
                            ((WeatherTipsView) view).dismissLoading();
                            return;
                        }
                        // Maps the stored fields back onto the picker's city type: citycode to
                        // cid, city to parent_city, area to admin_area and lng to lon. The
                        // activity reads the same getters on OK, so a reloaded city can be
                        // resubmitted as is.
                        CityResult.HeWeather6Bean.BasicBean basicBean = new CityResult.HeWeather6Bean.BasicBean();
                        basicBean.setCid(subscribeStatus.getData().getCitycode());
                        basicBean.setLocation(subscribeStatus.getData().getLocation());
                        basicBean.setParent_city(subscribeStatus.getData().getCity());
                        basicBean.setAdmin_area(subscribeStatus.getData().getArea());
                        basicBean.setLon(subscribeStatus.getData().getLng());
                        basicBean.setLat(subscribeStatus.getData().getLat());
                        ((WeatherTipsView) view).onStatusLoaded(subscribeStatus, basicBean);
                        ((WeatherTipsView) view).dismissLoading();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object object) throws Exception {
                        handleError((Throwable) object);
                    }

                    // A failed load only dismisses loading; the switches keep their layout
                    // defaults and the content stays hidden.
                    public void handleError(Throwable throwable) throws Exception {
                        ((WeatherTipsView) view).dismissLoading();
                    }
                });
        // Kept in compositeDisposable together with the presenter's other requests.
        compositeDisposable.add(disposable);
    }

    /**
     * Does not show loading itself; on the save path resetTagsAndSubscribe has already shown it.
     */
    public void subscribe(String lon, String lat, String cityCode, String location, String city, String area,
                          boolean nightState, boolean typhoonWarning, boolean cityWeatherWarning, boolean cityWeatherChanges) {
        Disposable disposable = ((SubscribeModel) model).submitSubscription(lon, lat, cityCode, location, city, area, nightState, typhoonWarning, cityWeatherWarning, cityWeatherChanges)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object object) throws Exception {
                        handleResult((BaseHttpBean) object);
                    }

                    // Any emitted BaseHttpBean counts as success; its contents are not inspected.
                    public void handleResult(BaseHttpBean baseHttpBean) throws Exception {
                        ((WeatherTipsView) view).onSubscribeSuccess();
                        ((WeatherTipsView) view).dismissLoading();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object object) throws Exception {
                        handleError((Throwable) object);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        ((WeatherTipsView) view).onSubscribeFailed();
                        ((WeatherTipsView) view).dismissLoading();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Entry point for the OK button; every outcome on this path ends with dismissLoading, through
     * subscribe or a failure branch.
     */
    public void resetTagsAndSubscribe(final String lon, final String lat, final String cityCode,
                                      final String location, final String city, final String area,
                                      final boolean nightState, final boolean typhoonWarning,
                                      final boolean cityWeatherWarning, final boolean cityWeatherChanges) {
        ((WeatherTipsView) view).showLoading();
        final PushAgent pushAgent = PushAgent.getInstance(AppContext.getApplication());
        pushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(boolean success, List<String> list) {
                if (success) {
                    // A null or empty tag list skips the delete step and goes straight to adding
                    // tags.
                    if (list != null && list.size() > 0) {
                        // Deletes exactly the tags just read, so tags the device had from any
                        // other source are removed too.
                        pushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                            @Override
                            public void onMessage(boolean isDeleted, ITagManager.Result result) {
                                if (isDeleted) {
                                    addTagsAndSubscribe(lon, lat, cityCode, location, city, area, nightState, typhoonWarning, cityWeatherWarning, cityWeatherChanges);
                                } else {
                                    ((WeatherTipsView) view).onSubscribeFailed();
                                    ((WeatherTipsView) view).dismissLoading();
                                }
                            }
                        }, list.toArray(new String[0]));
                    } else {
                        addTagsAndSubscribe(lon, lat, cityCode, location, city, area, nightState, typhoonWarning, cityWeatherWarning, cityWeatherChanges);
                    }
                } else {
                    ((WeatherTipsView) view).onSubscribeFailed();
                    ((WeatherTipsView) view).dismissLoading();
                }
            }
        });
    }

    /**
     * Builds the device's new tag set. For example, typhoon on, warning off, change on, night off,
     * location "L", city "C" and area empty give ["TFDT", "TQBH", "NightState-False",
     * "Location-L", "City-C"].
     */
    private void addTagsAndSubscribe(final String lon, final String lat, final String cityCode,
                                     final String location, final String city, final String area,
                                     final boolean nightState, final boolean typhoonWarning,
                                     final boolean cityWeatherWarning, final boolean cityWeatherChanges) {
        List<String> tagList = new ArrayList<>();
        if (typhoonWarning) {
            // 台风动态
            tagList.add("TFDT");
        }
        if (cityWeatherWarning) {
            // 气象预警
            tagList.add("TQYJ");
        }
        if (cityWeatherChanges) {
            //  天气变化
            tagList.add("TQBH");
        }

        // 夜间不打扰
        if (nightState) {
            // Exactly one NightState tag is always added, so the array passed to addTags is never
            // empty.
            tagList.add("NightState-True");
        } else {
            tagList.add("NightState-False");
        }

        // City fields arrive as null when both city reminders are off, so no Location, City or
        // Area tags are added then.
        if (!TextUtils.isEmpty(location)) {
            tagList.add("Location-" + location);
        }

        if (!TextUtils.isEmpty(city)) {
            tagList.add("City-" + city);
        }

        if (!TextUtils.isEmpty(area)) {
            tagList.add("Area-" + area);
        }

        String[] tags = tagList.toArray(new String[0]);

        PushAgent.getInstance(AppContext.getApplication()).getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean success, ITagManager.Result result) {
                // The server save is posted only after the tags are added; if adding fails,
                // nothing is sent.
                if (success) {
                    subscribe(lon, lat, cityCode, location, city, area, nightState, typhoonWarning, cityWeatherWarning, cityWeatherChanges);
                } else {
                    ((WeatherTipsView) view).onSubscribeFailed();
                    ((WeatherTipsView) view).dismissLoading();
                }
            }
        }, tags);
    }
}
