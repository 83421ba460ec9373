/*
 * Holds one b1_2 handler and prints it inside WaiterEB(...) from toString.
 */
package app.channel;

import O4.b1_2;

final class Waiter {
    public final b1_2 handler;
    public Waiter(b1_2 handler) {
        this.handler = handler;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + handler + ")";
    }
}
