/*
 * Builds a vertical column of up to three warning icon buttons from an alert's content list.
 * setWarns rebuilds the children on every call and loads each icon by its content code. Each
 * button's click hands its own content entry to the single OnWarnClickListener.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.widget.view.AlphaImageButton;

import java.util.List;

public class WarnContainerLayout extends LinearLayout {

    /**
     * Read when a button is tapped, so it may be set before or after setWarns; while it is null,
     * taps do nothing.
     */
    private OnWarnClickListener warnClickListener;

    public WarnContainerLayout(Context context) {
        this(context, null);
    }

    public WarnContainerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarnContainerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Buttons are stacked from top to bottom and centered across the width.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setOnWarnClickListener(OnWarnClickListener listener) {
        warnClickListener = listener;
    }

    /**
     * The buttons already shown are cleared first, so a null alert or an empty content list
     * leaves the container empty.
     */
    public void setWarns(Forecast2Hours.ResultBean.AlertBean warnInfo) {
        removeAllViews();
        if (warnInfo == null) {
            return;
        }
        final List<Forecast2Hours.ResultBean.AlertBean.ContentBean> cList = warnInfo.getContent();
        if (cList == null || cList.size() == 0) {
            return;
        }
        // Caps the column at three icons; a list of five shows only indexes 0 to 2.
        for (int i = 0; i < cList.size() && i < 3; i++) {
            // Final so that the click handler captures this entry.
            final Forecast2Hours.ResultBean.AlertBean.ContentBean contentBean = cList.get(i);
            AlphaImageButton button = new AlphaImageButton(getContext());
            // No background, no padding and FIT_XY make the icon fill the whole button size set
            // below.
            button.setBackground(null);
            button.setPadding(0, 0, 0, 0);
            button.setScaleType(ImageView.ScaleType.FIT_XY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Every button in the column gets the same transition name.
                button.setTransitionName("share_image");
            }
            // Each button has a fixed size from the dp_45 and dp_40 dimensions, with common
            // padding below it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_45), getResources().getDimensionPixelSize(R.dimen.dp_40));
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.base_common_padding);
            addView(button, lp);
            // The icon is loaded after the button is added, and its file name is the warning code.
            ImageLoader.with(this).load(String.format("http://weather-cdn.example/t7soAPP/warning/%s.png", contentBean.getCode())).into(button);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (warnClickListener != null) {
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
