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
 * Fills rs with a risk level and risk value for an app's requested permissions; hashMap maps a
 * permission's short name to its weight.
 */
public class PermissionGroupResolver {
    public RiskScore resolveGroups(String[] permissions, PackageInfo pi, PackageManager pm, HashMap<String,
                                           Integer> hashMap
            , model.appinfo.RiskScore rs, int riskValue1,
                                   int riskValue2) {

        ArrayList<Integer> perms = new ArrayList<>();
        if (permissions != null) {
            int permissionFlag;
            // permissions is indexed in parallel with pi.requestedPermissionsFlags, so that array
            // must be at least as long.
            int length2 = permissions.length;
            for (int index2 = 0; index2 < length2; index2++) {
                String requestedPermission = permissions[index2];
                // Bit 2 is PackageInfo's granted flag; an ungranted permission contributes 0 in
                // place of its weight.
                if ((pi.requestedPermissionsFlags[index2] & 2) != 0) {
                    permissionFlag = 1;
                } else {
                    permissionFlag = 0;
                }
                try {
                    PermissionInfo pInfo = pm.getPermissionInfo(requestedPermission, 128);
                    // A platform permission whose short name is not in hashMap still adds a 0
                    // entry, so the result is not "no data".
                    if (pInfo.name.startsWith("android.permission.") && !hashMap.containsKey(pInfo.name.substring(pInfo.name.lastIndexOf(".") + 1))) {
                        perms.add(0);
                    }
                    int SDK_INT = Build.VERSION.SDK_INT;
                    // Location-group permissions count on API 29–32 whatever their protection
                    // level; otherwise only dangerous ones (level 1) count.
                    if ((SDK_INT > 28 && SDK_INT <
                            33 && PermissionHelper.getPermissionGroupName(pInfo.name).equals("android.permission-group.LOCATION")) || pInfo.protectionLevel == 1) {
                        // The short name is the text after the last dot, e.g.
                        // "android.permission.CAMERA" gives "CAMERA".
                        String pname = requestedPermission.substring(requestedPermission.lastIndexOf(".") + 1);
                        if (hashMap.containsKey(pname)) {
                            if (permissionFlag != 0) {
                                perms.add(hashMap.get(pname));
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
            rs.setRiskLevel(-1);
            rs.setRiskValue(-1);
        } else {
            // Ascending order matters: the raise-then-add loop below gives different sums in other
            // orders.
            Collections.sort(perms, (o1, o2) -> Integer.compare(o1, o2));
            int sOfRiskValues = 0;
            // Worked example, riskValue1=5, riskValue2=10, perms [0,2,3]: 0 stays 0; 2 raises it
            // to 5 and adds 2, giving 7; 3 raises it to 10 and adds 3, giving 13, which is above
            // 10, so the level is 3.
            for (Integer perm : perms) {
                if (perm == 2) {
                    if (sOfRiskValues < riskValue1) sOfRiskValues = riskValue1;
                } else if (perm == 3) {
                    if (sOfRiskValues < riskValue2) sOfRiskValues = riskValue2;
                }
                sOfRiskValues += perm;
            }
            if (sOfRiskValues == 0) {
                rs.setRiskLevel(0);
            } else if (sOfRiskValues <= riskValue1) {
                rs.setRiskLevel(1);
            } else if (sOfRiskValues <= riskValue2) {
                rs.setRiskLevel(2);
            } else {
                rs.setRiskLevel(3);
            }
            // The stored value is the plain sum of the weights, 5 in the example above, separate
            // from the raised sum used for the level.
            int riskValue = 0;
            for (Integer perm : perms) {
                riskValue = riskValue + perm;
            }
            rs.setRiskValue(riskValue);
        }

        return rs;
    }
}
