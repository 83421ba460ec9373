/*
 * Holds a single static method whose body is empty.
 */
package app.graphics;

public final class NoOp {

    public static void doNothing() {
    }

}
