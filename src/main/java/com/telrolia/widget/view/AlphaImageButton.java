/*
 * An image button whose alpha follows its pressed and enabled state. Each change goes to the
 * framework first and then to a lazily created ViewAlphaHelper.
 */
package com.telrolia.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * 按下和禁用时变透明的 ImageButton
 */
public class AlphaImageButton extends AppCompatImageButton {

    private ViewAlphaHelper alphaViewHelper;

    public AlphaImageButton(Context context) {
        super(context);
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The helper is created on first use rather than in the constructors. If a superclass
     * constructor calls setPressed or setEnabled, the helper made then survives, because the field
     * has no initializer to reset it.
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
}
