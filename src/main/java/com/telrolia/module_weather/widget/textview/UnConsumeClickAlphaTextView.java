/*
 * Text view that runs its superclass's touch handling for each event it receives, yet reports
 * every event as unconsumed so the parent can still handle clicks.
 */
package com.telrolia.module_weather.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telrolia.widget.view.AlphaTextView;

/**
 * Description: 不消耗触摸事件，给TextView加点击效果，同时不阻断父控件的点击事件
 */

public class UnConsumeClickAlphaTextView extends AlphaTextView {
    public UnConsumeClickAlphaTextView(Context context) {
        super(context);
    }

    public UnConsumeClickAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnConsumeClickAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The superclass's result is ignored. Returning false tells the parent's dispatch the event
     * was not used, so the parent's own click handling still gets the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return false;
    }

}
