/*
 * Shows a progress dialog that cannot be cancelled, with a title, content, progress bar, progress
 * text, count and cancel label. Every setter stores its value and calls update, which rewrites all
 * views once the content view exists and does nothing before that. createContentView calls update
 * right after inflating, so values set before showing are applied then. A null text hides its
 * view.
 */
package com.telrolia.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolia.dialog.base.BaseDialogFragment;

/**
 * describe: 进度弹窗：标题、内容、进度条、进度文字和计数；显示中再设置会立即更新
 */
public class ProgressBarDialog extends BaseDialogFragment {

    private String title;
    private String content;
    private String progressText;
    private String countText;
    private String cancelText;
    private int progress;
    /**
     * The inflated content view; it stays null until createContentView runs, and update uses that
     * to tell whether there is anything to refresh.
     */
    private View view;

    public ProgressBarDialog() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialoglib_progress, container, false);
        // The cancel label only dismisses the dialog; no callback tells the caller that the user
        // cancelled.
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        update();
        return view;
    }

    private void update() {
        // Setters called before the dialog is shown return here, and their values are picked up by
        // the update call inside createContentView.
        if (view == null) {
            return;
        }
        setText(R.id.tvTitle, title);
        setText(R.id.tvContent, content);
        setText(R.id.tvProgress, progressText);
        setText(R.id.tvCount, countText);
        setText(R.id.tvCancel, cancelText);
        ((ProgressBar) view.findViewById(R.id.progressBar)).setProgress(progress);
    }

    private void setText(int id, String text) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
        // GONE rather than INVISIBLE, so an unset line takes no space; for example
        // progressText(null) collapses tvProgress and the lines below move up.
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public ProgressBarDialog title(String title) {
        this.title = title;
        update();
        return this;
    }

    public ProgressBarDialog content(String content) {
        this.content = content;
        update();
        return this;
    }

    /**
     * The value goes straight to ProgressBar.setProgress, which clamps it to the bar's range of 0
     * to its max.
     */
    public ProgressBarDialog progress(int progress) {
        this.progress = progress;
        update();
        return this;
    }

    public ProgressBarDialog progressText(String progressText) {
        this.progressText = progressText;
        update();
        return this;
    }

    public ProgressBarDialog countText(String countText) {
        this.countText = countText;
        update();
        return this;
    }

    public ProgressBarDialog cancelText(String cancelText) {
        this.cancelText = cancelText;
        update();
        return this;
    }
}
