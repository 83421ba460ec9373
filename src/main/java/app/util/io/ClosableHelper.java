package app.util.io;

/**
 * Final, empty subclass that gives ClosableHelperBase's members this name.
 */
public final class ClosableHelper extends ClosableHelperBase {
}
