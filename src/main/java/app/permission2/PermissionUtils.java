package app.permission2;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.lorronia.permissionmanager.model.PermissionGroupDetails;

import java.util.ArrayList;
import java.util.List;

import model.appinfo.PermissionInfo2;

public class PermissionUtils {

    /**
     * Retrieves the permission status for a given permission group and application package.
     *
     * @param pm                   The PackageManager instance used to retrieve permission information.
     * @param packageName          The package name of the application to check.
     * @param permissionGroupClass The permission group to check against (e.g., "android.permission-group.LOCATION").
     * @return A PermissionState value representing the permission status:
     * HAS_ALLOWED - Permission is requested and granted
     * HAS_NOT_ALLOWED - Permission is requested but not granted
     * NO - No permission requests found or applicable
     */
    public static PermissionLists.PermissionState getPermissionStatus(PackageManager pm,
                                                                      String packageName,
                                                                      String permissionGroupClass) {

        // NO is what the caller gets when the package has no requested permissions, is not found,
        // or requests nothing from the group.
        PermissionLists.PermissionState permissionState = PermissionLists.PermissionState.NO;
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

            if (info == null || info.requestedPermissions == null) {
                return permissionState;
            }

            final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
            List<String> groupPermission = new ArrayList<>();
            // Above API 28, group membership comes from PermissionHelper's list. At API 28 and
            // below, it comes from the platform's queryPermissionsByGroup.
            if (currentApiVersion > Build.VERSION_CODES.P) {
                groupPermission.addAll(PermissionHelper.getPermissionGroupList(permissionGroupClass));
            } else {
                List<PermissionInfo> permissionInfos = pm.queryPermissionsByGroup(permissionGroupClass, PackageManager.GET_META_DATA);
                for (PermissionInfo permissionInfo : permissionInfos) {
                    groupPermission.add(permissionInfo.name);
                }
            }

            // The first known match sets HAS_NOT_ALLOWED, and the loop stops at the first granted
            // one. So any granted permission in the group yields HAS_ALLOWED, whatever its order.
            for (String perm : info.requestedPermissions) {
                if (groupPermission.contains(perm)) {
                    // If this lookup throws NameNotFoundException, the outer catch ends the whole
                    // loop and returns the state reached so far.
                    PermissionInfo permissionInfo = pm.getPermissionInfo(perm, PackageManager.GET_META_DATA);
                    String actualPermission = permissionInfo.name;
                    // This keeps the text after the last dot, e.g. "android.permission.CAMERA"
                    // becomes "CAMERA". A name with no dot is kept whole, since lastIndexOf
                    // returns -1.
                    int index = actualPermission.lastIndexOf(".");
                    String permission = actualPermission.substring(index + 1);
                    if (PermissionLists.getPermissionGroupMap().containsKey(permission)) {
                        permissionState = PermissionLists.PermissionState.HAS_NOT_ALLOWED;
                        if (pm.checkPermission(perm, packageName) == PackageManager.PERMISSION_GRANTED) {
                            permissionState = PermissionLists.PermissionState.HAS_ALLOWED;
                            break;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return permissionState;
        }

        return permissionState;
    }

    /**
     * Retrieves details of all requested permissions for a given package, filtered by a specific permission group.
     *
     * @param pm           The PackageManager instance used to retrieve package and permission information.
     * @param permGroup    The permission group to filter permissions by (e.g., "android.permission-group.LOCATION").
     * @param packageName  The package name of the application whose requested permissions are inspected.
     * @return A list of PermissionInfo2 objects containing details of matching permissions,
     * or null if the package is not found, no permissions are requested, or MANAGE_EXTERNAL_STORAGE is among them.
     */
    public static List<PermissionInfo2> getPermissionDetails(PackageManager pm,
                                                             String permGroup,
                                                             String packageName) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (packageInfo == null) return null;

            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions == null) return null;

            final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
            List<String> groupPermission = new ArrayList<>();
            if (currentApiVersion > Build.VERSION_CODES.P) {
                groupPermission.addAll(PermissionHelper.getPermissionGroupList(permGroup));
            } else {
                List<PermissionInfo> permissionInfos = pm.queryPermissionsByGroup(permGroup, PackageManager.GET_META_DATA);
                for (PermissionInfo permissionInfo : permissionInfos) {
                    groupPermission.add(permissionInfo.name);
                }
            }

            List<PermissionInfo2> permissionInfoList = new ArrayList<>();

            // An index loop is needed because i also indexes requestedPermissionsFlags, which runs
            // parallel to requestedPermissions.
            for (int i = 0; i < requestedPermissions.length; i++) {
                String requestedPermission = requestedPermissions[i];
                if (groupPermission.contains(requestedPermission)) {
                    // A NameNotFoundException here makes the method return null, discarding
                    // entries already collected.
                    PermissionInfo permissionInfo = pm.getPermissionInfo(requestedPermission, PackageManager.GET_META_DATA);
                    String actualPermission = permissionInfo.name;
                    int index = actualPermission.lastIndexOf(".");
                    String permission = actualPermission.substring(index + 1);
                    // A MANAGE_EXTERNAL_STORAGE match returns null for the whole call, even if
                    // other entries were already added.
                    if (permission.equalsIgnoreCase("MANAGE_EXTERNAL_STORAGE")) {
                        return null;
                    } else if (PermissionLists.getPermissionGroupMap().containsKey(permission)) {
                        String permissionName = PermissionHelper.capitalize(permissionInfo.loadLabel(pm).toString());
                        String label = permissionInfo.loadDescription(pm) != null ? permissionInfo.loadDescription(pm).toString() : "";

                        // The containsKey check above guards this lookup before the value is
                        // unboxed to int.
                        int imgSource = PermissionLists.getPermissionGroupMap().get(permission);
                        PermissionInfo2 permInfo = new PermissionInfo2(permission, permissionName, label, imgSource);

                        // The grant state is filled in only on API 29 to 32 for the location
                        // group. Otherwise PermissionInfo2 keeps its own defaults. The value read
                        // is the REQUESTED_PERMISSION_GRANTED bit.
                        if (currentApiVersion > Build.VERSION_CODES.P && currentApiVersion < Build.VERSION_CODES.TIRAMISU && permGroup.equalsIgnoreCase(Manifest.permission_group.LOCATION)) {
                            boolean isGranted = (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                            permInfo.setGranted(isGranted);
                            permInfo.setChecked(isGranted);
                            // Allowed starts as granted: the group screen counts a change where they differ.
                            permInfo.setAllowed(isGranted);
                        }

                        permissionInfoList.add(permInfo);
                    }
                }
            }
            return permissionInfoList;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Retrieves a list of the known permission group names along with their labels.
     * This method is intended to populate user interfaces for permission management or overview.
     *
     * @param pm          The PackageManager instance used to query permission group details.
     * @param groupName   An optional permission group name; when not null, only that group is returned.
     * @return A list of PermissionGroupDetails objects, each representing a permission group with its label and -1 placeholder values.
     */
    public static List<PermissionGroupDetails> getPermissionGroupDetails(PackageManager pm, String groupName) {
        List<PermissionGroupDetails> permissionGroupDetails = new ArrayList<>();
        PermissionGroupInfo permissionGroupInfo;
        for (String permissionGroup : PermissionLists.getPermissionGroupNames()) {
            try {
                // groupName is matched against group names, ignoring case. When it is null,
                // every group in PermissionLists is returned.
                if (groupName != null && !permissionGroup.equalsIgnoreCase(groupName)) {
                    continue;
                }
                permissionGroupInfo = pm.getPermissionGroupInfo(permissionGroup, PackageManager.GET_META_DATA);
                String permissionName = permissionGroupInfo.loadLabel(pm).toString();
                permissionGroupDetails.add(new PermissionGroupDetails(permissionGroup, permissionName, -1, -1));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return permissionGroupDetails;
    }
}
