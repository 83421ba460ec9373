/*
 * Stand-in for com.github.mikephil.charting.components.YAxis of MPAndroidChart v3.1 (not served
 * from Maven Central). Own code; everything this app calls on it lives in AxisBase.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
