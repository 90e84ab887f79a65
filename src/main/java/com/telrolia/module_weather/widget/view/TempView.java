/*
 * Draws a ring: an unfilled circle with a 6 dp radius, stroked 4 dp wide in the white colour
 * resource and centred in the view at any size.
 */
package com.telrolia.module_weather.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telrolia.module_weather.R;

public class TempView extends View {

    private Paint ringPaint;

    public TempView(Context context) {
        this(context, null);
    }

    public TempView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(getResources().getColor(R.color.base_color_white));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses integer division, so on odd sizes it sits half a pixel left or up; the
        // radius is read from resources on every draw.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getResources().getDimensionPixelSize(R.dimen.dp_6), ringPaint);
    }
}
