/*
 * Holds Android permission strings sorted into per-group lists, a table that maps short permission
 * names to a number from 0 to 3, and static flags, keys and counters shared with other code. Each
 * group has an is-method and a package-level getter. Both fill the same private static field with
 * the same entries on first use, so whichever runs first builds the list and later calls reuse it.
 * Nothing here is synchronized, so two threads making the first call at once can both pass the
 * null check.
 */
package app.permission2;

import android.os.Build;

import com.lorronia.permissionmanager.datalayers.model.Consent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A static-only holder, so every field is process-wide state rather than per-instance state.
 */
public class PermissionLists {

    /**
     * These booleans start false under Java defaults until other code sets them.
     */
    public static boolean groupListSortedSinceApply;
    public static boolean groupListSorted;
    public static boolean inGroupPermissions;
    /**
     * Unlike the primitive disabled, enabled is a boxed Boolean, so it can hold null, and unboxing
     * null in a condition would throw NullPointerException.
     */
    public static Boolean enabled = true;
    public static boolean disabled = false;
    /**
     * Each private list stays null until its is- or get-method first runs; code must read it
     * through those methods, never the field directly.
     */
    private static List<String> permissionGroups;
    private static List<String> storagePermissions;
    private static List<String> calendarPermissions;
    private static List<String> contactsPermissions;
    private static List<String> sensorPermissions;
    private static List<String> callLogPermissions;
    private static List<String> smsPermissions;
    private static List<String> phonePermissions;
    private static List<String> microphonePermissions;
    private static List<String> locationPermissions;
    private static List<String> cameraPermissions;
    public static int stateCode = 1;
    /**
     * String keys and tags below are public and non-final, so any code can reassign them; both
     * sides of a lookup must read the same field at the same time to match.
     */
    public static String adDataFileName = "adDataFile";
    public static boolean hasStorageAccess = false;
    public static boolean settingsScreenResumed = false;
    public static boolean hasSmsAccess = false;
    /**
     * Stays null until assigned elsewhere, so readers must handle null.
     */
    public static Consent consent = null;
    private static List<String> activityRecognitionPermissions;
    public static String groupKey = "GROUP";
    /**
     * Starts as an empty string rather than null, so string calls on it do not throw before it is
     * set.
     */
    public static String locationOptionText = "";
    public static String historyDataKey = "historyData";
    public static boolean historyFlag;
    public static boolean isLeavingApp;
    public static String fromRevertKey = "fromRevert";
    public static String permissionListKey = "perList";
    public static String packageNameKey = "pckgName";
    public static String titleKey = "title";
    public static String fromChartKey = "fromChart";
    public static String camTag = "camTag";
    public static String micTag = "micTag";
    public static String locTag = "locTag";
    /**
     * Built lazily by getPermissionGroupNames, separately from permissionGroups.
     */
    private static List<String> permissionGroupNames;
    /**
     * Filled once by getPermissionGroupMap; its values depend on the SDK level seen at that first
     * call.
     */
    private static HashMap<String, Integer> permissionGroupMap;
    /**
     * Counters default to 0 and flags to false until other code updates them.
     */
    public static int appliedLabelCount;
    public static int screenWidth;
    public static int phoneRequestCount;
    public static int collectedLabelCount;
    public static boolean hasAnyPermission;
    public static boolean locationLabelsCollected;

    public static int calendarPermissionDefault = 1;

    /**
     * Builds the one-entry list on first call, then checks with List.contains, which uses equals.
     * The full string must match exactly: "android.permission.ACTIVITY_RECOGNITION" gives true,
     * "ACTIVITY_RECOGNITION" gives false, and null gives false because the list holds no null.
     */
    public static boolean isActivityRecognitionPermission(String permission) {
        if (activityRecognitionPermissions == null) {
            activityRecognitionPermissions = new ArrayList<>();
            activityRecognitionPermissions.add("android.permission.ACTIVITY_RECOGNITION");
        }
        return activityRecognitionPermissions.contains(permission);
    }


    /**
     * Same pattern as the other is-methods; the class-qualified field name refers to the same
     * static field that getCalendarPermissions fills.
     */
    public static boolean isCalendarPermission(String permission) {
        if (PermissionLists.calendarPermissions == null) {
            PermissionLists.calendarPermissions = new ArrayList<>();
            PermissionLists.calendarPermissions.add("android.permission.READ_CALENDAR");
            PermissionLists.calendarPermissions.add("android.permission.WRITE_CALENDAR");
        }
        return PermissionLists.calendarPermissions.contains(permission);
    }

    /**
     * Matches the two call-log permissions by exact full string; anything else, including null,
     * returns false.
     */
    public static boolean isCallLogPermission(String permission) {
        if (callLogPermissions == null) {
            callLogPermissions = new ArrayList<>();
            callLogPermissions.add("android.permission.READ_CALL_LOG");
            callLogPermissions.add("android.permission.WRITE_CALL_LOG");
        }
        return callLogPermissions.contains(permission);
    }

