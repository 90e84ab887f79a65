/*
 * Fills a fixed layout, inflated into this FrameLayout, with one trip summary, switching between a
 * no-trip panel and a trip panel. When the start or end time is missing, setTravel hides the trip
 * views and makes the no-trip panel open the add-trip route. Otherwise it fills in the route,
 * dates, temperatures and comparison text, wires the "more" link to a local tab-switch broadcast,
 * and lists carry items with icons loaded by code. Each call resets visibility and listeners, so
 * the method can be called repeatedly with new data.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Travel;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.util.DateUtils;

public class MyTripLayout_V2 extends FrameLayout {
    public MyTripLayout_V2(@NonNull Context context) {
        this(context, null);
    }

    public MyTripLayout_V2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTripLayout_V2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching the layout to this view lets setTravel find its children through this view's
        // own findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.weather_view_mytrip_v2, this, true);
    }

    public void setTravel(Travel travel) {
        // Both times must be non-empty, so a bean that has names but a blank start or end time is
        // treated as having no trip.
        if (travel == null || (travel.getData() == null) || TextUtils.isEmpty(travel.getData().getStart_time()) || TextUtils.isEmpty(travel.getData().getEnd_time())) {
            findViewById(R.id.tvMore).setVisibility(GONE);
            findViewById(R.id.llMyTravel).setVisibility(GONE);
            findViewById(R.id.llNoTravel).setVisibility(VISIBLE);
            findViewById(R.id.llNoTravel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到添加出行页面
                    Bundle bundle = new Bundle();
                    // The flag travels as an extra in the navigation bundle to the
                    // /weather/addtrip route.
                    bundle.putBoolean("needLogin", true);
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/weather/addtrip").with(bundle).navigation();
                }
            });
            return;
        }

        // These three calls reverse the empty branch, so switching from no-trip data to trip data
        // restores the trip panel.
        findViewById(R.id.tvMore).setVisibility(VISIBLE);
        findViewById(R.id.llMyTravel).setVisibility(VISIBLE);
        findViewById(R.id.llNoTravel).setVisibility(GONE);

        //通知宿主切换tab页面.apphost_change_tab_selected
        findViewById(R.id.tvMore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast carries tabIndex 3 and goes through LocalBroadcastManager on the
                // application context, so only in-process receivers registered for this action see
                // it.
                Intent intent = new Intent("apphost_change_tab_selected");
                intent.putExtra("tabIndex", 3);
                LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(intent);
            }
        });

        //隐喻数据展示
        TextView tvEnthesis = (TextView) findViewById(R.id.tvEnthesis);
        // The text reads "Start - End (MM月dd日 - MM月dd日)", and DateUtils parses both times as
        // yyyy-MM-dd.
        tvEnthesis.setText(travel.getData().getStart_name() + " - " + travel.getData().getEnd_name()
                + " ("
                //MM月dd日 - MM月dd日
                + DateUtils.convertDateFormat(travel.getData().getStart_time(), "yyyy-MM-dd",
                "MM月dd日") + " - " + DateUtils.convertDateFormat(travel.getData().getEnd_time(), "yyyy-MM-dd", "MM月dd日")
                + ")");
        //初始城市信息
        ((TextView) findViewById(R.id.tvStarting)).setText(travel.getData().getStart_name());
        ((TextView) findViewById(R.id.tvStartingTemp)).setText(travel.getData().getStart_tmp());

        ((TextView) findViewById(R.id.tvTempDesc)).setText((TextUtils.isEmpty(travel.getData().getWeather_describe()) ? "" : travel.getData().getWeather_describe()));
        ((TextView) findViewById(R.id.tvTempCompare)).setText((TextUtils.isEmpty(travel.getData().getTmp_campare()) ? "" : travel.getData().getTmp_campare()));
        //目的地信息
        ((TextView) findViewById(R.id.tvDestination)).setText(travel.getData().getEnd_name());
        ((TextView) findViewById(R.id.tvDestinationTemp)).setText(travel.getData().getEnd_tmp());
        //出行携带物品数据
        if (travel.getData().getCarry_data() == null || travel.getData().getCarry_data().size() == 0) {
            // With no carry items, the kit title and scroller are hidden and the method ends; rows
            // from an earlier call stay in llTravelKit but are not visible.
            findViewById(R.id.hsvTravelKit).setVisibility(GONE);
            findViewById(R.id.tvTravelKitTitle).setVisibility(GONE);
            return;
        }
        findViewById(R.id.hsvTravelKit).setVisibility(VISIBLE);
        findViewById(R.id.tvTravelKitTitle).setVisibility(VISIBLE);

        LinearLayout llTravelKit = (LinearLayout) findViewById(R.id.llTravelKit);
        // Clearing rows from a previous call keeps items from piling up across calls.
        llTravelKit.removeAllViewsInLayout();
        for (Travel.DataBean.CarryDataBean kit : travel.getData().getCarry_data()) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_item_travel_kit, null, false);
            ImageView imgKit = (ImageView) rootView.findViewById(R.id.imgKit);
            // Each icon address is formed by inserting the item's code into a fixed image URL
            // template.
            ImageLoader.with(this)
                    .load(String.format("http://cdn.example/t7soAPP/icon_trip/%s.png", kit.getCode()))
                    .dontAnimate().into(imgKit);
            ((TextView) rootView.findViewById(R.id.tvDesc)).setText(kit.getName());
            llTravelKit.addView(rootView);
        }
    }
}
