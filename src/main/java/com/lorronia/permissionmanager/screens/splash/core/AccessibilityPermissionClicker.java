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
    final SplashScreenExtra service;
    final boolean allow;

    AccessibilityPermissionClicker(SplashScreenExtra service, boolean allow) {
        this.service = service;
        this.allow = allow;
    }

    @Override
    public void run() {
        // Expects the root's first child to hold, at index 1, a ScrollView that contains a
        // RadioGroup of options.
        AccessibilityNodeInfo rootInActiveWindow = service.getRootInActiveWindow();
        if (rootInActiveWindow != null && rootInActiveWindow.getChild(0) != null && rootInActiveWindow.getChild(0).getChild(1) != null && rootInActiveWindow.getChild(0).getChild(1).getClassName().equals(ScrollView.class.getName())) {
            for (int i = 0; i < rootInActiveWindow.getChild(0).getChild(1).getChildCount(); i++) {
                if (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getClassName().equals(RadioGroup.class.getName())) {
                    // Location group: clicks the option matching the first comma-separated entry
                    // of PermissionLists.locationOptionText, or either apostrophe form of "Don't allow",
                    // whatever allow is.
                    if (PermissionLists.groupKey.equalsIgnoreCase("android.permission-group.LOCATION")) {
                        String option = PermissionLists.locationOptionText.split(",")[0];
                        for (int j = 0; j < rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChildCount(); j++) {
                            if (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).getText() != null && (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase(option) || rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase("Don’t allow") || rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase("Don't allow"))) {
                                // The click, the root check request and setting
                                // accessibilityActionDone always happen together.
                                rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                SplashScreenExtra.requestRootCheck(service);
                                SplashScreenExtra.accessibilityActionDone = true;
                                return;
                            }
                        }
                        // Returns after the first RadioGroup even if no option matched.
                        return;
                    } else if (this.allow) {
                        // Allow labels come first, then the scoped allow labels. Each option's
                        // text is compared against them ignoring case.
                        List<String> allowOptions = new ArrayList<>();
                        allowOptions.addAll(Arrays.asList(SplashScreenExtra.getAllowLabels()));
                        allowOptions.addAll(Arrays.asList(SplashScreenExtra.getAllowScopedLabels()));
                        for (int j = 0; j < rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChildCount(); j++) {
                            for (String allowOption : allowOptions) {
                                if (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).getText() != null && rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase(allowOption)) {
                                    rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                    SplashScreenExtra.requestRootCheck(service);
                                    SplashScreenExtra.accessibilityActionDone = true;
                                    // Only the first matching option is clicked.
                                    return;
                                }
                            }
                        }
                        return;
                    } else {
                        for (int j = 0; j < rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChildCount(); j++) {
                            for (String denyOption : SplashScreenExtra.getDenyLabels()) {
                                if (rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).getText() != null && rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).getText().toString().equalsIgnoreCase(denyOption)) {
                                    rootInActiveWindow.getChild(0).getChild(1).getChild(i).getChild(j).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                    SplashScreenExtra.requestRootCheck(service);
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
