/*
 * Plots daily high and low temperature lines, with an optional history day shown first and
 * labelled in gray. setWeatherData stores the history entry, the first forecast list and a range
 * that covers both. On its first pass, onMeasure fixes the height and takes the column width.
 * onDraw draws the high line and then the low line, placing history in column 0 and moving each
 * forecast one column right when history is present. Both the width and every x position depend on
 * whether historyWeather is null, so those parts must change together.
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
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.helper.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 气象折线图，显示每天最高温和最低温，需要2条线，可在最前面显示历史天气
 */

public class DayTempLine_V2 extends View {

    /**
     * Range from the history-aware WeatherUtils helpers; tempToY maps maxTemp to the top of the
     * plot area and minTemp to its bottom.
     */
    private int maxTemp;
    private int minTemp;

    private Paint maxLinePaint;
    private Paint minLinePaint;
    private Paint dotPaint;             //画点的画笔
    private Paint textPaint;

    private List<Forecast7Day.HeWeather6Bean.DailyForecastBean> forecasts;
    private int viewHeight;
    private int verticalPadding;
    /**
     * Taken once, as one fifth of the first measured width; it is 0 before that.
     */
    private int columnWidth;
    /**
     * Nonzero only when there are more than five forecast days; it includes the history column
     * when history is present.
     */
    private int contentWidth;
    private int dotRadius;
    /**
     * When non-null, this entry takes column 0 with gray labels and every forecast point moves one
     * column right.
     */
    private History.HeWeather6Bean.DailyWeatherBean historyWeather;

    public DayTempLine_V2(Context context) {
        this(context, null);
    }

    public DayTempLine_V2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayTempLine_V2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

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

