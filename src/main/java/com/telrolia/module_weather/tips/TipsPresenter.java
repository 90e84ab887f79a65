/*
 * Fetches all tip sources together, merges them and drives TipsView in a fixed order on the main
 * thread. loadTips zips the model's five Flowables into one TipsData, broadcasts the care data
 * from the background thread, then calls showTips. showTips clears the view and places urgent
 * items first. sendRemind shares the first reminder of a care item through WeChatShare.
 */
package com.telrolia.module_weather.tips;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function5;
import io.reactivex.Flowable;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.CareDetail;
import com.telrolia.module_weather.api.bean.MyCustomizationTips;
import com.telrolia.module_weather.api.bean.MyTrip;
import com.telrolia.module_weather.api.bean.MyTripTips;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.WeChatShare;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.util.DateUtils;
import com.telrolia.util.BitmapUtils;

import java.util.Date;
import java.util.List;

public class TipsPresenter extends AbstractPresenter {

    /**
     * The base presenter gets its model here; createModel returns a TipsModel, which is what
     * allows the casts below.
     */
    protected DataStore initModel() {
        return createModel();
    }

    protected TipsModel createModel() {
        return new TipsModel();
    }

    /**
     * 获取贴士
     */
    public void loadTips(String cityCode, String lgtd, String lttd) {
        // zip emits only after all five sources have emitted; if any of them fails, the error
        // consumer runs and no card is changed. The subscription is tracked in
        // compositeDisposable.
        compositeDisposable.add(Flowable.zip(
                ((TipsModel) model).loadTrip(),
                ((TipsModel) model).loadTripTips(),
                ((TipsModel) model).loadPersonCare(),
                ((TipsModel) model).loadCareDetail(),
                ((TipsModel) model).loadCustomTips(cityCode, lgtd + "," + lttd),
                new Function5<MyTrip, MyTripTips, PersonCare, CareDetail, MyCustomizationTips, TipsData>() {
                    @Override
                    public TipsData apply(MyTrip trip, MyTripTips tripTips, PersonCare personCare, CareDetail careDetail, MyCustomizationTips customTips) throws Exception {
                        // Plain holder so the five results travel as one value through the map and
                        // to showTips.
                        TipsData tipsData = new TipsData();
                        tipsData.trip = trip;
                        tipsData.tripTips = tripTips;
                        tipsData.personCare = personCare;
                        tipsData.careDetail = careDetail;
                        tipsData.customTips = customTips;
                        return tipsData;
                    }
                }
        ).subscribeOn(Schedulers.io())
                .onBackpressureBuffer()
                .map(new Function<TipsData, TipsData>() {
                    @Override
                    public TipsData apply(TipsData t) throws Exception {
                        //---- 广播关心数据
                        Intent intent = new Intent("weather_refresh_careabout");
                        // Both care objects go out as Gson JSON strings in one broadcast. This
                        // runs before observeOn, so it is sent from the background thread.
                        intent.putExtra("personCare", new Gson().toJson(t.personCare));
                        intent.putExtra("careDetail", new Gson().toJson(t.careDetail));
                        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(intent);
                        return t;
                    }
                })
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showTips((TipsData) o);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Errors are only printed; because clearTips runs only in showTips, any
                        // cards already shown stay on screen.
                        handleError((Throwable) o);
                    }

                    protected void handleError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void showTips(TipsData t) {
        ((TipsView) view).clearTips();
        // Trip and care are each shown once: early if urgent, otherwise after the customization
        // card. Example: a trip tomorrow and no warned care gives trip, customization, care.
        boolean hasTrip = false;
        if (isTripSoon(t.trip)) {
            ((TipsView) view).showTrip(t.trip, t.tripTips);
            hasTrip = true;
        }
        boolean hasCare = false;
        if (hasWarnLine(t.careDetail)) {
            ((TipsView) view).showCare(t.personCare, t.careDetail);
            hasCare = true;
        }
        ((TipsView) view).showCustomization(t.customTips);
        if (!hasCare) {
            ((TipsView) view).showCare(t.personCare, t.careDetail);
        }
        if (!hasTrip) {
            ((TipsView) view).showTrip(t.trip, t.tripTips);
        }
    }

    private boolean hasWarnLine(CareDetail careDetail) {
        // True when any detail item has its warn_line flag set; a null or empty list gives false.
        List<CareDetail.DataBean> data = careDetail.getData();
        if (data == null || data.size() == 0) {
            return false;
        }
        for (CareDetail.DataBean item : data) {
            if (item.isWarn_line()) {
                return true;
            }
        }
        return false;
    }

    private boolean isTripSoon(MyTrip trip) {
        List<MyTrip.DataBean> data = trip.getData();
        if (data == null || data.size() == 0) {
            return false;
        }
        // Only the first trip in the list is considered.
        MyTrip.DataBean bean = data.get(0);
        // The start time is parsed with a pattern whose time part is fixed at midnight.
        Date tripDate = DateUtils.parseDate(bean.getStart_city().getTime(), "yyyy/MM/dd 00:00:00", new Date(0));
        Date date = new Date();
        long diff = tripDate.getTime() - date.getTime();//这样得到的差值是毫秒级别
        // The limit is 86,400,000 ms. A start 30 hours away gives 108,000,000, so false; a start
        // in the past gives a negative diff, so true.
        return diff < 1000 * 60 * 60 * 24;
    }

    public void sendRemind(CareDetail.DataBean bean) {
        // Nothing is shared when the bean is null or it has no reminders.
        if (bean == null || bean.getRemind() == null || bean.getRemind().size() == 0) {
            return;
        }
        // The text is the first reminder formatted by the model; the image is the mini-program
        // thumbnail drawable turned into a bitmap.
        WeChatShare.shareMiniProgram(((TipsModel) model).formatReminder(bean.getRemind().get(0).getTips()),
                "",
                BitmapUtils.getInstance().drawableToBitmap(AppContext.getApplication().getResources().getDrawable(R.mipmap.weather_miniprogram_thumb)));
    }

    /**
     * Each field holds one of the five zipped responses.
     */
    class TipsData {
        public MyTrip trip;
        public MyTripTips tripTips;
        public PersonCare personCare;
        public CareDetail careDetail;
        public MyCustomizationTips customTips;
    }
}
