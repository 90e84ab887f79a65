/*
 * Reports the soft keyboard showing or hiding by watching the height of the window's visible frame
 * on each global layout. The first reading becomes the baseline. A drop of more than 200 pixels
 * counts as a show and a rise of more than 200 as a hide; either reports the change and moves the
 * baseline. Smaller changes leave the baseline alone. Small shifts are therefore still measured
 * against the old height. In this class the layout listener is registered but never removed.
 */
package com.telrolia.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardHelper {

    private OnSoftKeyboardListener keyboardListener;

    private View decorView;
    int lastVisibleHeight;

    public SoftKeyboardHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int nowVisibleHeight = rect.height();
                // Zero means no reading yet, so the first layout only records the baseline.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = nowVisibleHeight;
                    return;
                }
                if (lastVisibleHeight == nowVisibleHeight) {
                    return;
                }
                //现在计算出来的显示区域比之前小了200，键盘显示
                if (lastVisibleHeight - nowVisibleHeight > 200) {
                    if (keyboardListener != null)
                        keyboardListener.onKeyboardShow(lastVisibleHeight - nowVisibleHeight);
                    lastVisibleHeight = nowVisibleHeight;
                    return;
                }
                //现在计算出来的显示区域比之前大了200，键盘隐藏
                if (nowVisibleHeight - lastVisibleHeight > 200) {
                    if (keyboardListener != null)
                        keyboardListener.onKeyboardHide(nowVisibleHeight - lastVisibleHeight);
                    lastVisibleHeight = nowVisibleHeight;
                    return;
                }
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        // With nothing focused, a new View is used; it is not attached, so its window token is
        // null.
        View decorView = activity.getCurrentFocus();
        if (decorView == null) {
            decorView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(decorView.
                getWindowToken(), 0);
    }

    public static void addKeyboardListener(Activity activity, OnSoftKeyboardListener listener) {
        // The helper is not returned; the registered layout listener keeps it reachable. The
        // listener is set after registration, so any layout before that is dropped by the null
        // check.
        new SoftKeyboardHelper(activity).setKeyboardListener(listener);
    }

    private void setKeyboardListener(OnSoftKeyboardListener listener) {
        keyboardListener = listener;
    }

    public interface OnSoftKeyboardListener {
        void onKeyboardShow(int heightLimit);

        void onKeyboardHide(int heightLimit);
    }
}
