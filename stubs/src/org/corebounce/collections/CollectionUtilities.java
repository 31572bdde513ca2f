// Replacement in stubs/ of the corebounce library's collection utilities: only the members the OSM plug-in calls.
package org.corebounce.collections;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CollectionUtilities {
	/** Removes from target every element of toRemove, hashing toRemove once. */
	public static boolean removeAll(Collection<?> target, Collection<?> toRemove) {
		Set<Object> s = new HashSet<>(toRemove);
		return target.removeIf(s::contains);
	}
}
