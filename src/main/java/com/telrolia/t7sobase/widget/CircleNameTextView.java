/*
 * Draws a filled circle behind the text and then lets the TextView draw its text on top, so
 * recoloring the circle through setBackgroundColor leaves the text centered.
 */
package com.telrolia.t7sobase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.telrolia.t7sobase.R;

/**
 * 提供一个圆形背景改变后，中间文字依旧居中的TextView(原有的Drawable背景改变颜色时，文件不居中)
 * CircleTextView
 */
public class CircleNameTextView extends AppCompatTextView {
    /**
     * Fill paint for the circle; it starts with the base_color_male color and is later recolored
     * by setBackgroundColor.
     */
    private Paint circlePaint;

    public CircleNameTextView(Context context) {
        this(context, null);
    }

    public CircleNameTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNameTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * 初始化画笔
     */
    private void initPaint(Context context) {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(context.getResources().getColor(R.color.base_color_male));
    }

    /**
     * The circle is centered in the view with radius width / 2 and is drawn before super.onDraw so
     * the text lands on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //绘制圆形背景
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, circlePaint);
        super.onDraw(canvas);//显示系统默认的子TextView
    }

    /**
     * Only recolors the circle paint and redraws; the view's real background is not changed.
     */
    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }
}
