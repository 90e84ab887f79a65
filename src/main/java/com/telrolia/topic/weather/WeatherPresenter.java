/*
 * Drives the weather list: it loads items and hands them to the attached WeatherView, sends likes,
 * and shares an item as a WeChat mini program card. Its model is a WeatherApi built through
 * createApi, and both network calls cast the inherited model field to that type. Subscriptions run
 * on the io scheduler and are added to the inherited compositeDisposable. The load subscription is
 * also kept in a field so that only one load is in flight at a time. Sharing needs a thumbnail,
 * taken from the item's first photo or video cover, or from a bundled image when the item has
 * none.
 */
package com.telrolia.topic.weather;

import io.reactivex.functions.Consumer;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.WeChatShare;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.Weather;
import com.telrolia.topic.list.TopicListPresenter;
import com.telrolia.util.BitmapUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WeatherPresenter extends TopicListPresenter {

    private Disposable disposable;

    @Override
    protected DataStore createModel() {
        // Delegates to createApi so a subclass can supply another WeatherApi. The load and praise
        // calls cast model to WeatherApi, so any replacement must be one.
        return this.createApi();
    }

    protected WeatherApi createApi() {
        return new WeatherApi();
    }

    public void loadWeatherList() {
        // While a load is in flight, a second call returns at once. Once the stream ends with a
        // result or an error, the subscriber reports itself disposed, so the next refresh can
        // start.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        disposable = ((WeatherApi) model)
                .fetchWeatherList()
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.create())
                .onBackpressureBuffer()
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSuccess((List<Weather>) o);
                    }

                    // The refresh indicator is stopped first, and then the list replaces the
                    // adapter's data.
                    public void onSuccess(List<Weather> weatherList) throws Exception {
                        ((WeatherView) WeatherPresenter.this.view).hideLoading();
                        ((WeatherView) WeatherPresenter.this.view).showTopics(weatherList);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    // An error only ends the refresh with an error state. The adapter is not
                    // touched, so the rows already shown stay.
                    public void onError(Throwable e) throws Exception {
                        ((WeatherView) WeatherPresenter.this.view).showError();
                    }
                });
        compositeDisposable.add(disposable);
    }

    public void praiseWeather(Weather weather) {
        // Fire-and-forget: both handlers ignore their input, so a failed like leaves the adapter's
        // raised count in place.
        Disposable disposable = ((WeatherApi) model)
                .praiseWeather(weather)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .onBackpressureBuffer()
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSuccess((BaseHttpBean) o);
                    }

                    public void onSuccess(BaseHttpBean baseHttpBean) throws Exception {
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) throws Exception {
                    }
                });
        compositeDisposable.add(disposable);
    }

    public void shareWeather(final Weather weather, View view) {
        // A null item does nothing, and an item whose type is neither 0 nor 2 also shares nothing.
        if (weather == null) {
            return;
        }
        if (weather.getType() == 0) {
            // With no photos, the bundled topic_miniprogram_thumb image is converted to a bitmap
            // and the item is shared at once.
            if (weather.getPhoto() == null || weather.getPhoto().size() == 0) {
                // An empty or null title is sent as a single space.
                WeChatShare.shareMiniProgram(TextUtils.isEmpty(weather.getTitle()) ? " " : weather.getTitle(),
                        "", BitmapUtils.getInstance().drawableToBitmap(AppContext.getApplication().getResources().getDrawable(R.mipmap.topic_miniprogram_thumb)));
            } else {
                // The first photo's url is loaded at 200 by 200, and the share runs only from
                // onResourceReady. If that callback never fires, nothing is shared.
                ImageLoader.with(view).asDrawable().override(200, 200).load(weather.getPhoto().get(0).getUrl())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                WeChatShare.shareMiniProgram(TextUtils.isEmpty(weather.getTitle()) ? " " : weather.getTitle(),
                                        "", BitmapUtils.getInstance().drawableToBitmap(resource));
                            }
                        });
            }
        } else if (weather.getType() == 2) {
            // Type 2 follows the same rules as type 0, except that the thumbnail comes from the
            // first photo's coverimg.
            if (weather.getPhoto() == null || weather.getPhoto().size() == 0) {
                WeChatShare.shareMiniProgram(TextUtils.isEmpty(weather.getTitle()) ? " " : weather.getTitle(),
                        "", BitmapUtils.getInstance().drawableToBitmap(AppContext.getApplication().getResources().getDrawable(R.mipmap.topic_miniprogram_thumb)));
            } else {
                ImageLoader.with(view).asDrawable().load(weather.getPhoto().get(0).getCoverimg()).override(200, 200)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                WeChatShare.shareMiniProgram(TextUtils.isEmpty(weather.getTitle()) ? " " : weather.getTitle(),
                                        "", BitmapUtils.getInstance().drawableToBitmap(resource));
                            }
                        });
            }
        }
    }
}
