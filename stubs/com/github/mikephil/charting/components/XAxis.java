/*
 * Stand-in for com.github.mikephil.charting.components.XAxis of MPAndroidChart v3.1 (not served
 * from Maven Central). Own code, only the members this app calls; the stand-in BarChart draws the
 * x labels below the bars.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
