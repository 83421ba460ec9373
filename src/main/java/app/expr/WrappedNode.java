/*
 * Node that wraps another PermissionNode, returned by getInner.
 */
package app.expr;

public interface WrappedNode extends PermissionNode {
    PermissionNode getInner();
}
