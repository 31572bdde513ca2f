// Replacement in stubs/ of the corebounce library's list of floats: only the members the OSM plug-in calls.
package org.corebounce.collections;

import java.util.Arrays;

public class FloatList {
	private float[] data = new float[16];
	private int size;

	public void addAll(float[] vs) {
		if (size + vs.length > data.length) {
			data = Arrays.copyOf(data, Math.max(size + vs.length, data.length * 2));
		}
		System.arraycopy(vs, 0, data, size, vs.length);
		size += vs.length;
	}

	public float get(int i) {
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
