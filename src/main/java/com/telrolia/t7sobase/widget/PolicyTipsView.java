/*
 * Draws a dark rounded tip box holding one line of text, with a small downward triangle under it.
 * The triangle's apex sits at a caller-given x. init derives the wrap-content size from the text
 * paint, the padding and the triangle size. setTextSize reruns that sizing through setTips and
 * then asks for a new layout. onMeasure reports that size for WRAP_CONTENT sides, and onDraw
 * paints the triangle, the box and the text into it. Nothing is drawn until setTriangleX supplies
 * a nonzero x.
 */
package com.telrolia.t7sobase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.t7sobase.R;
import com.telrolia.util.DisplayUtils;

/**
 * PolicyTipsView
 * 剩余提示文字View
 */
public class PolicyTipsView extends View {

    private String tips = "请先勾选同意再开启";
    /**
     * Wrap-content size in pixels, recomputed whenever the text or its size changes.
     */
    private int tipsWidth = 0;
    private int tipsHeight = 0;
    private int padding = 0;

    public PolicyTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PolicyTipsView(Context context) {
        this(context, null);
    }

    public PolicyTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private float triangleSize;
    private Paint bgPaint;//图标背景画笔
    private Paint textPaint;
    /**
     * Apex x of the triangle, in this view's own coordinates; zero means no tip is drawn at all.
     */
    private float triangleX;//三角形的下间点X

    /**
     * 初始化画笔与默认尺寸
     */
    private void init() {
        triangleSize = DisplayUtils.dpToPx(getContext(), 6);
        padding = DisplayUtils.dpToPx(getContext(), 6);
        //背景
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.base_color_black));
        bgPaint.setStyle(Paint.Style.FILL);

        // The text paint copies the background paint's anti-aliasing and fill style, then gets its
        // own size (40 px) and color.
        textPaint = new Paint(bgPaint);
        textPaint.setTextSize(40);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.base_color_white));

        // Height is the font height plus two paddings plus the triangle, e.g. 47 + 2 × 18 + 18 =
        // 101 px.
        tipsHeight = (int) (getTextHeight(textPaint) + triangleSize + padding * 2);
        tipsWidth = (int) measureTextWidth(textPaint, tips) + padding * 2;
    }

    /**
     * 设置tips文字的大小
     *
     * @param size 文字的像素大小
     */
    public void setTextSize(float size) {
        // Null-checked because it may run before init; setTips below then rebuilds width and
        // height from the new size.
        if (textPaint != null) textPaint.setTextSize(size);
        //按新字号重算提示框大小并重新布局
        setTips(tips);
        // The measured size depends on tipsWidth and tipsHeight, so a new layout pass is needed,
        // not just a redraw.
        requestLayout();
    }

    /**
     * 设置文字的颜色(注意:不能包含透明色)
     *
     * @param color 颜色
     */
    public void setTextColor(int color) {
        if (textPaint != null) textPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置背景颜色
     *
     * @param color 颜色
     */
    public void setBgColor(int color) {
        if (bgPaint != null) bgPaint.setColor(color);
        invalidate();
    }


    /**
     * 设置提示文字
     *
     * @param tips 提示文字
     */
    private void setTips(String tips) {
        this.tips = tips;
        // Same formula as in init; it must rerun whenever the text or the paint size changes.
        tipsHeight = (int) (getTextHeight(textPaint) + triangleSize + padding * 2);
        tipsWidth = (int) measureTextWidth(textPaint, this.tips) + padding * 2;
        invalidate();
    }

    /**
     * 设置下间点X坐标(这段控件的x的位置)
     * 这里与的布局位置有关系
     *
     * @param X x坐标
     */
    public void setTriangleX(float X) {
        // Stores the x only; nothing here asks for a redraw.
        triangleX = X;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Each WRAP_CONTENT side takes the computed tip size, and the other side takes the spec
        // size. If neither side wraps, the size chosen by super.onMeasure stays.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(tipsWidth, tipsHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(tipsWidth, heightSpecSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSpecSize, tipsHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty text or an apex at x = 0 skips drawing entirely.
        if (TextUtils.isEmpty(tips) || triangleX == 0) return;

        //绘制三角形
        Path trianglePath = new Path();
        // The apex is at the very bottom edge, and the base spans triangleSize centered on
        // triangleX, one triangle height up.
        trianglePath.moveTo(triangleX, tipsHeight);//下间点的坐标
        trianglePath.lineTo(triangleX - triangleSize / 2, tipsHeight - triangleSize);
        trianglePath.lineTo(triangleX + triangleSize / 2, tipsHeight - triangleSize);
        trianglePath.close();
        canvas.drawPath(trianglePath, bgPaint);

        //绘制矩形
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = tipsWidth;
        // The box stops where the triangle's base starts, so the two shapes join into one bubble.
        rectF.bottom = tipsHeight - triangleSize;
        canvas.drawRoundRect(rectF, 10, 10, bgPaint);

        //绘制文字
        canvas.drawText(tips, 0 + padding, getTextHeight(textPaint) + padding / 2, textPaint);
    }


    /**
     * 计算指定文字在画笔下的宽度
     *
     * @param paint 字体属性画笔
     * @param text  要计算的文字
     * @return 文字的宽度
     */
    public float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }


    /**
     * 获取指定画笔的字体高度(descent - ascent)
     *
     * @param paint 字体内容+属性画笔
     * @return 字体的高度
     */
    public float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so this sum is the full line height, e.g. 9.5 − (−37.1) = 46.6
        // px.
        return fm.descent - fm.ascent;
    }

}
