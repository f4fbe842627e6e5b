/*
 * Ordered sections, each a key with a list of values: keys holds the section order and valuesByKey
 * holds each key's list. A section index is resolved through keys to the key and then to its list.
 * addAll appends keys in the map's iteration order, and sort reorders only keys, so each list
 * stays with its key.
 */
package com.privinor.park.widget.expand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupedList<K, V> {
    private HashMap<K, List<V>> valuesByKey;
    private List<K> keys = new ArrayList<>();

    public GroupedList() {
        valuesByKey = new HashMap<>();
    }

    /**
     * Removing through the key iterator empties the map, and keys is cleared as well so the two
     * stay in step.
     */
    public void clear() {
        Iterator<K> iterator = valuesByKey.keySet().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        keys.clear();
    }

    public K getKey(int section) {
        return keys.get(section);
    }

    /**
     * A bad section or row throws IndexOutOfBoundsException, and a key mapped to a null list
     * throws NullPointerException.
     */
    public V getValue(int section, int row) {
        return getValues(section).get(row);
    }

    public List<V> getValues(int section) {
        return valuesByKey.get(getKey(section));
    }

    /**
     * A key that is already present is appended to keys again and its list is replaced, so both
     * sections then show the new list.
     */
    public boolean addAll(Map<K, List<V>> datas) {
        for (Map.Entry<K, List<V>> entry : datas.entrySet()) {
            keys.add(entry.getKey());
            valuesByKey.put(entry.getKey(), entry.getValue());
        }
        return false;
    }

    public int size() {
        return keys.size();
    }

    public boolean contains(Object o) {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }

    public Object[] toArrayInto(Object a[]) {
        return keys.toArray(a);
    }

    public Object[] toArray() {
        return keys.toArray();
    }

    public void sort(Comparator<K> comparator) {
        Collections.sort(keys, comparator);
    }

    public List subList(int fromIndex, int toIndex) {
        return keys.subList(fromIndex, toIndex);
    }

    public Object getItem(int i) {
        return null;
    }

    public Object set(int index, Object a) {
        // Unchecked cast. It replaces the key at a section, and its values move to the new key.
        K old = keys.set(index, (K) a);
        // If the new key already heads another section, that section's list is overwritten by the
        // moved one.
        valuesByKey.put((K) a, valuesByKey.remove(old));
        return old;
    }

    public boolean remove(Object o) {
        return false;
    }

    public boolean removeAll(Collection collection) {
        return false;
    }

    public boolean retainAll(Collection collection) {
        return false;
    }

    public int indexOf(K obj) {
        return keys.indexOf(obj);
    }

}
