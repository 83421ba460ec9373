/*
 * Stand-in for com.github.mikephil.charting.data.BarEntry of MPAndroidChart v3.1 (not served from
 * Maven Central). Own code: one bar, or one stacked bar whose y is the sum of its values.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private float x;
    private final float y;
    private final float[] yVals;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
        this.yVals = null;
    }

    public BarEntry(float x, float[] vals) {
        this.x = x;
        this.yVals = vals;
        float sum = 0f;
        for (float v : vals) {
            sum += v;
        }
        this.y = sum;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    /**
     * The stacked values, or null for a plain bar.
     */
    public float[] getYVals() {
        return yVals;
    }
}
