/*
 * Stand-in for com.github.mikephil.charting.charts.BarChart of MPAndroidChart v3.1
 * (com.github.PhilJay:MPAndroidChart, served from JitPack only, not from Maven Central). Own code,
 * only the members this app calls. It draws on a Canvas what it is given: the bars (plain, stacked
 * or grouped) in their data sets' colours, the bar labels of sets that draw values, the labels of
 * the left axis with its grid lines, and the x labels at whole x values below the bars, all through
 * the formatters set on it. No touch, zoom, animation, legend, description or right-axis labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final ComponentBase description = new ComponentBase();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;
    private float extraLeftOffset, extraTopOffset, extraRightOffset, extraBottomOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentBase getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    /**
     * No animation here: the bars are drawn at full height on the next draw.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;

        // The x range holds every bar with half a bar width to spare on each side.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, dataMax = 0f;
        boolean drawsValues = false;
        for (BarDataSet set : data.getDataSets()) {
            drawsValues |= set.isDrawValuesEnabled();
            for (BarEntry entry : set.getEntries()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                dataMax = Math.max(dataMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        xMin -= data.getBarWidth() / 2f;
        xMax += data.getBarWidth() / 2f;
        float yMin = axisLeft.getAxisMinimum(0f);
        float yMax = axisLeft.getAxisMaximum(dataMax);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        // Left-axis labels every (max - min) / labelCount, starting at the minimum.
        float step = (yMax - yMin) / Math.max(1, axisLeft.getLabelCount());
        paint.setTextSize(axisLeft.getTextSize() * dp);
        paint.setTypeface(axisLeft.getTypeface());
        float labelWidth = 0f;
        for (float v = yMin; v <= yMax + step / 2f; v += step) {
            labelWidth = Math.max(labelWidth, paint.measureText(axisLeft.getValueFormatter().getAxisLabel(v, axisLeft)));
        }
        float valueTextSize = 9f * dp;
        float xTextSize = xAxis.getTextSize() * dp;
        float left = extraLeftOffset * dp + labelWidth + 4f * dp;
        float top = extraTopOffset * dp + (drawsValues ? valueTextSize + 4f * dp : 4f * dp);
        float right = getWidth() - extraRightOffset * dp - 4f * dp;
        float bottom = getHeight() - extraBottomOffset * dp - xTextSize - 6f * dp;
        if (right <= left || bottom <= top) {
            return;
        }
        float xScale = (right - left) / (xMax - xMin);
        float yScale = (bottom - top) / (yMax - yMin);

        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v = yMin; v <= yMax + step / 2f; v += step) {
            float y = bottom - (v - yMin) * yScale;
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(axisLeft.getValueFormatter().getAxisLabel(v, axisLeft), left - 4f * dp, y + paint.getTextSize() / 3f, paint);
        }

        // x labels at every whole x value inside the range.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(xTextSize);
        paint.setTypeface(xAxis.getTypeface());
        for (int i = (int) Math.ceil(xMin); i <= xMax; i++) {
            float x = left + (i - xMin) * xScale;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(xAxis.getValueFormatter().getAxisLabel(i, xAxis), x, bottom + 4f * dp + xTextSize, paint);
        }
        paint.setColor(xAxis.getTextColor());
        canvas.drawLine(left, bottom, right, bottom, paint);

        // Bars, clipped to the chart area; a stacked bar draws its parts bottom up.
        float halfBar = data.getBarWidth() / 2f * xScale;
        canvas.save();
        canvas.clipRect(left, top - (drawsValues ? valueTextSize + 4f * dp : 0f), right, bottom);
        paint.setTextSize(valueTextSize);
        paint.setTypeface(null);
        for (BarDataSet set : data.getDataSets()) {
            for (int j = 0; j < set.getEntries().size(); j++) {
                BarEntry entry = set.getEntries().get(j);
                float x = left + (entry.getX() - xMin) * xScale;
                float[] parts = entry.getYVals() != null ? entry.getYVals() : new float[]{entry.getY()};
                float base = yMin;
                for (int k = 0; k < parts.length; k++) {
                    paint.setColor(set.getColor(entry.getYVals() != null ? k : j));
                    canvas.drawRect(x - halfBar, bottom - (base + parts[k] - yMin) * yScale, x + halfBar, bottom - (base - yMin) * yScale, paint);
                    base += parts[k];
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(set.getValueFormatter().getBarLabel(entry), x, bottom - (entry.getY() - yMin) * yScale - 2f * dp, paint);
                }
            }
        }
        canvas.restore();
    }
}
