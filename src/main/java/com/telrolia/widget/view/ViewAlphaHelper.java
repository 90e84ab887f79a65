/*
 * Sets the alpha of a weakly held target view from its press and enabled state. updateAlpha
 * handles press changes, and applyEnabledState handles enable changes and also copies the enabled
 * flag onto the target. setDisabledAlphaEnabled reapplies the alpha at once. Each method does
 * nothing once the target has been garbage collected.
 */
package com.telrolia.widget.view;

import android.support.annotation.NonNull;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 点击切换透明度效果工具类
 */
public class ViewAlphaHelper {

    /**
     * 弱引用需要添加触摸事件的目标View
     */
    private WeakReference<View> viewRef;

    /**
     * 是否需要开启这个效果 默认开启
     */
    private boolean alphaOnClick = true;
    /**
     * When false, updateAlpha leaves a disabled view's alpha as it is, and applyEnabledState gives
     * enabledAlpha even when disabled.
     */
    private boolean disabledAlphaEnabled = true;

    private float enabledAlpha = 1.0f;

    /**
     * 点击之后的透明度
     */
    private float pressedAlpha = 0.5f;
    /**
     * 禁用时的透明度
     */
    private float disabledAlpha = 0.5f;


    public ViewAlphaHelper(@NonNull View view) {
        viewRef = new WeakReference<>(view);
    }

    public void updateAlpha(View view, boolean pressed) {
        View target = viewRef.get();
        if (target == null) {
            return;
        }
        // The pressed alpha needs all three: the effect on, pressed, and clickable. For example, a
        // view that is pressed but not clickable gets 1.0.
        if (view.isEnabled()) {
            target.setAlpha(alphaOnClick &&
                    pressed &&
                    view.isClickable() ? pressedAlpha : enabledAlpha);
        } else {
            if (disabledAlphaEnabled) {
                target.setAlpha(disabledAlpha);
            }
        }
    }

    public void applyEnabledState(View view, boolean enabled) {
        View target = viewRef.get();
        if (target == null) {
            return;
        }
        float alpha = disabledAlphaEnabled ? (enabled ? enabledAlpha : disabledAlpha) : enabledAlpha;
        // The flag is copied only onto a different view and only when it differs, so a view
        // passing itself is never re-enabled here.
        if (view != target && target.isEnabled() != enabled) {
            target.setEnabled(enabled);
        }
        target.setAlpha(alpha);
    }

    public void setAlphaOnClick(boolean alphaOnClick) {
        this.alphaOnClick = alphaOnClick;
    }

    public void setDisabledAlphaEnabled(boolean disabledAlphaEnabled) {
        this.disabledAlphaEnabled = disabledAlphaEnabled;
        View target = viewRef.get();
        if (target != null) {
            // Reapplying makes the toggle visible at once: a disabled target goes from 0.5 to 1.0
            // when the flag is turned off.
            applyEnabledState(target, target.isEnabled());
        }
    }
}
