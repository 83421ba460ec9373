/*
 * Final subclass of ImmutableTable that declares no members of its own.
 */
package util.collect;

public final class ReadOnlyTable extends ImmutableTable {}
