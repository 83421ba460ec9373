/*
 * Mutable value object for one app as listed: name, package, icon, risk level and value, install
 * time, and a below-23 flag. The constructor stores every field as given, each field has a getter
 * and setter, and nothing is validated.
 */
package com.lorronia.permissionmanager.datalayers.model;

import android.graphics.drawable.Drawable;

public class AppDetails {
    private String name;
    private String packageName;
    private Drawable icon;
    private int riskLevel;
    private int riskValue;
    private long installedDate;
    private boolean isBelow23;

    /**
     * Values are stored without checks, and the Drawable is kept by reference.
     */
    public AppDetails(String name, String packageName, Drawable icon, int riskLevel, int riskValue, long installedDate, boolean isBelow23) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.riskLevel = riskLevel;
        this.riskValue = riskValue;
        this.installedDate = installedDate;
        this.isBelow23 = isBelow23;
    }


    public boolean isBelow23() {
        return isBelow23;
    }

    public void setBelow23(boolean below23) {
        isBelow23 = below23;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getInstalledDate() {
        return installedDate;
    }

    public void setInstalledDate(long installedDate) {
        this.installedDate = installedDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public int getRiskValue() {
        return riskValue;
    }

    public void setRiskValue(int riskValue) {
        this.riskValue = riskValue;
    }
}
