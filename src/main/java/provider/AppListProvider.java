package provider;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.permission2.PermissionHelper;
import app.permission2.PermissionLists;
import app.permission2.PermissionUtils;
import model.appinfo.AppPermissionGroup;
import model.appinfo.PermissionInfo2;

/**
 * Reads the permission groups one app requests from the PackageManager. Each group of
 * PermissionLists that the app asks for gives one entry: the group id as package name, the
 * platform's group label, enabled when a permission of the group is granted, the highest weight
 * of its permissions as risk, and the permissions themselves. The list is an ArrayList, so callers
 * may pass it on as a parcelable list.
 */
public class AppListProvider {

    public List<AppPermissionGroup> getAppList(PackageManager pm, String packageName) {
        List<AppPermissionGroup> groups = new ArrayList<>();
        for (String group : PermissionLists.getPermissionGroups()) {
            PermissionLists.PermissionState state = PermissionUtils.getPermissionStatus(pm, packageName, group);
            if (state == PermissionLists.PermissionState.NO) continue;
            List<PermissionInfo2> permissions = PermissionUtils.getPermissionDetails(pm, group, packageName);
            if (permissions == null || permissions.isEmpty()) continue;
            int riskLevel = 0;
            for (PermissionInfo2 permission : permissions) {
                riskLevel = Math.max(riskLevel, permission.getRiskLevel());
            }
            groups.add(new AppPermissionGroup(group, getGroupLabel(pm, group),
                    state == PermissionLists.PermissionState.HAS_ALLOWED, riskLevel, riskLevel, permissions));
        }
        return groups;
    }

    /**
     * The detail screen's name for getAppList.
     */
    public List<AppPermissionGroup> getPermissionGroups(PackageManager pm, String packageName) {
        return getAppList(pm, packageName);
    }

    /**
     * A group the platform does not declare is named from its id, e.g. "Call log" for
     * android.permission-group.CALL_LOG.
     */
    private String getGroupLabel(PackageManager pm, String group) {
        try {
            return pm.getPermissionGroupInfo(group, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return PermissionHelper.capitalize(group.substring(group.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase());
        }
    }
}
