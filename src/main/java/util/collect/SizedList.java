/*
 * List base whose final size() always delegates to computeSize(), while the abstract elementAt and
 * computeSize are left to subclasses.
 */
package util.collect;

import util.collect.base.Indexed;

import java.util.AbstractList;
import java.util.List;

public abstract class SizedList<E> extends AbstractList<E> implements List<E>, Indexed {

    protected SizedList() { }

    public abstract E elementAt(int index);
    public abstract int computeSize();

    /**
     * Final, so no subclass can enable removal by index.
     */
    @Override
    public final E remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return computeSize();
    }
}
