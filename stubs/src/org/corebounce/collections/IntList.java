// Replacement in stubs/ of the corebounce library's list of ints: only the members the OSM plug-in calls.
package org.corebounce.collections;

import java.util.Arrays;

public class IntList {
	private int[] data = new int[8];
	private int size;

	public void add(int v) {
		add(size, v);
	}

	public void add(int index, int v) {
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException(index);
		}
		ensureCapacity(size + 1);
		System.arraycopy(data, index, data, index + 1, size - index);
		data[index] = v;
		size++;
	}

	public void ensureCapacity(int n) {
		if (n > data.length) {
			data = Arrays.copyOf(data, Math.max(n, data.length * 2));
		}
	}

	public int indexOf(int v) {
		for (int i = 0; i < size; i++) {
			if (data[i] == v) {
				return i;
			}
		}
		return -1;
	}

	public int get(int i) {
		if (i >= size) {
			throw new IndexOutOfBoundsException(i);
		}
		return data[i];
	}

	public int size() {
		return size;
	}

	public Object toSimpleArray() {
		return Arrays.copyOf(data, size);
	}
}
