/*
 * Final subclass of MapBase that declares no members of its own.
 */
package util.collect;

public final class ImmutableMap extends MapBase {}
