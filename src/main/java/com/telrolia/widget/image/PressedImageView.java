/*
 * An image view that shows 70% opacity while pressed, and only when it is clickable, so it gives
 * tap feedback without a separate drawable.
 */
package com.telrolia.widget.image;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按下时变暗的 ImageView
 */
public class PressedImageView extends AppCompatImageView {

    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Non-clickable views stay fully opaque even if a press reaches them.
        setAlpha(pressed && isClickable() ? 0.7f : 1f);
    }
}
