/*
 * Loads greeting texts and background pictures in two stages and shares screenshots of the card.
 * loadGreeting reads the local config on an io thread and pushes its texts and time-of-day
 * pictures to the view on the main thread. It then picks today's poster URL, fetches that remote
 * JSON and pushes it through the same two view calls. With no URL for today the chain stops after
 * the local stage. shareShot renders a view to a bitmap, writes it to the cache and hands the
 * bitmap to WeChatShare. Both subscriptions go into compositeDisposable.
 */
package com.telrolia.module_weather.greeting;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.BackpressureStrategy;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.WeChatShare;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.util.BitmapUtils;
import com.telrolia.util.DateUtils;
import com.telrolia.util.FileCacheUtils;
import com.telrolia.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GreetingPresenter extends AbstractPresenter<GreetingView, GreetingRepository> {

    @Override
    protected GreetingRepository createModel() {
        return new GreetingRepository();
    }

    public void loadGreeting() {
        // 先按本地配置显示，再按当天海报地址加载远程配置
        compositeDisposable.add(Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(FlowableEmitter<JSONObject> emitter) throws Exception {
                emitter.onNext(model.loadConfig());
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject apply(JSONObject jsonObject) throws Exception {
                        // View calls need the main thread, which is why observeOn(mainThread)
                        // comes before this map.
                        view.showTexts(jsonObject.optJSONArray("text"));
                        view.showPics(chooseTimeArray(jsonObject));
                        return jsonObject;
                    }
                }).observeOn(Schedulers.io()).map(new Function<JSONObject, String>() {
                    @Override
                    public String apply(JSONObject jsonObject) throws Exception {
                        return pickPosterUrl(jsonObject);
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // An empty string means no poster matches today, so no request is made.
                        return !TextUtils.isEmpty(s);
                    }
                }).flatMap(new Function<String, org.reactivestreams.Publisher<JSONObject>>() {
            @Override
            public org.reactivestreams.Publisher<JSONObject> apply(String posterUrl) throws Exception {
                // The remote JSON is read with the same keys as the local config: text, d_time,
                // n_time, morning, night and common.
                return model.fetchGreeting(posterUrl);
            }
        })
                .compose(HttpErrorHandler.<JSONObject>create()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        showGreeting(jsonObject);
                    }

                    public void showGreeting(JSONObject jsonObject) throws Exception {
                        view.showTexts(jsonObject.optJSONArray("text"));
                        view.showPics(chooseTimeArray(jsonObject));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors that reach here are only printed. The view keeps whatever the
                        // local stage showed.
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Returns the url of the first poster whose "tm" equals today formatted as yyyy-MM-dd exactly.
     * If there is no such entry, or its url is missing, it returns "".
     */
    private String pickPosterUrl(JSONObject config) {
        JSONArray posterArray = config.optJSONArray("poster");
        if (posterArray == null || posterArray.length() == 0) return "";
        int length = posterArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject posterJb = posterArray.optJSONObject(i);
            Date now = new Date();
            String nowDateStr = DateUtils.formatDate(now, "yyyy-MM-dd");
            if (nowDateStr.equals(posterJb.optString("tm", ""))) {
                return posterJb.optString("url", "");
            }
        }
        return "";
    }

    // 按当前小时选择早晨、夜间或通用背景图
    private JSONArray chooseTimeArray(JSONObject config) {
        // Uses the device's local clock, so the chosen set depends on the phone's time zone.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        JSONObject dayTime = config.optJSONObject("d_time");
        // Without d_time the night range is never checked and common is used.
        if (dayTime == null) return config.optJSONArray("common");
        // Both bounds are inclusive. With stm 6 and etm 9, hours 6 through 9 pick morning, so 9:59
        // is still morning. A missing bound reads as 0.
        if (dayTime.optInt("stm") <= hour && dayTime.optInt("etm") >= hour) {
            return config.optJSONArray("morning");
        }
        JSONObject nightTime = config.optJSONObject("n_time");
        if (nightTime == null) return config.optJSONArray("common");
        // A range that wraps past midnight, such as stm 20 and etm 5, never matches, because no
        // hour is both at least 20 and at most 5. Those hours fall through to common.
        if (nightTime.optInt("stm") <= hour && nightTime.optInt("etm") >= hour) {
            return config.optJSONArray("night");
        }
        return config.optJSONArray("common");
    }

    /**
     * 分享图片
     *
     * @param shotView 截图View
     */
    public void shareShot(final View shotView, final boolean toTimeline) {
        // Loading is dismissed in both the success consumer and the error consumer.
        view.showLoading();
        io.reactivex.disposables.Disposable disposable = Flowable.create(new FlowableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(FlowableEmitter<Bitmap> emitter) throws Exception {
                // The millisecond timestamp gives each share its own file under the cache's
                // shotcut/greeting folder.
                File file = new File(FileCacheUtils.getCacheDir(AppContext.getApplication()),
                        "/shotcut/greeting/greeting_" + System.currentTimeMillis() + ".jpg");
                List<View> useViews = new ArrayList<>();
                useViews.add(shotView);
                Bitmap bitmap = WeatherUtils.createShareBitmap(shotView, useViews, false);
                // The file is only written to the cache. What gets shared is the in-memory bitmap.
                FileUtils.writeBytes(BitmapUtils.getInstance().toBytes(bitmap), file);
                emitter.onNext(bitmap);
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.<Bitmap>create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        onShared(bitmap);
                    }

                    public void onShared(Bitmap bitmap) {
                        view.dismissLoading();
                        if (toTimeline) {
                            WeChatShare.shareImageToTimeline(bitmap);
                        } else {
                            WeChatShare.shareImageToWeChat(bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onShareError(throwable);
                    }

                    public void onShareError(Throwable throwable) {
                        view.dismissLoading();
                        throwable.printStackTrace();
                    }
                });
        // Added so it is disposed together with the other presenter subscriptions.
        compositeDisposable.add(disposable);
    }

}
