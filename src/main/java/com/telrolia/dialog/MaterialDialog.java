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

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialoglib_material, container, false);
        ((TextView) view.findViewById(R.id.tvContent)).setText(content);
        bindButton((TextView) view.findViewById(R.id.btnLeft), leftText, leftListener);
        bindButton((TextView) view.findViewById(R.id.btnRight), rightText, rightListener);
        return view;
    }

    private void bindButton(TextView button, String text, View.OnClickListener listener) {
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
}
