/*
 * Text view that paints a white dot of fixed radius centred over its own content. A single space
 * is set as its text so the view gets the size of one text line to hold the dot.
 */
package com.telrolia.module_weather.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.telrolia.module_weather.R;

/**
 * Description: 简单的白色圆点view
 */

public class DotView extends AppCompatTextView {

    /**
     * Configured once in the constructor and reused on every draw.
     */
    private Paint dotPaint =  new Paint();

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(getResources().getColor(R.color.base_color_white));
        dotPaint.setStyle(Paint.Style.FILL);
        // A one-space text gives wrap_content sizing the height of one text line, so the dot has
        // room without explicit dimensions.
        setText(" ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is always dp_3, whatever the view's size. The centre uses integer halves,
        // e.g. a width of 15 gives x 7.
        int radius = getResources().getDimensionPixelSize(R.dimen.dp_3);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, dotPaint);
    }
}
