/*
 * Fills a downward-pointing triangle that spans the whole view in the white colour resource: the
 * top edge runs the full width and the apex sits at the bottom centre.
 */
package com.telrolia.module_weather.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telrolia.module_weather.R;

public class TriangleView extends View {

    private Paint trianglePaint;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setColor(getResources().getColor(R.color.base_color_white));
        trianglePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is rebuilt on each draw from the current size, so the triangle stretches with
        // whatever width and height the layout gives; integer division puts the apex at width/2
        // rounded down.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() / 2, getHeight());
        path.close();
        canvas.drawPath(path, trianglePaint);
    }
}
