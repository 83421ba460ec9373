/*
 * Visits an Element with value type V under a source node.
 */
package app.expr;

import element.Element;

public interface ElementVisitor<D, T extends Element<V>, V> {
    V visitElement(PermissionNode src, T n, D data);
}
