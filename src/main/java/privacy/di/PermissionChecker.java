/*
 * Computes a privacy risk score for one installed package. It first derives a maximum score from
 * the group weights in PermissionLists, then reads the package's requested permissions from
 * PackageManager. It hands both to PermissionGroupResolver, which produces the returned RiskScore.
 * If the package is not found, the initial zero score comes back instead.
 */
package privacy.di;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.permission2.PermissionLists;

import app.privacy.PermissionGroupResolver;

import model.appinfo.PermissionInfo2;
import model.appinfo.RiskScore;

public class PermissionChecker {

    public RiskScore checkPermissions(PackageManager packageManager, String packageName) {
        // Starting score with both numbers at zero. Callers get it back when the package lookup
        // fails or yields null.
        RiskScore riskScore = new RiskScore(packageName, 0, 0);
        int accessValue = 0;
        int invasiveValue = 0;
        PermissionGroupResolver permissionGroupResolver = new PermissionGroupResolver();

        HashMap<String, Integer> permissionGroupMap = PermissionLists.getPermissionGroupMap();
        // Groups weighted 1 add 1 to accessValue, and groups weighted 2 add 2 to invasiveValue.
        // Other weights add nothing. For example, three 1s and two 2s give accessValue 3,
        // invasiveValue 4 and riskMaxScore 7.
        for (Map.Entry<String, Integer> entry : permissionGroupMap.entrySet()) {
            if (entry.getValue() == 1) {
                accessValue += 1;
            } else if (entry.getValue() == 2) {
                invasiveValue += 2;
            }
        }
        int riskMaxScore = accessValue + invasiveValue;
        PackageInfo packageInfo;
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in on the returned
            // PackageInfo.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return riskScore;
        }
        if (packageInfo == null) {
            return riskScore;
        }
        String[] requestedPermissions = packageInfo.requestedPermissions;
        PermissionInfo2 permissionInfo = new PermissionInfo2("CAMERA", packageName, null, 4);


        List<PermissionInfo2> permissionInfos = new ArrayList<>();
        permissionInfos.add(permissionInfo);
        permissionInfos.add(permissionInfo);
        permissionInfos.add(permissionInfo);
        permissionInfos.add(permissionInfo);
        permissionInfos.add(permissionInfo);

        // Only accessValue and the combined maximum are passed on, so invasiveValue reaches the
        // resolver only through riskMaxScore.
        return permissionGroupResolver.resolveGroups(requestedPermissions, packageInfo, packageManager, permissionGroupMap, riskScore, accessValue, riskMaxScore);
    }
}
