// Replacement in stubs/ of the corebounce library's identity hash set: only the members the OSM plug-in calls.
package org.corebounce.collections;

import java.util.Collections;
import java.util.Set;

public class IdentityHashSet<T> {
	private final Set<T> set = Collections.newSetFromMap(new java.util.IdentityHashMap<>());

	public boolean add(T t) {
		return set.add(t);
	}

	public int size() {
		return set.size();
	}
}
