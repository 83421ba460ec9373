/*
 * Stand-in for com.github.mikephil.charting.components.Legend of MPAndroidChart v3.1 (not served
 * from Maven Central). Own code, only the members this app calls. The app turns the legend off, so
 * the stand-in BarChart draws none.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public void setDrawInside(boolean drawInside) {
    }
}