        viewHeight = getResources().getDimensionPixelSize(R.dimen.dp_130);
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.dp_28);
        dotRadius = getResources().getDimensionPixelSize(R.dimen.dp_5);
    }

    /**
     * A null forecast returns before the history is touched, so the previous chart stays. History
     * is optional, and only the first entry of each payload is read.
     */
    public void setWeatherData(History history, Forecast7Day data) {
        if (data == null) {
            return;
        }
        // 设置历史天气. Without it, an earlier call's history is dropped and forecasts start at column 0.
        historyWeather = null;
        // Every link in the chain is checked before reading, so a partial history payload leaves
        // historyWeather null.
        if (history != null && history.getHeWeather6() != null && history.getHeWeather6().size() > 0
                && history.getHeWeather6().get(0).getDaily_weather() != null) {
            historyWeather = history.getHeWeather6().get(0).getDaily_weather();
        }

        List<Forecast7Day.HeWeather6Bean> weather6Beans = data.getHeWeather6();
        if (weather6Beans != null && weather6Beans.size() > 0) {
            forecasts = weather6Beans.get(0).getDaily_forecast();
            if (forecasts == null || forecasts.size() == 0) {
                return;
            }
            // The history entry is passed with the forecasts, so one range scales every point,
            // history included.
            maxTemp = WeatherUtils.getMaxTempWithHistory(historyWeather, forecasts);
            minTemp = WeatherUtils.getMinTempWithHistory(historyWeather, forecasts);
            // 如果预报天气>5天，重新设置view的宽度，否则默认为自适应
            if (forecasts.size() > 5) {
                // History takes one extra column: 7 days plus history with 200px columns gives
                // 1600px. Before the first measure columnWidth is 0, and onMeasure widens the view.
                contentWidth = columnWidth * forecasts.size();
                if (historyWeather != null) {
                    contentWidth += columnWidth;
                }
                // Asks for a new measure pass so onMeasure applies the new width.
                requestLayout();
            }
        }
        // Redraws even when the forecast payload has no HeWeather6 entry; the new history is then
        // kept alongside the old forecasts and the old range.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always viewHeight; the width follows the parent's spec until contentWidth
        // is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentWidth == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), viewHeight);
        } else {
            setMeasuredDimension(contentWidth, viewHeight);
        }
        // Returning here keeps the first column width for the life of the view; e.g. a first
        // measure of 1000px fixes 200px columns.
        if (columnWidth != 0) {
            return;
        }
        columnWidth = getMeasuredWidth() / 5;
        // Data set before this first measure widens the view as setWeatherData does.
        if (forecasts != null && forecasts.size() > 5) {
            // E.g. a first width of 1000px with 7 days and a history entry gives 200 × 8 = 1600px.
            contentWidth = columnWidth * (forecasts.size() + (historyWeather != null ? 1 : 0));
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
     * When present, the history point sits at 0.5 column and starts the path. Forecast i is at (i
     * + 1.5) columns with history or (i + 0.5) without. With 200px columns that gives 100 for
     * history and then 300, 500, or 100, 300 without history. Labels carry a ℃ suffix and sit
     * above the dots.
     */
    private void drawMaxLine(Canvas canvas, int columnWidth) {
        List<Point> points = new ArrayList<>();
        Path maxTempPath = new Path();
        textPaint.setColor(getResources().getColor(R.color.base_color_orange));
        // 画历史最高温
        if (historyWeather != null) {
            float textX = columnWidth * 0.5f;
            float textY = tempToY(historyWeather.getTmp_max());
            points.add(new Point((int) textX, (int) textY));
            // Gray is for the history label only; the next step switches back to orange for the
            // forecasts.
            textPaint.setColor(getResources().getColor(R.color.base_color_gray));
            // Same baseline rule as the forecast labels: the text's bottom clears the top of the
            // dot by 3px.
            canvas.drawText(historyWeather.getTmp_max() + "℃", textX, textY - dotRadius - textPaint.getFontMetrics().bottom - 3,
                    textPaint);
            maxTempPath.moveTo(textX, textY);
        }
        textPaint.setColor(getResources().getColor(R.color.base_color_orange));
        for (int i = 0; i < forecasts.size(); i++) {
            Forecast7Day.HeWeather6Bean.DailyForecastBean forecast = forecasts.get(i);
            float textX = (i + 1 + 0.5f) * columnWidth;
            // 如果没有历史最高温等数据，初始0.5column开始第一条预报数据，否则1.5column开始第一条预报数据
            if (historyWeather == null) {
                textX -= columnWidth;
            }
            float textY = tempToY(forecast.getTmp_max());
            points.add(new Point((int) textX, (int) textY));
            canvas.drawText(forecast.getTmp_max() + "℃", textX, textY - dotRadius - textPaint.getFontMetrics().bottom - 3,
                    textPaint);
            // 画首个data点, 如果没有历史最高温等数据，画首个预报数据点，否则画line
            if (historyWeather == null && i == 0) {
                maxTempPath.moveTo(textX, textY);
            } else {
                // 画线
                maxTempPath.lineTo(textX, textY);
            }
        }
        canvas.drawPath(maxTempPath, maxLinePaint);

        // 画圆点
        dotPaint.setColor(getResources().getColor(R.color.base_color_orange));
        // Every dot, the history one included, uses the forecast orange; only the history label is
        // gray.
        for (Point point : points) {
            canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
        }
    }

    /**
     * Mirror of drawMaxLine with each label below its dot; the history label is gray and the
     * forecast labels use the theme colour.
     */
    private void drawMinLine(Canvas canvas, int columnWidth) {
        List<Point> points = new ArrayList<>();
        // Full text height (descent minus the negative ascent). Each label's baseline is placed
        // this far below the dot's bottom edge.
        float fontHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        Path minTempPath = new Path();
        if (historyWeather != null) {
            float textX = columnWidth * 0.5f;
            float textY = tempToY(historyWeather.getTmp_min());
            points.add(new Point((int) textX, (int) textY));
            textPaint.setColor(getResources().getColor(R.color.base_color_gray));
            canvas.drawText(historyWeather.getTmp_min() + "℃", textX, textY + dotRadius + fontHeight, textPaint);
            // Opens the low path at the history point so the first forecast connects to it.
            minTempPath.moveTo(textX, textY);
        }
        textPaint.setColor(getResources().getColor(R.color.theme_color));
        for (int i = 0; i < forecasts.size(); i++) {
            Forecast7Day.HeWeather6Bean.DailyForecastBean forecast = forecasts.get(i);
            float textX = (i + 1 + 0.5f) * columnWidth;
            // 如果没有历史最低温等数据，初始0.5column开始第一条预报数据，否则1.5column开始第一条预报数据
            if (historyWeather == null) {
                textX -= columnWidth;
            }
            float textY = tempToY(forecast.getTmp_min());
            points.add(new Point((int) textX, (int) textY));
            canvas.drawText(forecast.getTmp_min() + "℃", textX, textY + dotRadius + fontHeight, textPaint);
            // 画首个data点, 如果没有历史最低温等数据，画首个预报数据点，否则画line
            if (historyWeather == null && i == 0) {
                minTempPath.moveTo(textX, textY);
            } else {
                // 画线
                minTempPath.lineTo(textX, textY);
            }

        }
        // 画线
        canvas.drawPath(minTempPath, minLinePaint);

        // 画圆点
        dotPaint.setColor(getResources().getColor(R.color.theme_color));
        // Every dot, history included, is drawn in the theme colour after the line.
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
        // Linear map between the paddings, as in DayTempLine but with the shorter viewHeight; e.g.
        // maxTemp 30, minTemp 20, viewHeight 390 and padding 84 put a value of 25 at 0.5 × 222 +
        // 84 = 195. Text that is not an integer is logged and gives y 0.
        try {
            int temp = Integer.parseInt(tempString);
            return (int) ((maxTemp - temp) * 1.0f / (maxTemp - minTemp) * (viewHeight - verticalPadding * 2)) + verticalPadding;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
