/*
 * A Set stored in an ArrayMap that maps each element to itself. Membership, add and remove work on
 * the map's keys, and iteration walks the key set. Adding from another ArraySet merges the two
 * maps with one putAll.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public class ArraySet<E> extends AbstractSet<E> {
    private final ArrayMap<E, E> map;

    public ArraySet() {
        this.map = new ArrayMap();
    }

    public boolean add(E value) {
        // A duplicate returns false and keeps the element already stored.
        if (this.map.containsKey(value)) {
            return false;
        }
        this.map.put(value, value);
        return true;
    }

    public boolean addAll(Collection<? extends E> collection) {
        // Only another ArraySet takes the direct map merge; other collections add one element at a
        // time.
        if (collection instanceof ArraySet) {
            return addAllFrom((ArraySet) collection);
        }
        return super.addAll(collection);
    }

    public void clear() {
        this.map.clear();
    }

    public boolean contains(Object object) {
        return this.map.containsKey(object);
    }

    public Iterator<E> iterator() {
        return this.map.keySet().iterator();
    }

    public boolean remove(Object object) {
        if (!this.map.containsKey(object)) {
            return false;
        }
        this.map.remove(object);
        return true;
    }

    public int size() {
        return this.map.size();
    }

    public boolean addAllFrom(ArraySet<? extends E> other) {
        int oldSize = size();
        this.map.putAll((SimpleArrayMap) other.map);
        // True only when at least one new key arrived; with {a,b} and other {b,c}, size goes 2 to
        // 3, so true.
        return size() > oldSize;
    }
}
