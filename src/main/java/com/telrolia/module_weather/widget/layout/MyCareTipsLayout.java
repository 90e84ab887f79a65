/*
 * Builds a vertical card for one cared-for person. It has a header with avatar, nickname and a
 * notice button, then a thin gray line, then one row per reminder tip from CareDetail. setCareInfo
 * rebuilds everything from its two inputs, and the notice button passes the CareDetail back
 * through a CareNoticeClickListener.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.CareDetail;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.t7sobase.image.ImageLoader;

import java.util.List;

public class MyCareTipsLayout extends LinearLayout {
    private CareNoticeClickListener listener;
    public MyCareTipsLayout(Context context) {
        this(context,null);
    }

    public MyCareTipsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Orientation and padding are set here because every row is added in code.
     */
    public MyCareTipsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.base_common_paddding_mini);
        setPadding(padding,padding,padding,padding);
    }

    public void setOnMyCareClickListener(CareNoticeClickListener listener){
        this.listener = listener;
    }

    public void setCareInfo(PersonCare.DataBean dataBean,final CareDetail.DataBean detail){
        // If either argument is null, the call returns before clearing, so the card already shown
        // stays.
        if(dataBean==null||detail==null){
            return;
        }
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_mycare_name_item,null,false);
        ImageView imgAvator = (ImageView)view.findViewById(R.id.imgAvator);
        ImageLoader.with(view).load(dataBean.getIcon()).apply(RequestOptions.circleCropTransform()).into(imgAvator);
        TextView tvNickName = (TextView)view.findViewById(R.id.tvNickName);
        tvNickName.setText(dataBean.getNickname());
        TextView tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        // The listener is read when the click happens, so it can be set after the data. The detail
        // it receives is the one captured by this call.
        tvNotice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onNoticeClick(detail);
                }
            }
        });
        int padding_h = getResources().getDimensionPixelSize(R.dimen.base_common_padding_small);
        tvNotice.setPadding(padding_h,0,padding_h,0);
        addView(view);
        View viewLine = new View(getContext());
        viewLine.setBackgroundResource(R.drawable.base_line_gray);
        // The separator is a plain View with a gray line background, full width and dp_0_1 tall.
        addView(viewLine, new LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.dp_0_1)));
        List<CareDetail.DataBean.RemindBean> remind = detail.getRemind();
        // With no reminders the card ends at the separator.
        if(remind==null||remind.size()==0){
            return;
        }
        // Adds one inflated row per reminder, in list order, each showing only its tip text.
        for(CareDetail.DataBean.RemindBean rem:remind){
            View careView = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_triptips_item,null,false);
            TextView tvTips = (TextView) careView.findViewById(R.id.tvTips);
            tvTips.setText(rem.getTips());
            addView(careView);
        }
    }

    public interface CareNoticeClickListener{
        void onNoticeClick(CareDetail.DataBean data);
    }
}
