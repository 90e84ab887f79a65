/*
 * Shows a loading dialog that cannot be cancelled, built from the dialoglib_loading layout, with
 * an optional message text.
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
 * describe: 加载中弹窗
 */
public class LoadingDialog extends BaseDialogFragment {

    private String message;

    /**
     * Back press and outside taps are turned off at construction, so the dialog stays until code
     * dismisses it.
     */
    public LoadingDialog() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialoglib_loading, container, false);
        // A null message keeps whatever text the layout defines; setMessage only stores the value,
        // so it takes effect only if called before the view is created.
        if (message != null) {
            ((TextView) view.findViewById(R.id.tvMessage)).setText(message);
        }
        return view;
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }
}
