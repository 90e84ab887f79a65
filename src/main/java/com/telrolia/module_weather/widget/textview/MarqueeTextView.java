/*
 * Text view that always reports itself focused, so a marquee set on it can scroll long text
 * without the view holding real input focus.
 */
package com.telrolia.module_weather.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Description: 支持跑马灯效果的TextView。文字过长，可以滚动显示
 */

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * TextView runs its marquee only while focused or selected, so returning true keeps it running
     * whichever view actually has focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
