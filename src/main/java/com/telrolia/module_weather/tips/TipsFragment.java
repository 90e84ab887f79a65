/*
 * Shows a column of tip cards for trips, cared-for people and custom weather reminders, and turns
 * taps into navigation or calls on the parent fragment. onCreateView creates the presenter,
 * registers a local-broadcast receiver and asks the presenter to load tips for the city code and
 * coordinates from the arguments. The presenter later calls clearTips and then the show methods,
 * each of which appends one card to the container. A matching broadcast reloads with the same
 * arguments until onDestroyView unregisters the receiver. Clicks inside the trip and care layouts
 * come back through their listener interfaces.
 */
package com.telrolia.module_weather.tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.CareDetail;
import com.telrolia.module_weather.api.bean.MyCustomizationTips;
import com.telrolia.module_weather.api.bean.MyTrip;
import com.telrolia.module_weather.api.bean.MyTripTips;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.module_weather.main_v1.WeatherFragment;
import com.telrolia.module_weather.widget.layout.MyCareTipsLayout;
import com.telrolia.module_weather.widget.layout.MyCustomizationLayout;
import com.telrolia.module_weather.widget.layout.MyTripLayout;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.init.AppContext;

import java.util.List;

/**
 * 贴士（行程、关心、天气提示）
 */
public class TipsFragment extends BaseFragment<TipsPresenter> implements View.OnClickListener, TipsView, MyCareTipsLayout.CareNoticeClickListener, MyTripLayout.OnMyTripClickListener {

    /**
     * Holds every card; the show methods only append to it and clearTips empties it, so a reload
     * rebuilds rather than duplicates the cards.
     */
    private ViewGroup container;
    /**
     * Captured once in onCreate and read again on every reload, so each reload uses the same city
     * code and coordinates.
     */
    private Bundle args;
    /**
     * Kept so onDestroyView can unregister the exact instance registered in onCreateView.
     */
    private RefreshReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because both onCreateView and the refresh receiver read the city code and
        // coordinates from it later.
        args = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is made and attached each time the view is created, before the load
        // below uses it.
        presenter = new TipsPresenter();
        presenter.attachView(this);
        // Registered here and unregistered in onDestroyView, so each view lifetime has one
        // receiver.
        registerReceiver();
        View view = inflater.inflate(R.layout.weather_fragment_tips, null, false);
        this.container = view.findViewById(R.id.container);
        // The load is asynchronous: the view returns empty and the cards are added later on the
        // main thread when all five requests have answered.
        presenter.loadTips(args.getString("cityCode"), args.getString("lgtd"), args.getString("lttd"));
        return view;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions lead to the same full reload; the intent's contents are ignored.
        intentFilter.addAction("weather_tips_get_data");
        intentFilter.addAction("login_status_changed");
        receiver = new RefreshReceiver();
        LocalBroadcastManager.getInstance(AppContext.getApplication()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void clearTips() {
        // Called first by the presenter on every load, so the show calls that follow start from an
        // empty container.
        container.removeAllViews();
    }

    @Override
    public void showTrip(MyTrip data, MyTripTips tips) {
        View view = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.weather_view_trip, null, false);
        container.addView(view);
        // The add-trip image and the trip layout's own add callback both end in openAddTrip.
        view.findViewById(R.id.imgAddTrip).setOnClickListener(this);
        MyTripLayout tripLayout = view.findViewById(R.id.llMyTrip);
        tripLayout.setTripData(data, tips);
        tripLayout.setOnMyTripClickListener(this);
    }

