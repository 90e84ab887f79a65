/*
 * Draws a pill-shaped button that either shows a label over a full fill or, while loading, a
 * partial fill with a percentage. The background is drawn first as a rounded rect. The progress
 * rect is then drawn with SRC_IN on a software layer, so its square corners are clipped to the
 * rounded shape. setProgress switches to loading, and setStatus switches states and sets enabled.
 * Pressed and enabled changes are passed to a lazily created ViewAlphaHelper.
 */
package com.telrolia.t7sobase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.t7sobase.R;
import com.telrolia.util.DisplayUtils;
import com.telrolia.widget.view.ViewAlphaHelper;

/**
 * 带进度显示的更新按钮
 */

public class UpdateProgressView extends View {
    private String text;

    public static int STATUS_NORMAL = 1;//正常状态
    public static int STATUS_LOADING = 2;//加载中

    private int status = STATUS_NORMAL;

    /**
     * Default wrap-content size, 200 × 40 dp.
     */
    private int width = 0;
    private int height = 0;
    private Paint bgPaint;//进度条的背景
    private Paint progressPaint;//进度条当前的进度
    private Paint textPaint;//文字画笔
    private int progress;//进度条当前进度值

    public UpdateProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public UpdateProgressView(Context context) {
        this(context, null);
    }

    public UpdateProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化画笔配置
     *
     * @param context 上下文
     * @param atts    布局属性
     */
    private void init(Context context, AttributeSet atts) {

        width = DisplayUtils.dpToPx(context, 200);
        height = DisplayUtils.dpToPx(context, 40);

        //背景
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(context.getResources().getColor(R.color.base_color_dialog_update_progress_bg));
        bgPaint.setStyle(Paint.Style.FILL);

        //覆盖的当前进度
        progressPaint = new Paint(bgPaint);
        progressPaint.setColor(context.getResources().getColor(R.color.theme_color));
        // SRC_IN keeps only the parts of the progress rect that overlap pixels already drawn,
        // which here is the rounded background.
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //文字
        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.base_color_white));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.base_text_size_small));

        textPaint.setTextAlign(Paint.Align.CENTER);

        // With a software layer, the xfermode blends against this view's own bitmap, so the clip
        // follows only the background drawn above.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        text = context.getResources().getString(R.string.base_dialog_update_now);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fontHeight = textPaint.getFontMetrics().top;
        float fontBottom = textPaint.getFontMetrics().bottom;
        // top is negative, so this centers the text vertically, e.g. (40 − (−20) − 5) / 2 = 27.
        int baseLine = (int) ((getHeight() - fontHeight - fontBottom) / 2);//基线

        //进度条背景
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight() / 2, getHeight() / 2, bgPaint);

        if (status == STATUS_NORMAL) {
            // In the normal state, the whole pill is filled with the theme color behind the label.
            canvas.drawRect(0, 0, getWidth(), getHeight(), progressPaint);
            canvas.drawText(text, (getWidth()) / 2, baseLine, textPaint);
        } else if (status == STATUS_LOADING) {
            // The fill width scales with progress, e.g. 30 on a 200 px view fills 60 px.
            canvas.drawRect(0, 0, getWidth() * (progress / (float) 100), getHeight(), progressPaint);
            canvas.drawText(progress + "%", (getWidth()) / 2, baseLine, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // TODO: 考虑MeasureSpec.AT_MOST 的情况
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, height);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, heightSpecSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSpecSize, height);
        }
    }


    /**
     * 设置进度条的当前进度（0——100）
     *
     * @param progress 当前进度
     */
    public void setProgress(int progress) {
        // Values outside 0 to 100 are ignored. An accepted value switches to loading but leaves
        // the enabled state alone.
        if (progress >= 0 && progress <= 100) {
            status = STATUS_LOADING;
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * 设置进度条的状态
     *
     * @param status 进度条的状态，正常或者加载中
     */
    public void setStatus(int status) {
        this.status = status;
        // Normal enables the button and loading disables it. Any other value only changes which
        // branch onDraw takes, and with no match onDraw draws just the background.
        if (this.status == STATUS_NORMAL) {
            setEnabled(true);
        } else if (this.status == STATUS_LOADING) {
            setEnabled(false);
        }
        invalidate();
    }

    /**
     * 设置进度条的文字
     *
     * @param text 正常状态下显示的文字
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    private ViewAlphaHelper alphaViewHelper;

    /**
     * 内部添加了懒加载
     *
     * @return 透明度辅助类
     */
    private ViewAlphaHelper getAlphaViewHelper() {
        // Created on first use, then reused for every pressed and enabled change.
        if (null == alphaViewHelper) {
            alphaViewHelper = new ViewAlphaHelper(this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Lets the helper change the view's alpha while it is pressed.
        getAlphaViewHelper().updateAlpha(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Lets the helper apply its disabled-state look after the enabled flag changes.
        getAlphaViewHelper().applyEnabledState(this, enabled);
    }
}
