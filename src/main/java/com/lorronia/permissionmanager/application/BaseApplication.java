/*
 * Sets up the application process. onCreate builds the dependency component into a static field,
 * loads the screen size, initialises the premium helper and registers a non-exported connectivity
 * receiver. getComponent returns null until buildComponent has run. getAccessibilityPermissions
 * rebuilds permission groups from comma-joined strings kept in preferences and picks a constructor
 * by SDK level.
 */
package com.lorronia.permissionmanager.application;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.work.Configuration;

import com.lorronia.permissionmanager.R;

import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.notification.receiver.ConnectionReceiver;

import di.AppComponent;
import di.AppModule;
import di.ComponentBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.permission2.PermissionHelper;
import app.permission2.PremiumFacade;

import model.appinfo.AppPermissionGroup;

public class BaseApplication extends Application implements Configuration.Provider {


    /**
     * Assigned in onCreate and static so callers without a Context can reach it.
     */
    private static AppComponent component;

    /**
     * A tap on a push notification opens the app.
     */
    public static boolean openAppFromPush = true;

    public static AppComponent getComponent() {

        return component;

    }

    private void buildComponent() {

        component = ComponentBuilder.builder()

                .appModule(new AppModule(BaseApplication.this))

                .build();

    }

    public List<AppPermissionGroup> getAccessibilityPermissions() {
        AppPref appPref;
        List<AppPermissionGroup> accessibilityPermissions = new ArrayList<>();
        appPref = AppPref.getInstance(getApplicationContext());
        // A missing key yields an empty list. Because the entries are stored as a set, duplicates
        // collapse and the output follows the set's iteration order.
        Set<String> storedEntries = appPref.getStringSet("PERMISSION_LIST_FOR_ACCESSIBILITY", new HashSet<>());
        for (String entry : storedEntries) {
            // Each entry is split on commas, e.g. "Camera,true,x" gives three fields. parseBoolean
            // yields true only for "true" in any case, so any other text gives false. An entry
            // with fewer parts than are read here throws ArrayIndexOutOfBoundsException.
            String[] fields = entry.split(",");
            // Entries whose group is "Other Permissions", in any case, are left out of the list.
            if (fields[0].equalsIgnoreCase("Other Permissions"))
                continue;
            // Above API 28 the three-field constructor is used. Older versions pass fields[0] as
            // the second argument, blanks or zeros in the other slots, and ignore fields[2].
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                AppPermissionGroup appPermissionGroup = new AppPermissionGroup(fields[0], Boolean.parseBoolean(fields[1]), fields[2]);
                accessibilityPermissions.add(appPermissionGroup);
            } else {
                AppPermissionGroup appPermissionGroup = new AppPermissionGroup("", fields[0], Boolean.parseBoolean(fields[1]), 0, 0, null);
                accessibilityPermissions.add(appPermissionGroup);
            }
        }
        return accessibilityPermissions;
    }

    public int generateId() {
        try {
            // Milliseconds are turned into seconds and reduced modulo Integer.MAX_VALUE so the
            // value fits in an int. For example, 1,700,000,000,000 ms becomes 1,700,000,000 s,
            // which is under 2,147,483,647 and so unchanged. Two calls in the same second return
            // the same id.
            return (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            // nextInt(8998) returns 0 to 8997, so the fallback id falls between 10 and 9007.
            return new Random().nextInt(9000 - 1) + 10;
        }
    }

    /** Icon of the app's notifications. */
    public int getPushNotificationIcon() {
        // Delegates, so both accessors always return the same round launcher icon.
        return getNotificationIcon();
    }

    public int getNotificationIcon() {
        return R.mipmap.ic_launcher_round;
    }

    public boolean isConnected() {
        return PermissionHelper.isNetworkConnected(this);
    }

    /**
     * WorkManager starts on its first use with this configuration.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // A default builder with no custom settings.
        return new Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        buildComponent();
        PermissionHelper.loadScreenSize(this);
        PremiumFacade.initPremiumHelper(this);
        // Tells the user once, on the first connection, to check the apps' permissions.
        ContextCompat.registerReceiver(this, new ConnectionReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