    @Override
    public void showCare(PersonCare personCare, CareDetail careDetail) {
        View view = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.weather_view_mycare, null, false);
        LinearLayout llTips = view.findViewById(R.id.llMyCareTips);
        container.addView(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); //创建布局参数
        // One params object with a small top margin is shared by every tile added to the care list
        // below.
        params.topMargin = AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.base_common_padding_small);
        List<PersonCare.DataBean> data = personCare.getData();
        // Fewer than three entries shows the add icon; for example two entries show it, three or
        // more leave it as the layout defines it.
        if (data == null || data.size() < 3) {
            ImageView imgAddCare = view.findViewById(R.id.imgAddCare);
            imgAddCare.setVisibility(View.VISIBLE);
            imgAddCare.setOnClickListener(this);
        }
        // With no entries, a placeholder with its own add text goes into the list as well, so both
        // the icon and the placeholder offer adding.
        if (data == null || data.size() == 0) {
            //--- 无数据时 仍然显示 加号
            View addView = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_addcare, null, false);
            addView.findViewById(R.id.tvAddCare).setOnClickListener(this);
            llTips.addView(addView, params);
        } else {
            for (final PersonCare.DataBean item : data) {
                // Entries whose id matches no detail's care_id are skipped, so the list can hold
                // fewer tiles than there are entries.
                final CareDetail.DataBean detailBean = findCareDetail(item, careDetail);
                if (detailBean == null) {
                    continue;
                }
                MyCareTipsLayout tipsLayout = new MyCareTipsLayout(container.getContext());
                tipsLayout.setCareInfo(item, detailBean);
                tipsLayout.setBackgroundResource(R.drawable.weather_shape_background_item);
                tipsLayout.setOnMyCareClickListener(this);
                llTips.addView(tipsLayout, params);
                // A tap on the tile itself goes to the parent WeatherFragment with the entry and
                // its detail; a tap on the notice inside goes to onNoticeClick.
                tipsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WeatherFragment) getParentFragment()).onItemClick(item, detailBean);
                    }
                });
            }
        }
    }

    @Override
    public void showCustomization(MyCustomizationTips tipsData) {
        View view = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.weather_view_mycustomization, null, false);
        container.addView(view);
        view.findViewById(R.id.imgAddCustom).setOnClickListener(this);
        // When the remind list is empty, the card stays with only its add button: no broadcast is
        // sent and the layout is not filled.
        List<MyCustomizationTips.DataBean.RemindBean> data = tipsData.getData().getRemind();
        if (data == null || data.size() == 0) {
            return;
        }
        // The first reminder's text is broadcast under weather_refresh_tip before the layout is
        // filled, so other listeners receive the leading tip.
        Intent intent = new Intent("weather_refresh_tip");
        intent.putExtra("tip", data.get(0).getTips());
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(intent);

        MyCustomizationLayout customizationLayout = view.findViewById(R.id.llMyCustomization);
        customizationLayout.setMyCustomizationTips(tipsData);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the add-care image and the placeholder's add text open the same
        // screen.
        int id = v.getId();
        if (id == R.id.imgAddTrip) {
            openAddTrip();
        } else if (id == R.id.imgAddCare) {
            openAddCare();
        } else if (id == R.id.imgAddCustom) {
            ((WeatherFragment) getParentFragment()).openDrawer();
        } else if (id == R.id.tvAddCare) {
            openAddCare();
        }
    }

    private void openAddCare() {
        Bundle bundle = new Bundle();
        // Sends needLogin as true in the route extras; the add-trip route gets the same flag.
        bundle.putBoolean("needLogin", true);
        ARouter.getInstance().build("/weather/addCare").with(bundle).navigation();
    }

    /**
     * Linear search returning the first detail whose care_id equals the entry's id; returns null
     * when the detail list is null, empty or has no match.
     */
    private CareDetail.DataBean findCareDetail(PersonCare.DataBean b, CareDetail cd) {
        List<CareDetail.DataBean> data = cd.getData();
        if (data == null || data.size() == 0) {
            return null;
        }
        for (CareDetail.DataBean item : data) {
            if (b.getId().equals(item.getCare_id())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in onCreateView, so broadcasts stop reloading after
        // the view is gone.
        LocalBroadcastManager.getInstance(AppContext.getApplication()).unregisterReceiver(receiver);
    }

    /**
     * Inner class so it can reach presenter and args; every matching broadcast reruns loadTips,
     * which clears and rebuilds all the cards.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadTips(args.getString("cityCode"), args.getString("lgtd"), args.getString("lttd"));
        }
    }

    /**
     * Callback from MyTripLayout; it opens the same screen as the add-trip image.
     */
    @Override
    public void onAddTripClick() {
        openAddTrip();
    }

    private void openAddTrip() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("needLogin", true);
        ARouter.getInstance().build("/weather/addtrip").with(bundle).navigation();
    }

    @Override
    public void onNoticeClick(CareDetail.DataBean data) {
        presenter.sendRemind(data);
    }
}
