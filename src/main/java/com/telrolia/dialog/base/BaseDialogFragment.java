/*
 * Base for dialog fragments: a subclass supplies its content view, which is added inside a shared
 * root layout, and the dialog window is then shaped from settings kept in fields. The setters only
 * store values, and the lifecycle reads them later: canceledOnTouchOutside in onViewCreated, and
 * width, dim, gravity and animation in onStart. A setting changed after those points waits for the
 * next onStart or dialog. show skips a null manager or a dialog already showing, adds the fragment
 * under the tag from getDialogTag, and applies pending transactions at once. onDismiss forwards to
 * an optional listener.
 */
package com.telrolia.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telrolia.dialog.R;

import java.util.UUID;

/**
 * describe: 弹窗基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private int gravity = Gravity.CENTER;//default center
    private float dimAmount = 0.6f;//黑暗度
    private boolean canceledOnTouchOutside = true;//外部是否可以点击
    /**
     * Fraction of the screen width used in onStart; on a 1080px-wide screen, 0.75 gives a window
     * width of (int)(1080 * 0.75) = 810.
     */
    private float widthPercent = 0.75f;//宽度占屏幕百分比
    /**
     * -1 means no style was set, so onStart falls back to R.style.dialoglib_anim_default.
     */
    private int animStyle = -1;//进入弹出动画

    /**
     * Filled lazily by getDialogTag and kept after that, so one instance always uses the same tag.
     */
    private String dialogTag;//弹窗tag

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * 创建弹窗内容View
     *
     * @param inflater  LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return 内容view
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained instance survives configuration changes; onDestroyView checks this flag to
        // also clear the dismiss message.
        setRetainInstance(true);
        // Inflated with attachToRoot false, so the framework attaches the returned root; the cast
        // requires the layout's root to be a ViewGroup.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.dialoglib_base, container, false);
        rootView.addView(createContentView(inflater, container, savedInstanceState));
        return rootView;
    }

    /**
     * 创建子类弹窗视图
     *
     * @param inflater  LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reads the field now, so setCanceledOnTouchOutside calls made after this do not reach the
        // current dialog.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void onStart() {
        // getDialog() must be non-null here; only the window is null-checked.
        Window window = getDialog().getWindow();
        if (window != null) {
            //设置背景色为透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (getScreenWidth(window.getContext()) * widthPercent);
            // Width is fixed from widthPercent, while height follows the content.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = dimAmount;//设置背景灰色深度
            lp.gravity = gravity;
            window.setAttributes(lp);
            window.setWindowAnimations(animStyle == -1 ? R.style.dialoglib_anim_default : animStyle);
        }
        // Attributes are set before super.onStart, which shows the dialog.
        super.onStart();
    }

    /**
     * 设置弹窗进入出去动画
     *
     * @param style 动画style
     */
    public void setAnimStyle(@StyleRes int style) {
        animStyle = style;
    }

    /**
     * 设置宽度占屏幕百分比
     *
     * @param percent 百分比，小数
     */
    public void setWidthPercent(float percent) {
        // Not range-checked; values above 1 make the window wider than the screen.
        widthPercent = percent;
    }

    /**
     * 设置窗口黑暗度
     *
     * @param dimAmount 窗口黑暗度
     */
    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    /**
     * 设置弹出gravity
     *
     * @param gravity gravity
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 设置外部点击事件
     *
     * @param canceledOnTouch 是否可点击
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouch) {
        canceledOnTouchOutside = canceledOnTouch;
    }

    public String getDialogTag() {
        // Null or empty tag gets a new lowercase random UUID.
        if (TextUtils.isEmpty(dialogTag)) {
            dialogTag = UUID.randomUUID().toString().toLowerCase();
        }
        return dialogTag;
    }

    /**
     * 展示dialog
     *
     * @param fm FragmentManager
     */
    public void show(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        // Any exception thrown while adding is swallowed, so show can return without a dialog and
        // without an error.
        if (!isAdded()) {
            try {
                show(fm, getDialogTag());
            } catch (Exception ignored) {
            }
        }
        // Applies the add transaction before show returns instead of on a later pass.
        fm.executePendingTransactions();
    }

    public boolean isDialogShowing() {
        // False before the dialog has been created.
        return getDialog() != null && getDialog().isShowing();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base dismissal runs first, then the listener gets the same dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    private int getScreenWidth(Context context) {
        // Width in pixels from the current display metrics, so it follows orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // clear the dialog's cancel message
        if (dialog != null) {
            dialog.setCancelMessage(null);
        }
        // a retained instance also drops the dismiss message
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
