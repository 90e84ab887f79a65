/*
 * Extends AlphaTextView so that one outside listener hears each change of the view's pressed
 * state. The override applies the new state through the parent class first and only then forwards
 * it, so the listener always sees the view already updated.
 */
package com.telrolia.imgsel.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.telrolia.widget.view.AlphaTextView;

public class PressWatchTextView extends AlphaTextView {
    public PressWatchTextView(Context context) {
        super(context);
    }

    public PressWatchTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressWatchTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a later setOnPressWatchListener call replaces it, and passing
     * null stops the callbacks.
     */
    private OnPressWatchListener listener;

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (listener!=null) {
            listener.onPressChanged(pressed);
        }
    }

    public void setOnPressWatchListener(OnPressWatchListener listener) {
        this.listener = listener;
    }

    public interface OnPressWatchListener {
        /**
         * TextView的Pressed属性改变
         * @param pressed TextView是否按下
         */
        void onPressChanged(boolean pressed);
    }
}
