/*
 * Declares one method that takes a K4.c and a K4.m_2 list and returns an Object.
 */
package app.serializer;

import java.util.List;

public interface TypeFactory<T> {

    public abstract Object serializerFor(K4.c<Object> serializerContext, List<? extends K4.m_2> list);

}
