/*
 * Answers whether a given permission name is held.
 */
package app.permission;

public interface PermissionChecker {
    public boolean hasPermission(String permission);
}
