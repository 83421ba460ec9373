/*
 * Maps a value of type V, read from a source node, to D.
 */
package app.expr;

public interface Converter<D, V> {
    D convert(PermissionNode source, V v);
}
