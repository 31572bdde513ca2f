// Replacement in stubs/ of the corebounce library's set of longs: only the members the OSM plug-in calls.
package org.corebounce.collections;

import java.util.Arrays;

public class LongSet {
	private long[] keys = new long[16];
	private boolean[] used = new boolean[16];
	private int size;

	public boolean add(long v) {
		if (2 * (size + 1) > keys.length) {
			long[] k = keys;
			boolean[] u = used;
			keys = new long[k.length * 2];
			used = new boolean[k.length * 2];
			for (int i = 0; i < k.length; i++) {
				if (u[i]) {
					int s = slot(k[i]);
					used[s] = true;
					keys[s] = k[i];
				}
			}
		}
		int s = slot(v);
		if (used[s]) {
			return false;
		}
		used[s] = true;
		keys[s] = v;
		size++;
		return true;
	}

	// open addressing with linear probing: the slot holding v, or the free slot where it belongs
	private int slot(long v) {
		int m = keys.length - 1;
		int i = (int) ((v ^ (v >>> 32)) * 0x9E3779B97F4A7C15L >>> 32) & m;
		while (used[i] && keys[i] != v) {
			i = (i + 1) & m;
		}
		return i;
	}

	public int size() {
		return size;
	}

	public long[] sorted() {
		long[] r = new long[size];
		int n = 0;
		for (int i = 0; i < keys.length; i++) {
			if (used[i]) {
				r[n++] = keys[i];
			}
		}
		Arrays.sort(r);
		return r;
	}
}
