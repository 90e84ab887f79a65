/*
 * Builds a horizontal row of warning icon buttons, one for every entry in a two-hour forecast's
 * alert content, with no upper limit. setWarnInfo clears the row, walks from result to alert to
 * content, and adds a button for each entry. A layout animation attached in the constructor
 * animates the children. Each button's click passes its own entry to the OnWarnClickListener.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.widget.view.AlphaImageButton;

import java.util.List;

public class WarnContainerLayout_V2 extends LinearLayout {

    private OnWarnClickListener warnClickListener;

    public WarnContainerLayout_V2(Context context) {
        this(context, null);
    }

    public WarnContainerLayout_V2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarnContainerLayout_V2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinearLayout's default horizontal orientation is kept, so buttons line up left to right.
        setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.weather_la_bot_top));
    }

    public void setOnWarnClickListener(OnWarnClickListener listener) {
        warnClickListener = listener;
    }

    public void setWarnInfo(Forecast2Hours warnInfo) {
        // removeAllViewsInLayout does not request a layout itself, so requestLayout follows to
        // make the row remeasure after clearing.
        removeAllViewsInLayout();
        requestLayout();
        // Any missing link in the chain, or an empty content list, leaves the row empty because it
        // was already cleared.
        if (warnInfo == null || warnInfo.getResult() == null || warnInfo.getResult().getAlert() == null || warnInfo.getResult().getAlert().getContent() == null || warnInfo.getResult().getAlert().getContent().size() == 0) {
            return;
        }
        final List<Forecast2Hours.ResultBean.AlertBean.ContentBean> cList = warnInfo.getResult().getAlert().getContent();
        // Unlike WarnContainerLayout, every entry gets a button.
        for (int i = 0; i < cList.size(); i++) {
            final Forecast2Hours.ResultBean.AlertBean.ContentBean contentBean = cList.get(i);
            AlphaImageButton button = new AlphaImageButton(getContext());
            button.setBackground(null);
            button.setPadding(0, 0, 0, 0);
            button.setScaleType(ImageView.ScaleType.FIT_XY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // All buttons share this transition name, which differs from the one
                // WarnContainerLayout uses.
                button.setTransitionName("share_warn_image");
            }
            // Each button is sized by the dp_45 and dp_35 dimensions, with common padding on its
            // left, including the first button.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_45), getResources().getDimensionPixelSize(R.dimen.dp_35));
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.base_common_padding);
            addView(button, lp);
            ImageLoader.with(this).load(String.format("http://weather-cdn.example/t7soAPP/warning/%s.png", contentBean.getCode())).into(button);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (warnClickListener != null) {
                        // contentBean is the final copy captured for this particular button.
                        warnClickListener.onWarnClick(contentBean);
                    }
                }
            });
        }
    }

    public interface OnWarnClickListener {
        void onWarnClick(Forecast2Hours.ResultBean.AlertBean.ContentBean contentBean);
    }

}
