/*
 * Draws a precipitation chart for a two-hour forecast: three time labels along the bottom, three
 * drop icons on the left, four horizontal grid lines, and a filled, stroked curve of the
 * precipitation values. Every draw method works out the same geometry from the current size. A
 * label strip as tall as the font's top-to-bottom extent sits at the bottom, verticalPadding sits
 * above it, and the remaining height is split into three equal bands. setForecast2Hours stores the
 * value list and requests a redraw; until it is called, only the labels, drops and grid appear.
 */
package com.telrolia.module_weather.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.util.BitmapUtils;

import java.util.List;

public class RainLineView extends View {

    private Paint textPaint;
    private Paint gridPaint;
    private Paint fillPaint;
    private Paint linePaint;

    private Bitmap smallDropBitmap;
    private Bitmap middleDropBitmap;
    private Bitmap bigDropBitmap;

    /**
     * Labels for the left, middle and right positions drawn by drawTimeLabels, which indexes
     * exactly three entries.
     */
    private static final String[] timeLabels = {"现在", "1小时", "2小时"};

    /**
     * Null until setForecast2Hours is called; each entry becomes one point of the curve, spaced
     * evenly across the chart width.
     */
    private List<Double> precipitationValues;

    /**
     * Lower bound for the measured height; see measureHeight.
     */
    private int minSize;
    /**
     * Left inset for the labels, grid lines and curve start; there is no right inset, so lines run
     * to the full width.
     */
    private int horizontalPadding;
    /**
     * Gap kept below the lowest grid line and above the highest one.
     */
    private int verticalPadding;

    public RainLineView(Context context) {
        this(context, null);
    }

    public RainLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Loads sizes, the three drop bitmaps and the paints once, so onDraw creates no bitmaps.
     */
    private void init(Context context, AttributeSet attrs) {
        minSize = context.getResources().getDimensionPixelSize(R.dimen.dp_120);
        horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_15);

