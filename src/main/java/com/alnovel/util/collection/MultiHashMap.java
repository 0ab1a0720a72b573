/*
 * Maps each key to a set of values, creating the set on the first put for that key. get returns a
 * copy, so changes to it do not reach the map, and an absent key yields an empty set. Subclasses
 * choose the set type through the two createSet hooks.
 */
package com.alnovel.util.collection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MultiHashMap<K, V> {
    private HashMap<K, Set<V>> hashMap;

    public MultiHashMap() {
        this.hashMap = new HashMap<K, Set<V>>();
    }

    public void put(K key, V value) {
        if (!hashMap.containsKey(key)) {
            hashMap.put(key, createSet());
        }
        Set<V> set = hashMap.get(key);
        set.add(value);
    }

    public Set<V> get(K key) {
        Set<V> set = hashMap.get(key);
        return (set != null) ? createSet(set) : createSet();
    }

    public void remove(K key) {
        hashMap.remove(key);
    }

    protected Set<V> createSet() {
        return new HashSet<V>();
    }

    protected Set<V> createSet(Set<V> set) {
        return new HashSet<V>(set);
    }
}
