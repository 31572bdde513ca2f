// Replacement in stubs/ of the corebounce library's list of longs: only the members the OSM plug-in calls.
package org.corebounce.collections;

import java.util.Arrays;

public class LongList implements Cloneable {
	private long[] data = new long[8];
	private int size;

	public void add(long v) {
		if (size == data.length) {
			data = Arrays.copyOf(data, size * 2);
		}
		data[size++] = v;
	}

	public long get(int i) {
		if (i >= size) {
			throw new IndexOutOfBoundsException(i);
		}
		return data[i];
	}

	public int size() {
		return size;
	}

	public long getFirst() {
		return get(0);
	}

	public long getLast() {
		return get(size - 1);
	}

	public int indexOf(long v) {
		for (int i = 0; i < size; i++) {
			if (data[i] == v) {
				return i;
			}
		}
		return -1;
	}

	public void clear() {
		size = 0;
	}

	@Override
	public LongList clone() {
		try {
			LongList c = (LongList) super.clone();
			c.data = data.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public Object toSimpleArray() {
		return Arrays.copyOf(data, size);
	}
}