        smallDropBitmap = BitmapUtils.getInstance().drawableToBitmap(context.getResources().getDrawable(R.mipmap.weather_waterdrop_small));
        middleDropBitmap = BitmapUtils.getInstance().drawableToBitmap(context.getResources().getDrawable(R.mipmap.weather_waterdrop_middle));
        bigDropBitmap = BitmapUtils.getInstance().drawableToBitmap(context.getResources().getDrawable(R.mipmap.weather_waterdrop_big));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(context.getResources().getColor(R.color.base_color_main_text));
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.base_text_size_small));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Each later paint is copied from the one before it, so anti-aliasing, text settings and
        // stroke width carry over; changing an earlier paint's setup also changes the paints built
        // from it.
        gridPaint = new Paint(textPaint);
        gridPaint.setColor(Color.parseColor("#33a3a3a3"));
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_1));
        gridPaint.setDither(true);

        fillPaint = new Paint(gridPaint);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#6602ccff"));

        linePaint = new Paint(fillPaint);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#6a00fb"));
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_1));

        verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
    }

    /**
     * A null forecast throws a NullPointerException here; only invalidate is called because the
     * measured height does not depend on the data.
     */
    public void setForecast2Hours(Forecast2Hours forecast2Hours) {
        this.precipitationValues = forecast2Hours.getResult().getMinutely().getPrecipitation_2h();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = measureHeight(heightMeasureSpec);

        // Width is taken from the spec size as it is, in any mode; only the height is adjusted.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /**
     * An exact height below minSize is raised to minSize, and a wrap or unspecified height always
     * gets minSize even when the parent allows more; e.g. with minSize 360 px, EXACTLY 300 gives
     * 360 and AT_MOST 800 also gives 360.
     */
    private int measureHeight(int heightMeasureSpec) {
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int realSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                height = Math.max(minSize, realSize);
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = minSize;
                break;
            default:
                break;
        }

        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The curve is drawn last so its fill and line lie over the grid lines.
        drawTimeLabels(canvas);
        drawWaterDrops(canvas);
        drawGridLines(canvas);

        drawRainCurve(canvas);
    }

    private void drawTimeLabels(Canvas canvas) {
        int timeLabel0Width = (int) textPaint.measureText(timeLabels[0]);
        int timeLabel2Width = (int) textPaint.measureText(timeLabels[2]);
        // Spreads the centres so the first label's left edge sits at horizontalPadding and the
        // last label's right edge reaches the view width: the third centre is horizontalPadding +
        // w0/2 + 2*step = width - w2/2 (integer truncation aside), with the middle label halfway
        // between.
        int step = (getWidth() - horizontalPadding - timeLabel0Width / 2 - timeLabel2Width / 2) / 2;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // A baseline at the height minus the font bottom keeps descenders inside the view.
        canvas.drawText(timeLabels[0], horizontalPadding + textPaint.measureText(timeLabels[0]) / 2, getHeight() - fontMetrics.bottom, textPaint);
        canvas.drawText(timeLabels[1], horizontalPadding + textPaint.measureText(timeLabels[0]) / 2 + step, getHeight() - fontMetrics.bottom, textPaint);
        canvas.drawText(timeLabels[2], horizontalPadding + textPaint.measureText(timeLabels[0]) / 2 + 2 * step, getHeight() - fontMetrics.bottom, textPaint);
    }

    private void drawWaterDrops(Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int timeLabelHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        int totalHeight = getHeight() - timeLabelHeight;
        // Same band height as the grid and curve use; e.g. height 240, label strip 20 and padding
        // 10 give (240-20-20)/3 = 66.
        int space = (getHeight() - timeLabelHeight - 2 * verticalPadding) / 3;
        Rect srcRect;
        Rect dstRect;

        // Each drop is drawn at its natural size from x 0 and centred on the middle of a band:
        // small half a band above the lowest grid line, middle at one and a half bands, big at two
        // and a half.
        srcRect = new Rect(0, 0, smallDropBitmap.getWidth(), smallDropBitmap.getHeight());
        dstRect = new Rect(0, totalHeight - space / 2 - smallDropBitmap.getHeight() / 2 - verticalPadding,
                smallDropBitmap.getWidth(), totalHeight - space / 2 + smallDropBitmap.getHeight() / 2 - verticalPadding);
        canvas.drawBitmap(smallDropBitmap, srcRect, dstRect, textPaint);

        srcRect = new Rect(0, 0, middleDropBitmap.getWidth(), middleDropBitmap.getHeight());
        dstRect = new Rect(0, totalHeight - space * 3 / 2 - middleDropBitmap.getHeight() / 2 - verticalPadding,
                middleDropBitmap.getWidth(), totalHeight - space * 3 / 2 + middleDropBitmap.getHeight() / 2 - verticalPadding);
        canvas.drawBitmap(middleDropBitmap, srcRect, dstRect, textPaint);

        srcRect = new Rect(0, 0, bigDropBitmap.getWidth(), bigDropBitmap.getHeight());
        dstRect = new Rect(0, totalHeight - space * 5 / 2 - bigDropBitmap.getHeight() / 2 - verticalPadding,
                bigDropBitmap.getWidth(), totalHeight - space * 5 / 2 + bigDropBitmap.getHeight() / 2 - verticalPadding);
        canvas.drawBitmap(bigDropBitmap, srcRect, dstRect, textPaint);
    }

    private void drawGridLines(Canvas canvas) {
        int space;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int timeLabelHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        // Four lines mark the band boundaries, from the baseline above the labels up to three
        // bands higher; each starts at horizontalPadding and ends at the full width.
        space = (getHeight() - timeLabelHeight - 2 * verticalPadding) / 3;
        Path path = new Path();
        path.moveTo(horizontalPadding, getHeight() - timeLabelHeight - verticalPadding);
        path.lineTo(getWidth(), getHeight() - timeLabelHeight - verticalPadding);
        canvas.drawPath(path, gridPaint);

        path.reset();
        path.moveTo(horizontalPadding, getHeight() - timeLabelHeight - verticalPadding - space);
        path.lineTo(getWidth(), getHeight() - timeLabelHeight - verticalPadding - space);
        canvas.drawPath(path, gridPaint);

        path.reset();
        path.moveTo(horizontalPadding, getHeight() - timeLabelHeight - verticalPadding - 2 * space);
        path.lineTo(getWidth(), getHeight() - timeLabelHeight - verticalPadding - 2 * space);
        canvas.drawPath(path, gridPaint);

        path.reset();
        path.moveTo(horizontalPadding, getHeight() - timeLabelHeight - verticalPadding - 3 * space);
        path.lineTo(getWidth(), getHeight() - timeLabelHeight - verticalPadding - 3 * space);
        canvas.drawPath(path, gridPaint);
    }

    private void drawRainCurve(Canvas canvas) {
        if (precipitationValues == null) {
            return;
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int timeLabelHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        // Spreads n points over the width minus the left inset, so the last one sits one step
        // short of the right edge; e.g. width 375, padding 15 and 120 values give step 3 and a
        // last point at x 372, which is then carried flat to 375.
        float step = (getWidth() - horizontalPadding) * 1.f / precipitationValues.size();
        int space = (getHeight() - timeLabelHeight - 2 * verticalPadding) / 3;

        Path path = new Path();
        Path keepColorPath = new Path();
        // path collects the whole outline for the fill, while keepColorPath holds only the current
        // segment so each segment can be stroked with its own colour.
        double preColorValue = 0;

        // The fill outline starts on the baseline at the left inset, so the area under the first
        // point is filled from there.
        path.moveTo(horizontalPadding, getHeight() - timeLabelHeight - verticalPadding);
        for (int i = 0; i < precipitationValues.size(); i++) {
            double value = precipitationValues.get(i);
            float showX = i * step + horizontalPadding;
            int showY = valueToY(value, timeLabelHeight, space);
            path.lineTo(showX, showY);
            // The first point only starts a segment; strokes begin at the second point, so a
            // single value gives fill but no line.
            if (i == 0) {
                keepColorPath.moveTo(showX, showY);
            } else {
                keepColorPath.lineTo(showX, showY);
                // On the last point both outlines are carried flat to the right edge before the
                // final segment is stroked.
                if (i == precipitationValues.size() - 1) {
                    keepColorPath.lineTo(getWidth(), showY);
                    path.lineTo(getWidth(), showY);
                }
                int color = pickColor(value, preColorValue);
                linePaint.setColor(color);
                canvas.drawPath(keepColorPath, linePaint);

                // Restarting at the current point makes the next segment continue from here, so
                // the separate strokes join into one line.
                keepColorPath.reset();
                keepColorPath.moveTo(showX, showY);
                preColorValue = value;
            }
        }
        // Dropping back to the baseline at the right edge and closing to the start encloses the
        // area under the curve for fillPaint.
        path.lineTo(getWidth(), getHeight() - timeLabelHeight - verticalPadding);

        path.close();

        canvas.drawPath(path, fillPaint);
    }

    private int pickColor(double value, double preValue) {
        return Color.parseColor("#0063cc");
    }

    /**
     * Maps a value onto three bands, linear within each: up to 0.03 sits on the baseline, up to
     * 0.25 is the first band, up to 0.35 the second, and above that the third, with values over 1
     * capped at the top line. E.g. with a band of 66, 0.1 gives baseline minus 26 (0.1/0.25*66 =
     * 26.4), 0.3 gives minus 66 + 33 = 99, and 2.0 is capped to 1, giving minus 198.
     */
    private int valueToY(double value, int timeLabelHeight, int space) {
        int y;
        if (value <= 0.03) {
            y = getHeight() - timeLabelHeight - verticalPadding;
        } else if (value > 0.03 && value <= 0.25) {
            // 小
            y = getHeight() - timeLabelHeight - verticalPadding - (int) (1.0 * value / 0.25 * space);
        } else if (value > 0.25 && value <= 0.35) {
            // 中
            y = getHeight() - timeLabelHeight - verticalPadding - space - (int) (1.0 * (value - 0.25) / (0.35 - 0.25) * space);
        } else {// value > 0.35
            // 大
            if (value > 1) {
                value = 1;
            }
            y = getHeight() - timeLabelHeight - verticalPadding - 2 * space - (int) (1.0 * (value - 0.35) / (1 - 0.35) * space);
        }
        return y;
    }
}
