// Replacement in stubs/ of the corebounce library's identity hash map: only the members the OSM plug-in calls.
package org.corebounce.collections;

public class IdentityHashMap<K, V> extends java.util.IdentityHashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
