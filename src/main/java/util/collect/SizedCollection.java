/*
 * Collection base whose final size() always delegates to computeSize(), which every concrete
 * subclass must implement.
 */
package util.collect;

import util.collect.base.Sized;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class SizedCollection<E> extends AbstractCollection<E> implements Collection<E>, Sized {

    protected SizedCollection() { }

    public abstract int computeSize();

    @Override
    public final int size() {
        return computeSize();
    }
}
