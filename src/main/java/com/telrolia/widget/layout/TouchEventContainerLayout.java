/*
 * Wraps a child that needs touch drags of its own, such as a map, and stops the ViewGroup set
 * through setViewGroup from intercepting while a finger is down. Without that ViewGroup set, it
 * acts as a plain FrameLayout.
 */
package com.telrolia.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 触摸时让外层 ViewGroup 不拦截事件（如滚动布局里的地图）
 */
public class TouchEventContainerLayout extends FrameLayout {

    /**
     * Asked not to intercept; the request also passes up through that group's own parents.
     */
    private ViewGroup viewGroup;

    public TouchEventContainerLayout(Context context) {
        super(context);
    }

    public TouchEventContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewGroup != null) {
            int action = ev.getActionMasked();
            // Set on every event, not once: a ViewGroup clears the disallow flag when it receives
            // ACTION_DOWN, so it must be set again after. On UP or CANCEL the flag is released so
            // the outer view scrolls again next time.
            viewGroup.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
