/*
 * Final subclass of SetBase that declares no members of its own.
 */
package util.collect;

public final class ImmutableSetView extends SetBase {}
