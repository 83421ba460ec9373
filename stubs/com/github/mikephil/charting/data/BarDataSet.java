/*
 * Stand-in for com.github.mikephil.charting.data.BarDataSet of MPAndroidChart v3.1 (not served
 * from Maven Central). Own code, only the members this app calls plus the getters the stand-in
 * BarChart draws from.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private int valueTextColor = Color.BLACK;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.entries = yVals;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public void setColor(int color) {
        this.colors = new int[]{color};
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /**
     * Colours repeat when there are fewer colours than bars or stack parts.
     */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setStackLabels(String[] labels) {
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