    /**
     * One-entry list, so only "android.permission.CAMERA" returns true.
     */
    public static boolean isCameraPermission(String permission) {
        if (cameraPermissions == null) {
            cameraPermissions = new ArrayList<>();
            cameraPermissions.add("android.permission.CAMERA");
        }
        return cameraPermissions.contains(permission);
    }

    /**
     * GET_ACCOUNTS counts as a contacts permission here, next to the read and write permissions.
     */
    public static boolean isContactsPermission(String permission) {
        if (contactsPermissions == null) {
            contactsPermissions = new ArrayList<>();
            contactsPermissions.add("android.permission.WRITE_CONTACTS");
            contactsPermissions.add("android.permission.READ_CONTACTS");
            contactsPermissions.add("android.permission.GET_ACCOUNTS");
        }
        return contactsPermissions.contains(permission);
    }

    /**
     * Background location is included, so a check of ACCESS_BACKGROUND_LOCATION returns true, as
     * fine and coarse location do.
     */
    public static boolean isLocationPermission(String permission) {
        if (locationPermissions == null) {
            locationPermissions = new ArrayList<>();
            locationPermissions.add("android.permission.ACCESS_FINE_LOCATION");
            locationPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
            locationPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        return locationPermissions.contains(permission);
    }

    /**
     * Only RECORD_AUDIO is in this group.
     */
    public static boolean isMicrophonePermission(String permission) {
        if (microphonePermissions == null) {
            microphonePermissions = new ArrayList<>();
            microphonePermissions.add("android.permission.RECORD_AUDIO");
        }
        return microphonePermissions.contains(permission);
    }

    /**
     * Five phone permissions. ANSWER_PHONE_CALLS and ADD_VOICEMAIL appear in the group map but not
     * here, so this method returns false for them.
     */
    public static boolean isPhonePermission(String permission) {
        if (phonePermissions == null) {
            phonePermissions = new ArrayList<>();
            phonePermissions.add("android.permission.PROCESS_OUTGOING_CALLS");
            phonePermissions.add("android.permission.CALL_PHONE");
            phonePermissions.add("android.permission.READ_PHONE_NUMBERS");
            phonePermissions.add("android.permission.USE_SIP");
            phonePermissions.add("android.permission.READ_PHONE_STATE");
        }
        return phonePermissions.contains(permission);
    }

    /**
     * USE_FINGERPRINT and BODY_SENSORS are both treated as sensor permissions.
     */
    public static boolean isSensorPermission(String permission) {
        if (sensorPermissions == null) {
            sensorPermissions = new ArrayList<>();
            sensorPermissions.add("android.permission.USE_FINGERPRINT");
            sensorPermissions.add("android.permission.BODY_SENSORS");
        }
        return sensorPermissions.contains(permission);
    }

    /**
     * MMS and WAP-push receipt count as SMS here, so five strings return true.
     */
    public static boolean isSmsPermission(String permission) {
        if (smsPermissions == null) {
            smsPermissions = new ArrayList<>();
            smsPermissions.add("android.permission.RECEIVE_SMS");
            smsPermissions.add("android.permission.READ_SMS");
            smsPermissions.add("android.permission.SEND_SMS");
            smsPermissions.add("android.permission.RECEIVE_MMS");
            smsPermissions.add("android.permission.RECEIVE_WAP_PUSH");

        }
        return smsPermissions.contains(permission);
    }

    /**
     * Includes MANAGE_EXTERNAL_STORAGE with the read and write storage permissions.
     */
    public static boolean isStoragePermission(String permission) {
        if (storagePermissions == null) {
            storagePermissions = new ArrayList<>();
            storagePermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            storagePermissions.add("android.permission.READ_EXTERNAL_STORAGE");
            storagePermissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
        }
        return storagePermissions.contains(permission);
    }


    /**
     * The package-level getters return the stored list itself, not a copy. Adding or removing
     * entries through it changes what the matching is-method answers from then on.
     */
    static List<String> getActivityRecognitionPermissions() {
        if (activityRecognitionPermissions == null) {
            activityRecognitionPermissions = new ArrayList<>();
            activityRecognitionPermissions.add("android.permission.ACTIVITY_RECOGNITION");
        }
        return activityRecognitionPermissions;
    }


    /**
     * Fills the same field as isCalendarPermission with the same two entries, so the call order
     * does not change the contents.
     */
    static List<String> getCalendarPermissions() {
        if (calendarPermissions == null) {
            calendarPermissions = new ArrayList<>();
            calendarPermissions.add("android.permission.READ_CALENDAR");
            calendarPermissions.add("android.permission.WRITE_CALENDAR");
        }
        return calendarPermissions;
    }

    /**
     * Shares callLogPermissions with isCallLogPermission.
     */
    static List<String> getCallLogPermissions() {
        if (callLogPermissions == null) {
            callLogPermissions = new ArrayList<>();
            callLogPermissions.add("android.permission.READ_CALL_LOG");
            callLogPermissions.add("android.permission.WRITE_CALL_LOG");
        }
        return callLogPermissions;
    }

    /**
     * Shares cameraPermissions with isCameraPermission.
     */
    static List<String> getCameraPermissions() {
        if (cameraPermissions == null) {
            cameraPermissions = new ArrayList<>();
            cameraPermissions.add("android.permission.CAMERA");
        }
        return cameraPermissions;
    }

    /**
     * Entry order is write, read, then accounts; callers iterating the list see that order.
     */
    static List<String> getContactsPermissions() {
        if (contactsPermissions == null) {
            contactsPermissions = new ArrayList<>();
            contactsPermissions.add("android.permission.WRITE_CONTACTS");
            contactsPermissions.add("android.permission.READ_CONTACTS");
            contactsPermissions.add("android.permission.GET_ACCOUNTS");
        }
        return contactsPermissions;
    }

    /**
     * Returns eleven permission-group names in a fixed order. The list is public and live, so
     * callers that sort or edit it change it for every later caller.
     */
    public static List<String> getPermissionGroups() {
        if (permissionGroups == null) {
            permissionGroups = new ArrayList<>();
            permissionGroups.add("android.permission-group.CALENDAR");
            permissionGroups.add("android.permission-group.CAMERA");
            permissionGroups.add("android.permission-group.CONTACTS");
            permissionGroups.add("android.permission-group.SENSORS");
            permissionGroups.add("android.permission-group.LOCATION");
            permissionGroups.add("android.permission-group.PHONE");
            permissionGroups.add("android.permission-group.STORAGE");
            permissionGroups.add("android.permission-group.MICROPHONE");
            permissionGroups.add("android.permission-group.SMS");
            permissionGroups.add("android.permission-group.CALL_LOG");
            permissionGroups.add("android.permission-group.ACTIVITY_RECOGNITION");
        }
        return permissionGroups;
    }

    /**
     * Shares locationPermissions with isLocationPermission, in the order fine, coarse, then
     * background.
     */
    static List<String> getLocationPermissions() {
        if (locationPermissions == null) {
            locationPermissions = new ArrayList<>();
            locationPermissions.add("android.permission.ACCESS_FINE_LOCATION");
            locationPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
            locationPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        return locationPermissions;
    }

    /**
     * Shares microphonePermissions with isMicrophonePermission.
     */
    static List<String> getMicrophonePermissions() {
        if (microphonePermissions == null) {
            microphonePermissions = new ArrayList<>();
            microphonePermissions.add("android.permission.RECORD_AUDIO");
        }
        return microphonePermissions;
    }

    /**
     * Shares phonePermissions with isPhonePermission, in the same insertion order.
     */
    static List<String> getPhonePermissions() {
        if (phonePermissions == null) {
            phonePermissions = new ArrayList<>();
            phonePermissions.add("android.permission.PROCESS_OUTGOING_CALLS");
            phonePermissions.add("android.permission.CALL_PHONE");
            phonePermissions.add("android.permission.READ_PHONE_NUMBERS");
            phonePermissions.add("android.permission.USE_SIP");
            phonePermissions.add("android.permission.READ_PHONE_STATE");
        }
        return phonePermissions;
    }

    /**
     * Shares sensorPermissions with isSensorPermission.
     */
    static List<String> getSensorPermissions() {
        if (sensorPermissions == null) {
            sensorPermissions = new ArrayList<>();
            sensorPermissions.add("android.permission.USE_FINGERPRINT");
            sensorPermissions.add("android.permission.BODY_SENSORS");
        }
        return sensorPermissions;
    }

    /**
     * Shares smsPermissions with isSmsPermission.
     */
    static List<String> getSmsPermissions() {
        if (smsPermissions == null) {
            smsPermissions = new ArrayList<>();
            smsPermissions.add("android.permission.RECEIVE_SMS");
            smsPermissions.add("android.permission.READ_SMS");
            smsPermissions.add("android.permission.SEND_SMS");
            smsPermissions.add("android.permission.RECEIVE_MMS");
            smsPermissions.add("android.permission.RECEIVE_WAP_PUSH");

        }
        return smsPermissions;
    }

    /**
     * Shares storagePermissions with isStoragePermission.
     */
    static List<String> getStoragePermissions() {
        if (storagePermissions == null) {
            storagePermissions = new ArrayList<>();
            storagePermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            storagePermissions.add("android.permission.READ_EXTERNAL_STORAGE");
            storagePermissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
        }
        return storagePermissions;
    }

    /**
     * Holds the same eleven names in the same order as getPermissionGroups, but in a separate
     * list. Sorting or editing one does not affect the other.
     */
    public static List<String> getPermissionGroupNames() {
        if (permissionGroupNames == null) {
            permissionGroupNames = new ArrayList<>();
            permissionGroupNames.add("android.permission-group.CALENDAR");
            permissionGroupNames.add("android.permission-group.CAMERA");
            permissionGroupNames.add("android.permission-group.CONTACTS");
            permissionGroupNames.add("android.permission-group.SENSORS");
            permissionGroupNames.add("android.permission-group.LOCATION");
            permissionGroupNames.add("android.permission-group.PHONE");
            permissionGroupNames.add("android.permission-group.STORAGE");
            permissionGroupNames.add("android.permission-group.MICROPHONE");
            permissionGroupNames.add("android.permission-group.SMS");
            permissionGroupNames.add("android.permission-group.CALL_LOG");
            permissionGroupNames.add("android.permission-group.ACTIVITY_RECOGNITION");

        }
        return permissionGroupNames;
    }

    /**
     * Keys are short names without the "android.permission." prefix, so callers must strip it
     * first. For example, get("CAMERA") gives 2, while get("android.permission.CAMERA") gives
     * null. Values range from 0 to 3, and reading a missing key into an int unboxes null and
     * throws. Because the map is built once, later changes to a key made through the returned map
     * persist.
     */
    public static HashMap<String, Integer> getPermissionGroupMap() {
        if (permissionGroupMap == null) {
            permissionGroupMap = new HashMap<>();
            // MANAGE_EXTERNAL_STORAGE maps to 2 while the read and write storage keys map to 0, so
            // storage permissions do not all share one value.
            permissionGroupMap.put("READ_EXTERNAL_STORAGE", 0);
            permissionGroupMap.put("MANAGE_EXTERNAL_STORAGE", 2);
            permissionGroupMap.put("WRITE_EXTERNAL_STORAGE", 0);
            permissionGroupMap.put("BODY_SENSORS", 0);
            permissionGroupMap.put("READ_CALENDAR", 1);
            permissionGroupMap.put("WRITE_CALENDAR", 1);
            permissionGroupMap.put("RECORD_AUDIO", 1);
            permissionGroupMap.put("GET_ACCOUNTS", 1);
            permissionGroupMap.put("USE_SIP", 1);
            permissionGroupMap.put("READ_SMS", 1);
            permissionGroupMap.put("ADD_VOICEMAIL", 1);
            permissionGroupMap.put("RECEIVE_WAP_PUSH", 1);
            permissionGroupMap.put("CAMERA", 2);
            permissionGroupMap.put("READ_CONTACTS", 2);
            permissionGroupMap.put("RECEIVE_SMS", 2);
            permissionGroupMap.put("RECEIVE_MMS", 2);
            permissionGroupMap.put("ACCESS_COARSE_LOCATION", 2);
            permissionGroupMap.put("READ_PHONE_STATE", 2);
            permissionGroupMap.put("READ_CALL_LOG", 2);
            permissionGroupMap.put("WRITE_CALL_LOG", 2);
            permissionGroupMap.put("PROCESS_OUTGOING_CALLS", 2);
            permissionGroupMap.put("READ_PHONE_NUMBERS", 2);
            permissionGroupMap.put("CALL_PHONE", 3);
            permissionGroupMap.put("SEND_SMS", 3);
            permissionGroupMap.put("WRITE_CONTACTS", 3);
            // VERSION_CODES.P is API 28, so this branch runs on API 29 and above, giving
            // ACCESS_FINE_LOCATION the value 2; API 28 and below get 3. The check runs only on the
            // first call, which is enough because the SDK level does not change while the app
            // runs.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                permissionGroupMap.put("ACCESS_FINE_LOCATION", 2);
            } else {
                permissionGroupMap.put("ACCESS_FINE_LOCATION", 3);
            }
            // These last three keys all map to 3, and ANSWER_PHONE_CALLS appears in no group list
            // above.
            permissionGroupMap.put("ANSWER_PHONE_CALLS", 3);
            permissionGroupMap.put("ACTIVITY_RECOGNITION", 3);
            permissionGroupMap.put("ACCESS_BACKGROUND_LOCATION", 3);
        }
        return permissionGroupMap;
    }

    /**
     * Three states whose ordinals are NO=0, HAS_NOT_ALLOWED=1 and HAS_ALLOWED=2. Reordering the
     * constants changes those ordinals for any code that stores or compares them.
     */
    public enum PermissionState {
        NO,
        HAS_NOT_ALLOWED,
        HAS_ALLOWED
    }
}
