/*
 * Draws a filled, anti-aliased triangle against the view's bottom-right corner, white by default,
 * and measures 15dp for any side whose layout asks for wrap_content. Every constructor builds the
 * paint once. onDraw reads it, and only the two setters change it afterwards, each invalidating so
 * the next draw uses the new colour or alpha.
 */
package com.telrolia.imgsel.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.util.DisplayUtils;

public class RightBottomTriAngleView extends View {

    private Paint paint;
    private int defaultWidth = 0;
    private int defaultHeight = 0;
    private int triangleColor = Color.WHITE;

    public RightBottomTriAngleView(Context context) {
        super(context);
        initPaint();
    }

    public RightBottomTriAngleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RightBottomTriAngleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 初始化画笔和自身默认宽高
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(triangleColor);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        // Both defaults are the same 15dp converted to pixels, so a view that wraps content on
        // both sides is measured as a square.
        defaultWidth = defaultHeight = DisplayUtils.dpToPx(getContext(), 15f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only wrap_content sides take the default size, and any other side keeps its spec size.
        // When neither side wraps, the size already set by super.onMeasure stands.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultWidth, defaultHeight);

        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultWidth, heightSpecSize);

        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSpecSize, defaultHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path triangle = new Path();
        // The vertices are (w, h/3), (w - 2h/3, h) and (w, h) with integer division. A 30x30 view
        // gives (30,10), (10,30) and (30,30), a right triangle with 20-pixel legs on the right and
        // bottom edges, so its size follows the height only.
        triangle.moveTo(getWidth(), getHeight() / 3);
        triangle.lineTo(getWidth() - getHeight() * 2 / 3, getHeight());
        triangle.lineTo(getWidth(), getHeight());
        triangle.close();
        canvas.drawPath(triangle, paint);
    }


    /**
     * 设置居下角三角颜色
     *
     * @param color
     */
    public void setTriangleColor(int color) {
        triangleColor = color;
        paint.setColor(triangleColor);
        invalidate();
    }

    /**
     * 设置三角的透明度
     *
     * @param alpha
     */
    public void setTriangleAlpha(int alpha) {
        // Paint.setColor also replaces the alpha with the colour's own, so a later
        // setTriangleColor undoes an alpha set here.
        paint.setAlpha(alpha);
        invalidate();
    }
}
