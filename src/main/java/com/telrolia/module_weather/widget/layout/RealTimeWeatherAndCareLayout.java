/*
 * Shows the current weather conditions and up to three cared-for people in one inflated layout.
 * Callers push data in through setRealTimeWeather, setWeatherTips and setPersonCare. Each of these
 * finds its views by id inside the tree inflated by the constructor, so inflation must happen
 * before any setter runs. setRealTimeWeather also loads a condition image asynchronously and
 * paints it as the first child's background. Taps on a person row or on the add entry go to the
 * single OnCareClickListener held in the field.
 */
package com.telrolia.module_weather.widget.layout;


import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.KeyWords;
import com.telrolia.module_weather.api.bean.MyCarePerson;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.t7sobase.image.ImageLoader;

/**
 * 实时天气和关心提示
 */
public class RealTimeWeatherAndCareLayout extends FrameLayout {

    /**
     * Read when a tap happens, not when rows are built, so a listener set after setPersonCare
     * still receives clicks; while it is null, taps are ignored.
     */
    private OnCareClickListener careClickListener;

    public RealTimeWeatherAndCareLayout(@NonNull Context context) {
        this(context, null);
    }

    public RealTimeWeatherAndCareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealTimeWeatherAndCareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches the inflated views as children of this frame; the first child later receives
        // the weather background image.
        LayoutInflater.from(getContext()).inflate(R.layout.weather_view_rtw_and_care, this, true);
    }

    //region set...
    public void setOnCareClickListener(OnCareClickListener careClickListener) {
        this.careClickListener = careClickListener;
    }

    public void setRealTimeWeather(RealTimeWeather weather) {
        // Missing data returns early without clearing anything, so the values already on screen
        // stay as they were.
        if (weather == null || weather.getHeWeather6() == null || weather.getHeWeather6().size() == 0) {
            return;
        }

        RealTimeWeather.HeWeather6Bean.NowBean now = weather.getHeWeather6().get(0).getNow();
        if (now == null) {
            return;
        }
        ((TextView) findViewById(R.id.tvTemp)).setText(now.getTmp());//实时温度

        ((TextView) findViewById(R.id.tvHumidity)).setText(now.getHum() + "%");//湿度
        ((TextView) findViewById(R.id.tvWindLevel)).setText(now.getWind_sc() + "级");//风力等级

        // The wind arrow image is rotated by the angle that windDirToDegrees picks for the
        // direction text.
        findViewById(R.id.imgWindDir).setRotation(windDirToDegrees(now.getWind_dir()));
        //实时天气背景设置
        ImageLoader.with(this).asDrawable().load(String.format("http://weather-cdn.example/t7soAPP/weather01/tiny/%s.png", WeatherUtils.mapCode(now.getCond_code())+"")).into(new SimpleTarget<Drawable>() {
            // Runs when the condition image has loaded; its file name is the result of
            // WeatherUtils.mapCode, appended to an empty string so it fills the %s of the path.
            @Override
            public void onResourceReady(@NonNull Drawable d, @Nullable Transition<? super Drawable> transition) {
                // The load is asynchronous, so the first child is checked again here in case the
                // children were removed before the image arrived.
                if (getChildAt(0) == null) {
                    return;
                }
                getChildAt(0).setBackground(d);
            }
        });
    }

    public String getTips() {
        // Concatenating onto an empty string turns the TextView's CharSequence into a String.
        return "" + ((TextView) findViewById(R.id.tvTips)).getText();
    }

    public void setWeatherTips(KeyWords keyWords) {
        // A missing response keeps the old tip, and an empty tip text is shown as a dash instead.
        if (keyWords == null || keyWords.getData() == null) {
            return;
        }
        ((TextView) findViewById(R.id.tvTips)).setText(TextUtils.isEmpty(keyWords.getData().getTip()) ? "-" : keyWords.getData().getTip());
    }

    /**
     * 关心人数显示
     */
    public void setPersonCare(MyCarePerson careData) {
        // The add entry's click handler is rebound on every call and forwards to
        // onAddCarePersonClick.
        final View llAdd = findViewById(R.id.llAdd);
        llAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (careClickListener != null) {
                    careClickListener.onAddCarePersonClick();
                }
            }
        });
        LinearLayout llCarePersonContainer = (LinearLayout) findViewById(R.id.llCarePersonContainer);
        // Old rows are removed first so that repeated calls do not stack rows.
        llCarePersonContainer.removeAllViews();
        // With no people, only the add entry is shown and no rows are built.
        if (careData == null || careData.getData() == null || careData.getData().size() == 0) {
            llAdd.setVisibility(VISIBLE);
            return;
        }
        int careSize = careData.getData().size();
        //显示三个人
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        // At most three people are shown; with five in the list, rows are built for indexes 0 to 2
        // and the rest are skipped.
        for (int i = 0; i < careData.getData().size() && i < 3; i++) {
            // Final so that this row's click handler hands this exact person to onCarePersonClick.
            final MyCarePerson.DataBean data = careData.getData().get(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_personcare_person, null, false);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (careClickListener != null) {
                        careClickListener.onCarePersonClick(data);
                    }
                }
            });
            final TextView tvTips = (TextView) item.findViewById(R.id.tvTips);
            tvTips.setText(data.getCare_keyword());
            // An empty keyword, or one without the ℃ sign, is styled as a badge: white text,
            // orange rounded background and 6dp side padding. A keyword containing ℃ is shown as
            // green text with no background.
            if (TextUtils.isEmpty(data.getCare_keyword()) || !data.getCare_keyword().contains("℃")) {
                tvTips.setTextColor(getResources().getColor(R.color.base_color_white));
                tvTips.setBackgroundResource(R.drawable.weather_shape_background_orange_radius_4);
                int dp6 = getResources().getDimensionPixelSize(R.dimen.dp_6);
                tvTips.setPadding(dp6, 0, dp6, 0);
            } else {
                tvTips.setTextColor(getResources().getColor(R.color.base_color_green));
                tvTips.setBackground(null);
            }
            final ImageView imgAvator = (ImageView) item.findViewById(R.id.imgAvator);
            // Every avatar is cropped to a circle by the shared circleCropTransform options.
            ImageLoader.with(this).load(data.getAvatarurl()).apply(requestOptions).into(imgAvator);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT;
            // The row at index 2 is the last one that can be built, so it gets no bottom margin;
            // earlier rows are spaced by the small common padding.
            if (i == 2) {
                lp.bottomMargin = 0;
            } else {
                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.base_common_padding_small);
            }
            llCarePersonContainer.addView(item, lp);
        }
        // careSize is the full list size, not the number of rows built. So 2 people keeps the add
        // entry visible, while 3 or 4 people hides it.
        if (careSize < 3) {
            llAdd.setVisibility(VISIBLE);
        } else {
            llAdd.setVisibility(GONE);
        }
    }
    //endregion

    private int windDirToDegrees(String windDir) {
        // Maps the eight compass direction names to rotations in 45 degree steps. Any other text
        // falls back to 180, the same angle as the first entry, and the south entry's 360 draws
        // the same as 0.
        if (windDir.equals("北风")) {
            return 180;
        } else if (windDir.equals("东北风")) {
            return 225;
        } else if (windDir.equals("东风")) {
            return 270;
        } else if (windDir.equals("东南风")) {
            return 315;
        } else if (windDir.equals("南风")) {
            return 360;
        } else if (windDir.equals("西南风")) {
            return 45;
        } else if (windDir.equals("西风")) {
            return 90;
        } else if (windDir.equals("西北风")) {
            return 135;
        }
        return 180;
    }

    /**
     * Implemented by the host to react to taps; both methods are called from click handlers on the
     * UI thread.
     */
    public interface OnCareClickListener {
        void onCarePersonClick(MyCarePerson.DataBean data);

        void onAddCarePersonClick();
    }

}
