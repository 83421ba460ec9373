/*
 * A Map that is also Tagged, adding toMap and a lookup by key.
 */
package util.collect;

import util.collect.base.Tagged;

import java.util.Map;

interface MapView<K, V> extends Map<K, V>, Tagged {

    Map<K, V> toMap();

    V lookup(K key);
}
