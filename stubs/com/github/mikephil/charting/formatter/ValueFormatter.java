/*
 * Stand-in for com.github.mikephil.charting.formatter.ValueFormatter of MPAndroidChart v3.1
 * (com.github.PhilJay:MPAndroidChart, served from JitPack only, not from Maven Central). Own code,
 * only the members this app calls; the stand-in BarChart asks it for every label it draws.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getBarLabel(BarEntry barEntry) {
        return getFormattedValue(barEntry.getY());
    }
}
