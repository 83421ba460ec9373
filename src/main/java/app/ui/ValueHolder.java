/*
 * Holds the J2.c passed to its constructor in a package-visible field.
 */
package app.ui;

public final class ValueHolder implements J2.a_2 {

  final J2.c delegate;

  public ValueHolder(J2.c delegate) {
    this.delegate = delegate;
  }
}
