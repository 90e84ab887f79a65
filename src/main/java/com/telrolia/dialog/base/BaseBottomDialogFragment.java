/*
 * Base class for bottom dialogs. Subclasses supply the content through onCreateDialogView, and
 * onCreateView removes the title bar first. onStart stretches the window to full width, wraps its
 * height and pins it to the bottom over a transparent background. show(fm) ignores a null manager
 * and a dialog that is already showing.
 */
package com.telrolia.dialog.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * describe: 底部弹窗基类，宽度铺满屏幕，内容由子类创建
 */
public abstract class BaseBottomDialogFragment extends DialogFragment {

    /**
     * 创建弹窗内容View
     */
    public abstract View onCreateDialogView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is attached to the dialog, which is why
        // this runs in onCreateView and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return onCreateDialogView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background removes the default dialog frame, so the content's own
            // background and corners are what shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * 展示dialog
     */
    public void show(FragmentManager fm) {
        // isAdded() is true once an earlier show has been committed, so a second call is ignored
        // instead of adding the same fragment twice.
        if (fm == null || isAdded()) {
            return;
        }
        show(fm, getClass().getName());
        // Commits the transaction at once so that isAdded() is already true on return, making a
        // quick second call hit the guard above.
        fm.executePendingTransactions();
    }
}
