/*
 * Minimal iterable contract whose iterator feeds FlowCollector.emitAll.
 */
package coroutines.flow;

import java.util.Iterator;

public interface ElementIterable<T> {
    Iterator<T> iterator();
}
