/*
 * Computes a V from a source node and extra data D.
 */
package app.expr;

public interface ValueVisitor<D, V> {
    V visit(PermissionNode source, D t);
}
