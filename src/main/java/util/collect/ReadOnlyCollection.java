/*
 * Final subclass of UnmodifiableCollection with no members of its own.
 */
package util.collect;

public final class ReadOnlyCollection extends UnmodifiableCollection {}
