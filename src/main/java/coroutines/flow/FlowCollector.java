/*
 * Base for collectors that emit single values or whole iterators under Kotlin coroutine
 * continuations. Subclasses supply emit and emitIterator, and emitAll builds on emitIterator.
 */
package coroutines.flow;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class FlowCollector<T> {

    public abstract Object emit(T value, Continuation<? super Unit> step2Completion);

    public abstract Object emitIterator(Iterator<? extends T> iterator, Continuation<? super Unit> continuation);

    /**
     * Emits every element of the iterable; hands back the suspension marker if emitting suspended.
     */
    public final Object emitAll(ElementIterable<? extends T> iterable, Continuation<? super Unit> continuation) {
        Object result = emitIterator(iterable.iterator(), continuation);
        // Any result other than the suspension marker, whatever emitIterator returned, is replaced
        // by Unit.INSTANCE.
        return (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? result : Unit.INSTANCE;
    }
}
