package com.lorronia.permissionmanager.screens.splash.core;

import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import app.permission2.PermissionLists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clicks the matching option in the radio group of the system permission screen.
 */
class AccessibilityPermissionClicker implements Runnable {
    final SplashScreenExtra outer;
    final boolean allow;

    AccessibilityPermissionClicker(SplashScreenExtra service, boolean allow) {
        this.outer = service;
        this.allow = allow;
    }

    @Override
    public void run() {
        // Expects the root's first child to hold, at index 1, a ScrollView that contains a
        // RadioGroup of options.
        AccessibilityNodeInfo rootInActiveWindow = outer.getRootInActiveWindow();
        if (rootInActiveWindow != null && rootInActiveWindow.getChild(0) != null && rootInActiveWindow.getChild(0).getChild(1) != null && rootInActiveWindow.getChild(0).getChild(1).getClassName().equals(ScrollView.class.getName())) {
            for (int i = 0; i < rootInActiveWindow.getChild(0).getChild(1).getChildCount(); i++) {
                if (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getClassName().equals(RadioGroup.class.getName())) {
                    // Location group: clicks the option matching the first comma-separated entry
                    // of PermissionLists.locationOptionText, or either apostrophe form of "Don't allow",
                    // whatever allow is.
                    if (PermissionLists.groupKey.equalsIgnoreCase("android.permission-group.LOCATION")) {
                        String str = PermissionLists.locationOptionText.split(",")[0];
                        for (int i3 = 0; i3 < rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChildCount(); i3++) {
                            if (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i3).getText() != null && (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i3).getText().toString().equalsIgnoreCase(str) || rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i3).getText().toString().equalsIgnoreCase("Don’t allow") || rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i3).getText().toString().equalsIgnoreCase("Don't allow"))) {
                                // 16 is ACTION_CLICK. The click, the root check request and
                                // setting accessibilityActionDone always happen together.
                                rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i3).performAction(16);
                                SplashScreenExtra.requestRootCheck(outer);
                                SplashScreenExtra.accessibilityActionDone = true;
                                return;
                            }
                        }
                        // Returns after the first RadioGroup even if no option matched.
                        return;
                    } else if (this.allow) {
                        // Allow labels come first, then the scoped allow labels. Each option's
                        // text is compared against them ignoring case.
                        List<String> arrayList = new ArrayList<>();
                        arrayList.addAll(Arrays.asList(SplashScreenExtra.getAllowLabels()));
                        arrayList.addAll(Arrays.asList(SplashScreenExtra.getAllowScopedLabels()));
                        for (int i4 = 0; i4 < rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChildCount(); i4++) {
                            for (String str2 : arrayList) {
                                if (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i4).getText() != null && rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i4).getText().toString().equalsIgnoreCase(str2)) {
                                    rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i4).performAction(16);
                                    SplashScreenExtra.requestRootCheck(outer);
                                    SplashScreenExtra.accessibilityActionDone = true;
                                    // Only the first matching option is clicked.
                                    return;
                                }
                            }
                        }
                        return;
                    } else {
                        for (int i5 = 0; i5 < rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChildCount(); i5++) {
                            for (String str3 : SplashScreenExtra.getDenyLabels()) {
                                if (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i5).getText() != null && rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i5).getText().toString().equalsIgnoreCase(str3)) {
                                    rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(i5).performAction(16);
                                    SplashScreenExtra.requestRootCheck(outer);
                                    SplashScreenExtra.accessibilityActionDone = true;
                                    break;
                                }
                            }
                        }
                        // Only the first RadioGroup is handled, and a deny click follows the same
                        // click-then-flag sequence.
                        return;
                    }
                }
            }
        }
    }
}
