/*
 * Draws a filled bar whose width is the progress percentage of the view's width, and hides itself
 * once progress reaches 100.
 */
package com.telrolia.dwebview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * describe: 页面顶部的水平加载进度条，加载完成后隐藏
 */
public class WebHorizenProgressBar extends View {
    private final Paint paint = new Paint();
    private int progress;

    public WebHorizenProgressBar(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Any value of 100 or more hides the bar; a later lower value, such as when a new page
        // starts loading, shows it again.
        setVisibility(progress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At a width of 1080 and progress 40 the rectangle spans 0 to 432 pixels; progress is used
        // as given, with no clamping here.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
