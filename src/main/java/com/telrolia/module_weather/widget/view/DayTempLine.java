/*
 * Plots a daily high-temperature line and a daily low-temperature line on one canvas, with each
 * day a labelled dot at the centre of its own column. setForecast7Day stores the first forecast
 * list and its temperature range. On its first pass, onMeasure fixes the height and takes the
 * column width as one fifth of the measured width, and onDraw draws both lines through tempToY.
 * These steps share forecasts, maxTemp, minTemp, columnWidth and contentWidth, so nothing is drawn
 * until data has been set and a measure pass has run.
 */
package com.telrolia.module_weather.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.helper.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 气象折线图，显示每天最高温和最低温，需要2条线
 */

public class DayTempLine extends View {

    /**
     * Range returned by WeatherUtils over all stored days; tempToY maps maxTemp to the top of the
     * plot area and minTemp to its bottom.
     */
    private int maxTemp;
    private int minTemp;

    private Paint maxLinePaint;
    private Paint minLinePaint;
    private Paint dotPaint;             //画点的画笔
    private Paint textPaint;

    /**
     * Days being plotted, taken from the first HeWeather6 entry; onDraw draws nothing while this
     * is null.
     */
    private List<Forecast7Day.HeWeather6Bean.DailyForecastBean> forecasts;
    /**
     * Fixed height used by every measure pass and by tempToY, whatever height the parent offers.
     */
    private int viewHeight;
    /**
     * Space kept above the highest dot and below the lowest dot so the labels drawn outside the
     * dots stay inside the view.
     */
    private int verticalPadding;
    /**
     * One fifth of the first measured width; it stays 0 until then, so contentWidth also comes out
     * as 0 if data arrives before the first measure.
     */
    private int columnWidth;
    /**
     * Width forced on measure when more than five days are shown; 0 means take the width the
     * parent offers.
     */
    private int contentWidth;
    private int dotRadius;


    public DayTempLine(Context context) {
        this(context, null);
    }

