/*
 * A text view with the same alpha behaviour as the image button: pressed and enabled changes go to
 * the framework first, then to a lazily created ViewAlphaHelper. setChangeAlphaWhenPress passes
 * the on-press switch on to that helper.
 */
package com.telrolia.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 按下和禁用时变透明的 TextView
 */
public class AlphaTextView extends AppCompatTextView {

    private ViewAlphaHelper alphaViewHelper;

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The helper is lazy for the same reason as in the button: the field has no initializer, so a
     * helper made during superclass construction is kept.
     */
    private ViewAlphaHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new ViewAlphaHelper(this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().updateAlpha(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewHelper().applyEnabledState(this, enabled);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setAlphaOnClick(changeAlphaWhenPress);
    }
}
