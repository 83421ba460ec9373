package app.privacy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.permission2.PermissionHelper;

import model.appinfo.RiskScore;

/**
 * Fills riskScore with a risk level and risk value for an app's requested permissions;
 * permissionGroupMap maps a permission's short name to its weight.
 */
public class PermissionGroupResolver {
    public RiskScore resolveGroups(String[] permissions, PackageInfo packageInfo, PackageManager packageManager, HashMap<String,
                                           Integer> permissionGroupMap
            , RiskScore riskScore, int accessValue,
                                   int riskMaxScore) {

        ArrayList<Integer> perms = new ArrayList<>();
        if (permissions != null) {
            int permissionFlag;
            // permissions is indexed in parallel with packageInfo.requestedPermissionsFlags, so
            // that array must be at least as long.
            int length = permissions.length;
            for (int index = 0; index < length; index++) {
                String requestedPermission = permissions[index];
                // An ungranted permission contributes 0 in place of its weight.
                if ((packageInfo.requestedPermissionsFlags[index] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    permissionFlag = 1;
                } else {
                    permissionFlag = 0;
                }
                try {
                    PermissionInfo permissionInfo = packageManager.getPermissionInfo(requestedPermission, PackageManager.GET_META_DATA);
                    // A platform permission whose short name is not in permissionGroupMap still
                    // adds a 0 entry, so the result is not "no data".
                    if (permissionInfo.name.startsWith("android.permission.") && !permissionGroupMap.containsKey(permissionInfo.name.substring(permissionInfo.name.lastIndexOf(".") + 1))) {
                        perms.add(0);
                    }
                    // Location-group permissions count on API 29–32 whatever their protection
                    // level; otherwise only dangerous ones count.
                    if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Build.VERSION.SDK_INT <
                            Build.VERSION_CODES.TIRAMISU && PermissionHelper.getPermissionGroupName(permissionInfo.name).equals("android.permission-group.LOCATION")) || permissionInfo.protectionLevel == PermissionInfo.PROTECTION_DANGEROUS) {
                        // The short name is the text after the last dot, e.g.
                        // "android.permission.CAMERA" gives "CAMERA".
                        String shortName = requestedPermission.substring(requestedPermission.lastIndexOf(".") + 1);
                        if (permissionGroupMap.containsKey(shortName)) {
                            if (permissionFlag != 0) {
                                perms.add(permissionGroupMap.get(shortName));
                            } else {
                                perms.add(0);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    // Unknown permissions are skipped
                }
            }
        }
        // With no entries at all, both the level and the value are -1.
        if (perms.size() == 0) {
            riskScore.setRiskLevel(-1);
            riskScore.setRiskValue(-1);
        } else {
            // Ascending order matters: the raise-then-add loop below gives different sums in other
            // orders.
            Collections.sort(perms, (o1, o2) -> Integer.compare(o1, o2));
            int raisedSum = 0;
            // Worked example, accessValue=5, riskMaxScore=10, perms [0,2,3]: 0 stays 0; 2 raises it
            // to 5 and adds 2, giving 7; 3 raises it to 10 and adds 3, giving 13, which is above
            // 10, so the level is 3.
            for (Integer perm : perms) {
                if (perm == 2) {
                    if (raisedSum < accessValue) raisedSum = accessValue;
                } else if (perm == 3) {
                    if (raisedSum < riskMaxScore) raisedSum = riskMaxScore;
                }
                raisedSum += perm;
            }
            if (raisedSum == 0) {
                riskScore.setRiskLevel(0);
            } else if (raisedSum <= accessValue) {
                riskScore.setRiskLevel(1);
            } else if (raisedSum <= riskMaxScore) {
                riskScore.setRiskLevel(2);
            } else {
                riskScore.setRiskLevel(3);
            }
            // The stored value is the plain sum of the weights, 5 in the example above, separate
            // from the raised sum used for the level.
            int riskValue = 0;
            for (Integer perm : perms) {
                riskValue = riskValue + perm;
            }
            riskScore.setRiskValue(riskValue);
        }

        return riskScore;
    }
}
