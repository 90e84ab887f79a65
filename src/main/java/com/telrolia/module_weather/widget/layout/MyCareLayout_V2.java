/*
 * Renders a list of people the user cares about, separated by thin dividers. Each entry shows an
 * avatar, a nickname, a weather icon, a weather description with temperature, and a tip.
 * setMyCarePerson switches between an empty state and the list, and rebuilds the list on every
 * call. Clicks go out through the CarePersonClickListener, which is read only when a click
 * happens, so it can be set before or after the data. Each entry's remind button shares that
 * entry's tip through WeChatShare.shareMiniProgram.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.MyCarePerson;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.WeChatShare;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.util.BitmapUtils;

public class MyCareLayout_V2 extends FrameLayout {
    /**
     * Optional. Every click handler checks it for null, so clicks before it is set do nothing.
     */
    private CarePersonClickListener listener;
    public MyCareLayout_V2(@NonNull Context context) {
        this(context, null);
    }

    public MyCareLayout_V2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCareLayout_V2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.weather_view_mycare_v2,this,true);
    }

    public void setOnAddCarePersonClickListener(CarePersonClickListener listener){
        this.listener = listener;
    }

    public void setMyCarePerson(MyCarePerson myCarePerson){
        // The add button and the empty-state area both start the add flow. Their handlers are
        // reinstalled on every call, replacing the earlier ones.
        findViewById(R.id.imgAddCare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onAddCarePersonClick();
                }
            }
        });

        findViewById(R.id.llNoCarePerson).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onAddCarePersonClick();
                }
            }
        });

        // Null data, a null list or an empty list shows only the empty state.
        if(myCarePerson==null||myCarePerson.getData()==null||myCarePerson.getData().size()==0){
            findViewById(R.id.imgAddCare).setVisibility(View.GONE);
            findViewById(R.id.llNoCarePerson).setVisibility(View.VISIBLE);
            findViewById(R.id.llCarePerson).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.imgAddCare).setVisibility(View.VISIBLE);
        findViewById(R.id.llNoCarePerson).setVisibility(View.GONE);
        findViewById(R.id.llCarePerson).setVisibility(View.VISIBLE);
        int size = myCarePerson.getData().size();
        // With three or more entries the add button is hidden again, so it only shows for one or
        // two entries.
        if(size>=3){
            findViewById(R.id.imgAddCare).setVisibility(View.GONE);
        }
        LinearLayout llCarePerson = (LinearLayout)findViewById(R.id.llCarePerson);
        // removeAllViewsInLayout clears the previous entries and dividers without requesting a
        // layout. The addView calls that follow do request one.
        llCarePerson.removeAllViewsInLayout();
        for(int i=0;i<size;i++){
            final MyCarePerson.DataBean data = myCarePerson.getData().get(i);
            View careItem = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_care_person,null,false);
            ImageView imgIcon = careItem.findViewById(R.id.imgIcon);
            // Avatars are circle-cropped. The weather icon is looked up in the weather01 set by
            // the entry's weather icon code.
            ImageLoader.with(MyCareLayout_V2.this).load(data.getAvatarurl()).apply(RequestOptions.circleCropTransform()).into(imgIcon);
            TextView tvAppellation = careItem.findViewById(R.id.tvAppellation);
            tvAppellation.setText(data.getNickname());
            ImageView imgWeatherIcon = careItem.findViewById(R.id.imgWeatherIcon);
            ImageLoader.with(MyCareLayout_V2.this).load(String.format("http://cdn.example/icons/weather01/%s_icon.png",data.getWeather_icon())).into(imgWeatherIcon);
            TextView tvWeatherStatusDesc = careItem.findViewById(R.id.tvWeatherStatusDesc);
            tvWeatherStatusDesc.setText(data.getWeather_desc()+" "+data.getTmp());
            TextView tvWatherTips = careItem.findViewById(R.id.tvWatherTips);
            tvWatherTips.setText(data.getTip());
            final TextView tvRemind = (TextView) careItem.findViewById(R.id.tvRemind);
            int padding_h = getResources().getDimensionPixelSize(R.dimen.base_common_padding);
            int padding_v = getResources().getDimensionPixelSize(R.dimen.base_common_paddding_mini);
            tvRemind.setPadding(padding_h,padding_v,padding_h,padding_v);
            tvRemind.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the entry's tip as the text. The thumbnail bitmap is made from a
                    // drawable resource on each click.
                    WeChatShare.shareMiniProgram(data.getTip(),"", BitmapUtils.getInstance().drawableToBitmap(AppContext.getApplication().getResources().getDrawable(R.mipmap.weather_miniprogram_thumb)));
                }
            });
            // Tapping the entry outside the remind button passes its data bean to the listener.
            careItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onCarePersonClick(data);
                    }
                }
            });
            llCarePerson.addView(careItem);
            // Divider line between entries
            if(i<size-1){
                View view = new View(getContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
                view.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.base_color_gray));
                llCarePerson.addView(view);
            }
        }
    }

    /**
     * Callbacks for the add action and for choosing an existing entry.
     */
    public interface CarePersonClickListener{
        void onAddCarePersonClick();
        void onCarePersonClick(MyCarePerson.DataBean dataBean);
    }
}
