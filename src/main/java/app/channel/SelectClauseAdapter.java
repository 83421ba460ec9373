/*
 * Wraps an O4.o_2 sink as a b1_2 and passes each c call, with its registration and index, straight
 * to that sink.
 */
package app.channel;

import O4.b1_2;

import T4.C_2;

final class SelectClauseAdapter<E> implements b1_2 {
    public final O4.o_2<Q4.h_2<? extends E>> sink;

    public SelectClauseAdapter(O4.o_2<? super Q4.h_2<? extends E>> sink) {
        this.sink = (O4.o_2<Q4.h_2<? extends E>>) sink;
    }

    @Override
    public void c(C_2<?> onClauseRegistration, int index) {
        this.sink.c(onClauseRegistration, index);
    }
}