    public DayTempLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayTempLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    /**
     * The min-line paint and the dot paint are copies of the max-line paint, so they share its
     * anti-aliasing and stroke width. The dot paint switches to FILL and gets its colour just
     * before each set of dots.
     */
    private void initPaints(Context context, @Nullable AttributeSet attrs) {
        maxLinePaint = new Paint();
        maxLinePaint.setAntiAlias(true);
        maxLinePaint.setStyle(Paint.Style.STROKE);
        maxLinePaint.setColor(getResources().getColor(R.color.base_color_orange));
        maxLinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));

        minLinePaint = new Paint(maxLinePaint);
        minLinePaint.setColor(getResources().getColor(R.color.theme_color));

        dotPaint = new Paint(maxLinePaint);
        dotPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_13));
        textPaint.setStyle(Paint.Style.FILL);

        viewHeight = getResources().getDimensionPixelSize(R.dimen.dp_160);
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.dp_28);
        dotRadius = getResources().getDimensionPixelSize(R.dimen.dp_5);
    }

    /**
     * A null argument returns at once and leaves the previous chart in place. Only the first
     * HeWeather6 entry is read.
     */
    public void setForecast7Day(Forecast7Day data) {
        if (data == null) {
            return;
        }
        List<Forecast7Day.HeWeather6Bean> weather6Beans = data.getHeWeather6();
        if (weather6Beans != null && weather6Beans.size() > 0) {
            forecasts = weather6Beans.get(0).getDaily_forecast();
            // The list is stored before this check, so an empty list still replaces the earlier
            // days while the range is left as it was.
            if (forecasts == null || forecasts.size() == 0) {
                return;
            }
            // Both bounds are recomputed over the whole list so every day fits between the
            // paddings.
            maxTemp = WeatherUtils.getMaxTemp(forecasts);
            minTemp = WeatherUtils.getMinTemp(forecasts);
            // Beyond five days the view widens to one column per day, e.g. 7 days × 200px =
            // 1400px. Before the first measure columnWidth is 0, and onMeasure widens the view.
            if (forecasts.size() > 5) {
                contentWidth = columnWidth * forecasts.size();
                requestLayout();
            }
        }
        // Redraws for every non-null payload, including one with no HeWeather6 entries, which
        // leaves the stored days unchanged.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentWidth == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), viewHeight);
        } else {
            setMeasuredDimension(contentWidth, viewHeight);
        }
        // The column width is taken only once, so later size changes keep the original columns;
        // e.g. a first measure of 1000px gives 200px columns, and five of them fill the view.
        if (columnWidth != 0) {
            return;
        }
        columnWidth = getMeasuredWidth() / 5;
        // Days set before this first measure widen the view as setForecast7Day does.
        if (forecasts != null && forecasts.size() > 5) {
            contentWidth = columnWidth * forecasts.size();
            setMeasuredDimension(contentWidth, viewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (forecasts == null) {
            return;
        }
        drawMaxLine(canvas, columnWidth);
        drawMinLine(canvas, columnWidth);
    }

    /**
     * Day i sits at x = (i + 0.5) × columnWidth, e.g. 100, 300, 500 with 200px columns, and its
     * label is centred above its dot. The path starts at the left edge at the first day's height,
     * so the line runs flat into the first dot. The shared text paint is recoloured here because
     * drawMinLine recolours it too.
     */
    private void drawMaxLine(Canvas canvas, int columnWidth) {
        List<Point> points = new ArrayList<>();
        Path maxTempPath = new Path();
        textPaint.setColor(getResources().getColor(R.color.base_color_orange));
        for (int i = 0; i < forecasts.size(); i++) {
            Forecast7Day.HeWeather6Bean.DailyForecastBean forecast = forecasts.get(i);
            if (i == 0) {
                maxTempPath.moveTo(0, tempToY(forecast.getTmp_max()));
            }

            float textX = (i + 0.5f) * columnWidth;
            float textY = tempToY(forecast.getTmp_max());
            points.add(new Point((int) textX, (int) textY));
            // The baseline sits the dot radius, the font's bottom extent and 3px above the dot's
            // centre, so the lowest part of the text clears the top of the dot by 3px.
            canvas.drawText(forecast.getTmp_max(), textX, textY - dotRadius - textPaint.getFontMetrics().bottom - 3, textPaint);
            maxTempPath.lineTo(textX, textY);
        }
        // 画线
        canvas.drawPath(maxTempPath, maxLinePaint);

        // 画圆点
        dotPaint.setColor(getResources().getColor(R.color.base_color_orange));
        // Dots are drawn after the path so they cover the line's joints.
        for (Point point : points) {
            canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
        }
    }

    /**
     * Same layout as drawMaxLine, but with each label below its dot; this path also starts at the
     * left edge.
     */
    private void drawMinLine(Canvas canvas, int columnWidth) {
        List<Point> points = new ArrayList<>();
        Path minTempPath = new Path();
        // Ascent is negative, so this difference is the full text height. Adding it below the
        // dot's edge puts the label's top just under the dot.
        float fontHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        textPaint.setColor(getResources().getColor(R.color.theme_color));
        for (int i = 0; i < forecasts.size(); i++) {
            Forecast7Day.HeWeather6Bean.DailyForecastBean forecast = forecasts.get(i);
            if (i == 0) {
                minTempPath.moveTo(0, tempToY(forecast.getTmp_min()));
            }
            float textX = (i + 0.5f) * columnWidth;
            float textY = tempToY(forecast.getTmp_min());
            points.add(new Point((int) textX, (int) textY));
            canvas.drawText(forecast.getTmp_min(), textX, textY + dotRadius + fontHeight, textPaint);
            minTempPath.lineTo(textX, textY);
        }
        // 画线
        canvas.drawPath(minTempPath, minLinePaint);

        // 画圆点
        dotPaint.setColor(getResources().getColor(R.color.theme_color));
        // Drawn last so the dots sit on top of the line.
        for (Point point : points) {
            canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
        }
    }

    /**
     * 温度换算成对应的y坐标
     * @param tempString 温度文本
     * @return y坐标，解析失败时为0
     */
    private int tempToY(String tempString) {
        // Maps a temperature linearly between the paddings: y = (maxTemp − temp) / (maxTemp −
        // minTemp) × (viewHeight − 2 × verticalPadding) + verticalPadding. With maxTemp 30,
        // minTemp 20, viewHeight 480 and padding 84, a value of 25 gives 0.5 × 312 + 84 = 240.
        // Text that is not an integer is logged and gives 0, the top edge.
        try {
            int temp = Integer.parseInt(tempString);
            return (int) ((maxTemp - temp) * 1.0f / (maxTemp - minTemp) * (viewHeight - verticalPadding * 2)) + verticalPadding;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
