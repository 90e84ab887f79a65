/*
 * Builds the trip card as a vertical list. When the trip list is empty, it shows only an add-trip
 * prompt, and a click on it goes to the registered OnMyTripClickListener. Otherwise it shows the
 * first trip's route and dates, a thin divider, and one row per reminder tip from the separate
 * tips bean. setTripData rebuilds all children on each call, and the listener may be set before or
 * after it because the click handler reads the field only when clicked.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.MyTrip;
import com.telrolia.module_weather.api.bean.MyTripTips;
import com.telrolia.util.DateUtils;

import java.util.List;

public class MyTripLayout extends LinearLayout {

    public MyTripLayout(Context context) {
        this(context, null);
    }

    public MyTripLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTripLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.base_common_paddding_mini);
        setPadding(padding, padding, padding, padding);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
    }

    /**
     * {@link OnMyTripClickListener}
     */
    private OnMyTripClickListener tripClickListener;

    /**
     * 设置我的出行点击事件
     *
     * @param listener
     */
    public void setOnMyTripClickListener(OnMyTripClickListener listener) {
        // Null is allowed, and the add-trip click then does nothing.
        this.tripClickListener = listener;
    }

    /**
     * 设置
     *
     * @param myTrip
     * @param myTripTips
     */
    public void setTripData(MyTrip myTrip, MyTripTips myTripTips) {
        // Both beans are required even in the empty-trip case, so a null tips bean keeps the old
        // content instead of showing the add prompt.
        if (myTrip == null || myTripTips == null) {
            return;
        }
        removeAllViews();

        List<MyTrip.DataBean> list = myTrip.getData();
        //没有我的出行的情况.
        if (list == null || list.size() == 0) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_addtrip, null, false);
            ((TextView) rootView.findViewById(R.id.tvAddTrip)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tripClickListener != null) {
                        tripClickListener.onAddTripClick();
                    }
                }
            });
            addView(rootView);
            return;
        }
        //第一行，出行城市和行程时间显示
        MyTrip.DataBean dataBean = list.get(0);
        // Only element 0 of the trip list is rendered, and later trips are ignored.
        TextView tvMyTripCity = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.weather_view_mytripcity, null, false);
        // The text is the start name, "-", the end name, then both times converted by DateUtils
        // from yyyy-MM-dd to MM月dd日 inside parentheses, giving "Start-End (MM月dd日-MM月dd日)".
        tvMyTripCity.setText(dataBean.getStart_city().getName() + "-"
                + dataBean.getEnd_city().getName() + " ("
                + DateUtils.convertDateFormat(dataBean.getStart_city().getTime(), "yyyy-MM-dd", "MM月dd日")
                + "-"
                + DateUtils.convertDateFormat(dataBean.getEnd_city().getTime(), "yyyy-MM-dd", "MM月dd日")
                + ")"
        );
        addView(tvMyTripCity);
        //第二行的分割线
        View lineView = new View(getContext());
        lineView.setBackgroundResource(R.drawable.base_line_gray);
        // The divider spans the full width, with its height taken from the dp_0_1 dimension.
        addView(lineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_0_1)));

        //我的出行数据
        List<MyTripTips.DataBean.RemindBean> remindBeanList = myTripTips.getData().getRemind();
        // Returning here keeps the city line and the divider but adds no tip rows.
        if (remindBeanList == null || remindBeanList.size() == 0) {
            return;
        }

        for (MyTripTips.DataBean.RemindBean remindBean : remindBeanList) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_triptips_item, null, false);
            ((TextView) rootView.findViewById(R.id.tvTips)).setText(remindBean.getTips());
            addView(rootView);
        }
        return;
    }

    /**
     * Callback for the add-trip prompt, which is the only click this layout reports.
     */
    public interface OnMyTripClickListener {
        /**
         * 添加我的出行点击事件
         */
        void onAddTripClick();
    }
}
