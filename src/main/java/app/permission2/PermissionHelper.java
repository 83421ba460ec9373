/*
 * Static helpers used across the app: PackageManager lookups that return a fallback value instead
 * of throwing when a package is missing, risk-filtered app lists, risk colours, weekday and
 * reminder-time arithmetic, and mapping between permission groups and PermissionLists. It also
 * checks and opens system settings, jobs and notifications. The only shared state written here is
 * PermissionLists.screenWidth, set by loadScreenSize. Both app-detail lists go through
 * loadAppDetails, which for non-system apps builds on getLaunchablePackageNames and
 * getUniquePackageNames.
 */
package app.permission2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.splash.SplashActivity;
import com.lorronia.permissionmanager.screens.splash.core.SplashScreenExtra;
import com.lorronia.permissionmanager.services.AlarmJobService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import logging.AnalyticsLogger;
import model.appinfo.RiskScore;
import privacy.di.PermissionChecker;

/**
 * Static helpers for packages, risk colours, notifications, jobs and system settings.
 */
public final class PermissionHelper {

    /**
     * A fixed job id, so each scheduleAlarmJob call replaces the pending AlarmJobService job
     * instead of adding another one.
     */
    private static final int ALARM_JOB_ID = 1001;
    /** Risk filter value that accepts every known risk level (see AppLoadTask). */
    private static final int ANY_RISK = 4;
    /** Reminder hours: the 12-hour NotificationWorkManager then runs once in the AM, once in the PM. */
    private static final int MORNING_HOUR = 9;
    private static final int EVENING_HOUR = 21;
    /**
     * Index i matches Calendar.DAY_OF_WEEK minus 1, the same order DateTimeUtils uses. That lets
     * shiftDay wrap from SATURDAY to SUNDAY with modulo arithmetic.
     */
    private static final String[] WEEK_DAYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY",
            "THURSDAY", "FRIDAY", "SATURDAY"};

    /**
     * Only static members; the class is never instantiated.
     */
    private PermissionHelper() {
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Only the first character is upper-cased and the rest is left as it is, so "camera
        // access" becomes "Camera access". Null and empty input are returned unchanged.
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Whole seconds since the epoch, like BaseApplication.generateId.
     */
    public static int currentTimeId() {
        // The modulo keeps the value in int range once the seconds count passes Integer.MAX_VALUE:
        // it wraps to small positive numbers instead of turning negative. Two calls in the same
        // second return the same id.
        return (int) (System.currentTimeMillis() / 1000 % Integer.MAX_VALUE);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package still gets an icon to show, the platform's default activity
            // icon.
            return pm.getDefaultActivityIcon();
        }
    }

    /**
     * Returns the package name itself when the package is not installed.
     */
    public static String getAppLabel(PackageManager pm, String packageName) {
        try {
            // The label comes from the ApplicationInfo, so it is the app's display name rather
            // than the name of a single activity.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * First install time in millis, or 0 when the package is not installed.
     */
    public static long getInstallTime(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /**
     * Target SDK of the package, or 0 when it is not installed.
     */
    public static int getTargetSdkVersion(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationInfo(packageName, 0).targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Only whether the lookup succeeds matters. The PackageInfo it returns is discarded.
     */
    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSystemPackage(PackageManager pm, String packageName) {
        try {
            // The FLAG_SYSTEM bit is tested on the flags. A package that cannot be found counts as
            // not a system package.
            return (pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the app is already stopped (FLAG_STOPPED), so there is nothing to force-stop.
     */
    public static boolean isAppStopped(PackageManager pm, String packageName) {
        try {
            // A package that cannot be found is reported as not stopped.
            return (pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Packages that have a launcher activity, each once, without ownPackage.
     */
    public static List<String> getUniquePackageNames(PackageManager pm, String ownPackage) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher query returns one entry per launcher activity, so a package with two
        // launcher icons appears twice. The LinkedHashSet keeps one copy of each and keeps the
        // query order.
        Set<String> packageNames = new LinkedHashSet<>();
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcherIntent, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!packageName.equals(ownPackage)) {
                packageNames.add(packageName);
            }
        }
        return new ArrayList<>(packageNames);
    }

    /**
     * The apps that the overview counts and the risk lists show: non-system packages with a
     * launcher activity, without ownPackage.
     */
    public static List<String> getLaunchablePackageNames(PackageManager pm, AppPref appPref, String ownPackage) {
        List<String> packageNames = new ArrayList<>();
        for (String packageName : getUniquePackageNames(pm, ownPackage)) {
            try {
                // System-flagged packages are dropped here. The remaining names keep the
                // launcher-query order.
                if ((pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packageNames.add(packageName);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // Uninstalled since the launcher query.
            }
        }
        return packageNames;
    }

    /**
     * Rows for the system-apps list: AppLoadTask calls this when IS_SYSTEM_APP is true.
     */
    public static List<AppDetails> getSystemAppDetails(Context context, PackageManager pm, AppPref appPref, String ownPackage) {
        return loadAppDetails(pm, ownPackage, true, null);
    }

    /**
     * Rows for the risk lists: the apps of getLaunchablePackageNames whose risk level passes
     * riskFilter (4 = any level of 0 or above, else that exact level).
     */
    public static List<AppDetails> getNonSystemAppDetails(Context context, PackageManager pm, AppPref appPref, String ownPackage, int riskFilter) {
        return loadAppDetails(pm, ownPackage, false, riskFilter);
    }

    /**
     * Walks every installed package, keeps those that pass the system, launcher and risk filters,
     * and builds one AppDetails row for each. A null riskFilter, as the system list passes, means
     * no risk filtering.
     */
    private static List<AppDetails> loadAppDetails(PackageManager pm, String ownPackage, boolean systemApps, Integer riskFilter) {
        List<AppDetails> apps = new ArrayList<>();
        PermissionChecker checker = new PermissionChecker();
        // Left null for the system list, so system rows are not limited to apps with a launcher
        // activity. The non-system list keeps only launcher apps.
        List<String> launchable = systemApps ? null : getLaunchablePackageNames(pm, null, ownPackage);
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // A package is skipped when it has no ApplicationInfo, is this app, has a system flag
            // that differs from the one wanted, or is missing from the launcher list.
            if (appInfo == null || packageInfo.packageName.equals(ownPackage)
                    || ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) != systemApps
                    || (launchable != null && !launchable.contains(packageInfo.packageName))) {
                continue;
            }
            // The score is computed only for packages that passed the filters above.
            RiskScore risk = checker.checkPermissions(pm, packageInfo.packageName);
            // A filter of 4 keeps every level of 0 or above and drops negative levels. Any other
            // filter keeps only that exact level, so a filter of 2 keeps only level-2 apps.
            if (riskFilter != null && (riskFilter == ANY_RISK ? risk.getRiskLevel() < 0 : risk.getRiskLevel() != riskFilter)) {
                continue;
            }
            // The last argument is true when the app targets an SDK below Android 6.0 (M), the
            // version that introduced runtime permissions.
            apps.add(new AppDetails(appInfo.loadLabel(pm).toString(), packageInfo.packageName, appInfo.loadIcon(pm),
                    risk.getRiskLevel(), risk.getRiskValue(), packageInfo.firstInstallTime,
                    appInfo.targetSdkVersion < Build.VERSION_CODES.M));
        }
        return apps;
    }

    /**
     * Null when the ActivityManager is not available.
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        // getMemoryInfo fills the object passed in instead of returning a new one.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Minutes until the next MORNING_HOUR or EVENING_HOUR o'clock.
     */
    public static long getMinutesToNextReminder() {
        // For example, at 14:25 the hour is below 21, so the target is 21:00 and the result is
        // 395. At 22:10 the target is 09:00 the next day, giving 650. At exactly 09:00 the hour is
        // not below 9, so the target is 21:00, giving 720.
        Calendar now = Calendar.getInstance();
        // The clone keeps today's date and time zone. Only the fields set below change.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        if (hour < MORNING_HOUR) {
            next.set(Calendar.HOUR_OF_DAY, MORNING_HOUR);
        } else if (hour < EVENING_HOUR) {
            next.set(Calendar.HOUR_OF_DAY, EVENING_HOUR);
        } else {
            // Adding to DAY_OF_YEAR rolls the month and year over at their ends.
            next.add(Calendar.DAY_OF_YEAR, 1);
            next.set(Calendar.HOUR_OF_DAY, MORNING_HOUR);
        }
        // toMinutes truncates, so at 08:59:30 the 30 seconds left give 0.
        return TimeUnit.MILLISECONDS.toMinutes(next.getTimeInMillis() - now.getTimeInMillis());
    }

    /**
     * Day names are those of DateTimeUtils.getDayOfWeekName ("SUNDAY".."SATURDAY"); an unknown name
     * is returned unchanged.
     */
    public static String getNextDay(String dayName) {
        return shiftDay(dayName, 1);
    }

    public static String getPreviousDay(String dayName) {
        return shiftDay(dayName, -1);
    }

    /**
     * The match ignores case, but the result is always upper case: "monday" gives "TUESDAY". A
     * null name matches nothing and comes back as null.
     */
    private static String shiftDay(String dayName, int offset) {
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            if (WEEK_DAYS[i].equalsIgnoreCase(dayName)) {
                // The array length is added before the modulo so a step back from index 0 stays
                // non-negative. SUNDAY with -1 gives (0 - 1 + 7) % 7 = 6, which is SATURDAY.
                return WEEK_DAYS[(i + offset + WEEK_DAYS.length) % WEEK_DAYS.length];
            }
        }
        return dayName;
    }

    /**
     * Full permission names of a platform permission group, from PermissionLists; empty for a
     * group it does not list.
     */
    public static List<String> getPermissionGroupList(String groupId) {
        List<String> permissions;
        // A switch on a null String throws, so null is mapped to "" first and ends in the empty
        // default case.
        switch (groupId == null ? "" : groupId) {
            case "android.permission-group.CALENDAR":
                permissions = PermissionLists.getCalendarPermissions();
                break;
            case "android.permission-group.CAMERA":
                permissions = PermissionLists.getCameraPermissions();
                break;
            case "android.permission-group.CONTACTS":
                permissions = PermissionLists.getContactsPermissions();
                break;
            case "android.permission-group.SENSORS":
                permissions = PermissionLists.getSensorPermissions();
                break;
            case "android.permission-group.LOCATION":
                permissions = PermissionLists.getLocationPermissions();
                break;
            case "android.permission-group.PHONE":
                permissions = PermissionLists.getPhonePermissions();
                break;
            case "android.permission-group.STORAGE":
                permissions = PermissionLists.getStoragePermissions();
                break;
            case "android.permission-group.MICROPHONE":
                permissions = PermissionLists.getMicrophonePermissions();
                break;
            case "android.permission-group.SMS":
                permissions = PermissionLists.getSmsPermissions();
                break;
            case "android.permission-group.CALL_LOG":
                permissions = PermissionLists.getCallLogPermissions();
                break;
            case "android.permission-group.ACTIVITY_RECOGNITION":
                permissions = PermissionLists.getActivityRecognitionPermissions();
                break;
            default:
                permissions = Collections.emptyList();
                break;
        }
        // The result is wrapped as unmodifiable, so callers cannot change the list through it.
        return Collections.unmodifiableList(permissions);
    }

    /**
     * Group id of a full permission name, or "android.permission-group.UNDEFINED" (the platform's
     * value) when PermissionLists does not list it.
     */
    public static String getPermissionGroupName(String permission) {
        // The checks run in this order and the first match wins, so a permission listed in two
        // groups gets the earlier group.
        if (PermissionLists.isCalendarPermission(permission)) return "android.permission-group.CALENDAR";
        if (PermissionLists.isCameraPermission(permission)) return "android.permission-group.CAMERA";
        if (PermissionLists.isContactsPermission(permission)) return "android.permission-group.CONTACTS";
        if (PermissionLists.isSensorPermission(permission)) return "android.permission-group.SENSORS";
        if (PermissionLists.isLocationPermission(permission)) return "android.permission-group.LOCATION";
        if (PermissionLists.isPhonePermission(permission)) return "android.permission-group.PHONE";
        if (PermissionLists.isStoragePermission(permission)) return "android.permission-group.STORAGE";
        if (PermissionLists.isMicrophonePermission(permission)) return "android.permission-group.MICROPHONE";
        if (PermissionLists.isSmsPermission(permission)) return "android.permission-group.SMS";
        if (PermissionLists.isCallLogPermission(permission)) return "android.permission-group.CALL_LOG";
        if (PermissionLists.isActivityRecognitionPermission(permission)) return "android.permission-group.ACTIVITY_RECOGNITION";
        return "android.permission-group.UNDEFINED";
    }

    public static String getRiskLabel(Context context, boolean isNormal) {
        // true gives the low-risk label and false the high-risk one. No other level is told apart
        // here.
        return context.getString(isNormal ? R.string.low_r : R.string.high_r);
    }

    /**
     * Colour of a risk level: 3 high, 2 medium, 1 low, anything else no risk.
     */
    public static int getRiskTitleColor(Context context, int riskLevel) {
        int colorRes;
        switch (riskLevel) {
            case 3:
                colorRes = R.color.high_risk_col;
                break;
            case 2:
                colorRes = R.color.med_risk_col;
                break;
            case 1:
                colorRes = R.color.low_risk_col;
                break;
            default:
                // This covers level 0, negative levels and any level above 3.
                colorRes = R.color.no_risk_col;
                break;
        }
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The risk colour at 20 % alpha, for the unfilled part of the risk bars.
     */
    public static int getRiskOpacityColor(Context context, int riskLevel) {
        // Only the alpha byte is replaced (0x33 of 0xFF). The red, green and blue parts of the
        // risk colour stay the same.
        return ColorUtils.setAlphaComponent(getRiskTitleColor(context, riskLevel), 0x33);
    }

    /**
     * Resource id (e.g. a drawable) that the theme attribute points at, or 0.
     */
    public static int getThemeResourceId(int attr, Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a chain of references is followed to the final resource.
        // resourceId stays 0 when the attribute holds a literal value or cannot be resolved.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    /**
     * Colour value of a theme attribute, whether it holds a colour resource or a literal.
     */
    public static int resolveThemeAttribute(int attr, Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // A colour resource is read through ContextCompat. A literal colour in the theme has no
        // resource id, and its value is taken from data.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /**
     * Inflates a screen layout with a throw-away FrameLayout parent, so the root keeps its layout
     * params, and returns the unattached root.
     */
    public static View inflateLayoutInFrame(Context context, int layoutRes) {
        // attachToRoot is false, so the FrameLayout is used only to build the layout params and is
        // then discarded.
        return LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
    }

    /**
     * Stores the screen width in px in PermissionLists.screenWidth, the dialog width base.
     */
    public static void loadScreenSize(Context context) {
        PermissionLists.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Whether this app's accessibility service (SplashScreenExtra) is turned on in Settings.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        // The setting is one colon-separated string of flattened component names. When it is null
        // or empty, no service is on.
        String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabledServices)) {
            return false;
        }
        ComponentName service = new ComponentName(context, SplashScreenExtra.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabledServices);
        for (String name : splitter) {
            // Comparing ComponentNames rather than strings matches both the short "pkg/.Class"
            // form and the full form. A malformed entry unflattens to null and does not match.
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        // Same result as isAccessibilityServiceEnabled.
        return isAccessibilityServiceEnabled(context);
    }

    /**
     * Whether the user granted usage access (AppOps GET_USAGE_STATS) to this app.
     */
    public static boolean hasUsageStatsAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q, unsafeCheckOpNoThrow takes the place of checkOpNoThrow, which is
            // deprecated there. Both return the mode without throwing.
            mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        } else {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        }
        // MODE_DEFAULT means app ops defers to the permission, so the PACKAGE_USAGE_STATS grant
        // decides the result.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        // Any other mode, such as MODE_IGNORED or MODE_ERRORED, means no access.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No active network, or a network without the internet capability, gives false. The
            // capability says the network claims internet access; it does not say access has been
            // tested.
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        // Before Android M, the older NetworkInfo check is used instead.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens this app's page in system Settings; the result comes back with requestCode.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AnalyticsLogger.log("openAppSettings", e.toString());
        }
    }

    /**
     * Shows the app's permission dialog; Allow requests the permissions with requestCode, Skip
     * only closes it.
     */
    public static void showPermissionRationale(Activity activity, int requestCode, String[] permissions, String title, String message) {
        RuntimePermissionHelper.hideDialog();
        RuntimePermissionHelper.showPermissionDialog(activity, title, message,
                v -> {
                    RuntimePermissionHelper.hideDialog();
                    RuntimePermissionHelper.requestAppPermissions(activity, permissions, requestCode);
                },
                v -> RuntimePermissionHelper.hideDialog());
    }

    /**
     * Schedules AlarmJobService: right away when runNow is set, else after delaySeconds. A
     * pending schedule is replaced.
     */
    public static void scheduleAlarmJob(Context context, int delaySeconds, boolean runNow) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        // runNow sets zero latency, so the job may run as soon as the scheduler allows. Otherwise
        // 30 seconds becomes a minimum latency of 30,000 ms.
        JobInfo jobInfo = new JobInfo.Builder(ALARM_JOB_ID, new ComponentName(context, AlarmJobService.class))
                .setMinimumLatency(runNow ? 0L : TimeUnit.SECONDS.toMillis(delaySeconds))
                .build();
        // Scheduling with an id already in use replaces the earlier job.
        jobScheduler.schedule(jobInfo);
    }

    public static Intent getSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // The splash screen starts in a fresh task, and the activities already in that task are
        // cleared. NEW_TASK also allows starting it from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Posts a notification on channelId (created on O+) that opens intent when tapped.
     */
    public static void showNotification(Context context, String channelId, int notificationId, String title, String body, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Creating a channel that already exists does not reset the settings the user chose, so it
        // is safe to do on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.scheduled_notification));
            manager.createNotificationChannel(channel);
        }
        // This changes the caller's intent object. NEW_TASK is needed because the activity is
        // started from the notification, outside any task of this app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // request code. IMMUTABLE is added from Android M, where the flag exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The notification id doubles as request code, so each notification keeps its own extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, flags);

        // autoCancel removes the notification when it is tapped. BigTextStyle lets a long body
        // expand, and DEFAULT_ALL asks for the default sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(contentIntent);
        // Posting again with the same notificationId replaces the notification already shown.
        manager.notify(notificationId, builder.build());
    }
}
