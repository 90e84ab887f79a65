/*
 * Nested scroll view that reports every scroll position change to one optional listener, passing
 * itself along with the new and old offsets.
 */
package com.telrolia.module_weather.widget.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * Description: 可监听滚动变化的NestedScrollView
 */

public class ObservableScrollView extends NestedScrollView {
    /**
     * Only one listener is held; setting a new one replaces it, and null stops the callbacks.
     */
    private ScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass handles the change first, then the listener receives the same new and
        // previous values.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, x, y, oldx, oldy);
        }
    }

    /**
     * Callback for scroll changes; the view is passed in so one listener can serve several scroll
     * views.
     */
    public interface ScrollViewListener {
        void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx,
                              int oldy);
    }
}
