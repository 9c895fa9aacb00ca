/*
 * Draws two temperature series. onDraw first scans both arrays for one shared minimum and maximum.
 * drawLine then maps each value to a y between the label margins and joins neighbouring points.
 * The setters store the given array and redraw.
 */
package com.dortanor.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Line chart of the forecast days: the daily highs and the nightly lows as two lines, one point
 * per day with its value (highs labelled above, lows below). Both lines share one scale.
 */
public class WeatherChartView extends View {
    private static final int DAY_COLOR = Color.parseColor("#FFC247");
    private static final int NIGHT_COLOR = Color.parseColor("#A8E4FF");

    /**
     * Starting empty lets onDraw return early instead of failing on null before any setter runs.
     */
    private int[] tempDay = new int[0];
    private int[] tempNight = new int[0];
    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeatherChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns the dp sizes for stroke, dot and text into pixels.
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTempDay(int[] tempDay) {
        this.tempDay = tempDay;
        invalidate();
    }

    public void setTempNight(int[] tempNight) {
        this.tempNight = tempNight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Columns follow the longer array, so a shorter series leaves the last columns without
        // points.
        int count = Math.max(tempDay.length, tempNight.length);
        if (count == 0) {
            return;
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int t : tempDay) {
            min = Math.min(min, t);
            max = Math.max(max, t);
        }
        for (int t : tempNight) {
            min = Math.min(min, t);
            max = Math.max(max, t);
        }
        // Room for a label above the top point and below the bottom one.
        float top = textPaint.getTextSize() * 2;
        float bottom = getHeight() - textPaint.getTextSize() * 2;
        // Each day gets an equal column with its point at the centre. A width of 700 with 7 days
        // puts points at 50, 150, up to 650.
        float step = getWidth() / (float) count;
        drawLine(canvas, tempDay, DAY_COLOR, min, max, top, bottom, step, true);
        drawLine(canvas, tempNight, NIGHT_COLOR, min, max, top, bottom, step, false);
    }

    private void drawLine(Canvas canvas, int[] temps, int color, int min, int max,
                          float top, float bottom, float step, boolean labelAbove) {
        linePaint.setColor(color);
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < temps.length; i++) {
            float x = step * (i + 0.5f);
            // Equal min and max would divide by zero, so a flat series is drawn halfway down.
            // Otherwise, with min 10, max 20, top 48 and bottom 252, a value of 15 maps to y 150.
            float y = max == min ? (top + bottom) / 2
                    : bottom - (temps[i] - min) * (bottom - top) / (max - min);
            if (i > 0) {
                // Each segment joins the previous point, so the first point has no line.
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            canvas.drawCircle(x, y, 3 * density, linePaint);
            // Text is placed by its baseline, so night labels go 1.6 text sizes down to clear the
            // dot.
            float textY = labelAbove ? y - textPaint.getTextSize() * 0.8f : y + textPaint.getTextSize() * 1.6f;
            canvas.drawText(temps[i] + "\u00b0", x, textY, textPaint);
            lastX = x;
            lastY = y;
        }
    }
}
