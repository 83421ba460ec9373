/*
 * Set base whose final size() always returns computeSize(), which subclasses supply.
 */
package util.collect;

import util.collect.base.Sized;

import java.util.AbstractSet;
import java.util.Set;

public abstract class SizedSet<E> extends AbstractSet<E> implements Set<E>, Sized {

    protected SizedSet() { }

    public abstract int computeSize();

    @Override
    public final int size() {
        return computeSize();
    }
}
