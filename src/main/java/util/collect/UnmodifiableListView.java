/*
 * Package-private subclass of UnmodifiableList with no members of its own.
 */
package util.collect;

class UnmodifiableListView extends UnmodifiableList {}
