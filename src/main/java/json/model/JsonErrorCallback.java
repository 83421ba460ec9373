/*
 * Marker interface that adds nothing to PermissionNode.
 */
package json.model;

import app.expr.PermissionNode;

public interface JsonErrorCallback extends PermissionNode {
}
