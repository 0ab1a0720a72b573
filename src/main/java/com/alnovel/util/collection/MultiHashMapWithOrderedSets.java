/*
 * Same multimap, but each key's values and the copies returned by get keep insertion order, via
 * LinkedHashSet.
 */
package com.alnovel.util.collection;

import java.util.LinkedHashSet;
import java.util.Set;

public class MultiHashMapWithOrderedSets<K, V> extends MultiHashMap<K, V> {
    @Override
    protected Set<V> createSet() {
        return new LinkedHashSet<V>();
    }

    @Override
    protected Set<V> createSet(Set<V> set) {
        return new LinkedHashSet<V>(set);
    }
}
