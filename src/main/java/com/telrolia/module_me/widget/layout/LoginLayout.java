/*
 * Login button container that switches between a "prepare login" text and a "logging in" group
 * while driving its enabled and pressed states. Each pressed or enabled change is passed on to a
 * lazily created ViewAlphaHelper, which adjusts the view's alpha. The three state methods each set
 * the visibility pair and then the enabled and pressed flags.
 */
package com.telrolia.module_me.widget.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.telrolia.module_me.R;
import com.telrolia.widget.view.ViewAlphaHelper;

/**
 * 登录布局
 *
 */
public class LoginLayout extends FrameLayout {

    /**
     * Always reached through getAlphaViewHelper, which creates it on first use, so it is never
     * dereferenced while null.
     */
    private ViewAlphaHelper alphaViewHelper;

    public LoginLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoginLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        //noinspection ConstantConditions
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // 消耗掉点击事件，这样背景的点击事件就不会执行
        setClickable(true);
        // The inner layout is attached to this view, so its ids are found with this view's
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.me_view_login, this, true);
    }

    private ViewAlphaHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new ViewAlphaHelper(this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The helper is told the new pressed state after the framework has recorded it.
        getAlphaViewHelper().updateAlpha(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The helper receives every enabled change, including those made by the state methods
        // below.
        getAlphaViewHelper().applyEnabledState(this, enabled);
    }

    /**
     * Whether a press changes alpha at all is left to the helper's setting.
     */
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setAlphaOnClick(changeAlphaWhenPress);
    }

    public void showLogining() {
        findViewById(R.id.tvParpareLogin).setVisibility(GONE);
        findViewById(R.id.llLogining).setVisibility(VISIBLE);
        // Disabled so no further clicks are delivered while logging in, and held pressed so the
        // helper also receives the pressed state.
        setEnabled(false);
        setPressed(true);
    }

    /**
     * Restores the prepare text and makes the view usable again, undoing showLogining.
     */
    public void hideLogining() {
        findViewById(R.id.tvParpareLogin).setVisibility(VISIBLE);
        findViewById(R.id.llLogining).setVisibility(GONE);
        setEnabled(true);
        setPressed(false);
    }

    /**
     * Same flags as showLogining, but the prepare text stays visible instead of the progress
     * group.
     */
    public void setPrepareLoginDisabled() {
        findViewById(R.id.tvParpareLogin).setVisibility(VISIBLE);
        findViewById(R.id.llLogining).setVisibility(GONE);
        setEnabled(false);
        setPressed(true);
    }

}
