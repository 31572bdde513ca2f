// Replacement in stubs/ of the corebounce library's map sorted by long keys: only the members the OSM plug-in calls.
package org.corebounce.collections;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SortedLongMap<V> {
	private long[] keys = new long[16];
	private Object[] vals = new Object[16];
	private int size;

	// keys are kept sorted; appending in ascending key order (as in OSM files) shifts nothing
	private int find(long key) {
		return Arrays.binarySearch(keys, 0, size, key);
	}

	@SuppressWarnings("unchecked")
	public V put(long key, V value) {
		int i = find(key);
		if (i >= 0) {
			V old = (V) vals[i];
			vals[i] = value;
			return old;
		}
		i = -i - 1;
		if (size == keys.length) {
			keys = Arrays.copyOf(keys, size * 2);
			vals = Arrays.copyOf(vals, size * 2);
		}
		System.arraycopy(keys, i, keys, i + 1, size - i);
		System.arraycopy(vals, i, vals, i + 1, size - i);
		keys[i] = key;
		vals[i] = value;
		size++;
		return null;
	}

	@SuppressWarnings("unchecked")
	public V get(long key) {
		int i = find(key);
		return i >= 0 ? (V) vals[i] : null;
	}

	@SuppressWarnings("unchecked")
	public V remove(long key) {
		int i = find(key);
		if (i < 0) {
			return null;
		}
		V old = (V) vals[i];
		System.arraycopy(keys, i + 1, keys, i, size - i - 1);
		System.arraycopy(vals, i + 1, vals, i, size - i - 1);
		vals[--size] = null;
		return old;
	}

	public int size() {
		return size;
	}

	/** A snapshot of the values in key order. */
	@SuppressWarnings("unchecked")
	public Collection<V> values() {
		List<V> r = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			r.add((V) vals[i]);
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	public V[] values(Class<V> type) {
		return values((V[]) Array.newInstance(type, size));
	}

	@SuppressWarnings("unchecked")
	public V[] values(V[] a) {
		if (a.length < size) {
			a = (V[]) Array.newInstance(a.getClass().getComponentType(), size);
		}
		System.arraycopy(vals, 0, a, 0, size);
		return a;
	}
}
