/*
 * Package-private subclass of ImmutableList with no members of its own.
 */
package util.collect;

class ListHolder extends ImmutableList {}
