/*
 * Mutable holder for one app's row in a permission group list. It keeps the app's identity (id,
 * name, package, icon), the group it sits in, its allow state, a risk value and the
 * PermissionInfo2 entries listed under it. The constructor fills the identity and state fields.
 * The child adapter, position, label list and allowOrNotString are assigned later through setters.
 * Lists and the adapter are held by reference, so a caller that mutates a returned list changes
 * this object's data.
 */
package com.lorronia.permissionmanager.datalayers.model.group;

import app.permissions.ui.ExpandablePermissionAdapter;

import android.graphics.drawable.Drawable;

import model.appinfo.PermissionInfo2;

import java.util.ArrayList;
import java.util.List;

public class AppDetails {
    private Integer id;
    private String name;
    private String groupName;
    private String packageName;
    private Drawable icon;
    /**
     * isAllowedTrack starts equal to isAllowed, and each has its own setter, so the two only
     * diverge when one is updated without the other; this lets a caller tell a pending change from
     * the starting state.
     */
    private boolean isAllowed, isAllowedTrack;
    private int riskValue;
    private boolean isBelow23;
    /**
     * Held by reference: the constructor and setChildList store the caller's list and getChildList
     * returns that same list, so no copy is made.
     */
    private List<PermissionInfo2> childList;
    /**
     * Stays null until setExpandChildAdapter is called, since the constructor never sets it.
     */
    private ExpandablePermissionAdapter.ChildAdapter expandChildAdapter;
    /**
     * isChanged and isAllowedOpposite default to false here, though the constructor assigns
     * isAllowedOpposite; isSorted and isExpanded are also set false explicitly there.
     */
    private boolean isChanged, isSorted, isExpanded, isAllowedOpposite;
    private String allowOrNotString;
    /**
     * Defaults to 0 until setPos assigns it.
     */
    private int pos;
    /**
     * Starts as an empty list, so getLstLabel returns non-null until setLstLabel replaces it,
     * possibly with null.
     */
    private List<PermissionInfo2> lstLabel = new ArrayList<>();


    public AppDetails(Integer id, String name, String groupName, String packageName, Drawable icon, boolean isAllowed, boolean isAllowedOpposite, int riskValue, boolean isBelow23, List<PermissionInfo2> childList) {
        this.id = id;
        this.name = name;
        this.groupName = groupName;
        this.packageName = packageName;
        this.icon = icon;
        this.isAllowed = isAllowed;
        // Seeds the tracking flag from the same argument, so both flags begin in agreement.
        this.isAllowedTrack = isAllowed;
        this.isAllowedOpposite = isAllowedOpposite;
        this.riskValue = riskValue;
        this.isBelow23 = isBelow23;
        this.childList = childList;
        this.isSorted = false;
        this.isExpanded = false;
    }

    public String getAllowOrNotString() {
        return allowOrNotString;
    }

    public List<PermissionInfo2> getChildList() {
        return childList;
    }

    public ExpandablePermissionAdapter.ChildAdapter getExpandChildAdapter() {
        return expandChildAdapter;
    }

    public String getGroupName() {
        return groupName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public List<PermissionInfo2> getLstLabel() {
        return lstLabel;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPos() {
        return pos;
    }

    public int getRiskValue() {
        return riskValue;
    }

    public boolean isAllowed() {
        return isAllowed;
    }

    public boolean isAllowedOpposite() {
        return isAllowedOpposite;
    }

    public boolean isAllowedTrack() {
        return isAllowedTrack;
    }

    public boolean isBelow23() {
        return isBelow23;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isSorted() {
        return isSorted;
    }

    public void setAllowOrNotString(String allowOrNotString) {
        this.allowOrNotString = allowOrNotString;
    }

    public void setAllowed(boolean allowed) {
        isAllowed = allowed;
    }

    public void setAllowedOpposite(boolean allowedOpposite) {
        isAllowedOpposite = allowedOpposite;
    }

    public void setAllowedTrack(boolean allowedTrack) {
        isAllowedTrack = allowedTrack;
    }

    public void setBelow23(boolean below23) {
        isBelow23 = below23;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public void setChildList(List<PermissionInfo2> childList) {
        this.childList = childList;
    }

    public void setExpandChildAdapter(ExpandablePermissionAdapter.ChildAdapter expandChildAdapter) {
        this.expandChildAdapter = expandChildAdapter;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLstLabel(List<PermissionInfo2> lstLabel) {
        this.lstLabel = lstLabel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setRiskValue(int riskValue) {
        this.riskValue = riskValue;
    }

    public void setSorted(boolean sorted) {
        isSorted = sorted;
    }
}
