/*
 * Builds a two-button prompt from the dialoglib_material layout. The builder methods only store
 * values in fields, and createContentView reads them once when the view is inflated, so they must
 * be called before the dialog is shown. bindButton gives each button its text and its listener,
 * falling back to a plain dismiss when no listener is given.
 */
package com.telrolia.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.dialog.base.BaseDialogFragment;

/**
 * describe: 提示弹窗，一段内容和左右两个按钮
 */
public class MaterialDialog extends BaseDialogFragment {

    private String content;
    private String leftText;
    private String rightText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    /**
     * Defaults to true, so the right button keeps the color from the layout unless this is turned
     * off.
     */
    private boolean positiveTextColor = true;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialoglib_material, container, false);
        ((TextView) view.findViewById(R.id.tvContent)).setText(content);
        bindButton((TextView) view.findViewById(R.id.btnLeft), leftText, leftListener);
        bindButton((TextView) view.findViewById(R.id.btnRight), rightText, rightListener);
        // getTextColors copies the left button's whole color state list, so pressed and disabled
        // colors match as well as the normal one.
        if (!positiveTextColor) {
            // 右边按钮不突出显示，与左边按钮同色
            ((TextView) view.findViewById(R.id.btnRight)).setTextColor(((TextView) view.findViewById(R.id.btnLeft)).getTextColors());
        }
        return view;
    }

    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        // A null text leaves the label defined in the layout in place.
        if (text != null) {
            button.setText(text);
        }
        if (listener == null) {
            // 没有设置点击事件的按钮只关闭弹窗
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // A supplied listener replaces the dismiss completely, so it must call dismiss itself
            // if tapping should also close the dialog.
            button.setOnClickListener(listener);
        }
    }

    public MaterialDialog content(String content) {
        this.content = content;
        return this;
    }

    public MaterialDialog setButtonTexts(String left, String right) {
        leftText = left;
        rightText = right;
        return this;
    }

    public MaterialDialog setButtonListeners(View.OnClickListener left, View.OnClickListener right) {
        leftListener = left;
        rightListener = right;
        return this;
    }

    /**
     * 右边（确认）按钮是否用主题色突出显示，默认 true
     */
    public MaterialDialog setPositiveTextColor(boolean positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
        return this;
    }
}
